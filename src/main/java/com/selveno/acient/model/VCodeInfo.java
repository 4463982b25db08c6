/*
 * Holds a phone number with its verification code and content text.
 */
package com.selveno.acient.model;

/**
 * 功能描述：手机与验证码
 * 
 */
public class VCodeInfo {

	public String phone;
	public String code;
	public String content;

}
