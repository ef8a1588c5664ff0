/*
 * Robolectric runs these instead of platformDuokuHelper's methods; GameTestBase.startGame waits
 * for the recorded nativeDuokuInitSDKResult("") entry.
 */
package stubs;

import com.elnerex.sy4399.platformDuokuHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for platformDuokuHelper's native methods, which the native game implements: each call
 * goes to NativeGame.record.
 */
@Implements(platformDuokuHelper.class)
public class ShadowPlatformDuokuHelper {

    @Implementation
    protected static void nativeDuokuInitSDKResult(String str) {
        NativeGame.record("nativeDuokuInitSDKResult", str);
    }

    @Implementation
    protected static void nativeDuokuLoginFinished(String uid, String accessToken, String sign) {
        NativeGame.record("nativeDuokuLoginFinished", uid, accessToken, sign);
    }

    @Implementation
    protected static void nativeDuokuRechargeCancelled() {
        NativeGame.record("nativeDuokuRechargeCancelled");
    }

    @Implementation
    protected static void nativeDuokuRechargeFailed(String errmsg) {
        NativeGame.record("nativeDuokuRechargeFailed", errmsg);
    }

    @Implementation
    protected static void nativeDuokuRechargeSuccessful() {
        NativeGame.record("nativeDuokuRechargeSuccessful");
    }

    @Implementation
    protected static void nativeDuokuLoginout() {
        NativeGame.record("nativeDuokuLoginout");
    }

    @Implementation
    protected static void nativeDuokuPlatformLeaved() {
        NativeGame.record("nativeDuokuPlatformLeaved");
    }

    @Implementation
    protected static void nativeDuokuUpdateFinished(int version, String downloadUrl) {
        NativeGame.record("nativeDuokuUpdateFinished", version, downloadUrl);
    }
}
