package com.cmic.sso.sdk.stats;

import android.text.TextUtils;

import com.mobile.auth.util.TimeUtil;

import java.util.HashMap;

public class StatCounter {
	private static CounterMap<String, String> counters = new CounterMap<>();

	public static void recordCall(String counterKey) {
		try {
			String temp = counters.get(counterKey);
			int size = 0;
			if (!TextUtils.isEmpty(temp)) {
				size = Integer.parseInt(temp);
			}
			size++;
			counters.put(counterKey, String.valueOf(size));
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
