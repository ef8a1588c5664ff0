package com.lanvelor.union.entry;

/**
 * The Duoku user: platform uid, user name and session id.
 */
public class SsjjUnionDKUser extends SsjjUser {
    public String uid;
    public String userName;
    public String sessionId;
}
