// Plain stand-in for the payment SDK's PayTask (com.alipay.sdk.app, billing): billing is not rebuilt.
// pay() answers "not paid" (resultStatus 6001) in the SDK's key={value};... shape; only a test's own
// call to answerPaidForTest(true) makes it answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean answerPaid;

    /** Test-only switch; nothing in the app calls it. */
    public static void answerPaidForTest(boolean paid) { answerPaid = paid; }

    public PayTask(Activity activity) { }

    /** Blocking, like the SDK's; callers run it on their own thread. */
    public String pay(String orderInfo, boolean showLoading) {
        return answerPaid ? "resultStatus={9000};memo={};result={}" : "resultStatus={6001};memo={用户取消};result={}";
    }
}
