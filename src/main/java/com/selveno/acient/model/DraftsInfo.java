package com.selveno.acient.model;

/**
 * 功能描述：草稿信息
 *
 */
public class DraftsInfo {
	/** 草稿id */
	public String draftsId;
	/** 拍卖行*/
	public String key;
	/** 时间 */
	public String time;
	/** 封面 */
	public String cover;
}
