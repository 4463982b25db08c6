/*
 * Lets the user enter a new delivery address and submit it to the server. Name, phone, postcode
 * and street are typed in, while province, city and area are picked in order through
 * ApplicationContext.showSelect. Each pick returns to onActivityResult, which shows the chosen
 * name as text and keeps its id in the view's tag. The submit button validates every field and
 * then posts the ids and text through a BoolHandler. success then confirms the save and closes
 * with RESULT_OK.
 */
package com.selveno.acient.personInfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.StringUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.model.AddressInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity {
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.et_add_address_name)
	EditText etName;
	/**
	 * The three picker fields are TextViews whose tag holds the selected id, while their text
	 * holds only the display name.
	 */
	@ViewInject(R.id.et_add_address_city)
	TextView etCity;
	@ViewInject(R.id.et_add_address_area)
	TextView etArea;
	@ViewInject(R.id.et_add_address_pro)
	TextView etPro;
	@ViewInject(R.id.et_add_address_details)
	EditText etDetails;
	@ViewInject(R.id.et_add_address_mail)
	EditText etMail;
	@ViewInject(R.id.et_add_address_phone)
	EditText etPhone;

	/**
	 * Set once an address has been saved, so leaving by the back action still reports RESULT_OK to
	 * the caller.
	 */
	private boolean isUpdate = false;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_address_create_title);
		tvRight.setText(R.string.txt_submit);
	}

	@OnClick({ R.id.action_left, R.id.action_right, R.id.et_add_address_pro,
			R.id.et_add_address_city, R.id.et_add_address_area })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			if (isUpdate)
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.action_right:
			String strName = etName.getText().toString();
			String strCity = etCity.getText().toString();
			String strArea = etArea.getText().toString();
			String strPro = etPro.getText().toString();
			String strDet = etDetails.getText().toString();
			String strMail = etMail.getText().toString();
			String strPhone = etPhone.getText().toString();
			// Checks run in a fixed order and stop at the first failure with a single error
			// dialog; the picker fields are checked by their text, not their tag.
			if (TextUtils.isEmpty(strName)) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "收货人姓名"));
				return;
			} 
			// The phone is checked for its format through StringUtils.isPhoneNumber rather than
			// for emptiness.
			if (!StringUtils.isPhoneNumber(strPhone)) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_error, "手机号"));
				return;
			}if(TextUtils.isEmpty(strMail)){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "邮政编码"));
				return;
			}
			if(TextUtils.isEmpty(strPro)){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "省份"));
				return;
			}
			if(TextUtils.isEmpty(strCity)){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "城市"));
				return;
			}
			if(TextUtils.isEmpty(strArea)){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "区县"));
				return;
			}
			if(TextUtils.isEmpty(strDet)){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "详细地址"));
				return;
			}

			// An apostrophe in the name or street is flagged on the field itself instead of in a
			// dialog; the postcode and phone are not checked for it.
			if(strName.indexOf("'") > -1){
				etName.setError("输入非法字符'");
				return;
			}
			if(strDet.indexOf("'") > -1){
				etDetails.setError("输入非法字符'");
				return;
			
			}
			AddressInfo info = new AddressInfo();
			// The city sent is the area's id from etArea's tag, and the province is etPro's tag,
			// so the ids set in onActivityResult reach the server, not the displayed names.
			info.city = (String) etArea.getTag();
			info.details = strDet;
			info.mailNum = strMail;
			info.name = strName;
			info.phone = strPhone;
			info.province = (String) etPro.getTag();
			// The request name given to BaseNetHandler is what success matches against its type
			// argument to recognise this reply.
			HttpUtils_2.post(mContext,
					"https://www.auction.example/index.ashx",
					GSParams.addAddressParams(ApplicationContext.userInfo.username, info),
					HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(
							new INetProxy(mContext, this), "GUSO.Routing.API.User.AddAddress")));
			break;
		case R.id.et_add_address_pro:
			Bundle bundlePro = new Bundle();
			// The view id doubles as the request code, so onActivityResult can tell which picker
			// answered; each picker passes its own type value.
			bundlePro.putInt("type", 8);
			ApplicationContext.showSelect(mContext, v.getId(), bundlePro);
			break;
		case R.id.et_add_address_city:
			// A city can only be chosen after a province, because the province id from etPro's tag
			// is what the city picker receives as proviceName; the area picker likewise needs a
			// city.
			if (etPro.getText().toString().equals("")) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info,
						R.string.activity_address_please_first_select_provice);
				return;
			}
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", 9);
			bundle2.putString("proviceName", (String) etPro.getTag());
			ApplicationContext.showSelect(mContext, v.getId(), bundle2);
			break;
		case R.id.et_add_address_area:
			if (etCity.getText().toString().equals("")) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info,
						R.string.activity_address_please_first_select_city);
				return;
			}
			Bundle bundle3 = new Bundle();
			bundle3.putInt("type", 10);
			bundle3.putString("cityName", (String) etCity.getTag());
			ApplicationContext.showSelect(mContext, v.getId(), bundle3);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave the fields untouched; data is read only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.et_add_address_pro:
				// a changed province clears the city and area below it
				if (etPro.getTag() == null || !data.getStringExtra("id").equals(etPro.getTag())) {
					etCity.setText("");
					etCity.setTag(null);
					etArea.setText("");
					etArea.setTag(null);
				}
				etPro.setText(data.getStringExtra("name"));
				etPro.setTag(data.getStringExtra("id"));
				break;
			case R.id.et_add_address_city:
				// Choosing a different city, or the first one, clears only the area; the province
				// stays.
				if (etCity.getTag() == null || !data.getStringExtra("id").equals(etCity.getTag())) {
					etArea.setText("");
					etArea.setTag(null);
				}
				etCity.setText(data.getStringExtra("name"));
				etCity.setTag(data.getStringExtra("id"));
				break;
			case R.id.et_add_address_area:
				etArea.setText(data.getStringExtra("name"));
				etArea.setTag(data.getStringExtra("id"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);

		if (type.equals("GUSO.Routing.API.User.AddAddress")) {
			isUpdate = true;
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure,
					R.string.dialog_add_success, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_OK);
							finish();
						}
					});
			// The bind-phone prompt follows the success dialog and uses the same reply objects,
			// which must be an Object array.
			showBindPhoneDialog(mContext, (Object[]) objects);
		} 
	}
}
