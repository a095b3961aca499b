// Replacement for old NoHttp (com.yolanda.nohttp, not served): download error: the URL is malformed.
package com.yolanda.nohttp.error;

public class URLError extends Exception {

	public URLError(String message) {
		super(message);
	}
}
