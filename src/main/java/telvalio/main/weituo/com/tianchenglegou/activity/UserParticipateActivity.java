/*
 * Shows one participant built entirely from intent extras. The name goes in the action bar, the
 * numeric id goes in a text line, and the avatar is loaded by Picasso from the upload path. The
 * left bar button closes the screen.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;

/**
 * 参与用户:名字、头像和ID
 */
public class UserParticipateActivity extends ActivityUtils {

    @Override
    public int getContentView() {
        return R.layout.activity_user_participate;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText(intent.getStringExtra(BUNDLE_KEY_PERSON_NAME));
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

        // %d takes the long extra directly; a missing id extra shows as "用户ID：0".
        getViewTv(R.id.tv_participate_id).setText(String.format("用户ID：%d", intent.getLongExtra(BUNDLE_KEY_PERSON_ID, 0)));
        // The avatar URL is the upload base followed by the extra's file name, and a null extra is
        // formatted as the text "null". The loading drawable shows both while waiting and on
        // failure, and the image is scaled to 120 by 120 pixels.
        Picasso.with(this).load(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", intent.getStringExtra(BUNDLE_KEY_PERSON_ICON_URL)))
                .placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).resize(120, 120)
                .into((ImageView) getView(R.id.iv_participate_icon));
    }

    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                // The back button is the only click this screen handles; any other view id falls
                // through the switch.
                windowRightOut();
                break;
        }
    }
}
