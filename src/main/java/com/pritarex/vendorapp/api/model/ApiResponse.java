package com.pritarex.vendorapp.api.model;

/**
 * The reply of a backend call (PostReadListActivity keeps a reference; no member is read yet).
 */
public class ApiResponse {
}
