/*
 * Holds a user's real-name verification data: name, ID number, images.
 */
package com.selveno.acient.model;

import java.util.List;

/**
 * 功能描述：实体认证信息
 * 
 */
public class RealInfo {

	public String username;
	public String realName;
	public String idNumber;
	public List<String> imgs;

}
