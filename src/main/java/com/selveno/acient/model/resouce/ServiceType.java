/*
 * A service with content, title, image, money and type id strings, whose constructor sets flag to
 * 9; BuyServiceActivity passes instances through a Bundle as a Serializable.
 */
package com.selveno.acient.model.resouce;

import java.io.Serializable;

public class ServiceType extends TypeConstants implements Serializable {

	private static final long serialVersionUID = 1L;
	public String content;
	public String title;
	public String img;
	public String money;
	public String typeId;
	public final int NAME = 9;
	public ServiceType() {
		this.flag = NAME;
	}
}
