/*
 * Login result: a token plus account data whose ids and amounts are all strings.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class LoginEnity implements Serializable {
    public String token;
    public Accoun account;
    /**
     * Non-static inner class, so it needs an enclosing instance.
     */
    public class  Accoun implements Serializable {
        public String userId;
        public String balance;
        public String deposit;
        public String password;
    }
}
