package com.elnerex.sy4399;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duoku.platform.DkPlatform;
import com.lanvelor.union.SsjjUnionSdkLog;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.LogServer;
import stubs.NativeGame;

/**
 * Starts the log server's stand-in and points the game at it, and starts every test from a fresh
 * game: the SDK's singletons live as long as the JVM, so they are dropped here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected LogServer logServer;
    protected DkPlatform duoku;
    protected sgkp activity;

    @Before
    public void freshGame() throws Exception {
        logServer = new LogServer();
        System.setProperty("ssjj.log.url", logServer.url());
        System.setProperty("ssjj.order.url", logServer.url() + "order/");
        System.setProperty("ssjj.pay.url", logServer.url() + "demo/pay.php");
        SsjjUnionSdkLog log = ReflectionHelpers.getStaticField(SsjjUnionSdkLog.class, "mSsjjsyInstance");
        if (log != null) {
            log.release();
        }
        ReflectionHelpers.setStaticField(SsjjUnionSdkLog.class, "mSsjjsyInstance", null);
        ReflectionHelpers.setStaticField(DkPlatform.class, "instance", null);
        ReflectionHelpers.setStaticField(UserInfo.class, "uniqueInstance", null);
        platformDuokuHelper.setIsInit(false);
        NativeGame.clear();
        duoku = DkPlatform.getInstance();
    }

    @After
    public void stopServer() {
        logServer.stop();
    }

    protected sgkp startGame() {
        activity = Robolectric.buildActivity(sgkp.class).setup().get();
        awaitNative("nativeDuokuInitSDKResult(\"\")");
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; native got " + NativeGame.calls());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void awaitNative(String call) {
        await(call, () -> NativeGame.calls().contains(call));
    }

    /** Waits for the first request to this page of the log server's stand-in. */
    protected LogServer.Request awaitReport(String page) {
        await(page, () -> !logServer.requestsTo(page).isEmpty());
        return logServer.requestsTo(page).get(0);
    }
}
