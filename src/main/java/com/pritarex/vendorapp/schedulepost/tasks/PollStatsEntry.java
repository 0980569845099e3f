package com.pritarex.vendorapp.schedulepost.tasks;

/**
 * One user's reply to a scheduled poll option (GetSchedulePostDetails "replyStats").
 */
public class PollStatsEntry {

	public int userId;
	public String userName;
	public int count;
	public int input;
	public String replyTime;
}
