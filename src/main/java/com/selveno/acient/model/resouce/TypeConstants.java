/*
 * The Serializable base class gives every entry an id string and an int flag, and most subclass
 * constructors set that flag to their own NAME value.
 */
package com.selveno.acient.model.resouce;

import java.io.Serializable;

public class TypeConstants implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public int flag;
}
