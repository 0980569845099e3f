package com.pritarex.vendorapp.intercompostscreen.model;

/**
 * One count row of the post statistics (a total, or one user's count for a post type).
 */
public class PollStat {

	public int id;
	public String name;
	public int userId;
	public String userName;
	public int count;
	public int num;
	public String label;
	public String statsType;
}
