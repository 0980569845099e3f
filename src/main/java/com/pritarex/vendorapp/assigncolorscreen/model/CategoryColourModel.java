/*
 * Plain mutable holder for a category's group, name, colour, position, type and related ids;
 * isDefault starts false.
 */
package com.pritarex.vendorapp.assigncolorscreen.model;

public class CategoryColourModel {

	public int id;
	public int intercomGroupId;
	public String name;
	public int colour;
    public int position;
    public int postTypeId, colorId, categoryId;

	public String type;
	
	public boolean isDefault=false;
	
	public CategoryColourModel (){
	}
}
