/*
 * Handler that turns share results into feedback: what 1 means success, 2 cancel and 3 error, and
 * any other code is ignored. On success a logged-in user's share is posted to the server, and the
 * response goes through BoolHandler to the listener; a user who is not logged in sees a dialog
 * instead.
 */
package com.selveno.acient;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetListener;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;

/**
 * 处理分享结果
 */
public class SharedHandler extends Handler {
    private Context context;
    private INetListener listener;

    /**
     * super() binds the handler to the Looper of the constructing thread, so build it on the UI
     * thread for the dialogs in handleMessage to show.
     */
    public SharedHandler( Context context, INetListener listener ) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handleMessage( Message msg ) {
        super.handleMessage( msg );
        switch(msg.what) {
            case 1:
                //分享成功后要记录分享次数
                if (ApplicationContext.isLogin) {//已经登录
                    // Requires ApplicationContext.userInfo whenever isLogin is true; the listener,
                    // not this class, reports the outcome of the post.
                    HttpUtils_2.post(context, "https://www.service.example/index.ashx", GSParams.getShareParams(ApplicationContext.userInfo.username), HandlerFactory.getHandler( BoolHandler.class, new BaseNetHandler(new INetProxy(context, listener), "GUSO.Routing.API.Index.Share")));
                } else {//没有登录 不需要记录次数。
                    GSDialogUtils.alertInfoNoTitle(context, R.drawable.img_dialog_sure, R.string.share_success);
                }
                break;
            case 2:
                GSDialogUtils.alertInfoNoTitle(context, R.drawable.img_dialog_info, R.string.share_cancel);
                break;
            case 3:
                GSDialogUtils.alertInfoNoTitle(context, R.drawable.img_dialog_info, R.string.share_error);
                break;
        }
    }
}
