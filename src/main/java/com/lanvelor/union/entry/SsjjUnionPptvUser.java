/*
 * Adds session ID and username strings to the SsjjUser fields.
 */
package com.lanvelor.union.entry;

public class SsjjUnionPptvUser extends SsjjUser{
    public String sessionId;
    public String userName;
}
