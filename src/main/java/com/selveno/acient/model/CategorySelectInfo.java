package com.selveno.acient.model;

/**
 * 功能描述：精选分类信息
 * 
 */
public class CategorySelectInfo {
	/** Item */
	public static final int ITEM = 0x0000;
	/** 文字 */
	public static final int SECTION = 0x0001;
	/** 分区目录 ID */
	public String id;
	/** 名称 */
	public String name;
	/** 真是位置  */
	public int position;
	/** 目录所属位置 */
	public int sectionPos;
	/** sortKey ：目录首字母 */
	public String sortKey;
	/** 标题 item类型 位置等 */
	public int type;
}
