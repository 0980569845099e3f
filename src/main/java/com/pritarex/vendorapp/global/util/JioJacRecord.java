/*
 * Plain holder of a member's registration details as public fields, with no behavior. Apart from
 * id and age, every value is kept as a string, including the date of birth and the create and
 * modified dates.
 */
package com.pritarex.vendorapp.global.util;

/**
 * The member record of the membership registration, as the server and the local table hold it.
 */
public class JioJacRecord {

    public int id;
    /**
     * age is stored as its own int beside the dob string, and nothing here keeps the two in step.
     */
    public int age;
    public String jioId;
    public String urlJioId;
    public String memberMstId;
    public String membershipType;
    public String firstName;
    public String lastName;
    public String fatherName;
    public String gender;
    public String dob;
    public String bloodGroup;
    public String emailId;
    public String mobile;
    public String alternateMobile;
    public String isdCode;
    public String stdCode;
    public String telephone;
    public String address;
    public String landmark;
    public String city;
    public String state;
    public String country;
    public String pinCode;
    public String status;
    public String createDate;
    public String modifiedDate;
    public String pageUrl;
}
