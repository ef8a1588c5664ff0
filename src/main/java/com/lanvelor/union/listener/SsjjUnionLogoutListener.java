/*
 * Receives logout outcomes; only failure carries a message string.
 */
package com.lanvelor.union.listener;

public interface SsjjUnionLogoutListener {
    public void logoutSucceed();
    public void logoutFailed(String failedMsg);
    public void logoutCancel();
}
