package com.selveno.acient.model;

/**
 * 功能描述：广告信息
 * 
 */
public class AdviceNoticeInfo {

	// 1 - 广告  2 - 公告
	public int type;
	// 排序id
	public int sortingId;
	// 公告显示文字
	public String content;
	// 跳转内容：hrefType == 1 ? 图片url ： hrefType == 2 ? 提示文字 ：hrefType == 3 ? 网址 :""
	public String hrefContent;
	// 0 - 不跳转 ，1 - 图片、2 - 文字提示框 3 - 外置浏览器 5 - 分享 
	public int hrefType;

}
