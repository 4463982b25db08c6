/*
 * A year entry carrying a title, whose constructor sets flag to 1.
 */
package com.selveno.acient.model.resouce;

public class YearType extends TypeConstants {
	public String title;
	public final int NAME = 1;
	public YearType() {
		this.flag = NAME;
	}
}
