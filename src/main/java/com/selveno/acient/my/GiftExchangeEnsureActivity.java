/*
 * Confirms the exchange of the single gift passed in the intent under "gift" and shows it as a
 * one-row list. For gifts whose type is not "1", it also needs a delivery address. initView either
 * hides the address section or requests the user's addresses. success takes the default address,
 * resolves its area id through local SQLite lookups, and stores the address id as tvAddress's tag.
 * A result from the address picker overwrites the same text and tag. The confirm button reads that
 * tag and posts BuyExchangeByNumismaticsNum. Its success deducts the gift cost from the local coin
 * count and shows a dialog that closes the screen.
 */
package com.selveno.acient.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.ExchangeGiftAdapter;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.AddressInfo;
import com.selveno.acient.model.resouce.CityType;
import com.selveno.acient.model.resouce.GiftType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.ReadAddressHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_gift_exchange_ensure)
public class GiftExchangeEnsureActivity extends BaseActivity
{
    @ViewInject(R.id.action_title)
    TextView tvTitle;
    @ViewInject(R.id.action_right)
    TextView tvRight;

    @ViewInject(R.id.lv_gift_ensure)
    ListView lvGiftEnsure;
    @ViewInject(R.id.tv_address_sure)
    TextView tvAddress;

    //被选择的礼品信息
    private GiftType info;

    /**
     * This one request code is used both by the address button and by the dialog in showGiftTip,
     * so both picker results land in the same case of onActivityResult.
     */
    private final int ADD_REQUEST_CODE = 0;

    @Override
    protected void initView()
    {
        super.initView();
        tvTitle.setText(R.string.activity_exchange_ensure_title);
        tvRight.setText(R.string.txt_sure);

        //获取列表信息
        info = (GiftType) getIntent().getSerializableExtra("gift");

        // Placeholder text until an address is loaded or picked; the tag stays null, which blocks
        // confirmation for delivery gifts.
        tvAddress.setText(getString(R.string.activity_exchange_ensure_address, getString(R.string.activity_exchange_ensure_select_address)));

        // The adapter takes a list, so the single gift is wrapped in a one-element list.
        List<GiftType> list = new ArrayList<GiftType>();
        list.add(info);
        lvGiftEnsure.setAdapter(new ExchangeGiftAdapter(mContext, list));
        //1为积分,否则为快递
        if(info.type.equals("1"))//如果为积分则隐藏地址选择
        {
            findViewById(R.id.llt_gift_exchange_address).setVisibility(View.GONE);
        }else
        {
            //获取默认地址
            HttpUtils_2.post(mContext, "https://www.sample-site.example/index.ashx", GSParams.readAddressInfoParams(ApplicationContext.userInfo.username), HandlerFactory.getHandler(ReadAddressHandler.class, new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.User.GetAddress")));
        }
    }

    @OnClick({  R.id.action_left , R.id.action_right ,R.id.tv_address_sure})
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.action_left:
            finish();
            break;
        case R.id.tv_address_sure:
            //选择地址
            Bundle b = new Bundle();
            b.putInt("isSelect", 1);//是否是选择操作[1表示选择操作,0表示非选择操作]
            ApplicationContext.showAddressManage(mContext, b,ADD_REQUEST_CODE);
            break;
        case R.id.action_right:
            //确定兑换操作
            String addressId = tvAddress.getTag() == null ? null : (String)tvAddress.getTag();
            //积分 --> 1，其他为快递
            if(info.type.equals("1"))
            {
                // For type "1" an empty address id is sent even if a tag was set.
                addressId = "";
            }else
            {
                // addressId is null only when neither the default-address reply nor the picker has
                // set a tag; the break leaves the switch without posting the purchase.
                if(addressId == null)
                {
                    //提示下
                    showGiftTip(addressId);
                    break;
                }
            }
            String url = "https://www.sample-site.example/index.ashx";
            // The reply is handled in success under the BuyExchangeByNumismaticsNum type.
            HttpUtils_2.post(mContext, url, GSParams.purchaseExchangeGift(ApplicationContext.userInfo.username,info.id, addressId,1), HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.Exchange.BuyExchangeByNumismaticsNum")));
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier text and tag unchanged.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case ADD_REQUEST_CODE:
                // The four extras are concatenated with no separators, the same format success
                // uses for the default address.
                tvAddress.setText(getString(R.string.activity_exchange_ensure_address, data.getStringExtra("proviceName") + data.getStringExtra("cityName") + data.getStringExtra("areaName") + data.getStringExtra("addressDetails")));
                tvAddress.setTag(data.getStringExtra("addressId"));
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void success(String type, Object objects)
    {
        super.success(type, objects);
        if(type.equals("GUSO.Routing.API.Exchange.BuyExchangeByNumismaticsNum"))
        {
            //扣去相应的金币值
            ApplicationContext.handler.sendEmptyMessage(100);
            // The deduction is made locally, with no refetch, and GiftExchangeActivity.onResume
            // displays the result. For example, 120 coins minus a num of 50 leaves 70.
            ApplicationContext.userInfo.coinCount -= info.num;
            Object[] data = (Object[]) objects;
            // The success dialog appears only when showBindPhoneDialog returns false, and its
            // button finishes this activity.
            if(!showBindPhoneDialog(mContext, data))
            {
                GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure, R.string.activity_exchange_ensure_success_dialog_message, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        GiftExchangeEnsureActivity.this.finish();
                    }
                });
            }

        }else if(type.equals("GUSO.Routing.API.User.GetAddress"))//读取地址信息成功
        {
            Object[] data = (Object[]) objects;
            @SuppressWarnings("unchecked")
            List<AddressInfo> list = (List<AddressInfo>) data[0];

            // The first address marked isDefault wins and the loop breaks. If none is marked, the
            // placeholder and the null tag remain.
            for (AddressInfo info : list)
            {
                if(info.isDefault)
                {
                    String address = "";
                    String city = "";
                    String area = "";

                    // info.city holds an area id. Each lookup climbs one level (area, then its
                    // parent city, then that city's parent province), and any null name becomes
                    // "". An empty id leaves only the details.
                    if(info.city != null && !info.city.equals(""))
                    {
                        CityType cityType = SQLiteUtils.getAreaById(mContext, info.city);
                        area = cityType.area_name == null ? "" : cityType.area_name;
                        cityType = SQLiteUtils.getCityById(mContext, cityType.parent_id);
                        city = cityType.area_name == null ? "" : cityType.area_name;
                        cityType = SQLiteUtils.getProvice(mContext, cityType.parent_id);
                        address = cityType.area_name == null ? "" : cityType.area_name;
                    }
                    // Shown as province + city + area + details, joined with no separators.
                    tvAddress.setText(getString(R.string.activity_exchange_ensure_address, address + city + area + info.details));

                    tvAddress.setTag(info.addressId);
                    break;
                }
            }
        }
    }

    /**
     * 提示地址不存在
     */
    private void showGiftTip(final String address)
    {
        // The dialog's listener opens address management in select mode with ADD_REQUEST_CODE, so
        // a picked address fills tvAddress through onActivityResult.
        GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, R.string.activity_gift_exchange_gift_info_ensure_message, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Bundle b = new Bundle();
                b.putInt("isSelect", 1);//是否是选择操作[1表示选择操作,0表示非选择操作]
                ApplicationContext.showAddressManage(mContext, b,ADD_REQUEST_CODE);
            }
        });
    }
}
