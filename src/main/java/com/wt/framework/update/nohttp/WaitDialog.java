/*
 * Spinner-style progress dialog with no title bar that outside touches don't dismiss, showing the
 * wait_dialog_title string resolved from the given context.
 */
package com.wt.framework.update.nohttp;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.wt.framework.R;

/**
 * <p>进度对话框.</p>
 */
public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(STYLE_SPINNER);
        setMessage(context.getText(R.string.wait_dialog_title));
    }

}
