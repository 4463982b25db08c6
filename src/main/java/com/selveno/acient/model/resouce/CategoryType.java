/*
 * A category entry with a title and an image, whose constructor sets flag to 2.
 */
package com.selveno.acient.model.resouce;

public class CategoryType extends TypeConstants {
	
	private static final long serialVersionUID = 1L;
	public String title;
	public String img;
	public final int NAME = 2;
	public CategoryType() {
		this.flag = NAME;
	}
}
