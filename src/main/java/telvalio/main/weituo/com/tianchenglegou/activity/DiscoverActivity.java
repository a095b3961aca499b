/*
 * Shows the discover page as a menu: a back button and five entries. Three of the entries open the
 * first, second and third classroom pages, and the other two open the share and recharge screens.
 * initView sets up the action bar, and initListener routes every entry to onClick, which
 * dispatches by view id.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.view.View;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;

public class DiscoverActivity extends ActivityUtils {
    @Override
    public int getContentView() {
        return R.layout.activity_discover;
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("发现");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

    }
    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.ll_discover).setOnClickListener(this);
        getView(R.id.ll_recharge).setOnClickListener(this);
        getView(R.id.rl_discover_one).setOnClickListener(this);
        getView(R.id.rl_discover_two).setOnClickListener(this);
        getView(R.id.rl_discover_three).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each case starts one screen and takes no data from the click; the back button calls
        // windowRightOut instead.
        switch (v.getId()) {
            case R.id.rl_discover_one:
                startWindow(ClassroomActivity.class);
                break;
            case R.id.rl_discover_two:
                startWindow(ClassroomSecondActivity.class);
                break;
            case R.id.rl_discover_three:
                startWindow(ClassroomThreeActivity.class);
                break;
            case R.id.ll_discover:
                startWindow(ShareActivity.class);
                break;
            case R.id.ll_recharge:
                startWindow(RechargeActivity.class);
                break;
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
        }
    }
}
