/*
 * Abstract fragment base that inflates the subclass's layout, injects fields from it, and then
 * runs the initView, initListener and initValue hooks in that order. It implements INetListener
 * with empty callbacks, so a subclass overrides only the ones it needs. It also offers a helper
 * that shows a confirm dialog for binding a phone number when a result array matches.
 */
package com.selveno.acient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.acient.net.INetListener;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.utils.InjectUtils;

/**
 * 基础Fragment 切记这个不能实例化 请使用Fragment
 */
public abstract class BaseFragment extends Fragment implements INetListener {
    protected View mainView;

    protected BaseFragmentActivity mainActivity;

    public BaseFragment() {
        super();
    }
    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );
        // The cast requires the host to be a BaseFragmentActivity; any other activity throws
        // ClassCastException here.
        mainActivity = (BaseFragmentActivity) activity;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mainView = inflater.inflate( getMainLayout(), container, false );
        if (mainView != null) {
            InjectUtils.inject(this, mainView);
            // Runs after injection so the hooks can use injected fields; initValue comes last,
            // after the views and listeners are set up.
            initView();
            initListener();
            initValue();
        }
        return mainView;
    }

    protected void initValue() {

    }

    protected void initView() {
        TextView tvTitle = (TextView) mainView.findViewById(R.id.action_title);
        if (tvTitle != null) {
            tvTitle.getPaint().setFakeBoldText(true);//字体加粗
        }
    }

    protected void initListener(){

    }

    /**
     * 布局
     */
    public abstract int getMainLayout();

    @Override
    public void success(String api, Object result) { }

    @Override
    public boolean failure(String api, Object result) {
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
        // Reads the last two elements: the second-to-last must be the Integer 8 and the last a
        // non-empty String, which becomes the message. For example {..., 8, "msg"} shows the
        // dialog and returns true, while {..., 3, "msg"} returns false. An array with fewer than
        // two elements throws ArrayIndexOutOfBoundsException.
        if((Integer) objects[objects.length - 2] == 8 && !"".equals((String) objects[objects.length - 1])) {
            GSDialogUtils.alertConfirmNoTitle(context, R.drawable.img_dialog_sure
                    , (String) objects[objects.length - 1]
                    , getString(R.string.activity_login_success_bind_phone_message_left)
                    , new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            // The confirm button opens phone binding with the argument 100; the
                            // cancel button is given a null listener.
                            ApplicationContext.showPhoneBind(context, 100);
                        }
                    }, getString(R.string.txt_cancel), null);
            isHaveHandle = true;
        }
        return isHaveHandle;
    }
}
