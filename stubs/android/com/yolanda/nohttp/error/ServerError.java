// Replacement for old NoHttp (com.yolanda.nohttp, not served): download error: the server answered with an error status.
package com.yolanda.nohttp.error;

public class ServerError extends Exception {

	public ServerError(String message) {
		super(message);
	}
}
