/*
 * No call keeps state; onResume and onPause log only the context's simple class name.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics agent: each call writes its event id and attribute to the Android
 * log under the tag MobclickAgent instead of sending them.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String attribute) {
        Log.i(TAG, "onEvent " + eventId + " " + attribute);
    }

    public static void onEventBegin(Context context, String eventId) {
        Log.i(TAG, "onEventBegin " + eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        Log.i(TAG, "onEventEnd " + eventId);
    }

    public static void onEventBegin(Context context, String eventId, String attribute) {
        Log.i(TAG, "onEventBegin " + eventId + " " + attribute);
    }

    public static void onEventEnd(Context context, String eventId, String attribute) {
        Log.i(TAG, "onEventEnd " + eventId + " " + attribute);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
