// Replacement for old NoHttp (com.yolanda.nohttp, not served): download error: the folder has not enough free space for the file.
package com.yolanda.nohttp.error;

public class StorageSpaceNotEnoughError extends Exception {

	public StorageSpaceNotEnoughError(String message) {
		super(message);
	}
}
