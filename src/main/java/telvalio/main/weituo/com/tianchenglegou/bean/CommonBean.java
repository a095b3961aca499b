/*
 * Minimal reply holder that exposes only the server's msg text.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 通用应答(提示文字)
 */
public class CommonBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
