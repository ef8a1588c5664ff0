/*
 * Callback that receives the user the SDK looked up.
 */
package com.lanvelor.union.listener;

import com.lanvelor.union.entry.SsjjUser;

public interface SsjjUnionUserInfoListener {
    public void onGotUserInfo(SsjjUser user);
}
