/*
 * Holds one article's HTML body as a single string, read through getContent.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 文章内容(HTML)
 */
public class HtmlBean {

    private String content;

    public String getContent() {
        return content;
    }
}
