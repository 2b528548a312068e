/*
 * Keeps counters in one static map of strings: recordCall raises a count stored as decimal text
 * under a key and stores a timestamp under that key plus "Time", while putValue writes any value
 * into the same map.
 */
package com.cmic.sso.sdk.stats;

import android.text.TextUtils;

import com.mobile.auth.util.TimeUtil;

import java.util.HashMap;

public class StatCounter {
	private static CounterMap<String, String> counters = new CounterMap<>();

	public static void recordCall(String counterKey) {
		try {
			String countText = counters.get(counterKey);
			int count = 0;
			// A missing or empty entry counts from 0, so the first call stores "1". Non-numeric
			// text makes parseInt throw, and then neither entry is written.
			if (!TextUtils.isEmpty(countText)) {
				count = Integer.parseInt(countText);
			}
			count++;
			counters.put(counterKey, String.valueOf(count));
			counters.put(counterKey + "Time", TimeUtil.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putValue(String key, String value) {
		counters.put(key, value);
	}

	private static class CounterMap<K, V> extends HashMap<K, V> {
	}
}
