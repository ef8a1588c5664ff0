package com.duoku.platform;

import android.app.Activity;
import android.util.Log;

import com.duoku.platform.entry.DkBaseUserInfo;

/**
 * Stand-in for the Duoku sign-in and billing SDK, which can't be had here. There is no account
 * screen: the account that the user would sign in with is set by setAccount, which only a test or
 * a run calls. Billing answers unpaid unless a test's own call to setPays(true) says otherwise.
 * Every call keeps what it was given in the public fields, where a test or a run can read it.
 */
public class DkPlatform {
    public static final int LOGIN_SUCCESS = 1021;
    public static final int LOGIN_CANCELLED = 1106;
    private static final String TAG = "DkPlatform";
    private static DkPlatform instance;

    private DkBaseUserInfo account;
    private DkBaseUserInfo signedIn;
    private boolean pays;

    public Activity activity;
    public DkPlatformSettings settings;
    public int screenOrientation = -1;
    public boolean released;
    public int accountScreenOpened;
    public DkProCallbackListener.OnLoginProcessListener loginListener;
    public DkProCallbackListener.OnUserLogoutLister logoutListener;
    /** The last dkUniPayForCoin call's arguments; null until one is made. */
    public Object[] lastPay;

    public static synchronized DkPlatform getInstance() {
        if (instance == null) {
            instance = new DkPlatform();
        }
        return instance;
    }

    /** The account the next dkLogin signs in with; null means the user closes the login. */
    public void setAccount(String uid, String userName, String sessionId) {
        account = uid == null ? null : new DkBaseUserInfo(uid, userName, sessionId);
    }

    /** Only a test's own call sets this: whether the next payments go through. */
    public void setPays(boolean pays) {
        this.pays = pays;
    }

    public void init(Activity activity, DkPlatformSettings settings) {
        this.activity = activity;
        this.settings = settings;
        released = false;
    }

    public void dkSetScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public void dkReleaseResource(Activity activity) {
        released = true;
        Log.i(TAG, "resources released");
    }

    public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
        loginListener = listener;
        if (account == null) {
            listener.onLoginProcess(LOGIN_CANCELLED);
        } else {
            signedIn = account;
            listener.onLoginProcess(LOGIN_SUCCESS);
        }
    }

    public boolean dkIsLogined() {
        return signedIn != null;
    }

    public String dkGetLoginUid() {
        return signedIn == null ? null : signedIn.getUid();
    }

    public DkBaseUserInfo dkGetMyBaseInfo(Activity activity) {
        return signedIn;
    }

    public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
        logoutListener = listener;
    }

    public void dkLogout(Activity activity) {
        signedIn = null;
        if (logoutListener != null) {
            logoutListener.onUserLogout();
        }
    }

    public void dkUniPayForCoin(Activity activity, int exchangeRatio, String productName, String orderId,
            int amount, String extraInfo, DkProCallbackListener.OnExitChargeCenterListener listener) {
        lastPay = new Object[] {exchangeRatio, productName, orderId, amount, extraInfo};
        Log.i(TAG, "pay " + productName + " " + amount + (pays ? ": paid" : ": unpaid"));
        listener.doOrderCheck(pays, orderId);
    }

    public void dkAccountManager(Activity activity) {
        accountScreenOpened++;
    }
}
