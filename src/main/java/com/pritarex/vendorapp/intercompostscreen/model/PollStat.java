package com.pritarex.vendorapp.intercompostscreen.model;

/**
 * One count row of the post statistics: a total (label, num) or one user's count for a post type
 * (userId, userName, count).
 */
public class PollStat {

	public int userId;
	public String userName;
	public int count;
	public int num;
	public String label;
}
