/*
 * Networking helpers for the SDK: a hex MD5, the kind of active network and the SIM carrier, a
 * connectivity check, a time-stamped order id, and an HTTP GET or POST. openUrl takes
 * SsjjsyParameters in insertion order and returns the response body as UTF-8 text. The network
 * helpers share activeNetwork, which gives null when the connectivity service is missing. Callers
 * then get "" or false rather than a crash.
 */
package com.lanvelor.union;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xff gives the byte as 0 to 255, so each byte writes exactly two hex digits:
				// 0x0A gives "0a" and -1 gives "ff". A 16-byte MD5 therefore yields 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions from the digest lookup and UTF-8 encoding are rethrown
			// unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null when the service isn't available; callers read null as no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** "wifi", or the mobile generation "2g", "3g" or "4g"; "" with no connected network. */
	public static String getNM(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that exists but isn't connected counts as none.
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Mobile subtypes: the listed older types map to "2g" and LTE to "4g". Every other
		// subtype, unknown ones included, falls through to "3g".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		default:
			return "3g";
		}
	}

	/** The carrier named by the SIM operator code: 移动, 联通 or 电信; "" for any other. */
	public static String getMno(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service is treated like a missing operator code and gives "".
		String op = tm == null ? null : tm.getSimOperator();
		if (op == null) {
			return "";
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return "移动";
		}
		if (op.equals("46001") || op.equals("46006")) {
			return "联通";
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return "电信";
		}
		return "";
	}

	public static boolean checkNet(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** The order id for that time: year to millisecond, "yyyyMMddHHmmssSSS". */
	public static String createOrderId(long millis) {
		// A new formatter is built on every call, and Locale.US keeps the digits ASCII. For
		// example, 2013-09-02 21:11:42.546 local time gives the 17 digits 20130902211142546.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(millis));
	}

	/**
	 * Sends the parameters URL-encoded, in the query for GET and in the body for POST, and returns
	 * the response body. Throws when the server can't be reached or answers an error status.
	 */
	public static String openUrl(Context context, String url, String method, SsjjsyParameters params, String last)
			throws SsjjsyException {
		try {
			// Pairs are joined in insertion order as k=v separated by '&', each side URL-encoded
			// as UTF-8. For example, a/"1 2" and b/"x&y" give a=1+2&b=x%26y. String.valueOf turns
			// a null value into the text "null".
			StringBuilder query = new StringBuilder();
			for (int i = 0; i < params.keys.size(); i++) {
				if (i > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(params.keys.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(params.values.get(i)), "UTF-8"));
			}
			// Any method other than POST, compared without case, is sent as GET.
			boolean post = "POST".equalsIgnoreCase(method);
			if (!post && query.length() > 0) {
				// If the url already has a query, the parameters are appended after '&', otherwise
				// after '?'.
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// These are 10 s limits on connecting and on each read; a timeout surfaces as the
			// IOException caught below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				// Closing the stream ends the form body before the response code is requested.
				out.close();
			}
			int status = conn.getResponseCode();
			// A status of 400 or more fails, and the exception keeps the status; lower statuses
			// are read as a body.
			if (status >= 400) {
				conn.disconnect();
				throw new SsjjsyException("HTTP " + status + " from " + url, status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The body is read in 4 KB chunks until end of stream and held whole in memory.
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			// Network and I/O failures, timeouts included, reach callers as SsjjsyException.
			throw new SsjjsyException(e);
		}
	}
}
