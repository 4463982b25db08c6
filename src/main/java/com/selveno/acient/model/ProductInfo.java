package com.selveno.acient.model;

import java.io.Serializable;

/**
 * 功能描述：查询到的商品信息
 * 
 */
public class ProductInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/** 商品ID */
	public String productId;
	/** 商品来源 */
	public String source;
	/** 添加商品的用户Id YES/NO */
	public String collectId;
	/** 商品投稿时 */
	public String time;
	/** 商品添加时 */
	public String createTime;
	/** 图片地址 */
	public String img;
	/** 标题 */
	public String title;
	/** 价格（有可能为空）*/
	public String price;
	/** 商品相似度 */
	public int similar;
	/** 条码所剩个数 */
	public int deductSurplusNum;
	/** 可信度-暂时没有才 */
	public int credible;
}
