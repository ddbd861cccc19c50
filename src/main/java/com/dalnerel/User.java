/*
 * Plain serializable holder for a user's id, token and user name, filled and read only through its
 * getters and setters.
 */
package com.dalnerel;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * 用户对象.
 */
public class User implements Serializable {
    /*
     *  用户 id
     */
    private BigInteger Uid;
    /*
     * Token
     */
    private String Token;
    /*
     * userName
     */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public BigInteger getUid() {
        return Uid;
    }

    /**
     * The id is a BigInteger, so values beyond the range of long can be held.
     */
    public void setUid(BigInteger uid) {
        Uid = uid;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
