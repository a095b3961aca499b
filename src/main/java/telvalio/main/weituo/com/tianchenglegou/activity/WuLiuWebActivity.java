package telvalio.main.weituo.com.tianchenglegou.activity;

/**
 * 物流查询网页
 */
public class WuLiuWebActivity extends WebActivity {
}
