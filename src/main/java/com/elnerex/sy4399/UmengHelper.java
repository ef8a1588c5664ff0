/*
 * Static wrappers that send plain events, events with one attribute, timed-event begin and end
 * calls, and resume and pause notices to MobclickAgent. Each call uses the Activity stored by
 * setActivity, so setActivity must run first. Callers pass the same eventId, and attribute where
 * used, to the Begin and End call of one timed event.
 */
package com.elnerex.sy4399;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class UmengHelper
{
    /**
     * Separate from DeviceHelper's reference, so each helper's setActivity must be called on its
     * own.
     */
    static private WeakReference<Activity> sActivity = null;

    static public void setActivity(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
    }

    static public void eventWithoutAttribute(String eventId) {
        MobclickAgent.onEvent( sActivity.get(), eventId );
    }

    static public void eventWithSingleAttribute(String eventId, String attribute) {
        MobclickAgent.onEvent( sActivity.get(), eventId, attribute );
    }

    static public void eventWithoutAttributeStart(String eventId) {
        MobclickAgent.onEventBegin( sActivity.get(), eventId );
    }

    static public void eventWithoutAttributeEnd(String eventId) {
        MobclickAgent.onEventEnd( sActivity.get(), eventId );
    }

    static public void eventWithSingleAttributeBegin(String eventId, String attribute) {
        MobclickAgent.onEventBegin( sActivity.get(), eventId, attribute );
    }

    static public void eventWithSingleAttributeEnd(String eventId, String attribute) {
        MobclickAgent.onEventEnd( sActivity.get(), eventId, attribute );
    }

    static public void onResume() {
        MobclickAgent.onResume(sActivity.get());
    }

    static public void onPause() {
        MobclickAgent.onPause(sActivity.get());
    }
}
