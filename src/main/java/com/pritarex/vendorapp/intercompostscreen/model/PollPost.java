/*
 * Holds one poll reply in private fields read through getters, several of which are aliases:
 * getInput, getInputValue, getUserInput and getCount all return value, getName and getUserName
 * both return userName, and getOptionName and getOptionText both return text.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

/**
 * One reply to a poll: who answered, the option's text and the value entered.
 */
public class PollPost {

	private int id;
	private int userId;
	private int optionId;
	private int value;
	private String userName;
	private String text;
	private String createdDate;

	public PollPost() {
	}

	public PollPost(int id, int userId, int optionId, int value, String userName, String text, String createdDate) {
		this.id = id;
		this.userId = userId;
		this.optionId = optionId;
		this.value = value;
		this.userName = userName;
		this.text = text;
		this.createdDate = createdDate;
	}

	/**
	 * Takes the same seven fields in another order (name second, value fifth, text last) and
	 * passes them to the constructor above, so the same arguments in different slots build
	 * different replies.
	 */
	public PollPost(int id, String userName, int optionId, int userId, int value, String createdDate, String text) {
		this(id, userId, optionId, value, userName, text, createdDate);
	}

	public int getInput() {
		return value;
	}

	public int getInputValue() {
		return value;
	}

	public int getUserInput() {
		return value;
	}

	public int getCount() {
		return value;
	}

	public void setCount(int count) {
		this.value = count;
	}

	public String getUserName() {
		return userName;
	}

	public String getName() {
		return userName;
	}

	public void setTitle(String title) {
		this.userName = title;
	}

	public String getOptionName() {
		return text;
	}

	public String getOptionText() {
		return text;
	}

	public String getDetail() {
		return createdDate;
	}
}
