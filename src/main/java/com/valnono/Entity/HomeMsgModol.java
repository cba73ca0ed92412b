/*
 * Summary of five message categories, each kept as a pair of an int count and a string time, with
 * one getter and one setter per field. The setters only assign; no field is validated or derived
 * from another.
 */
package com.valnono.Entity;

public class HomeMsgModol {
    //系统
    private int newsNum;
    /**
     * Each count is paired with the time string that follows it; counts default to 0 and times to
     * null until set.
     */
    private String newsTime;
    //待收租金
    private int receivablesNum;
    /**
     * Time text for the receivables count; its format is whatever the data supplies, since nothing
     * here parses it.
     */
    private String receivablesTime;
    //收租服务
    private int serviceNum;
    private String serviceTime;
    //交易中
    private int incomeNum;
    private String incomeTime;
    //待首租业主
    private int dsOwnerNum;
    /**
     * Time paired with dsOwnerNum, the count under the comment above.
     */
    private String dsOwnerTime;

    /**
     * Returns 0 when setNewsNum was never called, because int fields default to zero.
     */
    public int getNewsNum() {
        return newsNum;
    }

    public void setNewsNum(int newsNum) {
        this.newsNum = newsNum;
    }

    /**
     * Returns null when no time was set.
     */
    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public int getReceivablesNum() {
        return receivablesNum;
    }

    public void setReceivablesNum(int receivablesNum) {
        this.receivablesNum = receivablesNum;
    }

    public String getReceivablesTime() {
        return receivablesTime;
    }

    public void setReceivablesTime(String receivablesTime) {
        this.receivablesTime = receivablesTime;
    }

    public int getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public int getIncomeNum() {
        return incomeNum;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setIncomeNum(int incomeNum) {
        this.incomeNum = incomeNum;
    }

    public String getIncomeTime() {
        return incomeTime;
    }

    public void setIncomeTime(String incomeTime) {
        this.incomeTime = incomeTime;
    }

    /**
     * Like the other counts, reads 0 both when unset and when set to zero.
     */
    public int getDsOwnerNum() {
        return dsOwnerNum;
    }

    public void setDsOwnerNum(int dsOwnerNum) {
        this.dsOwnerNum = dsOwnerNum;
    }

    public String getDsOwnerTime() {
        return dsOwnerTime;
    }

    public void setDsOwnerTime(String dsOwnerTime) {
        this.dsOwnerTime = dsOwnerTime;
    }
}
