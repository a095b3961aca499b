/*
 * Holds the list of carousel entries, each pairing an image src with a shop_id. With no setters,
 * listItems stays null unless it is filled by reflection.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

import java.util.List;

/**
 * 首页轮播图
 */
public class TabIndexAdBean {

    private List<ListItemsEntity> listItems;

    public List<ListItemsEntity> getListItems() {
        return listItems;
    }

    /** 一张轮播图(src:图片地址,shop_id:商品) */
    public static class ListItemsEntity {

        private String src;
        private String shop_id;

        public String getSrc() {
            return src;
        }

        public String getShop_id() {
            return shop_id;
        }
    }
}
