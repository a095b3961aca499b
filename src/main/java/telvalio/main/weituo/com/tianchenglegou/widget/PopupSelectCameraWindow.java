/*
 * Shows a full-screen bottom-sheet popup for choosing a gallery photo or the camera. Releasing a
 * touch above the bottom panel dismisses it, and every touch on the root is consumed. The gallery,
 * camera and cancel buttons all share the caller's listener, which tells them apart by view id.
 */
package telvalio.main.weituo.com.tianchenglegou.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import telvalio.main.weituo.com.tianchenglegou.R;

public class PopupSelectCameraWindow extends PopupWindow {

    private View mInflate;

    public PopupSelectCameraWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        mInflate = View.inflate(context, R.layout.popup_camera, null);
        setContentView(mInflate);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupBottomAnimation);
        setFocusable(true);
        // Translucent black backdrop behind the bottom panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        mInflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the release point with the panel's top edge, so only a release above
                // the panel closes the popup.
                int height = mInflate.findViewById(R.id.userphotoselect_bottom_ll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        mInflate.findViewById(R.id.mypersonalhome_userbgselect_gallery).setOnClickListener(itemsOnClick);
        mInflate.findViewById(R.id.mypersonalhome_userbgselect_camera).setOnClickListener(itemsOnClick);
        // Cancel is not wired to dismiss here, so closing the popup on cancel is left to the
        // caller's listener.
        mInflate.findViewById(R.id.mypersonalhome_userbgselect_cancel).setOnClickListener(itemsOnClick);
    }

}
