/*
 * Shows one saved address, fetched by the addressId passed in the intent, and lets the user edit,
 * save, delete it or make it the default. initView reads the id and locks the inputs, and
 * initValue requests the details. success fills the form, mapping the stored area id back to area,
 * city and province names through the local SQLite tables. The right-hand action button first
 * switches into edit mode and then saves. Pickers and onActivityResult keep names as text and ids
 * as tags, and every successful change sets isUpdate so the caller is told with RESULT_OK.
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
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.AddressInfo;
import com.selveno.acient.model.resouce.CityType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.AddressDetailsHandler;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_address_details)
public class AddressDetailsActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.et_address_details_name)
	EditText etName;
	@ViewInject(R.id.et_address_details_city)
	TextView etCity;
	@ViewInject(R.id.et_address_details_phone)
	EditText etPhone;
	@ViewInject(R.id.et_address_details_area_select)
	TextView etArea;
	@ViewInject(R.id.et_address_details_details)
	EditText etDetails;
	@ViewInject(R.id.et_address_details_mail)
	EditText etMail;
	@ViewInject(R.id.et_address_details_province)
	TextView etPro;
	/**
	 * Never changed here, so the edit, default and delete requests all act on the address that was
	 * opened.
	 */
	private String addressId;
	/**
	 * Becomes true after a successful edit, default change or delete, making the back action
	 * return RESULT_OK.
	 */
	private boolean isUpdate = false;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_address_details_title);
		tvRight.setText(R.string.txt_edit);

		addressId = getIntent().getStringExtra("addressId");

		// Fields start locked. onClick reads etName's enabled state to tell view mode from edit
		// mode, so modifyStatus must keep etName in step with the rest.
		modifyStatus(false);

	}

	@Override
	protected void initValue() {
		super.initValue();

		// The third INetProxy argument is true only for this detail load, unlike the save, default
		// and delete requests.
		HttpUtils_2.post(mContext,
				"https://www.auction.example/index.ashx",
				GSParams.getAddressDetailsParams(ApplicationContext.userInfo.username, addressId),
				HandlerFactory.getHandler(AddressDetailsHandler.class,
						new BaseNetHandler(new INetProxy(mContext, this, true),
								"GUSO.Routing.API.User.GetAddressDetail")));

	}

	@OnClick({ R.id.action_left, R.id.action_right, R.id.et_address_details_province,
			R.id.et_address_details_city, R.id.et_address_details_area_select,
			R.id.btn_set_default_address, R.id.btn_delete_address })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			if (isUpdate)
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.action_right:
			// first press unlocks the fields, the next one saves
			if (etName.isEnabled() == false) {
				modifyStatus(true);
				tvRight.setText(R.string.txt_save);
				break;
			}
			
			// In edit mode the checks run in order and stop at the first failure; the picker
			// fields are checked by their text, not their tag.
			if(TextUtils.isEmpty(etName.getText().toString())){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "收货人姓名"));
				return;
			}
			if (!StringUtils.isPhoneNumber(etPhone.getText().toString())) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_error, "手机号"));
				return;
			}
			if(TextUtils.isEmpty(etMail.getText().toString())){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "邮政编码"));
				return;
			}
			if(TextUtils.isEmpty(etPro.getText().toString())){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "省份"));
				return;
			}
			if(TextUtils.isEmpty(etCity.getText().toString())){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "城市"));
				return;
			}
			if(TextUtils.isEmpty(etArea.getText().toString())){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "区县"));
				return;
			}
			if(TextUtils.isEmpty(etDetails.getText().toString())){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "详细地址"));
				return;
			}
			// Apostrophes in the name or street are flagged on the field itself rather than in a
			// dialog.
			if(etName.getText().toString().indexOf("'") > -1){
				etName.setError("输入非法字符'");
				return;
			}
			if(etDetails.getText().toString().indexOf("'") > -1){
				etDetails.setError("输入非法字符'");
				return;
			}
			AddressInfo addressInfo = new AddressInfo();
			addressInfo.addressId = addressId;
			// city carries the area id from etArea's tag, matching how success reads
			// addressInfo.city as an area id when loading.
			addressInfo.city = (String) etArea.getTag();
			addressInfo.details = etDetails.getText().toString();
			addressInfo.mailNum = etMail.getText().toString();
			addressInfo.name = etName.getText().toString();
			addressInfo.phone = etPhone.getText().toString();
			addressInfo.province = (String) etPro.getTag();
			// The form stays in edit mode until the EditAddress branch of success locks it again.
			HttpUtils_2.post(
					mContext,
					"https://www.auction.example/index.ashx",
					GSParams.modifyGetAddress(ApplicationContext.userInfo.username, addressInfo),
					HandlerFactory.getHandler(BoolHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this),
									"GUSO.Routing.API.User.EditAddress")));

			break;
		case R.id.et_address_details_province:
			Bundle bundlePro = new Bundle();
			bundlePro.putInt("type", 8);
			ApplicationContext.showSelect(mContext, v.getId(), bundlePro);
			break;
		case R.id.et_address_details_city:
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
		case R.id.et_address_details_area_select:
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
		case R.id.btn_set_default_address:
			// Setting the default and deleting need only addressId, and these buttons work whether
			// or not the form is in edit mode.
			HttpUtils_2.post(
					mContext,
					"https://www.auction.example/index.ashx",
					GSParams.modifyAddressParams(ApplicationContext.userInfo.username, addressId),
					HandlerFactory.getHandler(BoolHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this),
									"GUSO.Routing.API.User.EditDefaultAddress")));
			break;

		case R.id.btn_delete_address:
			HttpUtils_2.post(
					mContext,
					"https://www.auction.example/index.ashx",
					GSParams.deleteAddressParams(ApplicationContext.userInfo.username, addressId),
					HandlerFactory.getHandler(BoolHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this),
									"GUSO.Routing.API.User.DelAddress")));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.et_address_details_province:
				// A different province, or the first one, clears city and area so that a city from
				// another province cannot remain.
				if (etPro.getTag() == null || !data.getStringExtra("id").equals(etPro.getTag())) {
					etCity.setText("");
					etCity.setTag(null);
					etArea.setText("");
					etArea.setTag(null);
				}
				etPro.setText(data.getStringExtra("name"));
				etPro.setTag(data.getStringExtra("id"));
				break;
			case R.id.et_address_details_city:
				// A new city clears only the area below it.
				if (etCity.getTag() == null || !data.getStringExtra("id").equals(etCity.getTag())) {
					etArea.setText("");
					etArea.setTag(null);
				}
				etCity.setText(data.getStringExtra("name"));
				etCity.setTag(data.getStringExtra("id"));
				break;
			case R.id.et_address_details_area_select:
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

		if (type.equals("GUSO.Routing.API.User.GetAddressDetail")) {
			Object[] object = (Object[]) objects;
			// The detail handler's reply carries the AddressInfo as the first element of an Object
			// array.
			AddressInfo addressInfo = (AddressInfo) object[0];
			etName.setText(addressInfo.name);
			etPhone.setText(addressInfo.phone);
			// resolve area, then its city, then its province from the local database
			CityType cityType = SQLiteUtils.getAreaById(mContext, addressInfo.city);
			// Each lookup depends on the one before: if the area is not found, city and province
			// stay blank, and a found area with no matching city leaves the province blank too.
			if (cityType.area_name != null) {
				etArea.setText(cityType.area_name);
				// Tags get the database ids so that a later save sends the same ids and the city
				// and area pickers can start from them.
				etArea.setTag(cityType.area_id);
				CityType type2 = SQLiteUtils.getCityById(mContext, cityType.parent_id);
				if (type2.area_name != null) {
					etCity.setText(type2.area_name);
					etCity.setTag(type2.area_id);
					CityType pro = SQLiteUtils.getProvice(mContext, type2.parent_id);
					if (pro.area_name != null) {
						etPro.setText(pro.area_name);
						etPro.setTag(pro.area_id);
					}
				}
			}
			etDetails.setText(addressInfo.details);
			etMail.setText(addressInfo.mailNum);
		} else if (type.equals("GUSO.Routing.API.User.DelAddress")) {
			isUpdate = true;
			// Deleting closes the screen once the dialog is confirmed, returning RESULT_OK.
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure,
					R.string.dialog_delete_success, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_OK);
							finish();
						}
					});

		} else if (type.equals("GUSO.Routing.API.User.EditDefaultAddress")) {
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure,
					R.string.dialog_setting_success);
			// The default change shows a notice but keeps the screen open.
			isUpdate = true;
		} else if (type.equals("GUSO.Routing.API.User.EditAddress")) {
			// A successful save locks the fields again and restores the edit label, returning the
			// button to view mode.
			modifyStatus(false);
			tvRight.setText(R.string.txt_edit);
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure,
					R.string.dialog_save_success);
			isUpdate = true;
		}
		// Runs after every reply type, including the detail load, each cast to an Object array.
		showBindPhoneDialog(mContext, (Object[]) objects);
	}

	/**
	 * Enables or disables all seven inputs together; while disabled, the picker TextViews no
	 * longer open their selectors on click.
	 */
	private void modifyStatus(boolean isEnable) {
		etCity.setEnabled(isEnable);
		etName.setEnabled(isEnable);
		etPhone.setEnabled(isEnable);
		etMail.setEnabled(isEnable);
		etPro.setEnabled(isEnable);
		etDetails.setEnabled(isEnable);
		etArea.setEnabled(isEnable);
	}
}
