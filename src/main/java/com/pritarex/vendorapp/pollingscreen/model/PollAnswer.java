package com.pritarex.vendorapp.pollingscreen.model;

/**
 * A user's answer to a poll post. The news feed and PostItem keep lists of them; no member is read
 * yet.
 */
public class PollAnswer {
}
