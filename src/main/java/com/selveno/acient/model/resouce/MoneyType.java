/*
 * A money entry carrying a title, whose constructor sets flag to 10.
 */
package com.selveno.acient.model.resouce;

public class MoneyType extends TypeConstants {
	public String title;
	public final int NAME = 10;
	public MoneyType() {
		this.flag = NAME;
	}
}
