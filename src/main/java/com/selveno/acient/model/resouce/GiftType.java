/*
 * A gift entry with a count, two images, a type and a type id; its constructor sets flag to 8,
 * which tells it apart from the other TypeConstants subclasses.
 */
package com.selveno.acient.model.resouce;

import java.io.Serializable;

public class GiftType extends TypeConstants implements Serializable {

	private static final long serialVersionUID = 1L;
	public int num;
	public String img;
	public String type;
	public String img2;
	public String typeId;
	public final int NAME = 8;
	public GiftType() {
		this.flag = NAME;
	}
}
