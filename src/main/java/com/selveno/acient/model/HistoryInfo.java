package com.selveno.acient.model;

/**
 * 功能描述：图片搜索记录
 * 
 */
public class HistoryInfo {

	/** 历史id */
	public String historyId;
	/** 内容 地址*/
	public String key;
	/** 时间 */
	public String time;
	/** 封面 */
	public String cover;

}
