/*
 * A key and value pair whose constructor sets flag to 11.
 */
package com.selveno.acient.model.resouce;

public class OtherType extends TypeConstants {

	public String value;
	public String key;
	public final int NAME = 11;
	public OtherType() {
		this.flag = NAME;
	}
}
