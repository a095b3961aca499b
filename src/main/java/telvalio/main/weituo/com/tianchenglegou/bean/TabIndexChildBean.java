/*
 * One shopping-cart row stored by ActiveAndroid in the table TabIndexChildBean, with one column of
 * the same name for each field. Rows are created either empty, which is the path ActiveAndroid
 * uses when loading, or with every value at once through the long constructor. After that, setSum
 * is the only mutator, so the purchase count is the one value meant to change on a stored row.
 * Changes reach the database only through the inherited Model save().
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 购物车中的一行(一件商品及购买人次 sum),存于购物车数据库。
 * 列 ids 是商品 id(Model 自己的 getId() 是行号)。
 */
@Table(name = "TabIndexChildBean")
public class TabIndexChildBean extends Model {

    /**
     * Nothing here marks this column unique, so two rows can carry the same product id.
     */
    @Column(name = "ids")
    private String ids;
    @Column(name = "sid")
    private String sid;
    @Column(name = "title")
    private String title;
    @Column(name = "money")
    private String money;
    @Column(name = "zmoney")
    private String zmoney;
    @Column(name = "zhigou")
    private String zhigou;
    @Column(name = "yunjiage")
    private String yunjiage;
    @Column(name = "zongrenshu")
    private String zongrenshu;
    @Column(name = "canyurenshu")
    private String canyurenshu;
    @Column(name = "shenyurenshu")
    private String shenyurenshu;
    @Column(name = "qishu")
    private String qishu;
    @Column(name = "thumb")
    private String thumb;
    @Column(name = "pos")
    private String pos;
    @Column(name = "renqi")
    private String renqi;
    @Column(name = "time")
    private String time;
    @Column(name = "q_user")
    private String q_user;
    @Column(name = "q_user_code")
    private String q_user_code;
    @Column(name = "q_uid_a")
    private String q_uid_a;
    @Column(name = "q_content")
    private String q_content;
    @Column(name = "q_counttime")
    private String q_counttime;
    @Column(name = "q_end_time")
    private String q_end_time;
    @Column(name = "q_showtime")
    private String q_showtime;
    @Column(name = "newpos")
    private String newpos;
    @Column(name = "posthumb")
    private String posthumb;
    @Column(name = "quyu")
    private String quyu;
    @Column(name = "page")
    private String page;
    /**
     * The only int column. A row built by the no-arg constructor holds 0 here until setSum or a
     * database load sets it.
     */
    @Column(name = "sum")
    private int sum;
    @Column(name = "picarr")
    private String picarr;
    @Column(name = "cateid")
    private String cateid;

    /**
     * ActiveAndroid builds rows it reads back through this constructor, so it must stay public and
     * take no parameters.
     */
    public TabIndexChildBean() {
        super();
    }

    /**
     * Stores each argument as given, with no checks or trimming. The 29 parameters must be passed
     * in this exact order, because most are Strings and a swap still compiles. Nothing is written
     * to the database until save() is called.
     */
    public TabIndexChildBean(String ids, String sid, String title, String money, String zmoney, String zhigou,
                             String yunjiage, String zongrenshu, String canyurenshu, String shenyurenshu,
                             String qishu, String thumb, String pos, String renqi, String time, String q_user,
                             String q_user_code, String q_uid_a, String q_content, String q_counttime,
                             String q_end_time, String q_showtime, String newpos, String posthumb, String quyu,
                             String page, int sum, String picarr, String cateid) {
        super();
        // ids receives the product id. Model's getId() still returns the row id assigned on save.
        this.ids = ids;
        this.sid = sid;
        this.title = title;
        this.money = money;
        this.zmoney = zmoney;
        this.zhigou = zhigou;
        this.yunjiage = yunjiage;
        this.zongrenshu = zongrenshu;
        this.canyurenshu = canyurenshu;
        this.shenyurenshu = shenyurenshu;
        this.qishu = qishu;
        this.thumb = thumb;
        this.pos = pos;
        this.renqi = renqi;
        this.time = time;
        this.q_user = q_user;
        this.q_user_code = q_user_code;
        this.q_uid_a = q_uid_a;
        this.q_content = q_content;
        this.q_counttime = q_counttime;
        this.q_end_time = q_end_time;
        this.q_showtime = q_showtime;
        this.newpos = newpos;
        this.posthumb = posthumb;
        this.quyu = quyu;
        this.page = page;
        // The initial count. Callers can change it later with setSum.
        this.sum = sum;
        this.picarr = picarr;
        this.cateid = cateid;
    }

    /**
     * Columns without a getter here, such as sid, money or picarr, are still saved and loaded;
     * they just cannot be read through this class.
     */
    public String getIds() {
        return ids;
    }

    public String getTitle() {
        return title;
    }

    public String getYunjiage() {
        return yunjiage;
    }

    public String getZongrenshu() {
        return zongrenshu;
    }

    public String getCanyurenshu() {
        return canyurenshu;
    }

    public String getShenyurenshu() {
        return shenyurenshu;
    }

    public String getQishu() {
        return qishu;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPos() {
        return pos;
    }

    public int getSum() {
        return sum;
    }

    /**
     * Changes only the object in memory. The stored row keeps its old sum until save() runs again.
     * No range check is made, so zero or negative values are accepted.
     */
    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getCateid() {
        return cateid;
    }
}
