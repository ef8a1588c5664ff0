/*
 * Robolectric runs these in place of DeviceHelper's methods, so no native library is loaded.
 */
package stubs;

import com.elnerex.sy4399.DeviceHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for DeviceHelper's native methods, which the native game implements: each call goes to
 * NativeGame.record.
 */
@Implements(DeviceHelper.class)
public class ShadowDeviceHelper {

    @Implementation
    protected static void nativeCopybegin(int fileCount) {
        NativeGame.record("nativeCopybegin", fileCount);
    }

    @Implementation
    protected static void nativeCopyfinish(String filename) {
        NativeGame.record("nativeCopyfinish", filename);
    }

    @Implementation
    protected static void nativeCopyError(String error) {
        NativeGame.record("nativeCopyError", error);
    }

    @Implementation
    protected static void nativeVerifyAssetsFinish(String iosPath, String md5ForAll) {
        NativeGame.record("nativeVerifyAssetsFinish", iosPath, md5ForAll);
    }

    @Implementation
    protected static void nativeCopyAllfinish() {
        NativeGame.record("nativeCopyAllfinish");
    }
}
