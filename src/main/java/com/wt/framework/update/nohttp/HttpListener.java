package com.wt.framework.update.nohttp;

import com.yolanda.nohttp.rest.Response;

/**
 * <p>监听回调。</p>
 */
public interface HttpListener<T> {
    /**
     * 网络请求成功时,请求结果由此回调.
     *
     * @param what     what.
     * @param response 返回数据的封装对象,{@link (com.yolanda.nohttp.rest.Response#get())}
     *                 result成功调用,返回要解析的对象Object,失败调用,返回错误信息String.
     *                 可使用{@link com.yolanda.nohttp.rest.Response#getHeaders()} 方法获取响应code和Header.
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 失败回调.
     *
     * @param what      what.
     * @param url       地址
     * @param tag       标记
     * @param exception 异常
     * @param responseCode code
     * @param networkMillis 请求耗时
     */
    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
