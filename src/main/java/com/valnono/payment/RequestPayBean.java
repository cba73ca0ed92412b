/*
 * Serializable holder for the fields of a payment request: body, trade number, total fee and
 * notify URL.
 */
package com.valnono.payment;

import java.io.Serializable;

public class RequestPayBean implements Serializable {
    private static final long serialVersionUID = -3191832453865211237L;
    public String body;
    public String out_trade_no;
    public String total_fee;
    public String notify_url;
}
