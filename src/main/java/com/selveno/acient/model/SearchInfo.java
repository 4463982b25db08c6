package com.selveno.acient.model;

import java.io.Serializable;

/**
 * 功能描述：搜索商品父类信息
 * 
 */
public class SearchInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/** 编号 */
	public String id;
	/** 关键字 */
	public String content;
	/** 封面 */
	public String cover;
	/** 类型 */
	public int type;
	/** 时间 */
	public String time;
	/** 商品编号 UNIT - 子类*/
	public String productIDS;
	
}
