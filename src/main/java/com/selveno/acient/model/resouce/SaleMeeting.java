/*
 * A sale meeting with a title and a belong value, whose constructor sets flag to 4.
 */
package com.selveno.acient.model.resouce;

public class SaleMeeting extends TypeConstants {
	
	public String belong;
	public String title;
	public final int NAME = 4;
	public SaleMeeting() {
		this.flag = NAME;
	}
}
