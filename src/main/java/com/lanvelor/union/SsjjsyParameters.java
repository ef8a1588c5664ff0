package com.lanvelor.union;

import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters as ordered key/value pairs; Utility.openUrl sends them in this order.
 */
public class SsjjsyParameters {
	final List<String> keys = new ArrayList<String>();
	final List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}
}
