/*
 * Checks Utility's network type, connectivity and carrier answers against Robolectric's shadowed
 * services. It also checks that openUrl turns an HTTP error status into an SsjjsyException
 * carrying that status.
 */
package com.lanvelor.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces the shadow's active network with a connected one of this type and subtype, then
     * asks getNM; each call overwrites the previous network.
     */
    private String nmFor(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        return Utility.getNM(context);
    }

    @Test
    public void networkTypeAndCarrierFollowTheActiveNetworkAndSim() {
        assertEquals("wifi", nmFor(ConnectivityManager.TYPE_WIFI, 0));
        // For mobile networks the subtype decides the generation: EDGE gives 2g, HSPA 3g and LTE
        // 4g. For wifi the subtype passed is 0.
        assertEquals("2g", nmFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("3g", nmFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
        assertEquals("4g", nmFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        // With no active network the type is empty and checkNet is false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("", Utility.getNM(context));
        assertFalse(Utility.checkNet(context));

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Operator codes 46001 to 46003 each map to one name; 310260, outside country code 460,
        // gives an empty string.
        shadowOf(tm).setSimOperator("46002");
        assertEquals("移动", Utility.getMno(context));
        shadowOf(tm).setSimOperator("46001");
        assertEquals("联通", Utility.getMno(context));
        shadowOf(tm).setSimOperator("46003");
        assertEquals("电信", Utility.getMno(context));
        shadowOf(tm).setSimOperator("310260");
        assertEquals("", Utility.getMno(context));
    }

    @Test
    public void openUrlThrowsTheErrorStatus() throws Exception {
        LogServer server = new LogServer();
        try {
            // LogServer answers 404 for any path it does not know, such as missing.php.
            Utility.openUrl(context, server.url() + "missing.php", "GET", new SsjjsyParameters(), null);
            fail("a 404 must throw");
        } catch (SsjjsyException e) {
            assertEquals(404, e.getStatusCode());
        } finally {
            // Stopped in finally so the server's port is freed even when the test fails.
            server.stop();
        }
    }
}
