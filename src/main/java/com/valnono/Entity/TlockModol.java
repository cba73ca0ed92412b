package com.valnono.Entity;

/**
 * The owner's lock cloud account, from ownerIndex/oauth.
 */
public class TlockModol {

    /**
     * These are the credentials ResponseService.auth posts as username and password.
     */
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
