/*
 * Checks the game's start: the OpenUDID is set, the SDK receives the activity, and the analytics
 * agent logs onResume. It also checks that the opening report reaches activity_open.php after
 * init_info.php answered with the server time.
 */
package com.elnerex.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stubs.LogServer;

public class StartTest extends GameTestBase {

    @Test
    public void startInitialisesTheSdkAndReportsTheOpening() throws Exception {
        startGame();

        assertTrue(OpenUDID_manager.isInitialized());
        assertSame(activity, duoku.activity);
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.startsWith("onResume"));
        LogServer.Request open = awaitReport("/activity_open.php");
        assertTrue(logServer.requestsTo("/init_info.php").get(0).answer.contains("serverTime"));
        assertEquals("1", open.answer);
        JSONObject data = open.data;
        // The opening report carries the game id, platform 13, os android, the app version, and
        // the screen as width*height in pixels.
        assertEquals("1378127502546440", data.getString("gameId"));
        assertEquals("13", data.getString("platformId"));
        assertEquals("android", data.getString("os"));
        assertEquals("1.0.0", data.getString("appVersion"));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, data.getString("screen"));
    }
}
