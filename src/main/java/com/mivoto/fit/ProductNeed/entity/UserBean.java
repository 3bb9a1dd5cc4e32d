package com.mivoto.fit.ProductNeed.entity;

/**
 * The account the server's login answers with (the data of its BaseEntity). MypageFragment only
 * checks that the login succeeded, so no field is read yet.
 */
public class UserBean {
    public String email;
    public int userType;
}
