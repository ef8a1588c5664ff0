/*
 * Init callback: success or failure, each with a message.
 */
package com.lanvelor.union.listener;

public interface SsjjUnionInitListener {
    public void onInitSucceed(String msg);
    public void onInitFailed(String msg);
}
