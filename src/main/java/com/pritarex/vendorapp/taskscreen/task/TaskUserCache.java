/*
 * Keeps one process-wide map of DealerInfo objects keyed by business group id and peer user id, in
 * insertion order.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;

import java.util.LinkedHashMap;

import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;

public class TaskUserCache {

	public LinkedHashMap<String, DealerInfo> entries;

	Context context;

	static private TaskUserCache instance = null;

	private TaskUserCache(Context context) {

		this.context = context;
		entries = new LinkedHashMap<String, DealerInfo>();

	}

	/**
	 * Synchronized so concurrent first calls build a single instance. It keeps the application
	 * context so the cache does not hold on to the caller's context. Later calls ignore their
	 * argument, but the first call needs a non-null context.
	 */
	public static synchronized TaskUserCache getInstance(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new TaskUserCache(context);
		}
		return instance;
	}

	/**
	 * Replaces any entry already under the same key; the LinkedHashMap keeps that key's original
	 * position in the order.
	 */
	public void add(int bizGroupId, String peerUserId, DealerInfo user) {
		// bizGroupId 12 and peerUserId "34" give key "12:34".
		String key = bizGroupId + ":" + peerUserId;
		entries.put(key, user);

	}

	/**
	 * Builds the key exactly as add does, so a null peerUserId gives "12:null" and matches an
	 * entry added with the same null.
	 */
	public boolean contains(int bizGroupId, String peerUserId) {
		String key = bizGroupId + ":" + peerUserId;
		if (entries.containsKey(key)) {
			return true;
		}
		return false;
	}

	public void remove(int bizGroupId, String peerUserId) {
		String key = bizGroupId + ":" + peerUserId;
		if (entries.containsKey(key)) {
			entries.remove(key);
		}

	}

}
