/*
 * Extends SsjjUser with uin, checksum and nickname strings, set directly.
 */
package com.lanvelor.union.entry;

public class SsjjUnionNDUser extends SsjjUser {
    public String uin;
    public String checkSum;
    public String nickName;
}
