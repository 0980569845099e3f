package com.pritarex.vendorapp.api.model;

/**
 * The profile of a user (PostReadListActivity keeps a reference; no member is read yet).
 */
public class UserProfile {
}
