/*
 * A region row with id, name, parent id and level, whose constructor sets flag to 7.
 */
package com.selveno.acient.model.resouce;

public class CityType extends TypeConstants {
	
	public String parent_id;
	public String area_name;
	public String area_id;
	public String area_level;
	public final int NAME = 7;
	public CityType() {
		this.flag = NAME;
	}
}
