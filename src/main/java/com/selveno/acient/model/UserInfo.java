package com.selveno.acient.model;

/**
 * 功能描述：用户信息
 *
 */
public class UserInfo{
	/** 用户名 */
	public String username;
	/** 用户密码 */
	public String password;
	/** 性别。true为男，false为女 */
	public Boolean sex;
	/** 年龄 */
	public int age;
	/** 手机 */
	public String phone;
	/** 头像 */
	public String img;
	/** 等级 */
	public int grade;
	/** 余额 */
	public String surplusMoney;
	/** 拍币 */
	public int coinCount;
	/** 默认收货地址 */
	public String defaultAddr;
	/** 吧唧剩余次数 */
	public int surplusNum;
	/** 省市 */
	public String cityId;
	/** 推荐人 */
	public String recomender;
	/** 验证码 */
	public String code;
	/** 验证码过期时间 */
	public String periodvalidity;
	/** 旧密码 */
	public String oldPass;
	/** 是否实名 1否 2是 */
	public int isCertification;
	/** UKEY */
	public String UKEY;
}
