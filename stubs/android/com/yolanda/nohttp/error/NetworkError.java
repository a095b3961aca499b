// Replacement for old NoHttp (com.yolanda.nohttp, not served): download error: the network failed while connecting or reading.
package com.yolanda.nohttp.error;

public class NetworkError extends Exception {

	public NetworkError(String message) {
		super(message);
	}
}
