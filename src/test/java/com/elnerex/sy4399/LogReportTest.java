/*
 * Tests the SDK's event reports to the log server, which GameTestBase points at a local LogServer
 * through system properties. Each report goes to its own page. A test finds it with awaitReport,
 * then checks the page's answer and the posted JSON or parameters. Order ids and order failures
 * are gathered by orderListener from SsjjUnionSdkLog.getOrderId.
 */
package com.elnerex.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanvelor.union.SsjjUnionSDK;
import com.lanvelor.union.SsjjUnionSdkLog;
import com.lanvelor.union.SsjjsyDialogListener;
import com.lanvelor.union.SsjjsyException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stubs.LogServer;

public class LogReportTest extends GameTestBase {

    /**
     * Copy-on-write lists, filled by callbacks that may arrive off the test thread while the test
     * reads them.
     */
    private final List<String> orderIds = new CopyOnWriteArrayList<String>();
    private final List<SsjjsyException> orderErrors = new CopyOnWriteArrayList<SsjjsyException>();
    private final SsjjsyDialogListener orderListener = new SsjjsyDialogListener() {
        public void onComplete(Bundle values) {
            orderIds.add(values.getString("orderId"));
        }

        public void onSsjjsyException(SsjjsyException e) {
            orderErrors.add(e);
        }
    };

    /**
     * Fetches the SDK log for the game's union id on platform "13", the platform id the opening
     * report also carries.
     */
    private SsjjUnionSdkLog log() {
        return SsjjUnionSdkLog.getInstance(activity, SsjjUnionSDK.UNION_GAME_ID, "13");
    }

    @Test
    public void loginReportsBeforeLoginThenThePlatformUid() throws Exception {
        startGame();
        duoku.setAccount("u1", "player", "session1");
        platformDuokuHelper.showLoginView();

        // A before-login report comes first; once logged in, the user_login report carries the
        // platform uid.
        assertEquals("1", awaitReport("/activity_before_login.php").answer);
        LogServer.Request login = awaitReport("/user_login.php");
        assertEquals("1", login.answer);
        assertEquals("u1", login.data.getString("uid"));
    }

    @Test
    public void serverRoleAndLevelReportsCarryZoneNameAndLevel() throws Exception {
        startGame();
        platformDuokuHelper.loginServerLog("zone9");
        platformDuokuHelper.createRoleLog("hero", "zone9");
        platformDuokuHelper.roleLevelLog("12", "zone9");

        JSONObject server = awaitReport("/user_server_login.php").data;
        assertEquals("zone9", server.getString("serverId"));
        // A server login sent before any level report carries roleLevel 0.
        assertEquals("0", server.getString("roleLevel"));
        JSONObject role = awaitReport("/user_create_role.php").data;
        assertEquals("hero", role.getString("roleName"));
        assertEquals("zone9", role.getString("serverId"));
        JSONObject level = awaitReport("/role_level.php").data;
        assertEquals("12", level.getString("roleLevel"));
        assertEquals("zone9", level.getString("serverId"));
    }

    @Test
    public void onlineRecordIsSentAfterServerLoginAndClearedOnSuccess() throws Exception {
        startGame();
        // After two server logins, the online record goes out for the latest server, zone9, with
        // onlineData of the form 0_<digits>. Once the server answers 1, the onlineData saved in
        // info_log becomes empty.
        platformDuokuHelper.loginServerLog("zone8");
        platformDuokuHelper.loginServerLog("zone9");

        LogServer.Request online = awaitReport("/user_online.php");
        assertEquals("1", online.answer);
        assertEquals("zone9", online.data.getString("serverId"));
        assertTrue(online.data.getString("onlineData").matches("0_\\d+"));
        SharedPreferences pref = activity.getSharedPreferences("info_log", 0);
        await("online record cleared", () -> "".equals(pref.getString("onlineData", null)));
    }

    @Test
    public void clockFallsBackToTheDeviceAndRunsOnceHoweverOftenTheLogIsAsked() throws Exception {
        // A stopped LogServer gives a URL that nothing answers, so the clock falls back to the
        // device and eventTime becomes positive.
        LogServer down = new LogServer();
        down.stop();
        System.setProperty("ssjj.log.url", down.url());
        startGame();
        SsjjUnionSdkLog log = log();
        await("device clock", () -> (Long) ReflectionHelpers.getField(log, "eventTime") > 0);

        // eventTime counts seconds. Three seconds later it must stay within 2 s of the device
        // clock even after release and three more getInstance calls. A clock advanced more than
        // once a second would drift past this.
        log.release();
        log();
        log();
        log();
        Thread.sleep(3000);
        long ahead = (Long) ReflectionHelpers.getField(log, "eventTime") - System.currentTimeMillis() / 1000;
        assertTrue("clock ahead by " + ahead, Math.abs(ahead) <= 2);
    }

    @Test
    public void downloadAndPayReportsReachTheirPages() {
        startGame();
        // runOrderId posts the order id to the pay page, and each download report reaches its own
        // page and is answered 1.
        log().downloadActiveLog();
        log().downloadActiveSmallLog();
        log().runOrderId("order-9");

        assertEquals("order-9", awaitReport("/demo/pay.php").params.get("orderId"));
        assertEquals("1", awaitReport("/download_activity.php").answer);
        assertEquals("1", awaitReport("/download_activity_small.php").answer);
    }

    @Test
    public void orderIdComesAtOnceAndGoesToTheOrderServerOrFailsUnreachable() throws Exception {
        startGame();
        // getOrderId answers the listener at once, before any network reply, with <17-digit
        // time>_<game id>_13_<server id>.
        log().getOrderId("1", "0", "60", "1", "0", "1", "u1", "0", "1", "s7", orderListener);

        String orderId = orderIds.get(0);
        assertTrue(orderId, orderId.matches("\\d{17}_" + SsjjUnionSDK.UNION_GAME_ID + "_13_s7"));
        // The order server receives only the 17-digit time part as orderId, with rmbCount taken
        // from the third argument.
        LogServer.Request order = awaitReport("/order/");
        assertEquals(orderId.substring(0, 17), order.params.get("orderId"));
        assertEquals("60", order.params.get("rmbCount"));

        // With the order server unreachable, an id is still given, making two in all. The failure
        // then arrives as an exception carrying the network-failure message and status 1000001.
        LogServer down = new LogServer();
        down.stop();
        System.setProperty("ssjj.order.url", down.url() + "order/");
        log().getOrderId("1", "0", "60", "1", "0", "1", "u1", "0", "1", "s7", orderListener);
        await("order error", () -> !orderErrors.isEmpty());
        assertEquals("网络链接失败，请重新链接网络", orderErrors.get(0).getMessage());
        assertEquals(1000001, orderErrors.get(0).getStatusCode());
        assertEquals(2, orderIds.size());
    }
}
