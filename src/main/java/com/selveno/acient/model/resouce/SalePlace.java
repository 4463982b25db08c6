/*
 * A sale place with a title and a belong value, whose constructor sets flag to 5.
 */
package com.selveno.acient.model.resouce;

public class SalePlace extends TypeConstants {
	public String belong;
	public String title;
	public final int NAME = 5;
	public SalePlace() {
		this.flag = NAME;
	}
}
