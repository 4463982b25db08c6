/*
 * An entry with a title and an image; it has no constructor, so its inherited flag stays at the
 * int default of 0.
 */
package com.selveno.acient.model.resouce;

public class SearchType extends TypeConstants {
	
	private static final long serialVersionUID = 1L;
	public String title;
	public String img;
}
