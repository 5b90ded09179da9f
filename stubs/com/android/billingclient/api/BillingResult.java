// Stand-in for Google Play Billing's BillingResult: a response code and an empty debug message.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;

    BillingResult(int code) {
        this.code = code;
    }

    public int getResponseCode() {
        return code;
    }

    public String getDebugMessage() {
        return "";
    }
}
