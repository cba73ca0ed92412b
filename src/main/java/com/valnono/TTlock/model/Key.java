/*
 * A mutable bean with a getter and setter for each field and no other logic. Until set, numbers
 * read as 0, the boolean as false and text as null, so a reader cannot tell a missing value from a
 * zero. Nothing here checks that the fields agree with each other, for example that lockMac
 * belongs to lockId.
 */
package com.valnono.TTlock.model;

/**
 * An electronic key of a lock, as the lock cloud lists it.
 */
public class Key {

    /**
     * Both ids are ints, while the lock's MAC is kept separately as text in lockMac.
     */
    private int keyId;
    private int lockId;
    private String adminPs;
    private String adminKeyboardPwd;
    private String deletePwd;
    private String keyStatus;
    private boolean admin;
    /**
     * This token is stored on the key itself. The class never reads MyPreference's ACCESS_TOKEN.
     */
    private String accessToken;
    private int lockFlagPos;
    private String lockMac;
    private String lockName;
    private String lockAlias;
    private String unlockKey;
    private String lockVersion;
    /**
     * Stored as given: no range is enforced.
     */
    private int battery;
    /**
     * startDate and endDate are longs kept as given. timezoneRawOffset is stored beside them, but
     * nothing in this class applies it or checks that start comes before end.
     */
    private long startDate;
    private long endDate;
    private String aesKeystr;
    private int timezoneRawOffset;

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getLockId() {
        return lockId;
    }

    public void setLockId(int lockId) {
        this.lockId = lockId;
    }

    public String getAdminPs() {
        return adminPs;
    }

    public void setAdminPs(String adminPs) {
        this.adminPs = adminPs;
    }

    public String getAdminKeyboardPwd() {
        return adminKeyboardPwd;
    }

    public void setAdminKeyboardPwd(String adminKeyboardPwd) {
        this.adminKeyboardPwd = adminKeyboardPwd;
    }

    public String getDeletePwd() {
        return deletePwd;
    }

    public void setDeletePwd(String deletePwd) {
        this.deletePwd = deletePwd;
    }

    public String getKeyStatus() {
        return keyStatus;
    }

    public void setKeyStatus(String keyStatus) {
        this.keyStatus = keyStatus;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getLockFlagPos() {
        return lockFlagPos;
    }

    public void setLockFlagPos(int lockFlagPos) {
        this.lockFlagPos = lockFlagPos;
    }

    public String getLockMac() {
        return lockMac;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getLockAlias() {
        return lockAlias;
    }

    public void setLockAlias(String lockAlias) {
        this.lockAlias = lockAlias;
    }

    public String getUnlockKey() {
        return unlockKey;
    }

    public void setUnlockKey(String unlockKey) {
        this.unlockKey = unlockKey;
    }

    public String getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(String lockVersion) {
        this.lockVersion = lockVersion;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getAesKeystr() {
        return aesKeystr;
    }

    public void setAesKeystr(String aesKeystr) {
        this.aesKeystr = aesKeystr;
    }

    public int getTimezoneRawOffset() {
        return timezoneRawOffset;
    }

    public void setTimezoneRawOffset(int timezoneRawOffset) {
        this.timezoneRawOffset = timezoneRawOffset;
    }
}
