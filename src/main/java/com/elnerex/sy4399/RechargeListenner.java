/*
 * Forwards payment outcomes from the union SDK to native on the GL thread. Success and
 * cancellation send no data, and failure sends the SDK's error message. The order info passed on
 * success is not forwarded.
 */
package com.elnerex.sy4399;

import com.lanvelor.union.entry.SsjjOrderInfo;
import com.lanvelor.union.listener.SsjjUnionPayListener;

class RechargeListenner implements SsjjUnionPayListener {

    @Override
    public void paySucceed(SsjjOrderInfo orderInfo) {
        platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
            public void run() {
                platformDuokuHelper.nativeDuokuRechargeSuccessful();
            }
        });
    }

    @Override
    public void payFailed(final String errorMsg) {
        platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
            public void run() {
                platformDuokuHelper.nativeDuokuRechargeFailed(errorMsg);
            }
        });
    }

    @Override
    public void payCancel() {
        platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
            public void run() {
                platformDuokuHelper.nativeDuokuRechargeCancelled();
            }
        });
    }

}
