/*
 * Checks that UmengHelper's event helpers and the activity's resume and pause reach MobclickAgent.
 * The agent's calls show up as log lines under that tag and are compared in order.
 */
package com.elnerex.sy4399;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class UmengHelperTest extends GameTestBase {

    /**
     * Collects the messages logged under MobclickAgent, in order.
     */
    private static List<String> agentLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void eventsReachTheAgentWithIdAndAttribute() {
        startGame();
        // Clearing the log drops the start-up entries, so only these six events are compared.
        ShadowLog.clear();
        UmengHelper.eventWithoutAttribute("open_shop");
        UmengHelper.eventWithSingleAttribute("buy", "gems");
        UmengHelper.eventWithoutAttributeStart("battle");
        UmengHelper.eventWithoutAttributeEnd("battle");
        UmengHelper.eventWithSingleAttributeBegin("stage", "3");
        UmengHelper.eventWithSingleAttributeEnd("stage", "3");

        assertEquals(List.of("onEvent open_shop", "onEvent buy gems", "onEventBegin battle", "onEventEnd battle",
                "onEventBegin stage 3", "onEventEnd stage 3"), agentLog());
    }

    @Test
    public void resumeAndPauseReachTheAgent() {
        // setup() already resumed the game. After clearing, pause then resume must log exactly
        // those two calls, each naming the activity.
        ActivityController<sgkp> game = Robolectric.buildActivity(sgkp.class).setup();
        ShadowLog.clear();
        game.pause();
        game.resume();
        assertEquals(List.of("onPause sgkp", "onResume sgkp"), agentLog());
    }
}
