/*
 * Shows and edits the user's profile. On open it requests the server copy and fills in sex, age,
 * address, phone and verification status; saving sends sex, age and an optional new avatar path as
 * EditUserInfo. The avatar comes from the camera or gallery through BaseCameraActivity, and
 * cropFinish writes the cropped bitmap to a file whose location is kept in uri. The uri field is
 * shared by the camera, crop, save and cleanup steps. The address, real-name and phone-binding
 * screens report back through onActivityResult using their request codes.
 */
package com.selveno.acient.personInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.StorageUtils;
import com.android.chen.lib.utils.StringUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseCameraActivity;
import com.selveno.acient.R;
import com.selveno.acient.constant.Constants;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.GetPersonInfoHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.ModifyPersonInfoHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.PhotoUtils;
import com.selveno.acient.utils.TimeUtils;
import com.selveno.acient.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 
 * 
 * @Description 个人频道, 个人信息管理
 * 
 * 
 */
@ContentView(R.layout.activity_person_info)
public class PersonInfoMainActivity extends BaseCameraActivity implements View.OnClickListener
{
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.rbtn_sex_boy)
	RadioButton rtnSexBoy;
	@ViewInject(R.id.rbtn_sex_girl)
	RadioButton rtnSexGirl;
	@ViewInject(R.id.tv_person_address)
	TextView tvAddress;
	@ViewInject(R.id.tv_person_phone)
	TextView tvPhone;
	@ViewInject(R.id.tv_person_realname)
	TextView tvRealName;
	@ViewInject(R.id.circleImageView)
	CircleImageView civHead;
	@ViewInject(R.id.tv_person_age)
	EditText tvAge;

	/**
	 * The last profile from the server; null until the first GetUserPersonalInfo reply, and used
	 * to block the real-name screen while status is 2.
	 */
	private UserInfo userInfo;
	/**
	 * Back reports RESULT_OK only when a save has succeeded and a photo was chosen.
	 */
	private boolean isSubmit = false;
	private final int ADDRESS_REQUEST = 3;
	private final int REALNAME_REQUEST = 4;
	private final int REGIST_BIND_HONE = 5;
	/**
	 * Indexed directly by isCertification in success, so the array resource needs an entry for
	 * each status.
	 */
	String[] statuStrings; // 0未认证，1已认证，2认证中，3认证失败

	@Override
	protected void initView()
	{
		super.initView();
		tvTitle.setText(R.string.activity_person_info_title);
		tvRight.setText(R.string.txt_save);

		HttpUtils_2.post(mContext, "https://www.gallery-server.example/index.ashx",
				GSParams.getUserPersonInfo(ApplicationContext.userInfo.username),
				HandlerFactory.getHandler(GetPersonInfoHandler.class,
						new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.User.GetUserPersonalInfo")));
		statuStrings = getResources().getStringArray(R.array.activity_person_info_real_status);
		// Shows the cached avatar at once, before the server reply arrives.
		if (ApplicationContext.userInfo.img != null && !ApplicationContext.userInfo.img.equals(""))
		{
			ImageLoader.getInstance().displayImage(Constants.getImagePath(ApplicationContext.userInfo.img, 4),
					civHead, ApplicationContext.options);
		}
	}

	/**
	 * A missing, "0" or malformed number makes the row clickable with a grey hint to bind a phone;
	 * a valid number disables the row and shows the number.
	 */
	private void initPhone(String userPhone)
	{
		boolean phone = false;
		if (userPhone == null || "".equals(userPhone) || "0".equals(userPhone)
				|| !StringUtils.isPhoneNumber(userPhone))
		{
			phone = true;
			findViewById(R.id.llt_my_resouce_item_phone).setEnabled(true);
			findViewById(R.id.llt_my_resouce_item_phone).setClickable(true);
		}
		else
		{
			findViewById(R.id.llt_my_resouce_item_phone).setEnabled(false);
			findViewById(R.id.llt_my_resouce_item_phone).setClickable(false);
		}
		tvPhone.setText(Html.fromHtml(phone ? "<font color='#D2D2D2'>"
				+ getString(R.string.activity_person_info_click_bind_phone) + "</font>" : userPhone));
	}

	@Override
	public void cropFinish(Bitmap bitmap)
	{
		super.cropFinish(bitmap);
		// Each crop gets a new file named with the current milliseconds, replacing any camera uri,
		// so a save uploads the cropped file; the preview updates only when outputFile reports
		// success.
		uri = Uri.fromFile(new File(StorageUtils.getStorageFile(), "GSBK/data" + File.separator + TimeUtils.getSystemMill()));
		if (outputFile(uri.getPath(), bitmap))
		{
			civHead.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
		}
	}

	@Override
	@OnClick({ R.id.btn_select_cancel, R.id.tv_select_head, R.id.btn_select_gallery, R.id.btn_select_camera,
			R.id.llt_address_select, R.id.action_left, R.id.circleImageView, R.id.action_right,
			R.id.llt_my_resouce_item_phone, R.id.llt_modify_pass_select, R.id.llt_realname_select })
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_select_cancel:
			lltSelect.startAnimation(getOutAnim());
			break;
		case R.id.btn_select_camera:
			// 直接调用系统的相机
			uri = Uri.fromFile(new File(StorageUtils.getStorageFile(),
					"GSBK/data" + File.separator + TimeUtils.getSystemMill()));
			PhotoUtils.invokeSystemCamera(mContext, CAMERA_REQUEST, uri);
			lltSelect.startAnimation(getOutAnim());
			break;
		case R.id.btn_select_gallery:
			PhotoUtils.invokeSystemGallery(mContext, GALLERY_REQUEST);
			lltSelect.startAnimation(getOutAnim());
			break;
		case R.id.action_left:
			if (isSubmit && uri != null)
			{
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.action_right:
			UserInfo info = new UserInfo();
			// Sex has three states: true for boy, false for girl, null when neither button is
			// checked.
			if (rtnSexBoy.isChecked() || rtnSexGirl.isChecked())
			{
				info.sex = rtnSexBoy.isChecked();
			}
			else
			{
				info.sex = null;
			}
			String age = tvAge.getText().toString();
			if (!age.equals(""))
			{
				// More than nine digits maps to -1 rather than risk overflowing int. Example: "25"
				// passes, while "1000" and "1234567890" both fail the 0–999 range and show the
				// error.
				int iAge = age.length() > 9 ? -1 : Integer.parseInt(age); // 九位以上已超出范围，也超出 int
				if (iAge >= 0 && iAge <= 999)
				{
					info.age = Integer.parseInt(age);
				}
				else
				{
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
							R.string.activity_person_info_age_than_more_error);
					// Leaving the switch here skips the request, so an invalid age never reaches
					// the server.
					break;
				}

			}
			else
			{
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
						R.string.activity_person_info_age_error);
				break;
			}
			info.username = ApplicationContext.userInfo.username;
			// The image path is sent only after a new photo is chosen; otherwise it stays unset in
			// the request.
			if (uri != null)
			{
				info.img = uri.getPath();
			}
			HttpUtils_2.post(mContext, "https://www.gallery-server.example/index.ashx", GSParams.modifyInfoParams(info),
					HandlerFactory.getHandler(ModifyPersonInfoHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.User.EditUserInfo")));
			break;
		case R.id.circleImageView:
			// 没有头像时直接进入头像选择
			if (ApplicationContext.userInfo.img == null || ApplicationContext.userInfo.img.equals(""))
			{
				findViewById(R.id.tv_select_head).performClick();
			}
			break;
		case R.id.tv_select_head:
			lltContainer.setVisibility(View.VISIBLE);
			lltSelect.startAnimation(getInAnim());
			break;
		case R.id.llt_address_select:// 选择收货地址
			Bundle bundle = new Bundle();
			// Mode 0 makes the address list return the default address on back after a change, and
			// that arrives under ADDRESS_REQUEST.
			bundle.putInt("isSelect", 0);
			ApplicationContext.showAddressManage(mContext, bundle, ADDRESS_REQUEST);
			break;
		case R.id.llt_my_resouce_item_phone:// 绑定手机号码
			ApplicationContext.showPhoneBind(mContext, REGIST_BIND_HONE);
			break;
		case R.id.llt_modify_pass_select:
			ApplicationContext.showPassModify(mContext);
			break;
		case R.id.llt_realname_select:
			if (userInfo != null && userInfo.isCertification == 2)
			{
				// 认证中...
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, "审核中，请耐心等待!");
				// Return here has the same effect as break: no screen opens while verification is
				// pending.
				return;
			}
			ApplicationContext.showRealName(mContext, REALNAME_REQUEST);
			break;
		default:
			break;
		}
	}

	/**
	 * Crop target size reported to the base camera class: 200 by 200.
	 */
	@Override
	public int[] getSize()
	{
		// 推荐头像
		return new int[]
		{ 200, 200 };
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from sub-screens are ignored.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case ADDRESS_REQUEST:
				tvAddress.setText(data.getStringExtra("addressDetails"));
				break;
			case REALNAME_REQUEST:
				// 重新加载个人信息里面的实名状态,只有服务器才确切知道实名认证的状态
				HttpUtils_2.post(mContext, "https://www.gallery-server.example/index.ashx",
						GSParams.getUserPersonInfo(ApplicationContext.userInfo.username),
						HandlerFactory.getHandler(GetPersonInfoHandler.class,
								new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.User.GetUserPersonalInfo")));
				break;
			case REGIST_BIND_HONE:
				// Refreshes the row and the global copy, so later checks see the bound number.
				initPhone(data.getStringExtra("userPhone"));
				ApplicationContext.userInfo.phone = data.getStringExtra("userPhone");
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
		if (type == "GUSO.Routing.API.User.GetUserPersonalInfo")
		{
			// The first element of the reply array is the parsed profile, which may be null.
			Object[] objects2 = (Object[]) objects;
			userInfo = (UserInfo) objects2[0];
			if (userInfo != null)
			{
				if (userInfo.sex != null)
				{
					if (userInfo.sex)
						rtnSexBoy.setChecked(true);
					else
						rtnSexGirl.setChecked(true);
				}
				else
				{
					rtnSexBoy.setChecked(false);
					rtnSexGirl.setChecked(false);
				}
				// Appending an empty string turns the int age into text for the field.
				tvAge.setText(userInfo.age + "");
				if (ApplicationContext.userInfo.img != null && !ApplicationContext.userInfo.img.equals(""))
				{
					ImageLoader.getInstance().displayImage(
							Constants.getImagePath(ApplicationContext.userInfo.img, 4), civHead,
							ApplicationContext.options);
				}
				tvAddress.setText(userInfo.defaultAddr);
				tvPhone.setText(userInfo.phone);
				// A status outside the array range would throw here.
				tvRealName.setText(statuStrings[userInfo.isCertification]);
				// The server's avatar path replaces the cached global one when they differ.
				if (!userInfo.img.equals(ApplicationContext.userInfo.img))
				{
					ApplicationContext.userInfo.img = userInfo.img;
				}
				// A verified user (status 1) can no longer open the real-name screen.
				if (userInfo.isCertification == 1)
				{// 如果你的实名都过了，就不让你修改了
					findViewById(R.id.llt_realname_select).setEnabled(false);
				}
				initPhone(userInfo.phone);
			}
		}
		// 上传用户信息
		else if (type == "GUSO.Routing.API.User.EditUserInfo")
		{
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure, R.string.dialog_save_success);
			Object[] strings = (Object[]) objects;
			// When the reply's first element is a String, it is taken as the new avatar path on
			// the server.
			if (strings[0] instanceof String)
			{
				ApplicationContext.userInfo.img = (String) strings[0];
			}
			isSubmit = true;
			// 如果更新成功，则删除虚拟路径图片
			if (uri != null)
				FileUtils.deleteFile(uri.getPath());
		}
		// Runs for every reply type.
		showBindPhoneDialog(mContext, (Object[]) objects);
	}
}
