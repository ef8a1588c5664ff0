/*
 * Tests platformDuokuHelper against the DkPlatform instance that GameTestBase creates: init,
 * login, logout, recharge, user centre, exit and user info. The tests drive the SDK's side through
 * DkPlatform's fields and setters, such as setAccount, setPays and loginListener. They check what
 * reaches native code through NativeGame, or what was shown as a toast.
 */
package com.elnerex.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.duoku.platform.DkPlatformSettings;
import com.lanvelor.union.SsjjUnionSDK;
import com.lanvelor.union.entry.SsjjUnionDKUser;
import com.lanvelor.union.entry.SsjjUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.NativeGame;

public class PlatformTest extends GameTestBase {

    /**
     * Gives the SDK an account, opens login, and waits until native hears the uid, user name and
     * session.
     */
    private void logIn() {
        duoku.setAccount("u1", "player", "session1");
        platformDuokuHelper.showLoginView();
        awaitNative("nativeDuokuLoginFinished(\"u1\", \"player\", \"session1\")");
    }

    @Test
    public void secondInitReportsAgainWithoutInitialisingTheSdkAgain() {
        startGame();
        // A second init reports success to native again, but the settings object stays the same,
        // so the SDK isn't set up twice.
        DkPlatformSettings settings = duoku.settings;
        assertEquals(DkPlatformSettings.GameCategory.ONLINE_Game, settings.gameCategory);
        NativeGame.clear();

        platformDuokuHelper.init();

        awaitNative("nativeDuokuInitSDKResult(\"\")");
        assertSame(settings, duoku.settings);
    }

    @Test
    public void loginSucceedsIsClosedOrFails() {
        startGame();
        // With no account set, the login view closes and native hears the platform was left, with
        // no login.
        platformDuokuHelper.showLoginView();
        awaitNative("nativeDuokuPlatformLeaved()");
        assertFalse(platformDuokuHelper.isLogined());

        NativeGame.clear();
        // A login-progress callback with 1000 is ignored: nothing reaches native and no login
        // happens.
        duoku.loginListener.onLoginProcess(1000);
        assertEquals(0, NativeGame.calls().size());
        assertFalse(platformDuokuHelper.isLogined());

        logIn();
        assertTrue(platformDuokuHelper.isLogined());
        assertEquals("u1", platformDuokuHelper.getUid());
        assertEquals("player", platformDuokuHelper.getUserName());
        assertEquals("session1", platformDuokuHelper.getAccesstoken());
    }

    @Test
    public void logoutTellsNativeAndForgetsTheUser() {
        startGame();
        logIn();

        platformDuokuHelper.loginout();

        awaitNative("nativeDuokuLoginout()");
        assertFalse(platformDuokuHelper.isLogined());
        assertEquals("", platformDuokuHelper.getUid());
        assertEquals("", platformDuokuHelper.getAccesstoken());
    }

    @Test
    public void rechargeNeedsLoginAndReportsUnpaidAndPaid() {
        startGame();
        // Recharge before login only shows the not-logged-in toast and never calls the SDK's pay.
        platformDuokuHelper.showRechargeView("s7", "gems", "60", "game-order-1");
        assertEquals("未成功登录", ShadowToast.getTextOfLatestToast());
        assertNull(duoku.lastPay);

        logIn();
        platformDuokuHelper.showRechargeView("s7", "gems", "60", "game-order-1");
        awaitNative("nativeDuokuRechargeCancelled()");
        // lastPay holds the SDK pay arguments: 10, the product name, the game order, amount 60,
        // and the union order id. That id is <17 digits>_<game id>_13_s7 with SSJJs7 appended.
        assertEquals(10, duoku.lastPay[0]);
        assertEquals("gems", duoku.lastPay[1]);
        assertEquals("game-order-1", duoku.lastPay[2]);
        assertEquals(60, duoku.lastPay[3]);
        assertTrue((String) duoku.lastPay[4], ((String) duoku.lastPay[4])
                .matches("\\d{17}_" + SsjjUnionSDK.UNION_GAME_ID + "_13_s7SSJJs7"));

        // setPays(true) makes the next payment succeed.
        duoku.setPays(true);
        platformDuokuHelper.showRechargeView("s7", "gems", "60", "game-order-2");
        awaitNative("nativeDuokuRechargeSuccessful()");
    }

    @Test
    public void userCentreOpensTheAccountScreen() {
        startGame();
        platformDuokuHelper.openUserCenter();
        // Opening the user centre opens the SDK's account screen exactly once.
        assertEquals(1, duoku.accountScreenOpened);
    }

    @Test
    public void exitReleasesTheSdk() {
        startGame();
        platformDuokuHelper.exitSDK();
        assertTrue(duoku.released);
    }

    @Test
    public void userInfoComesOnlyWhenLoggedIn() {
        startGame();
        List<SsjjUser> got = new ArrayList<SsjjUser>();
        // Before login getLoginUser delivers nothing; after login it delivers a SsjjUnionDKUser
        // with the uid and session.
        SsjjUnionSDK.getInstance(activity).getLoginUser(got::add);
        assertEquals(0, got.size());

        logIn();
        SsjjUnionSDK.getInstance(activity).getLoginUser(got::add);
        assertEquals("u1", ((SsjjUnionDKUser) got.get(0)).uid);
        assertEquals("session1", ((SsjjUnionDKUser) got.get(0)).sessionId);
    }
}
