/*
 * Plain serializable holder for a user id and two float money amounts.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class AccountEntiy implements Serializable{
    public int userId;
    public float balance;
    public float deposit;
}
