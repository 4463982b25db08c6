/*
 * Shows a grid of gifts that can be bought with coins and starts an exchange when one is tapped.
 * initView posts the GetExchangeContent request, and its reply reaches success, which fills the
 * grid with a GiftAdapter. A tap compares the gift's num with
 * ApplicationContext.userInfo.coinCount. Too few coins gives a warning. Type "1" first asks the
 * server through JudgeOptional, and any other type goes straight to a confirmation dialog.
 * currentInfo carries the tapped gift across the asynchronous reply and the dialog callback, which
 * opens the ensure screen with it under the "gift" key.
 */
package com.selveno.acient.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.GiftAdapter;
import com.selveno.acient.model.resouce.GiftType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.GetCoinGiftHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 礼品兑换页面
 *
 */
@ContentView(R.layout.activity_gift_exchange)
public class GiftExchangeActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    @ViewInject(R.id.action_title)
    TextView tvTitle;
    @ViewInject(R.id.action_right)
    TextView tvRight;

    @ViewInject(R.id.tv_current_coin_count) TextView currentCount;
    @ViewInject(R.id.gView_gift)
    GridView gvGift;

    //当前点击项
    private GiftType currentInfo;

    @Override
    protected void initView()
    {
        super.initView();
        tvTitle.setText(R.string.activity_gift_exchange_title);
        tvRight.setVisibility(View.INVISIBLE);

        String url = "http://caiji.sample-site.example/index.ashx";
        // The type string given to BaseNetHandler comes back as the type argument of success, so
        // it must match the string compared there exactly.
        HttpUtils_2.post(mContext, url, GSParams.getCoinGift(), HandlerFactory.getHandler(GetCoinGiftHandler.class, new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.Index.GetExchangeContent")));
    }

    @Override
    protected void initListener()
    {
        super.initListener();
        gvGift.setOnItemClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, so the balance shown picks up local changes such as
        // the deduction made after a successful purchase on the ensure screen.
        currentCount.setText(getString(R.string.activity_gift_exchange_current_coin,ApplicationContext.userInfo.coinCount));
    }

    @OnClick({ R.id.action_left })
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.action_left:
            this.finish();
            break;
        }
    }

    /**
     * 单击每项进行兑换操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id)
    {
        GiftAdapter adapter = (GiftAdapter) gvGift.getAdapter();
        GiftType info = (GiftType) adapter.getItem(position);
        // The comparison is strict, so a gift whose num equals the balance (50 coins for a num of
        // 50) is allowed.
        if(info.num > ApplicationContext.userInfo.coinCount)
        {
            showNotPay();
        }else
        {
            // Stored before either branch because the JudgeOptional reply and the dialog listener
            // read currentInfo later, not the local info.
            currentInfo = info;
            //1为积分,否则为快递
            if(info.type.equals("1"))
            {
                String url = "https://www.sample-site.example/index.ashx";
                // No dialog is shown here; success shows the confirmation only after this check
                // replies and showBindPhoneDialog returns false.
                HttpUtils_2.post(mContext, url, GSParams.isPurchaseableExchangeGift(ApplicationContext.userInfo.username, info.typeId), HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.Service.JudgeOptional")));
            }else
            {
                showPay(currentInfo.num);
            }
        }
    }

    /**
     * 金额不足
     */
    private void showNotPay()
    {
        GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, R.string.activity_gift_exchange_coin_count_not_enough, null);
    }

    private void showPay(int money)
    {
        // The listener reads currentInfo when it is clicked, not when the dialog is built; money
        // only fills the message text.
        GSDialogUtils.alertConfirmHasTitle(mContext, getString(R.string.activity_gift_exchange_gift_tip_dialog_title), getString(R.string.activity_gift_exchange_gift_tip_dialog_message, money), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Bundle b = new Bundle();
                b.putSerializable("gift", currentInfo);
                ApplicationContext.showGiftEnsure(mContext, b);
            }
        });
    }

    @Override
    public void success(String type, Object objects)
    {
        super.success(type, objects);
        if(type.equals("GUSO.Routing.API.Service.JudgeOptional"))
        {
            // The confirmation follows only when showBindPhoneDialog returns false; otherwise the
            // flow stops at that dialog.
            if(!showBindPhoneDialog(mContext, (Object[]) objects))
            {
                showPay(currentInfo.num);
            }
        }else if(type.equals("GUSO.Routing.API.Index.GetExchangeContent"))
        {
            // The return value is ignored here, so the grid is filled whatever that call decides.
            showBindPhoneDialog(mContext, (Object[])objects);
            // The handler's result is an Object array whose first element is expected to be the
            // List<GiftType> for the grid.
            Object[] data = (Object[]) objects;
            @SuppressWarnings("unchecked")
            List<GiftType> list = (List<GiftType>) data[0];
            gvGift.setAdapter(new GiftAdapter(mContext, list));
        }
    }

}
