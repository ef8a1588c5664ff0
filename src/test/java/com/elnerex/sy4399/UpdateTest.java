/*
 * Drives the in-game update check against a local UpdateServer and checks the native calls, the
 * dialogs and the installer intent that result. Before each test a new server holding the
 * /update.apk resource's bytes starts, and its URL goes into the system property ssjj.update.url;
 * after each test it stops. Each test publishes a record or none, starts the game, runs a check,
 * and waits for a native call or a newer dialog.
 */
package com.elnerex.sy4399;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;

import com.lanvelor.union.SsjjUnionSDK;
import com.lanvelor.union.SsjjUpdateManager;
import com.lanvelor.union.listener.SsjjUpdateListener;
import com.lanvelor.union.Utility;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.NativeGame;
import stubs.UpdateServer;

public class UpdateTest extends GameTestBase {
    /**
     * Code 8. Expected with no active network, with the server stopped or publishing nothing, and
     * after a download that keeps failing.
     */
    private static final String NETWORK_ERROR = "nativeDuokuUpdateFinished(8, \"大哥,为了更好的游戏体验,请保持良好的网络环境\")";
    private static final String CHECK_FAILED = "nativeDuokuUpdateFinished(5, \"大哥,为了更好的游戏体验,请确定你的网络环境是否良好。\")";
    private byte[] apk;
    private UpdateServer updateServer;

    @Before
    public void startUpdateServer() throws Exception {
        // If the resource is absent, getResourceAsStream returns null and setup stops with a
        // NullPointerException.
        apk = getClass().getResourceAsStream("/update.apk").readAllBytes();
        updateServer = new UpdateServer(apk);
        // Set after start, because the server picks a free port and the port differs in each test.
        System.setProperty("ssjj.update.url", updateServer.url());
    }

    @After
    public void stopUpdateServer() {
        updateServer.stop();
    }

    /**
     * Publishes under platform tag baidu and package 1, always with the same description, which
     * the normal-update test expects as the dialog message.
     */
    private void publish(String versionName, String downloadUrl, String forceUpdate) {
        updateServer.publish(SsjjUnionSDK.UNION_GAME_ID, "baidu", "1", versionName, downloadUrl, forceUpdate, "新的关卡");
    }

