/*
 * Holds one delivery address and renders it for display or as a parameter string.
 */
package com.selveno.acient.model;

/**
 * 功能描述：收货地址信息
 * 
 */
public class AddressInfo {

	public String addressId;
	public String name;
	public String phone;
	public String mailNum;
	public String province;
	public String city;
	public String details;
	public boolean isDefault;

	@Override
	public String toString() {
		return "[addressId:" + addressId //
				+ "name:"+ name //
				+ ",phone:" + phone //
				+ ",mailNum:" + mailNum //
				+ ",province:" + province //
				+ ",city:" + city //
				+ ",details:" + details //
				+ ",isDefualt:" + isDefault //
				+ "]";
	}
	
	
	public String formatAddress(){
		return province+city+details;
	}
	
	
	/**
	 * Joins fields as key=value pairs with ampersands, sending city as CityID and details as
	 * District; a null field appears as the text null.
	 */
	public String toCoin(){
		return "ReceiverUserName="+name
				+"&Phone="+phone
				+"&PostCode="+mailNum
				+"&province="+province
				+"&CityID="+city
				+"&District="+details;
		
	}
}
