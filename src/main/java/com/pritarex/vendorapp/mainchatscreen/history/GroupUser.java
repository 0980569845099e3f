/*
 * Holds one group member's id, name, image, modified date and mobile number.
 */
package com.pritarex.vendorapp.mainchatscreen.history;

public class GroupUser
{
	public int userId;
	public String userName;
	public String image;
	public String modifiedDate;
	public String mobileNo;
}
