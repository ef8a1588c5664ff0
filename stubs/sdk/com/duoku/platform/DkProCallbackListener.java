/*
 * The stub DkPlatform calls all three synchronously.
 */
package com.duoku.platform;

/**
 * Stand-in for the Duoku SDK's callback types.
 */
public interface DkProCallbackListener {

    interface OnLoginProcessListener {
        void onLoginProcess(int what);
    }

    interface OnExitChargeCenterListener {
        void doOrderCheck(boolean isNeedCheckOrder, String orderId);
    }

    interface OnUserLogoutLister {
        void onUserLogout();
    }
}
