package com.selveno.acient.model;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：商品详情信息
 * 
 */
public class ProductDetailsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String productId;	//(商品id) 
	public String PType;	//("PType": "商品类型-漫画");
	public String pName;	//("PName": "商品名称","PSize": "商品尺寸","pYear": "商品年代"
	public String pSize;	//("PName": "商品名称","PSize": "商品尺寸","pYear": "商品年代"
	public String pYear;	//("PName": "商品名称","PSize": "商品尺寸","pYear": "商品年代",
	public String artistName;	//"artistName": "画家名称";
	public String createUser;	//"createUsercreateUser": "添加用户ID",
	public String companyName;	//("companyId": 255,"companyName": "供货商名称";
	public String companyId;	//("companyId": 255,"companyName": "供货商名称";
	public String startTime;	//("startTime": "开始时间","endTime": "结束时间",
	public String endTime;	//("startTime": "开始时间","endTime": "结束时间",
	public String hammeType;	//("ST_AuctionHouse": "拍卖方式(数据字典取)","hammeType": "成交方式(数据字典取)",
	public String ST_AuctionHouse;	//("ST_AuctionHouse": "拍卖方式(数据字典取)","hammeType": "成交方式(数据字典取)",
	public String hammerPrice;	//"hammerPrice": "成交价(folat)",
	public String collect;	//"collect": 0, //爱好次数 
	public String other;	//"other": "其他",
	public String details;	//"details": "简介",
	public String mask;	//"mask": "水印",
	public String reason;	//"reason": "给出这个估价的原因",
	public String recordingpublished;	//(商品入库时间)
	public String estimateType;	//("estimateType": "估价/(0为人民币,1为美元)",
	public String estimateZ;	//("estimateType": "估价/(0为人民币,1为美元)",
	public String estimateA;	//("estimateA": "起拍价/(0为人民币,1为美元)",
	public String startingPrice;	//("estimateA": "起拍价/(0为人民币,1为美元)",
	public String status;	//("status": "审核状态 0-上架(审核通过、拍卖成功、流拍);1-审核中;2-审核失败, 3-已拍卖，未付款 4-条码删除;
	public String artLot;	//"artLot": "拍品号",
	public String updateTime;	//,"updateTime":""更新时间",
	public String screenId;	//("screenId": "拍卖屏编号",
	public String meetingId;	//("meetingId": "专场Id",
	public String meetingName;	//("meetingId": "专场Id",
	public String screenName;	//("screenName": "拍卖屏名称",
	public String artistId;	//("artistId": "画家Id
	public String updateUserName;	//(): 更新人台
	public String press;	//("press": 是否出版",
	public String pressTime;	//("pressTime": "出版时间",
	public String username;	//("username": "来源用户名
	public int relative;//ng("relative": 是否相关商品---------------------
	public List<String> imgs;	//("imgs": "所有图片地址List",
	public String GoodType;	//("GoodType": "卖场类型（Auction 拍卖、Flow 寄售/流拍、Mall 商城）"
	public String value;	//"value": 拍卖上货价/(元) 保留一位小数

	
}
