/*
 * Base Activity for screens: onCreate injects annotated fields and then calls initView,
 * initListener and initValue in that order as hooks for subclasses. It implements INetListener
 * with empty defaults, can hide the soft keyboard, and shows a phone-binding prompt when a network
 * result asks for one.
 */
package com.selveno.acient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selveno.acient.net.INetListener;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.utils.InjectUtils;

/**
 * Activity基类。请求码用的是控件id，所以不能是FragmentActivity
 */
public class BaseActivity extends Activity implements INetListener {
    protected Context mContext;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mContext = this;
        // Injection runs before the hooks, so overrides of initView and the later hooks can use
        // the injected fields.
        InjectUtils.inject(this);
        initView();
        initListener();
        initValue();
    }

    protected void initView() {
        // Layouts without an action_title view skip the bold title.
        TextView tvTitle = (TextView) findViewById(R.id.action_title);
        if (tvTitle != null) {
            tvTitle.getPaint().setFakeBoldText(true);//字体加粗
        }
    }

    protected void initListener() {

    }

    protected void initValue() {

    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyBoard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void success(String api, Object result) { }

    @Override
    public boolean failure(String api, Object result) {
        // Returns false by default; subclasses override it to react to failures.
        return false;
    }

    @Override
    public boolean dataFailure(String api, Object result) {
        return false;
    }

    @Override
    public void start(String api, Object result) {

    }

    @Override
    public void cancel(String api, Object result) {

    }

    @Override
    public void finish(String api, Object result) {

    }

    @Override
    public void progress(String api, Object result) {

    }

    /**
     * 显示绑定电话
     */
    public boolean showBindPhoneDialog(final Context context, Object[] objects) {
        //只有提示是否绑定手机时才操作 否则往下执行
        boolean isHaveHandle = false;
        // Reads the last two entries, so objects needs at least two elements: the second-to-last
        // must be an Integer and the last a String. Only code 8 with a non-empty message shows the
        // prompt; {..., 8, "text"} prompts and returns true, while {..., 8, ""} or any other code
        // returns false.
        if((Integer) objects[objects.length - 2] == 8 && !"".equals((String) objects[objects.length - 1])) {
            GSDialogUtils.alertConfirmNoTitle(context, R.drawable.img_dialog_sure
                    , (String) objects[objects.length - 1]
                    , getString(R.string.activity_login_success_bind_phone_message_left)
                    , new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            // Confirming opens phone binding with request code 100, and the result
                            // comes back to context when it is an Activity.
                            ApplicationContext.showPhoneBind(context, 100);
                        }
                    }, getString(R.string.txt_cancel), null);
            isHaveHandle = true;
        }
        return isHaveHandle;
    }
}
