/*
 * Invite summary: registration code, user count, reward, share text and link, plus the paged list
 * of invited users.
 */
package com.valnono.Entity;

public class InviteFriendEntity
{
    /**
     * regCode : 0
     * userCount : 1
     * reward : 1
     */

    public String regCode;
    public String userCount;
    public String reward;
    public String shareContent;
    public String shareUrl;
    public InviteInnerEntity users;


}
