package com.selveno.acient.model;

/**
 * 功能描述：记录信息
 *
 */
public class RecordInfo {
	/** 记录id */
	public String recordId;
	/** 记录名字 */
	public String name;
	/** 记录时间 */
	public String time;
	/** 记录类型 */
	public int typeId;
	/** 记录日期 */
	public String date;
	/** 多少钱 */
	public String howMoney;
}
