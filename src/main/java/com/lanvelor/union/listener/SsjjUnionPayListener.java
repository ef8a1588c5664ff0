/*
 * Payment callback: the order on success, an error message on failure, or cancel.
 */
package com.lanvelor.union.listener;

import com.lanvelor.union.entry.SsjjOrderInfo;

public interface SsjjUnionPayListener {
    public void paySucceed(SsjjOrderInfo orderInfo);
    public void payFailed(String errorMsg);
    public void payCancel();
}
