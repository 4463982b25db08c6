/*
 * An author entry carrying a title, whose constructor sets flag to 6.
 */
package com.selveno.acient.model.resouce;

public class AuthorType extends TypeConstants {
	public String title;
	public final int NAME = 6;
	public AuthorType() {
		this.flag = NAME;
	}
}
