/*
 * Shows a fixed layout with no data loading, and its click handler does nothing.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.view.View;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;

public class TestActivity extends ActivityUtils {

    @Override
    public int getContentView() {
        return R.layout.layout;
    }

    @Override
    public void onClick(View v) {

    }
}
