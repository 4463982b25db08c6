/*
 * Base activity for hosting fragments that injects annotated fields right after super.onCreate. It
 * carries the same bind-phone dialog helper as BaseFragment.
 */
package com.selveno.acient;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.utils.InjectUtils;

/**
 * 用户使用Fragment的Activity基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate( Bundle arg0 ) {
        super.onCreate( arg0 );

        InjectUtils.inject(this);
    }

    /**
     * Empty here; it does nothing unless a subclass overrides it.
     */
    public void showFragment(String tag) {
    }

    /**
     * 显示绑定电话
     */
    public boolean showBindPhoneDialog(final Context context, Object[] objects) {
        //只有提示是否绑定手机时才操作 否则往下执行
        boolean isHaveHandle = false;
        // Same rule as the fragment version: objects must end with the Integer 8 followed by a
        // non-empty String message; otherwise it returns false and shows no dialog.
        if((Integer) objects[objects.length - 2] == 8 && !"".equals((String) objects[objects.length - 1])) {
            GSDialogUtils.alertConfirmNoTitle(context, R.drawable.img_dialog_sure
                    , (String) objects[objects.length - 1]
                    , getString(R.string.activity_login_success_bind_phone_message_left)
                    , new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            ApplicationContext.showPhoneBind(context, 100);
                        }
                    }, getString(R.string.txt_cancel), null);
            isHaveHandle = true;
        }
        return isHaveHandle;
    }

}
