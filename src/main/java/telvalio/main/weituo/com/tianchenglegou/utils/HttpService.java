/*
 * Wraps the app server's HTTP endpoints as static calls that build a request and hand it to
 * VolleyUtils, either as a GET whose parameters are placed in the path or query, or as a POST
 * whose parameters go in a fresh HashMap form built per call. Every method returns void, so
 * responses and failures reach callers only through the Volley listeners passed in. There is no
 * shared state between calls. The one stored value read is the logged-in user, in
 * getProductDetails. Four methods (login, registerMobile, forgetMember and updateUserPassword) run
 * passwords through CryptoUtils before sending.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import com.android.volley.Response;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;
import com.wt.framework.utils.VolleyUtils;

import java.util.HashMap;

import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.WinningRecordBean;

/**
 * Holds no fields and no instance state, so every method can be called from any screen without
 * setup; each one only assembles the address and parameters and delegates sending to VolleyUtils.
 */
public class HttpService implements IConstantPool {

    /**
     * Takes no input and always requests the same fixed address, so the only variation between
     * calls is which listeners receive the result.
     */
    public static void getSlidesList(Response.Listener<String> suclistener, Response.ErrorListener errorlistener) {
        String url = "http://app-server.example/?/mobile/ajax/slides";
        VolleyUtils.get(url, suclistener, errorlistener);
    }

    /**
     * 商品详情
     * @param shopid
     * @param suclistener
     * @param errorlistener
     */
    public static void getProductDetails(long shopid, Response.Listener<String> suclistener, Response.ErrorListener errorlistener) {
        // Defaults to the empty string so that a logged-out user still produces a well-formed
        // request; the user segment of the path is then simply empty rather than missing.
        String userid = "";
        // Reads the current user from SharedPreferencesUtils and casts to LoginData; a stored
        // object of another type would throw ClassCastException here before any request is made,
        // while a null result just leaves userid empty.
        LoginData userDatas = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
        // Both checks are needed because a LoginData can exist with no user info attached;
        // skipping the second would throw NullPointerException when calling getUid.
        if (userDatas != null && userDatas.getUserInfo() != null) {
            userid = userDatas.getUserInfo().getUid();
        }

        // Shop id goes in via %d and the uid via %s, in that order. For shopid 25 and uid "7" the
        // path ends in 25/7; with no logged-in user it ends in 25/ with an empty last segment.
        String url = String.format("http://app-server.example/?/mobile/ajax/getDataserver/%d/%s", shopid, userid);
        VolleyUtils.get(url, suclistener, errorlistener);

    }

    /**
     * 商品往期揭晓
     * @param goods_id
     * @param p
     * @param suclistener
     * @param errorlistener
     */
    public static void getWanQiJieXiao(String goods_id, int p,
                                       Response.Listener<String> suclistener, Response.ErrorListener errorlistener) {

        // The goods_id parameter is sent under the form key shopid, not goods_id, and the page
        // number p is turned into its decimal text, so p 3 becomes "3".
        String url = "http://app-server.example/?/mobile/ajax/wanqijiexiao";

        // A new map is built on every call, so parameters from one request can never leak into
        // another even when calls overlap.
        HashMap<String, String> map = new HashMap<>();
        map.put("shopid", goods_id);
        map.put("p", String.valueOf(p));
        VolleyUtils.post(url, map, suclistener, errorlistener);
    }


    /**
     * 商品分类
     * @param suclistener
     * @param errorlistener
     */
    public static void getCategory(Response.Listener<String> suclistener, Response.ErrorListener errorlistener) {

        // Plain GET with no parameters; the category data comes back as a string to suclistener
        // for the caller to parse.
        String url = "http://app-server.example/?/mobile/ajax/getcategory";
        VolleyUtils.get(url, suclistener, errorlistener);
    }

    /**
     * 获取分类列表
     * @param catid
     * @param order
     * @param p
     * @param suclistener
     * @param errorlistener
     */
    public static void getTypeList(long catid, int order, int p,
                                   Response.Listener<String> suclistener, Response.ErrorListener errorlistener) {
        // Three %d placeholders are filled in argument order catid, order, p; for catid 3, order 1
        // and p 2 the path ends in 3/1/2, and a negative value is printed with its minus sign.
        String url = String.format("http://app-server.example/?/mobile/mobile/glistajax/%d/%d/%d", catid, order, p);
        VolleyUtils.get(url, suclistener, errorlistener);
    }

