/*
 * A sale company entry with a title, whose constructor sets flag to 3.
 */
package com.selveno.acient.model.resouce;

public class SaleCompany extends TypeConstants {
	public String title;
	public final int NAME = 3;
	public SaleCompany() {
		this.flag = NAME;
	}
}
