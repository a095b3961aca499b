// Replacement for old NoHttp (com.yolanda.nohttp, not served): download error: the file could not be written.
package com.yolanda.nohttp.error;

public class StorageReadWriteError extends Exception {

	public StorageReadWriteError(String message) {
		super(message);
	}
}
