// Replacement for old NoHttp (com.yolanda.nohttp, not served): download error: the host name could not be resolved.
package com.yolanda.nohttp.error;

public class UnKnownHostError extends Exception {

	public UnKnownHostError(String message) {
		super(message);
	}
}
