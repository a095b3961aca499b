// Replacement for old NoHttp (com.yolanda.nohttp, not served): download error: the request's arguments are wrong (URL, folder or file name).
package com.yolanda.nohttp.error;

public class ArgumentError extends Exception {

	public ArgumentError(String message) {
		super(message);
	}
}
