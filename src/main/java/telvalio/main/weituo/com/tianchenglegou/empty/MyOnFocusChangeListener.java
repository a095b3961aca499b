/*
 * Base focus listener that binds one EditText and its row position when built. A subclass's
 * onFocusChange can then tell which cart row's field gained or lost focus, even when one listener
 * class serves many rows.
 */
package telvalio.main.weituo.com.tianchenglegou.empty;

import android.view.View;
import android.widget.EditText;

/**
 * 购物车数量输入框的焦点监听,记住所属的输入框和行号;子类实现 onFocusChange
 */
public abstract class MyOnFocusChangeListener implements View.OnFocusChangeListener {

    protected EditText mEditText;
    protected int mPosition;

    public MyOnFocusChangeListener(EditText editText, int position) {
        mEditText = editText;
        mPosition = position;
    }
}
