/*
 * Receives guest login outcomes: success, or failure and cancel with message strings.
 */
package com.lanvelor.union.listener;

public interface SsjjUnionLoginGuestListener {
    public void onLoginGuestSucceed();
    public void onLoginGuestFailed(String errorMessage);
    public void onLoginGuestCancel(String cancelMessage);
}
