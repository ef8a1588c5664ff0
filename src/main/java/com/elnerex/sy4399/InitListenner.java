/*
 * Relays the union SDK's init result to native on the GL thread. On success it marks
 * platformDuokuHelper as initialized and posts an empty string. On failure it posts the SDK's
 * message.
 */
package com.elnerex.sy4399;

import com.lanvelor.union.listener.SsjjUnionInitListener;

class InitListenner implements SsjjUnionInitListener {

    @Override
    public void onInitSucceed(String uid) {
        platformDuokuHelper.DEBUG_LOG("init duoku sdk success");
        // Set before posting, so the flag is already true when the native callback runs.
        platformDuokuHelper.setIsInit(true);
        platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
            public void run() {
                platformDuokuHelper.nativeDuokuInitSDKResult("");
            }
        });
    }

    @Override
    public void onInitFailed(final String msg) {
        platformDuokuHelper.DEBUG_LOG("init duoku sdk failed");
        platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
            public void run() {
                platformDuokuHelper.nativeDuokuInitSDKResult(msg);
            }
        });
    }

}
