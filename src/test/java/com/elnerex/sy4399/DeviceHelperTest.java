/*
 * Robolectric tests of DeviceHelper: copying and verifying bundled assets, the MD5 helpers, the
 * notice web view, APK checks and install, device and network queries, opening a URL and the exit
 * dialog. Each test starts the game through GameTestBase. It then checks what reached native code
 * in NativeGame's call list, or what Robolectric's shadows captured: started intents, dialogs and
 * killed processes. Work that ends off the main thread is awaited with awaitNative, which idles
 * the main looper until the expected native call is recorded.
 */
package com.elnerex.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.webkit.WebView;

import com.elnerex.sy4399.DK.R;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stubs.NativeGame;

public class DeviceHelperTest extends GameTestBase {

    /**
     * Upper-case hex of the MD5, zero-padded to 32 digits by %032X. This is the same form that
     * md5String returns in md5HelpersGiveKnownDigests.
     */
    private static String md5Hex(byte[] bytes) throws Exception {
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * Mounts external storage and reports the given block count as total, free and available.
     * DeviceHelper's free-space check then sees blocks × BLOCK_SIZE bytes.
     */
    private void freeSpace(int blocks) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    private String copyAssets() {
        // 100 MB free is well above the 60 MB limit that the low-space test probes.
        freeSpace(100 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        DeviceHelper.copyAssetsFiles();
        // The copy finishes asynchronously; the nativeCopyAllfinish() call marks its end.
        awaitNative("nativeCopyAllfinish()");
        return DeviceHelper.getAbsolutePathForStorage("update/");
    }

    @Test
    public void copyAssetsCopiesEachAssetAndCountsThem() throws Exception {
        startGame();
        String[] assets = activity.getAssets().list("");

        String dir = copyAssets();

        // Expect one nativeCopybegin carrying the asset count and one empty-message
        // nativeCopyfinish per asset. The two text files' contents then confirm the bytes were
        // copied.
        assertTrue(NativeGame.calls().contains("nativeCopybegin(" + assets.length + ")"));
        assertEquals(assets.length, Collections.frequency(NativeGame.calls(), "nativeCopyfinish(\"\")"));
        assertEquals("first asset\n", new String(Files.readAllBytes(new File(dir, "first.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("second asset\n", new String(Files.readAllBytes(new File(dir, "second.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void copyAssetsWithUnder60MbFreeReportsTheErrorAndCopiesNothing() {
        startGame();
        // 59 MB is just under the limit, so the copy must fail before writing anything.
        freeSpace(59 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);

        DeviceHelper.copyAssetsFiles();

        // The failure reaches native as nativeCopyError with the storage message, and the missing
        // first.txt shows nothing was copied.
        awaitNative("nativeCopyError(\"存储空间不足,请腾出一些空间后重试\")");
        assertFalse(new File(DeviceHelper.getAbsolutePathForStorage("update/"), "first.txt").exists());
    }

    @Test
    public void verifyAssetsHashesTheCopiedFiles() throws Exception {
        startGame();
        String dir = copyAssets();
        // The expected value is built per asset, in listing order: the copy's MD5, or the word
        // null when no file was copied. These are concatenated, and the whole string is hashed
        // again.
        StringBuilder hashes = new StringBuilder();
        for (String name : activity.getAssets().list("")) {
            File copy = new File(dir, name);
            hashes.append(copy.isFile() ? md5Hex(Files.readAllBytes(copy.toPath())) : "null");
        }
        String expected = md5Hex(hashes.toString().getBytes(StandardCharsets.UTF_8));

        DeviceHelper.verifyAssetsFiles();
        // The package name is reported alongside the combined digest.
        awaitNative("nativeVerifyAssetsFinish(\"com.elnerex.sy4399.DK\", \"" + expected + "\")");

        // Changing one copied file must change the combined digest. clear() empties the recorded
        // calls, so the second verify's result is the only entry.
        Files.write(new File(dir, "first.txt").toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        NativeGame.clear();
        DeviceHelper.verifyAssetsFiles();
        // The test waits for exactly one call, because the new digest isn't precomputed.
        await("second verify", () -> NativeGame.calls().size() == 1);
        assertNotEquals("nativeVerifyAssetsFinish(\"com.elnerex.sy4399.DK\", \"" + expected + "\")", NativeGame.calls().get(0));
    }

    @Test
    public void md5HelpersGiveKnownDigests() throws Exception {
        // toHexString writes each byte as two upper-case digits: 0x0F gives 0F and 0xA0 gives A0.
        // "abc" has a fixed, known MD5, so the string and file helpers must agree on it.
        assertEquals("0FA0", DeviceHelper.toHexString(new byte[] {0x0F, (byte) 0xA0}));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", DeviceHelper.md5String("abc"));
        File file = File.createTempFile("abc", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", DeviceHelper.md5sum(file.getPath()));
        // A missing file yields null rather than an exception.
        assertNull(DeviceHelper.md5sum(file.getPath() + ".missing"));
    }

    @Test
    public void noticeWebViewShowsTheHtmlAndCloses() {
        startGame();
        DeviceHelper.showNoticeWebView("<p>公告</p>");

        // The latest dialog must be a NoticeWebView using that style; the theme id is read
        // reflectively from its context. The HTML goes in through loadDataWithBaseURL, and
        // clicking imageButton1 dismisses the dialog.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeWebView);
        assertTrue(notice.isShowing());
        assertEquals(R.style.NoticeWebView, (int) ReflectionHelpers.callInstanceMethod(notice.getContext(), "getThemeResId"));
        WebView web = notice.findViewById(R.id.webView1);
        assertEquals("<p>公告</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        notice.findViewById(R.id.imageButton1).performClick();
        assertFalse(notice.isShowing());
    }

    /**
     * Copies the update.apk test resource to a temp file, because failed checks delete the file
     * they were given.
     */
    private File apkCopy() throws Exception {
        File file = File.createTempFile("update", ".apk");
        Files.write(file.toPath(), getClass().getResourceAsStream("/update.apk").readAllBytes());
        return file;
    }

    @Test
    public void installApkChecksTheVersionCodeThenStartsTheInstaller() throws Exception {
        startGame();
        File apk = apkCopy();
        // Version code 2 matches the packaged APK, so both calls succeed. Install records 2 under
        // LastCompleteApk and starts the package installer on the file's path.
        assertTrue(DeviceHelper.verifyApk(apk.getPath(), 2));
        assertTrue(DeviceHelper.installApk(apk.getPath(), 2));
        assertEquals(2, activity.getSharedPreferences(DeviceHelper.YJ_UPDATE_PREFERNCE_NAME, 0).getInt("LastCompleteApk", 0));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        // A mismatched version code, 3, fails and deletes the APK. An empty file that isn't an APK
        // fails verification and is deleted too.
        assertFalse(DeviceHelper.installApk(apk.getPath(), 3));
        assertFalse(apk.exists());
        File notApk = File.createTempFile("broken", ".apk");
        assertFalse(DeviceHelper.verifyApk(notApk.getPath(), 2));
        assertFalse(notApk.exists());
    }

    @Test
    public void deviceQueriesAnswerFromManifestNetworkStorageAndProcesses() {
        startGame();
        // The channel id and package name come from the test app's manifest.
        assertEquals("1001", DeviceHelper.getChannelId());
        assertEquals("com.elnerex.sy4399.DK", DeviceHelper.packageName());
        assertTrue(DeviceHelper.getAbsolutePathOnExternalStorage(activity.getApplicationInfo(), "a.txt")
                .endsWith("/Android/data/com.elnerex.sy4399.DK/files/a.txt"));
        // The storage path must exist as a directory after the call.
        assertTrue(new File(DeviceHelper.getAbsolutePathForStorage("cache/")).isDirectory());
        // isBlackProRuning takes '|'-separated process names and is true when a running process
        // matches one. Here the only running process is the game itself.
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
        running.processName = activity.getPackageName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(running));
        assertTrue(DeviceHelper.isBlackProRuning("a|" + running.processName + "|b"));
        assertFalse(DeviceHelper.isBlackProRuning("a|b"));
        // UDID returns OpenUDID_manager's id, and it is the same on every call.
        assertEquals(OpenUDID_manager.getOpenUDID(), DeviceHelper.UDID());
        assertEquals(DeviceHelper.UDID(), DeviceHelper.UDID());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // networkState gives 1 for Robolectric's default active network and 2 once Wi-Fi is
        // connected and mobile disconnected. It stays 2 with no mobile entry and gives 0 with no
        // active network.
        assertEquals(1, DeviceHelper.networkState());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, DeviceHelper.networkState());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(2, DeviceHelper.networkState());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, DeviceHelper.networkState());
    }

    @Test
    public void openUrlStartsAViewOfTheUrl() {
        startGame();
        // The URL is opened as an ACTION_VIEW intent carrying the URL as its data.
        DeviceHelper.openURL("https://example.org/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }

    @Test
    public void exitDialogConfirmReleasesTheSdkAndKillsCancelOnlyCloses() {
        startGame();
        // Cancel only dismisses the dialog: the SDK isn't released and the process lives. Confirm
        // releases the SDK and kills the process. Idling the main looper runs the click handlers.
        DeviceHelper.dialog();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(duoku.released);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        DeviceHelper.dialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(duoku.released);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
