// Replacement for old NoHttp (com.yolanda.nohttp, not served): the result of a request as
// HttpListener names it (the parsed body and the response headers).
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public interface Response<T> {

	T get();

	Headers getHeaders();
}
