/*
 * Wraps one app-wide Volley request queue for string GET and form-encoded POST requests. init must
 * be called before get or post, which fetch the queue through getRequestQueue. Each request is
 * tagged with its URL so that cancel(url) can drop all pending requests for that address.
 */
package com.wt.framework.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Volley请求帮助类，Volley的post方法只支持Form表单提交，不支持Json请求。
 */
public class VolleyUtils {

    private VolleyUtils() {}

    private static RequestQueue mRequestQueue;
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Throws IllegalStateException rather than returning null when init has not run.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public static void clearCacheDir() {

    }

    /**
     * get方式请求
     * @param url url
     * @param successL 请求成功监听接口
     * @param errorL   请求失败监听接口
     */
    public static void get(String url, Response.Listener<String> successL, Response.ErrorListener errorL) {

        StringRequest mRequest = new StringRequest(Request.Method.GET, url, successL, errorL);
        mRequest.setTag(url);
        // Sets a 10 s initial timeout, one retry and a backoff multiplier of 1.0.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        getRequestQueue().add(mRequest);
    }

    /**
     * post方法请求
     * @param url url
     * @param params map
     * @param successL 请求成功监听接口
     * @param errorL   请求失败监听接口
     */
    public static void post(final String url, final Map<String, String> params,
                            Response.Listener<String> successL, Response.ErrorListener errorL) {

        StringRequest mRequest = new StringRequest(Request.Method.POST, url, successL, errorL){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the request body.
                return params;
            }
        };
        mRequest.setTag(url);
        // POST allows a longer 30 s initial timeout with the same single retry.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        getRequestQueue().add(mRequest);
    }

    /**
     * 取消某个 URL 的请求
     * @param url url
     */
    public static void cancel(String url) {
        // Matches the tag set by get and post, so it cancels every queued or running request to
        // this URL.
        mRequestQueue.cancelAll(url);
    }

    /**
     * 取消某个 URL 的请求
     * @param url url
     * @param tag tag
     */
    public static void cancel(String url, String tag) {
        mRequestQueue.cancelAll(url + tag);
    }

}
