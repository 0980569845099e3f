package com.pritarex.vendorapp.taskscreen.task;

import java.io.Serializable;

/**
 * One owner of a task as the server lists it under TaskOwners. Serializable so that a Task
 * carries its owner list through a Parcel.
 */
public class TaskOwner implements Serializable {

    public int userId;
    public String userName;
    public int intercomGroupId;
}