    /**
     * 获取最新未开奖数据
     * @param suclistener
     * @param errorlistener
     */
    public static void getNotOpenList(Response.Listener<String> suclistener, Response.ErrorListener errorlistener) {
        // Uses a fixed query that takes nothing from the caller, including a fixed numeric segment
        // and an empty gid value, so every call requests the same resource.
        String url = "http://app-server.example/?/api/getshop/lottery_shop_json_4_app/1459330560675&test=true&gid=";
        VolleyUtils.get(url, suclistener, errorlistener);
    }

    /**
     * 获取最新开奖数据
     * @param p
     * @param suclistener
     * @param errorlistener
     */
    public static void getNewestOpenList(int p, Response.Listener<String> suclistener, Response.ErrorListener errorlistener) {
        // The caller's page is zero-based and is shifted by one here: p 0 requests page 1 and p 4
        // requests page 5. Passing Integer.MAX_VALUE would wrap to a negative page through int
        // overflow.
        String url = String.format("http://app-server.example/?/mobile/ajax/getLotteryList/0/10/%d", p + 1);
        VolleyUtils.get(url, suclistener, errorlistener);
    }

    /**
     * 用户登录
     * @param mobile
     * @param pass
     * @param suclistener
     * @param errorlistener
     */
    public static void login(String mobile, String pass, Response.Listener<String> suclistener, Response.ErrorListener errorlistener) {
        // The password is replaced by the output of CryptoUtils.get().encodeUTFandBase64 before
        // formatting; only the local parameter is reassigned, so the caller's own string is
        // unchanged.
        pass = CryptoUtils.get().encodeUTFandBase64(pass);

        // Mobile and the encoded password fill two consecutive path segments in that order; the
        // mobile number is inserted unchanged, and a null mobile would be printed as the text
        // null.
        String url = String.format("http://app-server.example/?/mobile/ajax/userlogin/%s/%s", mobile, pass);
        VolleyUtils.get(url, suclistener, errorlistener);
    }

