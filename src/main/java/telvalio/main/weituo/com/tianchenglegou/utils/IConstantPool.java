/*
 * Holds the app-wide constants that the activity, fragment and cart helpers inherit by
 * implementing this interface. These cover server endpoints built on sCommonUrl, preference keys,
 * broadcast keys, Intent extra keys, tab ids, a countdown length and article ids. Every field is
 * implicitly public static final. Each is a constant expression, so the compiler copies its value
 * into the classes that use it, and changing one means rebuilding those classes.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

public interface IConstantPool {

    /**
     * 常量
     */
    public String sCommonUrl = "http://mall.example/";
    public int UPDATEVERSION = 100;
    public String Api_AutoUpdateUrl=sCommonUrl+"?/mobile/ajax/appupdate";//version
    public String Api_AutoUpdateDonwloadUrl=sCommonUrl+"statics/uploads/";//版本更新
    public String Tag_ProductDetails1=sCommonUrl+"?/mobile/mobile/item/";//商品详情
    /**
     * This template takes %d, then %s. When it is filled with String.format, the %d slot needs an
     * integral argument, or IllegalFormatConversionException is thrown.
     */
    public String ProductDetailsUrl=sCommonUrl+"?/mobile/ajax/getDataserver/%d/%s";//商品详情数据
    public String Api_Goodsdesc=sCommonUrl+"letgo/block/detail-pic.html?id=%s&nomenu=0";//商品图文详情
    public String Api_singlelist=sCommonUrl+"?/mobile/home/singlelist";//一元专区分页
    /**
     * Ends with "gid=", so the id is appended to the string rather than formatted in.
     */
    public String NotOpenListUrl=sCommonUrl+"?/api/getshop/lottery_shop_json_4_app/1459330560675&test=true&gid=";//即将揭晓
    public String Tag_ProductDetails2=sCommonUrl+"?/mobile/mobile/dataserver/";//进入详情2
    /**
     * All three %d slots need integral arguments and are filled in order.
     */
    public String TypeListUrl=sCommonUrl+"?/mobile/mobile/glistajax/%d/%d/%d";//分类列表
    public String GetCategoryUrl=sCommonUrl+"?/mobile/ajax/getcategory";//获取分类
    /**
     * Only the last segment is a slot; the two numbers before it are fixed in the path.
     */
    public String LotteryListUrl=sCommonUrl+"?/mobile/ajax/getLotteryList/0/10/%d";//揭晓

    public String SEARCH_RECORD_LIST = "SEARCH_RECORD_LIST";//搜索记录
    /**
     * Preference key for a string array whose comma-separated entries
     * ActiveUtils.getPurchaseNumber matches, by their first part, against an item's ids.
     */
    public String Purchase_SHARED_DATA = "Purchase_SHARED_DATA";//已经购买的限购数据
    /**
     * Used as the Intent action for cart-change broadcasts. Its value differs from the constant's
     * name, so receivers must register with this constant.
     */
    public String BROAD_CHANNEL_UPDATE_CART = "BUNDLE_KEY_HOME_UPDATE_CART";//购物车
    public String BROAD_KEY_HOME_TAB_ID = "BUNDLE_KEY_HOME_TAB_ID";
    public String BROAD_KEY_HOME_TAB_INDEX = "BUNDLE_KEY_HOME_TAB_INDEX";
    public String BROAD_KEY_HOME_TAB_GOODS_CLEAR = "BROAD_KEY_HOME_TAB_GOODS_CLEAR";
    public String BROAD_KEY_ALL_Channel_Name = "BROAD_KEY_ALL_Channel_Name";

    /**Bundle**/
    public String BUNDLE_KEY_IS_INIT = "BUNDLE_KEY_IS_INIT";
    public String BUNDLE_KEY_IS_INIT2 = "BUNDLE_KEY_IS_INIT2";
    public String BUNDLE_KEY_PERSON_NAME = "BUNDLE_KEY_PERSON_NAEM";//用户名
    public String BUNDLE_KEY_PERSON_ICON_URL = "BUNDLE_KEY_PERSON_ICON_URL";
    public String BUNDLE_KEY_Title = "BUNDLE_KEY_Title";
    public String BUNDLE_KEY_SHOPPING_ID = "BUNDLE_KEY_SHOPPING_ID";
    public String BUNDLE_KEY_SD_SHOP_ID = "BUNDLE_KEY_SD_SHOP_ID";//晒单商品ID
    public String BUNDLE_KEY_USERINFO = "BUNDLE_KEY_USERINFO";
    public String BUNDLE_KEY_LOGIN_DATA = "BUNDLE_KEY_LOGIN_DATA";
    public String BUNDLE_KEY_Url = "BUNDLE_KEY_Url";
    public String BUNDLE_KEY_ShareDetail_ID = "BUNDLE_KEY_ShareDetail_ID";
    public String BUNDLE_KEY_SELECTE_ADDRESS = "BUNDLE_KEY_SELECTE_ADDRESS";
    public String BUNDLE_KEY_SELECTE_ADDRESS_IDX = "BUNDLE_KEY_SELECTE_ADDRESS_IDX";
    public String BUNNLE_KEY_EDIT_ADDRESS = "BUNDLE_KEY_EDIT_ADDRESS";
    public String BUNNLE_KEY_EDIT_ADDRESS_BEAN = "BUNDLE_KEY_EDIT_ADDRESS_BEAN";
    public String BUNDLE_KEY_SELECTE_WINNING_ID = "BUNDLE_KEY_SELECTE_WINNING_ID";
    public String BUNDLE_KEY_PERSON_ID = "BUNDLE_KEY_PERSON_ID";

    public String BUNDLE_KEY_SELECT_RED_PACKET= "BUNDLE_KEY_SELECT_RED_PACKET";
    public String BUNDLE_KEY_TOTAL_PRICES= "BUNDLE_KEY_SELECT_RED_PACKET";

    /**
     * The %s fills one path segment; the init segment and the nomenu parameter are fixed.
     */
    public String Api_CalResult = sCommonUrl + "?/mobile/mobile/calResult/%s/init&nomenu=1";//计算结果
    /**
     * Unlike the others, this points at an external tracking page. Its two %s slots fill the type
     * and postid parameters, and sCommonUrl is embedded in the callback parameter.
     */
    public String Api_expressage = "http://m.kuaidi100.com/index_all.html?type=%s&postid=%s&callbackurl=" + sCommonUrl + "letgo/personal/win-record.html#result";//快递查询
    public String Html_GG_Url = sCommonUrl + "letgo/set/set-gonggao.html?nomune=1";//公告
    public String Html_Problem_Url = sCommonUrl + "letgo/set/set-problem.html?nomune=1";//问题
    /**
     * The two %s slots become path segments, filled in order by String.format.
     */
    public String Api_Login = sCommonUrl + "?/mobile/ajax/userlogin/%s/%s";//登录
    public String Api_RegisterMobileUrl = sCommonUrl + "?/mobile/ajax/userMobilesn/%s/%s/%s/%s";//手机注册
    public String Api_MemberForgetUrl = sCommonUrl + "?/mobile/ajax/resetpwd/%s/%s/%s";//忘记密码

    public String SlidesListUrl = sCommonUrl + "?/mobile/ajax/slides";//幻灯片
    /**
     * One %s slot, used as the final path segment.
     */
    public String Api_SendMobileSMSSUrl = sCommonUrl + "?/mobile/ajax/userMobileregsn/%s";//发送短信
    /**
     * The %d slot needs an integral argument.
     */
    public String Api_ShaiDanUrl = sCommonUrl+"?/mobile/ajax/shaidan/%d";//晒单
    /**
     * Ends with "sd_shopid=", so the shop id is appended as a string.
     */
    public String Api_ShopShaiDanUrl = sCommonUrl+"?/mobile/ajax/shopshaidan/&sd_shopid=";//商品晒单
    public String Api_ShaiDandetailUrl = sCommonUrl+"?/mobile/ajax/shaidandetail";//晒单详情
    public String Api_SearchUrl = sCommonUrl + "?/mobile/ajax/tag";//搜索
    public String Api_PaySubmitForAppUrl = sCommonUrl + "?/mobile/ajax/paysubmitforApp";
    public String Api_MobileCheckUrl = sCommonUrl+"?/mobile/ajax/mobilecheck";//安全中心
    public String Api_ScreenUsableUrl = sCommonUrl+"?/mobile/ajax/coupon_list";//可选红包
    public String Api_UsableUrl = sCommonUrl+"?/mobile/ajax/coupon_list_no_use";//红包未使用
    public String Api_AlreadyUsableUrl = sCommonUrl+"?/mobile/ajax/coupon_list_use";//红包已使用
    public String Api_OverdueUrl = sCommonUrl+"?/mobile/ajax/coupon_list_overdue";//红包过期列表
    public String Api_UserBalanceUrl = sCommonUrl+"?/mobile/ajax/userbalance";//充值时用户信息
    public String Api_CreditsExchangeUrl = sCommonUrl+"?/mobile/ajax/jifen_convert";//积分兑换金额
    public String Api_MyIntegralUrl = sCommonUrl+"?/mobile/ajax/jifen_detail";//我的积分
    public String Api_MyShaiDanUrl = sCommonUrl+"?/mobile/ajax/myshaidan";//我的晒单
    public String Api_UpdateUserNameUrl = sCommonUrl+"?/mobile/ajax/usermodify";//修改用户
    public String Api_PhotoUrl = sCommonUrl+"?/mobile/ajax/photochange";//头像
    public String Api_AddMoneyAliAppUrl = sCommonUrl+"?/mobile/ajax/addmoney4alipay_app";//充值金额 阿里
    public String Api_AddMoneyWxAppUrl = sCommonUrl+"?/mobile/ajax/addmoneyforApp";//充值金额 微信
    public String Api_AddUserAddressUrl = sCommonUrl+"?/mobile/ajax/useraddress";//添加收货地址
    public String Api_whyUrl = sCommonUrl+"?/mobile/ajax/dibugonggaodetail";//为什么赢到
    public String Api_DeleteAddressUrl = sCommonUrl+"?/mobile/ajax/deladdress";//删除
    public String Api_UpdateAddressUrl = sCommonUrl+"?/mobile/ajax/updateddress";//修改
    public String Api_ConfirmAddressUrl = sCommonUrl+"?/mobile/ajax/confirmaddress";//选址
    public String Api_AddresslistUrl = sCommonUrl+"?/mobile/ajax/addresslist";//收货地址列表
    public String Api_DefaultAddressUrl = sCommonUrl+"?/mobile/ajax/morenaddress";//默认收货地址
    public String Api_BuyRecordsUrl = sCommonUrl+"?/mobile/ajax/buyrecords";//参与记录
    public String Api_SureGoodUrl = sCommonUrl+"?/mobile/ajax/querenshouhuo";//确认收货
    public String Api_YouLikeUrl = sCommonUrl+"?/mobile/ajax/youlike";//为你推荐
    public String Api_WanQiJieXiaoUrl = sCommonUrl+"?/mobile/ajax/wanqijiexiao";//往期揭晓
    public String Api_SingleInsertUrl =sCommonUrl+"?/mobile/ajax/singleinsert";//单独购买
    public String Api_YaoQingListUrl =sCommonUrl+"?/mobile/ajax/yaoqinglist";//我的邀请
    public String Api_WXLoginUrl =sCommonUrl+"?/mobile/ajax/userlogin4app";//wei信登录
    public String Api_WBLoginUrl =sCommonUrl+"?/mobile/ajax/weibologinAPP";//微博登录
    public String Api_QQLoginUrl =sCommonUrl+"?/mobile/ajax/qqloginAPP";//QQ登录
    public String Api_UserbuylistUrl =sCommonUrl+"?/mobile/ajax/userbuylist";//获得中奖
    public String Api_UserbuylistgoingUrl =sCommonUrl+"?/mobile/ajax/userbuylistgoing";//中奖进行中
    public String Api_UserbuyListNoUrl =sCommonUrl+"?/mobile/ajax/userbuylistNo";//中奖未揭晓
    public String Api_UserbuyListYesUrl =sCommonUrl+"?/mobile/ajax/userbuylistYes";//中奖已揭晓
    public String Api_CommissionDetailUrl =sCommonUrl+"?/mobile/ajax/yongjin_detail";//佣金明细
    public String Api_RebateDetailUrl =sCommonUrl+"?/mobile/ajax/rebate_detail";//返利明细
    public String Api_YongJinChangeMoneyUrl =sCommonUrl+"?/mobile/ajax/yongjinchangemoney";//佣金转账户余额
    public String Api_UpdateUserPassword =sCommonUrl+"?/mobile/ajax/userpassword";//修改密码
    public String Api_MobileArticleDetailUrl =sCommonUrl+"?/mobile/ajax/mobile_article_detail";//关于我们 必买须知，用户协议,充值协议
    public String Api_MyApprenticeUrl =sCommonUrl+"?/mobile/ajax/myApprentice";//我的徒弟
    public String Api_MyDiscipleUrl =sCommonUrl+"?/mobile/ajax/myDisciple";//我的邀请
    public String Api_InformationUrl =sCommonUrl+"?/mobile/ajax/information";//消息推送
    /**
     * One %s slot, used as the final path segment.
     */
    public String Api_CheckNameUrl =sCommonUrl+"?/mobile/ajax/checkname/%s";//检验用户是否存在
    public String Api_PinglunUrl =sCommonUrl+"?/mobile/ajax/pinglun";//pinglun
    public String Api_SignTodayUrl = sCommonUrl + "?/mobile/ajax/sign_today";//签到
    public String Api_SignTotalUrl = sCommonUrl + "?/mobile/ajax/sign_total";//共签到
    public String Api_OrderListUrl = sCommonUrl + "?/mobile/ajax/orderlist";//第三方充值记录
    /**
     * The %s fills the uid query parameter.
     */
    public String Api_InviteUrl = sCommonUrl + "letgo/personal/invite2.html?uid=%s";//用户邀请url
    public String Api_awardUrl = sCommonUrl + "?/mobile/ajax/receive";//领取奖励
    public String Api_recruitRuleUrl = sCommonUrl+"?/mobile/ajax/rule";//奖励规则
    public String Api_recruitUpgradeUrl = sCommonUrl+"?/mobile/ajax/package_list";//招商升级
    public String Api_UpgradeUrl = sCommonUrl+"?/mobile/ajax/shengjiforApp";//招商升级提交



    /**
     * skipAllWindow passes this as the BROAD_KEY_HOME_TAB_ID extra to MainActivity.
     */
    public int TAG_Window_All = 1;//所有分类
    public int TAG_Window_User = 4;//用户中心
    /**
     * 60 * 3 evaluates to 180, a compile-time constant.
     */
    public int TAG_TOTAL_COUNT_SECONDS_REGET = 60 * 3;//倒计时时间
    //文章ID
    public int Articleid_ID_GY = 31;
    public int Articleid_ID_XFZBZ= 32;
    public int Articleid_ID_YSXY = 33;
    public int Articleid_ID_CJWT = 34;
    public int Articleid_ID_YHXY = 3;//注册协议


}
