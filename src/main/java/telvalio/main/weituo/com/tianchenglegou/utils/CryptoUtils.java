/*
 * A single shared instance, reached through get(), turns text into UTF-8 bytes and then into
 * Base64 that uses '-' and '_' and has no line breaks. A null text throws NullPointerException.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 密码编码:UTF-8 字节转 URL 安全、不换行的 Base64,用在请求地址的路径中。
 */
public class CryptoUtils {

    private static final CryptoUtils INSTANCE = new CryptoUtils();

    public static CryptoUtils get() {
        return INSTANCE;
    }

    public String encodeUTFandBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