    /**
     * 上传头像
     * @param uid
     * @param img
     * @param successLinstener
     * @param errorLinstener
     */
    public static void uploadIcon(String uid, String img,
                                  Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Sends the image as whatever string the caller passes under key img, alongside uid; no
        // conversion happens here, so any encoding of the image must be done before calling.
        String url = "http://app-server.example/?/mobile/ajax/photochange";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("img", img);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 修改用户名
     * @param uid
     * @param username
     * @param successLinstener
     * @param errorLinstener
     */
    public static void updateUserName(String uid, String username,
                                      Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Posts uid and the new username as they are; nothing here checks length or emptiness, so
        // any such rule lies with the caller or the server.
        String url = "http://app-server.example/?/mobile/ajax/usermodify";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("username", username);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 热销商品
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getLikeList(Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Takes no user or page input, so the returned list is the same request for every user.
        String url = "http://app-server.example/?/mobile/ajax/youlike";
        VolleyUtils.get(url, successLinstener, errorLinstener);
    }

    /**
     * 验证用户名
     * @param mobile
     * @param successLinstener
     * @param errorLinstener
     */
    public static void checkName(String mobile, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // The mobile number becomes the last path segment unchanged; an empty string leaves that
        // segment empty, and null prints as null.
        String url = String.format("http://app-server.example/?/mobile/ajax/checkname/%s", mobile);
        VolleyUtils.get(url, successLinstener, errorLinstener);
    }

    /**
     * 利用手机号注册发送短信
     * @param mobile
     * @param successLinstener
     * @param errorLinstener
     */
    public static void sendMobileSMSS(String mobile, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Like checkName, a GET with the mobile number as the single path segment; the SMS code it
        // triggers is later passed in as yzm to registerMobile or forgetMember.
        String url = String.format("http://app-server.example/?/mobile/ajax/userMobileregsn/%s", mobile);
        VolleyUtils.get(url, successLinstener, errorLinstener);
    }

    /**
     * 利用手机号注册
     * @param mobile
     * @param pass
     * @param yzm
     * @param successLinstener
     * @param errorLinstener
     */
    public static void registerMobile(String mobile, String pass, String yzm, String yaoqingmobile,
                                      Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Only the password is encoded; the verification code yzm and the inviter's mobile are
        // inserted raw. The four segments follow the order mobile, pass, yzm, yaoqingmobile, so an
        // empty inviter value leaves a trailing empty segment.
        pass = CryptoUtils.get().encodeUTFandBase64(pass);
        String url = String.format("http://app-server.example/?/mobile/ajax/userMobilesn/%s/%s/%s/%s", mobile, pass, yzm, yaoqingmobile);
        VolleyUtils.get(url, successLinstener, errorLinstener);
    }

    /**
     * 忘记密码
     * @param sjh
     * @param newpass
     * @param yzm
     * @param successLinstener
     * @param errorLinstener
     */
    public static void forgetMember(String sjh, String newpass, String yzm,
                                    Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Same encoding step as login, applied to the new password only; the path carries sjh, the
        // encoded password, then yzm, in that order.
        newpass = CryptoUtils.get().encodeUTFandBase64(newpass);
        String url = String.format("http://app-server.example/?/mobile/ajax/resetpwd/%s/%s/%s", sjh, newpass, yzm);
        VolleyUtils.get(url, successLinstener, errorLinstener);
    }

    /**
     * 修改密码
     * @param uid
     * @param oldpass
     * @param newpass
     * @param surepass
     * @param successLinstener
     * @param errorLinstener
     */
    public static void updateUserPassword(String uid, String oldpass, String newpass, String surepass,
                                          Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Each of the three passwords is passed through the same encoder separately, so the
        // confirmation value is sent in encoded form like the other two.
        oldpass = CryptoUtils.get().encodeUTFandBase64(oldpass);
        newpass = CryptoUtils.get().encodeUTFandBase64(newpass);
        surepass = CryptoUtils.get().encodeUTFandBase64(surepass);

        // Old, new and confirmation passwords go under keys password, userpassword and
        // userpassword2 respectively, a mapping a caller cannot see from the parameter names.
        String url = "http://app-server.example/?/mobile/ajax/userpassword";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("password", oldpass);
        map.put("userpassword", newpass);
        map.put("userpassword2", surepass);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 添加收货地址
     *
     * @param uid
     * @param sheng
     * @param shi
     * @param xian
     * @param jiedao
     * @param youbian
     * @param shouhuoren
     * @param zhifubao
     * @param zhifubaoname
     * @param qq
     * @param mobile
     * @param successLinstener
     * @param errorLinstener
     */
    public static void addUserAddress(String uid, String sheng, String shi, String xian, String jiedao, String youbian,
                                      String shouhuoren, String zhifubao, String zhifubaoname, String qq, String mobile,
                                      Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Posts eleven keys named exactly like the parameters. Note that here mobile is the last
        // String parameter, while UpdateAddress takes mobile before zhifubao; since all are
        // Strings, swapped arguments compile silently.
        String url = "http://app-server.example/?/mobile/ajax/useraddress";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("sheng", sheng);
        map.put("shi", shi);
        map.put("xian", xian);
        map.put("jiedao", jiedao);
        map.put("youbian", youbian);
        map.put("shouhuoren", shouhuoren);
        map.put("mobile", mobile);
        map.put("zhifubao", zhifubao);
        map.put("zhifubaoname", zhifubaoname);
        map.put("qq", qq);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 删除收货地址
     *
     * @param uid
     * @param addressid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void DeleteAddress(String uid, String addressid,
                                     Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // The address id is sent under the key id, paired with uid.
        String url = "http://app-server.example/?/mobile/ajax/deladdress";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("id", addressid);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 更改地址
     *
     * @param uid
     * @param addressid
     * @param sheng
     * @param shi
     * @param xian
     * @param jiedao
     * @param youbian
     * @param shouhuoren
     * @param mobile
     * @param zhifubao
     * @param zhifubaoname
     * @param qq
     * @param successLinstener
     * @param errorLinstener
     */
    public static void UpdateAddress(String uid, String addressid, String sheng, String shi, String xian, String jiedao, String
            youbian, String shouhuoren, String mobile, String zhifubao, String zhifubaoname, String qq,
                                     Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Sends the same field keys as addUserAddress plus id for the address being changed, so
        // both methods must be kept in step if a field is added.
        String url = "http://app-server.example/?/mobile/ajax/updateddress";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("id", addressid);
        map.put("sheng", sheng);
        map.put("shi", shi);
        map.put("xian", xian);
        map.put("jiedao", jiedao);
        map.put("youbian", youbian);
        map.put("shouhuoren", shouhuoren);
        map.put("mobile", mobile);
        map.put("zhifubao", zhifubao);
        map.put("zhifubaoname", zhifubaoname);
        map.put("qq", qq);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 确认收货地址
     *
     * @param id
     * @param mAddress
     * @param successLinstener
     * @param errorLinstener
     */
    public static void ConfirmAddress(String id, WinningRecordBean mAddress,
                                      Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Only the id comes from a parameter; every other field is read from mAddress through its
        // getters, so a null mAddress throws NullPointerException before any request is sent.
        String url = "http://app-server.example/?/mobile/ajax/confirmaddress";
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("sheng", mAddress.getSheng());
        map.put("shi", mAddress.getShi());
        map.put("xian", mAddress.getXian());
        map.put("jiedao", mAddress.getJiedao());
        // The youbian key is given a fixed literal here instead of a value from mAddress, so
        // whatever the bean holds for that field is not sent.
        map.put("youbian", "360001");
        map.put("shouhuoren", mAddress.getShouhuoren());
        map.put("mobile", mAddress.getMobile());
        map.put("zhifubao", mAddress.getZhifubao());
        map.put("zhifubaoname", mAddress.getZhifubaoname());
        map.put("qq", mAddress.getQq());
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 设置默认地址
     *
     * @param uid
     * @param id
     * @param successLinstener
     * @param errorLinstener
     */
    public static void setDefaultAddress(String uid, String id,
                                         Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Sends uid together with the address id under key id, the same pairing DeleteAddress
        // uses.
        String url = "http://app-server.example/?/mobile/ajax/morenaddress";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("id", id);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 获取收货地址列表
     *
     * @param uid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getAddressList(String uid,
                                      Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Needs only uid; the list is not paged, unlike the record lists below, which also send p.
        String url = "http://app-server.example/?/mobile/ajax/addresslist";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 获取商品购买记录
     *
     * @param shopid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getBuyRecordsList(String shopid, int page, Response.Listener<String> successLinstener, Response
            .ErrorListener errorLinstener) {
        // The page is converted with String.valueOf, so page 2 is sent as "2"; whether pages start
        // at 0 or 1 is not adjusted here, unlike getNewestOpenList.
        String url = "http://app-server.example/?/mobile/ajax/buyrecords";

        HashMap<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 获取我的余额列表
     *
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getUserBalanceList(String uid, int page, Response.Listener<String> successLinstener, Response
            .ErrorListener errorLinstener) {
        // Same uid-plus-p form as the other paged user lists; only the endpoint differs.
        String url = "http://app-server.example/?/mobile/ajax/userbalance";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 获取订单列表
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getOrderList(String uid, int page, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Sends uid and page as the p key; the caller tracks paging and passes the value straight
        // through.
        String url = "http://app-server.example/?/mobile/ajax/orderlist";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     *  确认收货
     * @param uid
     * @param huodongid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void sureGoods(String uid,String huodongid,Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener){
        // The huodongid argument is sent under the key id, not under its own name.
        String url="http://app-server.example/?/mobile/ajax/querenshouhuo";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",uid);
        map.put("id",huodongid);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 获取晒单列表
     *
     * @param type
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getShaiDanList(int type, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // The int type is formatted into the path with %d; for type 0 the path ends in /0.
        String url = String.format("http://app-server.example/?/mobile/ajax/shaidan/%d", type);
        VolleyUtils.get(url, successLinstener, errorLinstener);
    }

    /**
     * 我的晒单
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getMyShaiDanList(String uid, int page, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {

        // Same uid-and-p form as getOrderList, posted to a different endpoint.
        String url = "http://app-server.example/?/mobile/ajax/myshaidan";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 获取商品晒单
     * @param shopid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getShopShaiDanList(String shopid, int page, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Built by concatenation rather than String.format: shopid "12" with page 3 yields a query
        // ending in sd_shopid=12&p=3. shopid is appended unchanged, and a null value becomes the
        // text null.
        String url = "http://app-server.example/?/mobile/ajax/shopshaidan/&sd_shopid=" + shopid + "&p=" + page;
        VolleyUtils.get(url, successLinstener, errorLinstener);
    }

    /**
     * 晒单详情
     * @param id
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getShaiDandetail(String id, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Only the item id is sent; no user id is included, so the request is the same for every
        // user.
        String url = "http://app-server.example/?/mobile/ajax/shaidandetail";
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 发评论
     */
    public static void sendPinglun(String sdhf_id, String sdhf_userid, String sdhf_content, Response.Listener<String>
            successLinstener, Response.ErrorListener errorLinstener) {
        // The three keys match the parameter names exactly, so the caller's argument order decides
        // which value lands under which key.
        String url = "http://app-server.example/?/mobile/ajax/pinglun";
        HashMap<String, String> map = new HashMap<>();
        map.put("sdhf_id", sdhf_id);
        map.put("sdhf_userid", sdhf_userid);
        map.put("sdhf_content", sdhf_content);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 发布晒单
     * @param uid
     * @param shopid
     * @param title
     * @param content
     * @param img
     * @param successLinstener
     * @param errorLinstener
     */
    public static void publishShared(String uid, String shopid, String title, String content, String img,
                                     Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Posts five text fields; img is sent as whatever string the caller provides, with no
        // conversion here.
        String url = "http://app-server.example/?/mobile/ajax/singleinsert";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("shopid", shopid);
        map.put("title", title);
        map.put("content", content);
        map.put("img", img);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 用户投注记录
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getUserbuylist(String uid, int page, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // This and the three methods after it send identical uid and p forms and differ only in
        // endpoint, so a change to paging must be made in all four.
        String url = "http://app-server.example/?/mobile/ajax/userbuylist";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 我的中奖
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getUserbuyListYes(String uid, int page, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Same form as getUserbuylist; only the endpoint differs.
        String url = "http://app-server.example/?/mobile/ajax/userbuylistYes";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 我参加的
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getUserbuylistgoing(String uid, int page, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Same uid-and-p form, sent to the endpoint for ongoing entries.
        String url = "http://app-server.example/?/mobile/ajax/userbuylistgoing";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 未中奖
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getUserbuyListNo(String uid, int page, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Same uid-and-p form, sent to the endpoint for entries that did not win.
        String url = "http://app-server.example/?/mobile/ajax/userbuylistNo";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 邀请我的人
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getYaoQingList(String uid, int page, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // Pages through the list with uid and p, like the other paged user lists.
        String url = "http://app-server.example/?/mobile/ajax/yaoqinglist";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 搜索商品列表
     *
     * @param text
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void searchList(String text, int page, Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // The search text is posted unchanged under the key search with the page under p; an empty
        // text still sends the request.
        String url = "http://app-server.example/?/mobile/ajax/tag";

        HashMap<String, String> map = new HashMap<>();
        map.put("search", text);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 签到
     * @param uid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void SignToday(String uid, Response.Listener<String> successLinstener, Response.ErrorListener
            errorLinstener) {
        // Sends only uid; repeated calls are not guarded here, so any limit on signing per day
        // must come from the server response.
        String url = "http://app-server.example/?/mobile/ajax/sign_today";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 个人信息
     * @param uid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getInformation(String uid, Response.Listener<String> successLinstener, Response.ErrorListener
            errorLinstener) {
        // Sends only uid and returns the profile data to the success listener as a raw string.
        String url = "http://app-server.example/?/mobile/ajax/information";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     *签到领奖
     * @param uid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getSignTotal(String uid, Response.Listener<String> successLinstener, Response.ErrorListener
            errorLinstener) {
        // Same single-uid form as SignToday, posted to a separate endpoint.
        String url = "http://app-server.example/?/mobile/ajax/sign_total";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 绑定手机号码
     * @param uid
     * @param mobile
     * @param verification
     * @param password
     * @param inviteMobile
     * @param successLinstener
     * @param errorLinstener
     */
    public static void MobileCheck(String uid, String mobile, String verification, String password, String
            inviteMobile,
                                   Response.Listener<String> successLinstener, Response.ErrorListener errorLinstener) {
        // The parameter names differ from the keys: verification goes under checkcode and
        // inviteMobile under yaoqingren, while the password is placed in the map as received.
        String url = "http://app-server.example/?/mobile/ajax/mobilecheck";

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("mobile", mobile);
        map.put("checkcode", verification);
        map.put("yaoqingren", inviteMobile);
        map.put("password", password);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 微信登陆
     * @param unionid
     * @param nickname
     * @param imgUrl
     * @param successLinstener
     * @param errorLinstener
     */
    public static void wxLogin(String unionid,String nickname,String imgUrl,Response.Listener<String>
            successLinstener, Response.ErrorListener errorLinstener){
        // The unionid argument is sent under the key wx_openid, and imgUrl under go_user_img.
        String url = "http://app-server.example/?/mobile/ajax/userlogin4app";
        HashMap<String, String> map = new HashMap<>();
        map.put("wx_openid", unionid);
        map.put("nickname", nickname);
        map.put("go_user_img", imgUrl);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);

    }

    /**
     * 第三方登陆提交服务器数据
     * @param nickname
     * @param imgUrl
     * @param successLinstener
     * @param errorLinstener
     */
    public static void qqLogin(String unionid,String nickname,String imgUrl,Response.Listener<String>
            successLinstener,Response.ErrorListener errorLinstener){
        // Uses exactly the same three keys, including wx_openid, as wxLogin; only the endpoint
        // differs, so the server tells the login sources apart by address alone.
        String url = "http://app-server.example/?/mobile/ajax/qqloginAPP";
        HashMap<String, String> map = new HashMap<>();
        map.put("wx_openid", unionid);
        map.put("nickname", nickname);
        map.put("go_user_img", imgUrl);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * Same three-key form as wxLogin and qqLogin, posted to its own endpoint.
     */
    public static void wbLogin(String unionid,String nickname,String imgUrl,Response.Listener<String> successLinstener,Response.ErrorListener errorLinstener) {
        String url = "http://app-server.example/?/mobile/ajax/weibologinAPP";
        HashMap<String, String> map = new HashMap<>();
        map.put("wx_openid", unionid);
        map.put("nickname", nickname);
        map.put("go_user_img", imgUrl);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);

    }

    /**
     * 微信充值
     * @param uid
     * @param money
     * @param successLinstener
     * @param errorLinstener
     */
    public static void rechargeWeiXin(String uid,String money,Response.Listener<String>
            successLinstener,Response.ErrorListener errorLinstener){
        // The money value is sent as the caller's text without parsing, and the account key is
        // always set to a fixed literal that does not depend on any argument.
        String url="http://app-server.example/?/mobile/ajax/addmoneyforApp";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",uid);
        map.put("money", money);
        map.put("account","10");
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 支付宝充值
     * @param uid
     * @param money
     * @param successLinstener
     * @param errorLinstener
     */
    public static void rechargeAlin(String uid,String money,Response.Listener<String>
            successLinstener,Response.ErrorListener errorLinstener){
        // Unlike rechargeWeiXin, no account key is sent; only uid and money.
        String url="http://app-server.example/?/mobile/ajax/addmoney4alipay_app";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid", uid);
        map.put("money",money);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }


    /**
     * Always sends uid, goods and coupon_id, with coupon_id put even when null. The four optional
     * keys are then added independently, so the server sees only the ones that apply.
     */
    public static void sendPaySubmit(String uid, String id, boolean moneyCheckBox, String account, boolean moneyCbbi, String jifen,
                                     String couponId,Response.Listener<String> successLinstener,Response.ErrorListener errorLinstener){
        String url = "http://app-server.example/?/mobile/ajax/paysubmitforApp";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("goods", id);
        map.put("coupon_id",couponId);
        // When moneyCheckBox is false, the key is left out entirely rather than being sent as
        // "false".
        if(moneyCheckBox)
            map.put("moneycheckbox", "true");
        // The account key is added only when StringUtils.isNotEmpty accepts the value; otherwise
        // the key is absent.
        if(StringUtils.isNotEmpty(account))
            map.put("account", account);
        // Sends shop_score only as "true"; a false flag omits the key, matching the moneycheckbox
        // handling.
        if(moneyCbbi)
            map.put("shop_score", "true");
        // Independent of moneyCbbi: with moneyCbbi false and jifen "50", shop_score_num is still
        // sent without shop_score, so the caller must keep the flag and the amount consistent.
        if(StringUtils.isNotEmpty(jifen))
            map.put("shop_score_num", jifen);
        VolleyUtils.post(url, map, successLinstener,errorLinstener);
    }

    /**
     * 获得佣金明细
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getCommissionDetail(String uid, int page, Response.Listener<String> successLinstener,
                                           Response.ErrorListener errorLinstener) {
        // Pages commission entries with uid and p, the same form as the other paged lists.
        String url = "http://app-server.example/?/mobile/ajax/yongjin_detail";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(page));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }


    /**
     * 佣金转余额
     * @param uid
     * @param money
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getYongJinChangeMoney(String uid, String money, Response.Listener<String> successLinstener,
                                             Response.ErrorListener errorLinstener) {
        // money is already a String, so String.valueOf returns the same text; a null money
        // resolves to valueOf(Object) and is sent as the four-letter text null.
        String url = "http://app-server.example/?/mobile/ajax/yongjinchangemoney";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("money", String.valueOf(money));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);

    }

    /**
     *消息中心的文章链接
     * @param articleid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void mobileArticleLast(int articleid, Response.Listener<String> successLinstener,
                                         Response.ErrorListener errorLinstener){
        // The int article id is converted to decimal text, so 42 is sent as "42"; getWhy takes the
        // same key as a String instead.
        String url="http://app-server.example/?/mobile/ajax/mobile_article_detail";
        HashMap<String,String> map=new HashMap<>();
        map.put("articleid",String.valueOf(articleid));
        VolleyUtils.post(url,map,successLinstener,errorLinstener);
    }

    /**
     * 获取积分明细列表
     * @param uid
     * @param pager
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getMyIntegral(String uid, int pager, Response.Listener<String> successLinstener,
                                     Response.ErrorListener errorLinstener) {
        // The pager argument goes under the key p, the same key every other paged call uses.
        String url = "http://app-server.example/?/mobile/ajax/jifen_detail";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("p", String.valueOf(pager));
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 积分兑换
     * @param uid
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void creditsExchange(String uid,int page,Response.Listener<String> successLinstener,
                                       Response.ErrorListener errorLinstener){

        // The page is sent as p; despite the name, no amount or item is passed, only uid and page.
        String url="http://app-server.example/?/mobile/ajax/jifen_convert";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",uid);
        map.put("p",String.valueOf(page));
        VolleyUtils.post(url,map,successLinstener,errorLinstener);
    }

    /**
     * 获取招商升级列表
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getrecruitUpgrade(Response.Listener<String> successLinstener,Response.ErrorListener
            errorLinstener){
        // Plain GET with no parameters; the list does not depend on the user.
        String url="http://app-server.example/?/mobile/ajax/package_list";
        VolleyUtils.get(url,successLinstener,errorLinstener);
    }

    /**
     * 招商升级
     * @param userId
     * @param money
     * @param account
     * @param groupid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getUpgrade(String userId,String money,String account,String
            groupid,Response.Listener<String> successLinstener,Response.ErrorListener errorLinstener){
        // userId goes under uid and groupid under taocan; money and account are sent as given with
        // no checks.
        String url="http://app-server.example/?/mobile/ajax/shengjiforApp";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",userId);
        map.put("money",money);
        map.put("account",account);
        map.put("taocan",groupid);
        VolleyUtils.post(url,map,successLinstener,errorLinstener);
    }

    /**
     * 获取招商规则
     * @param uid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getRecruitRule(String uid, Response.Listener<String> successLinstener, Response.ErrorListener
            errorLinstener) {
        // Sends only uid to fetch the rules text for that user.
        String url = "http://app-server.example/?/mobile/ajax/rule";
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 获取“为什么”说明文章
     * @param articleid
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getWhy(String articleid, Response.Listener<String> successLinstener, Response.ErrorListener
            errorLinstener) {
        // Takes the article id as a String, unlike mobileArticleLast's int, and posts it under the
        // same articleid key.
        String url = "http://app-server.example/?/mobile/ajax/dibugonggaodetail";
        HashMap<String, String> map = new HashMap<>();
        map.put("articleid", articleid);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 获取我的徒弟
     * @param id
     * @param page
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getRecruitMyApprentice(String id,int page,Response.Listener<String> successLinstener,Response.ErrorListener
            errorLinstener){
        // The id argument is sent under the key uid, so callers must pass a user id here.
        String url="http://app-server.example/?/mobile/ajax/myApprentice";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",id);
        map.put("p",String.valueOf(page));
        VolleyUtils.post(url,map,successLinstener,errorLinstener);
    }

    /**
     * 获取我的子孙
     * @param uid
     * @param pager
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getRecruitMyDisciple(String uid, int pager, Response.Listener<String> successLinstener,
                                            Response.ErrorListener errorLinstener){
        // Same uid-and-p form as getRecruitMyApprentice, posted to a different endpoint.
        String url="http://app-server.example/?/mobile/ajax/myDisciple";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",uid);
        map.put("p",String.valueOf(pager));
        VolleyUtils.post(url,map,successLinstener,errorLinstener);
    }

    /**
     * 礼包领取
     * @param id
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getRecruitAward(String id, Response.Listener<String> successLinstener, Response.ErrorListener
            errorLinstener) {
        // Sends only the id under key id; no uid is included, so the id alone identifies what is
        // claimed.
        String url = "http://app-server.example/?/mobile/ajax/receive";
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }

    /**
     * 获取返利明细
     * @param id
     * @param currentPage
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getRebateDetail(String id,int currentPage,Response.Listener<String> successLinstener,Response.ErrorListener errorLinstener){
        // The id argument is sent as uid and currentPage as p, the usual paged form.
        String url="http://app-server.example/?/mobile/ajax/rebate_detail";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",id);
        map.put("p",String.valueOf(currentPage));
        VolleyUtils.post(url,map,successLinstener,errorLinstener);
    }

    /**
     * 获取可用优惠卷
     */
    public static void getUsable(String userId,Response.Listener<String> successLinstener,Response.ErrorListener
            errorLinstener){
        // This and the next three coupon calls all send uid; only getScreenUsable adds money, and
        // none of them are paged.
        String url="http://app-server.example/?/mobile/ajax/coupon_list_no_use";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",userId);
        VolleyUtils.post(url,map,successLinstener,errorLinstener);
    }

    /**
     * 筛选可用优惠卷
     * @param userId
     * @param money
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getScreenUsable(String userId,String money,Response.Listener<String> successLinstener,Response.ErrorListener
            errorLinstener){
        // money is posted as the caller's text, so any formatting such as decimal places is passed
        // through unchanged.
        String url="http://app-server.example/?/mobile/ajax/coupon_list";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",userId);
        map.put("money",money);
        VolleyUtils.post(url,map,successLinstener,errorLinstener);
    }

    /**
     * 获取已用优惠卷
     * @param userId
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getAlreadyUsable(String userId,Response.Listener<String> successLinstener,Response.ErrorListener
            errorLinstener){
        // Same single-uid form as getUsable, posted to the endpoint for coupons already used.
        String url="http://app-server.example/?/mobile/ajax/coupon_list_use";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",userId);
        VolleyUtils.post(url,map,successLinstener,errorLinstener);
    }

    /**
     * 获取过期优惠卷
     * @param userId
     * @param successLinstener
     * @param errorLinstener
     */
    public static void getOverdue(String userId,Response.Listener<String> successLinstener,Response.ErrorListener
            errorLinstener){
        // Same single-uid form, posted to the endpoint for expired coupons.
        String url="http://app-server.example/?/mobile/ajax/coupon_list_overdue";
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",userId);
        VolleyUtils.post(url, map, successLinstener, errorLinstener);
    }


}
