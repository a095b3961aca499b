/*
 * One recommended product. RecyclerViewAdapter parses its id string as a long, so the id must hold
 * digits.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 猜你喜欢的一件商品
 */
public class LikeBean {

    private String id;
    private String title;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }
}
