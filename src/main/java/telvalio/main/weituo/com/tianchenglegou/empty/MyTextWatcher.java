/*
 * Base TextWatcher that captures an EditText, its row position and that row's TabIndexChildBean at
 * construction. afterTextChanged is left abstract for subclasses, and the other two callbacks do
 * nothing, so subclasses react only after an edit.
 */
package telvalio.main.weituo.com.tianchenglegou.empty;

import android.text.TextWatcher;
import android.widget.EditText;

import telvalio.main.weituo.com.tianchenglegou.bean.TabIndexChildBean;

/**
 * 购物车数量输入框的 TextWatcher,记住所属的输入框、行号和商品;子类实现 afterTextChanged
 */
public abstract class MyTextWatcher implements TextWatcher {

    protected EditText mEditText;
    protected int mPosition;
    /**
     * Holds the same object the caller passed in, so a subclass can update the row directly, for
     * example through setSum, without looking it up again.
     */
    protected TabIndexChildBean mBean;

    public MyTextWatcher(EditText editText, int position, TabIndexChildBean bean) {
        mEditText = editText;
        mPosition = position;
        mBean = bean;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
