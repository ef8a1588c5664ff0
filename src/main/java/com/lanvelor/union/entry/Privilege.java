/*
 * Pairs a privilege ID with an int recording its use, readable directly or through getters and
 * setters.
 */
package com.lanvelor.union.entry;

public class Privilege {
    public int enjoy;//会员特权享用情况
    public String pId;//权限ID

    public int getEnjoy() {
        return enjoy;
    }

    public void setEnjoy(int enjoy) {
        this.enjoy = enjoy;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }
}
