// Replacement for old NoHttp (com.yolanda.nohttp, not served): the response headers handed to
// DownloadListener.onStart.
package com.yolanda.nohttp;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Headers {

	private final Map<String, List<String>> mValues;

	public Headers(Map<String, List<String>> values) {
		mValues = values;
	}

	/** The values of the header (names are compared ignoring case), or an empty list. */
	public List<String> getValues(String name) {
		for (Map.Entry<String, List<String>> entry : mValues.entrySet()) {
			if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return Collections.emptyList();
	}
}
