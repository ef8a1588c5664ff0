/*
 * Fields are set once, by the constructor.
 */
package com.duoku.platform.entry;

/**
 * Stand-in for the Duoku SDK's signed-in user.
 */
public class DkBaseUserInfo {
    private final String uid;
    private final String userName;
    private final String sessionId;

    public DkBaseUserInfo(String uid, String userName, String sessionId) {
        this.uid = uid;
        this.userName = userName;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionId() {
        return sessionId;
    }
}