    /**
     * Waits for a dialog that is non-null and is not the one passed in. Passing the previous
     * dialog therefore waits for the next one, and null accepts the first.
     */
    private AlertDialog awaitDialog(AlertDialog before) {
        await("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noNetworkUnreachableServerOrNoVersionReportNetworkError() {
        startGame();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        platformDuokuHelper.versionUpdate();
        awaitNative(NETWORK_ERROR);

        // The network is restored but nothing is published, so the server answers {} and the same
        // error is expected.
        shadowOf(cm).setActiveNetworkInfo(network);
        NativeGame.clear();
        platformDuokuHelper.versionUpdate();
        awaitNative(NETWORK_ERROR);

        // With the server stopped the connection is refused, which gives the same error again.
        updateServer.stop();
        NativeGame.clear();
        platformDuokuHelper.versionUpdate();
        awaitNative(NETWORK_ERROR);
    }

    @Test
    public void theAppsOwnVersionIsNotNew() {
        // 1.0.0 must not count as newer than the app, so the game gets code 0 and an empty
        // message.
        publish("1.0.0", updateServer.apkUrl(), "0");
        startGame();
        platformDuokuHelper.versionUpdate();
        awaitNative("nativeDuokuUpdateFinished(0, \"\")");
    }

    @Test
    public void versionZeroOrNoDownloadUrlFailsTheCheck() {
        publish("0.0.0.0", updateServer.apkUrl(), "0");
        startGame();
        platformDuokuHelper.versionUpdate();
        awaitNative(CHECK_FAILED);

        publish("1.0.1", "", "0");
        NativeGame.clear();
        platformDuokuHelper.versionUpdate();
        awaitNative(CHECK_FAILED);
    }

    @Test
    public void normalUpdateWaitsOrDownloadsAndInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        publish("1.0.1", updateServer.apkUrl(), "0");
        startGame();
        // Emptied after start so that the size check below counts only the calls made by this
        // update check.
        NativeGame.clear();
        platformDuokuHelper.versionUpdate();
        AlertDialog notice = awaitDialog(null);
        assertEquals("新的关卡", shadowOf(notice).getMessage().toString());
        assertEquals("以后再说", notice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Declining closes the dialog and tells the native game nothing; idle runs the click's
        // posted work before the asserts.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        assertEquals(0, NativeGame.calls().size());

        platformDuokuHelper.versionUpdate();
        AlertDialog again = awaitDialog(notice);
        assertEquals("下载", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await("installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The expected file is external storage / md5(game id + "_" + download URL) + ".apk", and
        // no .temp file may be left beside it.
        String name = Utility.md5(SsjjUnionSDK.UNION_GAME_ID + "_" + updateServer.apkUrl());
        File file = new File(Environment.getExternalStorageDirectory(), name + ".apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getPath() + ".temp").exists());
    }

    @Test
    public void failedDownloadTellsTheGameAfterItsRetries() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // apkUrl ends in "apk/update.apk" and its base contains no "update", so this gives
        // ".../apk/missing.apk". That path matches no server context, so it gets a 404.
        publish("1.0.1", updateServer.apkUrl().replace("update", "missing"), "0");
        startGame();
        platformDuokuHelper.versionUpdate();
        AlertDialog notice = awaitDialog(null);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog download = awaitDialog(notice);

        // After the failed download the game gets the network error, and the download dialog gets
        // a new title and a negative button.
        awaitNative(NETWORK_ERROR);
        assertEquals("网络中断，请检查网络！", shadowOf(download).getTitle().toString());
        assertEquals("知道了", download.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aCancelledDownloadCanBeStartedAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        publish("1.0.1", updateServer.apkUrl(), "0");
        startGame();
        // Built directly rather than through platformDuokuHelper, so its downLoadThread field can
        // be joined after cancelling.
        SsjjUpdateManager manager = new SsjjUpdateManager();
        SsjjUpdateListener listener = (SsjjUpdateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SsjjUpdateListener.class}, (proxy, method, args) -> null);
        manager.checkUpdateInfo(activity, SsjjUnionSDK.UNION_GAME_ID, "baidu", listener);
        AlertDialog notice = awaitDialog(null);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog download = awaitDialog(notice);
        download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((Thread) ReflectionHelpers.getField(manager, "downLoadThread")).join();
        shadowOf(activity.getMainLooper()).idle();
        shadowOf(activity).clearNextStartedActivities();

        // A new URL gives a new file name, md5 of game id + "_" + this URL. The server still
        // serves the APK, because it matches contexts by path only.
        String again = updateServer.apkUrl() + "?again";
        publish("1.0.1", again, "0");
        manager.checkUpdateInfo(activity, SsjjUnionSDK.UNION_GAME_ID, "baidu", listener);
        awaitDialog(download).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        String name = Utility.md5(SsjjUnionSDK.UNION_GAME_ID + "_" + again);
        assertEquals(name + ".apk", shadowOf(activity).getNextStartedActivity().getData().getLastPathSegment());
    }

    @Test
    public void forcedUpdateComparesVersionsByNumberAndExitKillsTheProcess() {
        // As text, 1.0.10 sorts before 1.0.9, the app's name set below. The forced dialog
        // therefore appears only if the parts are compared as numbers, where 10 > 9.
        publish("1.0.10", updateServer.apkUrl(), "1");
        startGame();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0.9";
        platformDuokuHelper.versionUpdate();
        AlertDialog forced = awaitDialog(null);
        assertEquals("退出", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Exit kills this process; after the looper runs, ShadowProcess records the kill for this
        // process's pid.
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static boolean hasNewVersion(String app, String server) {
        return ReflectionHelpers.callInstanceMethod(new SsjjUpdateManager(), "hasNewVersion",
                ClassParameter.from(String.class, app), ClassParameter.from(String.class, server));
    }

    @Test
    public void newVersionIsComparedPartByPartThenByLength() {
        assertTrue(hasNewVersion("1.0.9", "1.0.10"));
        assertFalse(hasNewVersion("1.2.0", "1.1.9"));
        assertFalse(hasNewVersion("1.0.0", "1.0.0"));
        assertTrue(hasNewVersion("1.0", "1.0.0"));
        assertFalse(hasNewVersion("1.0.0.1", "1.0.0"));
        assertTrue(hasNewVersion("1.0.0.1", "1.0.1"));
    }
}
