package com.pritarex.vendorapp.api.model;

/**
 * The details of an intercom group (IntercomPostActivity keeps a reference; no member is read yet).
 */
public class GroupDetails {
}
