/*
 * Edits and submits one product record on a form with two panels: a collection panel and an
 * auction panel, and whichever is visible decides what the finish button validates and sends.
 * Lookup screens are opened with the clicked view's id as the request code, and their results
 * return through onActivityResult: the chosen name goes into the field's text and its id into the
 * field's tag, and submission reads ids from those tags. Pictures arrive through the base camera
 * activity's cropFinish, are written to files and tracked in images, and those files are deleted
 * after a successful upload. Date fields use a date dialog, followed by a time dialog for the
 * auction start and end, and share selectId, date and the two selection flags.
 */
package com.selveno.acient.product;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.StorageUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseCameraActivity;
import com.selveno.acient.R;
import com.selveno.acient.model.ProductDetailsInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.PhotoUtils;
import com.selveno.acient.utils.TimeUtils;
import com.lidroid.xutils.utils.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for the radio group, for clicks (including the delete buttons
 * of inflated thumbnails) and for touches on the multi-line fields.
 */
@ContentView(R.layout.activity_upload_infomation)
public class ProductCategoryEditActivity extends BaseCameraActivity
		implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvFinish;
	@ViewInject(R.id.rg_upload_resource)
	RadioGroup rgSelect;
	@ViewInject(R.id.llt_item_left)
	LinearLayout lltLeft;
	@ViewInject(R.id.llt_item_right)
	LinearLayout lltRight;
	/**
	 * Like the year, author and auction category fields, this field shows the chosen name while
	 * its tag holds the chosen id, which is what gets submitted.
	 */
	@ViewInject(R.id.et_upload_collect_category)
	EditText etCollectCategory;
	@ViewInject(R.id.et_upload_collect_year)
	EditText etCollectYear;
	@ViewInject(R.id.et_upload_sale_year)
	EditText etSaleYear;
	@ViewInject(R.id.et_upload_collect_author)
	EditText etCollectAuthor;
	@ViewInject(R.id.et_upload_collect_mask)
	EditText etCollectMask;
	@ViewInject(R.id.et_upload_collect_name)
	EditText etCollectName;
	@ViewInject(R.id.et_upload_collect_rich)
	EditText etCollectRich;
	@ViewInject(R.id.et_upload_collect_collect)
	EditText etCollect;
	@ViewInject(R.id.et_upload_sale_author)
	EditText etSaleAuthor;
	/**
	 * This is declared as a TextView, not an EditText, but submission reads it the same way,
	 * through getText.
	 */
	@ViewInject(R.id.et_upload_collect_publisher)
	TextView etCollectPublisher;
	@ViewInject(R.id.et_upload_sale_publisher)
	EditText etSalePublisher;
	@ViewInject(R.id.et_upload_collect_price)
	EditText etCollectPrice;
	@ViewInject(R.id.tv_upload_collect_publish_time)
	TextView etCollectPublishTime;
	@ViewInject(R.id.et_upload_collect_details)
	EditText etCollectDetails;
	@ViewInject(R.id.et_upload_collect_other)
	EditText etCollectOther;
	@ViewInject(R.id.et_upload_sale_details)
	EditText etSaleDetails;
	@ViewInject(R.id.et_upload_sale_other)
	EditText etSaleOther;
	@ViewInject(R.id.llt_upload_resouce_image_container)
	LinearLayout lltImageContainer;
	@ViewInject(R.id.et_upload_sale_category)
	EditText etSaleCategory;
	@ViewInject(R.id.scroll_upload)
	ScrollView svUpload;
	@ViewInject(R.id.et_upload_sale_number)
	EditText etSaleNumber;
	@ViewInject(R.id.et_upload_sale_name)
	EditText etSaleName;
	@ViewInject(R.id.et_upload_sale_price_low)
	EditText etSalePriceLow;
	@ViewInject(R.id.et_upload_sale_price_above)
	EditText etSalePriceAbover;
	@ViewInject(R.id.et_upload_sale_price_success)
	EditText etSalePriceSuccess;
	@ViewInject(R.id.et_upload_sale_mask)
	EditText etSaleMask;
	@ViewInject(R.id.et_upload_sale_rich)
	EditText etSaleRich;
	@ViewInject(R.id.et_upload_sale_collect)
	EditText etSaleCollect;
	/**
	 * Company, meeting and screen are filled only from lookup results; their text must be
	 * non-empty to submit, and their tags are sent as ids.
	 */
	@ViewInject(R.id.et_upload_sale_company)
	TextView etSaleCompany;
	@ViewInject(R.id.et_upload_sale_meeting)
	TextView etSaleMeeting;
	@ViewInject(R.id.et_upload_sale_zhuangchang)
	TextView etSaleChange;
	@ViewInject(R.id.et_upload_sale_publish_time)
	TextView etSalePublishTime;
	/**
	 * This start-time text is also read by the end-time click, which refuses to open the picker
	 * while it is empty, and by judget, which compares against it.
	 */
	@ViewInject(R.id.et_upload_sale_price_start_time)
	TextView setSaleStartTime;
	@ViewInject(R.id.et_upload_sale_end_time)
	TextView etSaleEndTime;
	@ViewInject(R.id.et_upload_collect_zhulu_publish)
	EditText etCollectZhulu;
	@ViewInject(R.id.et_upload_sale_zhulu_time)
	EditText etSaleZhulu;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_product_edit_title);
		tvFinish.setText(R.string.txt_finish);
		// Hides the first delete icon found in the activity's own layout, so only the delete icons
		// inside thumbnails added by cropFinish are shown.
		findViewById(R.id.iv_delete_face_image).setVisibility(View.INVISIBLE);
		rgSelect.setVisibility(View.GONE); // 隐藏上传资源选定类中的选择按钮

	}

	@Override
	protected void initValue() {
		super.initValue();
		((TextView) findViewById(R.id.tv_upload_creator2)).setText(
				getString(R.string.activity_upload_creator, ApplicationContext.userInfo.username));
	}

	@Override
	protected void initListener() {
		super.initListener();
		// 设置信息上传的两个单选按钮的选择事件监听
		rgSelect.setOnCheckedChangeListener(this);

		// Only these six multi-line fields get the touch handler below, and its switch lists
		// exactly these ids.
		etCollectDetails.setOnTouchListener(this);
		etCollectOther.setOnTouchListener(this);
		etCollectMask.setOnTouchListener(this);

		etSaleDetails.setOnTouchListener(this);
		etSaleOther.setOnTouchListener(this);
		etSaleMask.setOnTouchListener(this);
	}

	// 处理多行EditText的触摸事件，使其内容可以在ScrollView中滚动
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_upload_collect_details:
		case R.id.et_upload_collect_other:
		case R.id.et_upload_collect_mask:
		case R.id.et_upload_sale_details:
		case R.id.et_upload_sale_other:
		case R.id.et_upload_sale_mask:
			// A focused field with more than three lines stops the parent from intercepting the
			// gesture, so the drag scrolls the field's text instead of the ScrollView.
			if (v.isFocused() && ((EditText) v).getLineCount() > 3) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// Lifting the finger hands interception back to the parent, so later drags outside
				// the field scroll the page again.
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}

		// Returning false lets the EditText still process the touch for cursor placement and
		// focus.
		return false;
	}

	@OnClick({ R.id.btn_select_camera, // 选择照相按钮的事件监听
			R.id.btn_select_gallery, // 选择相册按钮的事件监听
			R.id.btn_select_cancel, // 选择取消按钮的事件监听
			R.id.action_left, // 返回按钮的事件监听
			R.id.iv_add_face_image, // 添加图片按钮的事件监听
			R.id.action_right, // 完成按钮的事件监听
			R.id.iv_upload_collect_select_year, R.id.iv_upload_collect_select_category,
			R.id.iv_upload_collect_select_author, R.id.et_upload_sale_price_start_time, R.id.et_upload_sale_end_time,
			R.id.tv_upload_collect_publish_time, R.id.et_upload_sale_publish_time,
			R.id.iv_upload_sale_price,
			R.id.iv_upload_sale_success_price, R.id.iv_upload_sale_year, R.id.iv_upload_sale_category,
			R.id.iv_upload_sale_author, R.id.iv_upload_sale_select_publishtime, R.id.iv_upload_sale_select_startime,
			R.id.iv_upload_sale_select_endtime, R.id.iv_upload_sale_company, R.id.iv_upload_sale_meeting,
			R.id.iv_upload_sale_zhuangchang })
	@Override
	public void onClick(View v) {
		// Moves focus to the window's root view first, which takes it from whichever input field
		// held it before any dialog or picker opens.
		getWindow().getDecorView().requestFocus();
		switch (v.getId()) {
		case R.id.btn_select_camera:
			// The capture target is a new file named by the current system milliseconds; uri is
			// kept in a field so the base camera activity can read the photo back.
			uri = Uri.fromFile(
					new File(StorageUtils.getStorageFile(), "GSBK/data" + File.separator + TimeUtils.getSystemMill()));
			PhotoUtils.invokeSystemCamera(mContext, CAMERA_REQUEST, uri);
			// Every choice in the source panel, including cancel, slides the panel out again.
			lltSelect.startAnimation(getOutAnim());
			break;
		case R.id.btn_select_gallery:
			PhotoUtils.invokeSystemGallery(mContext, GALLERY_REQUEST);
			lltSelect.startAnimation(getOutAnim());
			break;
		case R.id.btn_select_cancel:
			lltSelect.startAnimation(getOutAnim());
			break;
		case R.id.action_left:
			finish();
			break;
		case R.id.iv_add_face_image:
			hideKeyBoard();
			// The container is made visible before the slide-in starts; otherwise the animation
			// would run on a hidden view.
			lltContainer.setVisibility(View.VISIBLE);
			lltSelect.startAnimation(getInAnim());
			break;
		case R.id.action_right:
			// The radio group is hidden, so the visible panel is whatever the layout shows at
			// start; the collection branch runs when the left panel is visible.
			if (lltLeft.getVisibility() == View.VISIBLE) {
				// 添加藏品按钮的提交事件
				if (images.size() <= 0) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "至少添加一张藏品图片!");
					return;
				}
				// The collection branch caps pictures at ten, while the auction branch below
				// checks only that at least one exists.
				if (images.size() > 10) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "最多添加10张藏品图片!");
					return;
				}
				if (TextUtils.isEmpty(etCollectName.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "艺术品名称"));
					return;
				}
				ProductDetailsInfo productInfo = new ProductDetailsInfo();
				productInfo.username = ApplicationContext.userInfo.username;
				// 艺术家id，没有搜索到则为0
				productInfo.artistId = (etCollectAuthor.getTag() == null ? "0" : (String) etCollectAuthor.getTag());
				// 年代
				productInfo.pYear = (etCollectYear.getTag() == null ? "" : (String) etCollectYear.getTag());
				// 专场Lot号，当藏品在专场中时有效
				productInfo.artLot = "";
				// 铭款
				productInfo.mask = etCollectMask.getText().toString();
				// 藏品名称
				productInfo.pName = etCollectName.getText().toString();
				// 类别
				productInfo.PType = (etCollectCategory.getTag() == null ? "" : (String) etCollectCategory.getTag());
				// 尺寸
				productInfo.pSize = etCollectRich.getText().toString();
				// 系列
				productInfo.collect = etCollect.getText().toString();
				// 出版物
				productInfo.press = etCollectPublisher.getText().toString();
				// 成交价格类型，只有当藏品在专场中时有效
				productInfo.hammeType = "";
				// 估价类型，只有当藏品在专场中时有效
				productInfo.estimateType = "";
				// 最低估价，只有当藏品在专场中时有效
				productInfo.estimateA = "";
				// 最高估价，只有当藏品在专场中时有效
				productInfo.estimateZ = "";
				// 成交价，只有当藏品在专场中时有效
				productInfo.hammerPrice = "";
				// 开始时间，只有当藏品在专场中时有效
				productInfo.startTime = "";
				// 结束时间，只有当藏品在专场中时有效
				productInfo.endTime = "";
				// 专场id，只有当藏品在专场中时有效
				productInfo.screenId = "";
				// 拍卖会id，只有当藏品在专场中时有效
				productInfo.meetingId = "";
				// 拍卖公司id，只有当藏品在专场中时有效
				productInfo.companyId = "";
				// 出版时间
				productInfo.pressTime = etCollectPublishTime.getText().toString();
				// 著录出版
				productInfo.recordingpublished = etCollectZhulu.getText().toString();
				// 起拍价，只有当藏品不在专场中时有效
				productInfo.startingPrice = etCollectPrice.getText().toString();
				// 描述
				productInfo.details = etCollectDetails.getText().toString();
				// 品相
				productInfo.other = etCollectOther.getText().toString();
				// The list itself is handed over rather than a copy, so thumbnails added or
				// removed after this line still change the same object.
				productInfo.imgs = images;
				// Both branches post to the same action; the reply comes back to this activity
				// through success or failure.
				HttpUtils_2.post(mContext, "https://api.example/index.ashx",
						GSParams.uploadProductInfo(productInfo),
						HandlerFactory.getHandler(BoolHandler.class,
								new BaseNetHandler(new INetProxy(mContext, this),
										"GUSO.Routing.API.UPProduct.AddAuctionProduct")));

			} else {
				// 拍卖资料的提交信息事件
				if (images.size() <= 0) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "至少添加一张藏品图片!");
					return;
				}
				if (TextUtils.isEmpty(etSaleName.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "艺术品名称"));
					return;
				}
				if (TextUtils.isEmpty(etSaleCompany.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "拍卖公司"));
					return;
				}
				if (TextUtils.isEmpty(etSaleMeeting.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "拍卖会"));
					return;
				}
				if (TextUtils.isEmpty(etSaleChange.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "拍卖卖场"));
					return;
				}
				// The two estimate fields must be filled together or left empty together; each of
				// these checks rejects exactly one half-filled combination.
				if (TextUtils.isEmpty(etSalePriceLow.getText().toString())
						&& !TextUtils.isEmpty(etSalePriceAbover.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "请输入最低估价!");
					return;
				}
				if (!TextUtils.isEmpty(etSalePriceLow.getText().toString())
						&& TextUtils.isEmpty(etSalePriceAbover.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "请输入最高估价!");
					return;
				}
				// With both estimates entered, a currency must first be chosen through the price
				// lookup, which sets that view's tag.
				if (!TextUtils.isEmpty(etSalePriceLow.getText().toString())
						&& !TextUtils.isEmpty(etSalePriceAbover.getText().toString())
						&& findViewById(R.id.iv_upload_sale_price).getTag() == null) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "请选择估价的货币种类!");
					return;
				}
				// The low estimate may equal the high one; only a strictly larger low is rejected,
				// for example low 500 with high 300, while 300 with 300 passes.
				if (!etSalePriceLow.getText().toString().equals("")
						&& !etSalePriceAbover.getText().toString().equals("")
						&& Float.parseFloat(etSalePriceLow.getText().toString()) > Float
								.parseFloat(etSalePriceAbover.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "最高估价必须大于最低估价，请重新填写后再提交!");
					return;
				}
				// A hammer price needs its own currency, chosen through the separate success-price
				// lookup.
				if (!TextUtils.isEmpty(etSalePriceSuccess.getText().toString())
						&& findViewById(R.id.iv_upload_sale_success_price).getTag() == null) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "请选择成交价的货币种类!");
					return;
				}
				// 封装藏品信息数据
				ProductDetailsInfo productInfo = new ProductDetailsInfo();
				// 账号
				productInfo.username = ApplicationContext.userInfo.username;
				// 专场Lot号
				productInfo.artLot = etSaleNumber.getText().toString();
				// 艺术家id，没有搜索到则为0
				productInfo.artistId = (etSaleAuthor.getTag() == null ? "0" : (String) etSaleAuthor.getTag());
				// 年代
				productInfo.pYear = (etSaleYear.getTag() == null ? "" : (String) etSaleYear.getTag());
				// 铭款
				productInfo.mask = etSaleMask.getText().toString();
				// 藏品名称
				productInfo.pName = etSaleName.getText().toString();
				// 类别
				productInfo.PType = (etSaleCategory.getTag() == null ? "" : (String) etSaleCategory.getTag());
				// 尺寸
				productInfo.pSize = etSaleRich.getText().toString();
				// 系列
				productInfo.collect = etSaleCollect.getText().toString();
				// 出版物
				productInfo.press = etSalePublisher.getText().toString();
				// 出版时间
				productInfo.pressTime = etSalePublishTime.getText().toString();
				// 估价LOW
				productInfo.estimateA = etSalePriceLow.getText().toString();
				// 估价HIGHT
				productInfo.estimateZ = etSalePriceAbover.getText().toString();
				// 估价类型
				TextView tvEsType = ((TextView) findViewById(R.id.iv_upload_sale_price));
				// The currency views store the chosen currency id in their tag, which is set in
				// onActivityResult.
				productInfo.estimateType = (tvEsType.getTag() == null ? "" : (String) tvEsType.getTag());
				// 成交价
				productInfo.hammerPrice = etSalePriceSuccess.getText().toString();
				// 成交价类型
				TextView tvHamType = ((TextView) findViewById(R.id.iv_upload_sale_success_price));
				productInfo.hammeType = (tvHamType.getTag() == null ? "" : (String) tvHamType.getTag());
				// 开始时间
				productInfo.startTime = setSaleStartTime.getText().toString();
				// 结束时间
				productInfo.endTime = etSaleEndTime.getText().toString();
				// 拍卖公司id
				productInfo.companyId = (etSaleCompany.getTag() == null ? "" : (String) etSaleCompany.getTag());
				// 拍卖会id
				productInfo.meetingId = (etSaleMeeting.getTag() == null ? "" : (String) etSaleMeeting.getTag());
				// 拍卖专场id
				productInfo.screenId = (etSaleChange.getTag() == null ? "" : (String) etSaleChange.getTag());
				// 著录出版
				productInfo.recordingpublished = etSaleZhulu.getText().toString();
				// 起拍价
				productInfo.startingPrice = "";
				// 描述
				productInfo.details = etSaleDetails.getText().toString();
				// 品相
				productInfo.other = etSaleOther.getText().toString();
				// 图片集
				productInfo.imgs = images;
				// 提交信息
				HttpUtils_2.post(mContext, "https://api.example/index.ashx",
						GSParams.uploadProductInfo(productInfo),
						HandlerFactory.getHandler(BoolHandler.class,
								new BaseNetHandler(new INetProxy(mContext, this),
										"GUSO.Routing.API.UPProduct.AddAuctionProduct")));
			}
			break;
		case R.id.iv_delete_face_image:
			// The tag is "path*index", set in cropFinish. "/a/b/1*2" removes the tapped picture's
			// own slot, as the index is stale once an earlier picture is gone, and deletes /a/b/1.
			String tag = (String) v.getTag();
			if (tag != null) {
				// 获取该图片的资源路径
				String[] tags = tag.split("\\*");
				// 移除该图片的视图并删除该文件
				lltImageContainer.removeView((View) v.getParent());
				// The file is deleted from storage as well as from the list, so a removed picture
				// cannot be submitted or recovered from this screen.
				FileUtils.deleteFile(tags[0]);
				// 删除所保存的路径
				if (images.contains(tags[0])) {
					images.remove(tags[0]);
				}
			}
			break;
		case R.id.iv_upload_collect_select_year:
			// Each lookup receives an integer type code in the bundle; the collection and auction
			// year buttons both send 0 and both category buttons send 1, and the result is routed
			// back by this view's id.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		case R.id.iv_upload_collect_select_category:
			bundle = new Bundle();
			bundle.putInt("type", 1);
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		case R.id.iv_upload_collect_select_author:
			String author = etCollectAuthor.getText().toString();
			// Both tests mean the field is empty; any non-empty keyword is passed to the search
			// lookup under "key".
			if (author.equals("") || (author.getBytes().length < 1)) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, "请输入至少1个关键字进行搜索！");
			} else {
				v.requestFocus();
				bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("key", author);
				ApplicationContext.showSelect(mContext, v.getId(), bundle);
			}
			break;
		case R.id.tv_upload_collect_publish_time:
		case R.id.et_upload_sale_publish_time:
		case R.id.et_upload_sale_price_start_time:
		case R.id.et_upload_sale_end_time:
			// The end time is compared with the start in judget, so it cannot be picked until a
			// start time exists.
			if (v.getId() == R.id.et_upload_sale_end_time) {
				if (setSaleStartTime.getText().toString().equals("")) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, "请先选择开始拍卖时间!");
					return;
				}
			}
			// The state is reset before each opening so the picker callbacks below act exactly
			// once for this click.
			date = "";
			isSelectDate = false;
			isSelectTime = false;
			// selectId records which text view receives the result, and the date callback also
			// uses it to decide whether a time dialog should follow.
			selectId = v.getId();
			// 弹出日期选择
			showDialog(DATE_DIALOG, null);
			break;

		case R.id.iv_upload_sale_price:
			bundle = new Bundle();
			bundle.putInt("type", 4);
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		case R.id.iv_upload_sale_success_price:
			bundle = new Bundle();
			bundle.putInt("type", 4);
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		case R.id.iv_upload_sale_year:
			bundle = new Bundle();
			bundle.putInt("type", 0);
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		case R.id.iv_upload_sale_category:
			bundle = new Bundle();
			bundle.putInt("type", 1);
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		case R.id.iv_upload_sale_author:
			author = etSaleAuthor.getText().toString();
			if (author.equals("") || (author.getBytes().length < 1)) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, "请输入至少1个关键字进行搜索！");
			} else {
				v.requestFocus();
				bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("key", author);
				ApplicationContext.showSelect(mContext, v.getId(), bundle);
			}
			break;
		case R.id.iv_upload_sale_select_publishtime:
			// The arrow icons only forward to their text views, so the icon and the field open the
			// same picker flow.
			findViewById(R.id.et_upload_sale_publish_time).performClick();
			break;
		case R.id.iv_upload_sale_select_startime:
			findViewById(R.id.et_upload_sale_price_start_time).performClick();
			break;
		case R.id.iv_upload_sale_select_endtime:
			findViewById(R.id.et_upload_sale_end_time).performClick();
			break;
		case R.id.iv_upload_sale_company:
			bundle = new Bundle();
			bundle.putInt("type", 5);
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		case R.id.iv_upload_sale_meeting:
			// A meeting lookup needs the company's id, which is passed as "belong", so a company
			// must be chosen first; the screen lookup below likewise needs a meeting.
			if (etSaleCompany.getText().toString().equals("")) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning,
						R.string.activity_upload_sale_select_compay);
				return;
			}
			bundle = new Bundle();
			bundle.putInt("type", 6);
			bundle.putString("belong", (String) etSaleCompany.getTag()); // 传递拍卖公司的id给拍卖会选择，以便根据拍卖公司来获取相应的数据
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		case R.id.iv_upload_sale_zhuangchang:
			if (etSaleMeeting.getText().toString().equals("")) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning,
						R.string.activity_upload_sale_select_meeting);
				return;
			}
			bundle = new Bundle();
			bundle.putInt("type", 7);
			bundle.putString("belong", (String) etSaleMeeting.getTag()); // 传递拍卖会的meeting_id给拍卖专场，以便获取相应的数据
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the id of the text view that opened the pickers; judget writes the final value into
	 * that view.
	 */
	private int selectId;
	/**
	 * 用来判断时间选择框的标识:true为选择了日期,false为未选择日期
	 */
	private boolean isSelectDate = false;
	/**
	 * 用来判断时间选择框的标识:true为选择了时间,false为未选择时间
	 */
	private boolean isSelectTime = false;
	/**
	 * 日期选择对话框的标识
	 */
	private static final int DATE_DIALOG = 0;
	/**
	 * 时间选择对话框的标识
	 */
	private static final int TIME_DIALOG = 1;
	/**
	 * 获取日期和时间的返回值
	 */
	private String date = "";

	/**
	 * 判断选择的时间大小
	 * 
	 * @param date
	 */
	private void judget(String date) {
		// Checks only the end-time field: it parses the start and end text in the same "yyyy-MM-dd
		// HH:mm" pattern that the pickers build, and it writes the value into the selected view
		// unless the end comes before the start.
		if (selectId == R.id.et_upload_sale_end_time) {
			String startTime = setSaleStartTime.getText().toString();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date d2 = df.parse(date);
				Date d1 = df.parse(startTime);
				long time = d2.getTime() - d1.getTime();
				// A negative difference shows a warning and returns before the text is set, so the
				// old end time stays. Equal times pass, and a parse failure is caught and falls
				// through to setting the text.
				if (time < 0) {
					GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, "结束时间必须大于拍卖时间!");
					return;
				}
			} catch (Exception e) {
			}
		}
		((TextView) findViewById(selectId)).setText((date));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs shown with showDialog are managed by the Activity, which calls this method only
		// the first time each id is shown and reuses that instance afterwards, so the initial
		// values come from the first opening.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			Calendar c = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
					// The flag, reset on each click, lets the callback act only once for each
					// opening of the pickers.
					if (!isSelectDate) {
						isSelectDate = true;
						String sMonth, sday;
						// DatePicker months start at 0, so month 2 becomes "03"; a day of 7
						// becomes "07", giving a zero-padded "yyyy-MM-dd" string.
						if ((month + 1) < 10) {
							sMonth = "0" + (month + 1);
						} else {
							sMonth = (month + 1) + "";
						}
						if (dayOfMonth < 10) {
							sday = "0" + dayOfMonth;
						} else {
							sday = dayOfMonth + "";
						}
						date = year + "-" + sMonth + "-" + sday;
						LogUtils.d("选择的日期" + date);
						// The auction start and end fields need a time as well, so the date is
						// held in date until the time dialog appends the time; every other field
						// gets the date alone.
						if ((selectId == R.id.et_upload_sale_price_start_time)
								|| (selectId == R.id.et_upload_sale_end_time)) {
							// 弹出时间选择对话框
							showDialog(TIME_DIALOG);
						} else {
							judget(date);
						}
					}
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();
			// The false argument asks for a 12-hour display, but the callback still receives
			// hourOfDay in the 0–23 range.
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					if (!isSelectTime) {
						isSelectTime = true;
						// For example, hour 9 and minute 5 give "09:05", so date becomes
						// "yyyy-MM-dd 09:05", which matches the pattern parsed in judget.
						String time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "") + ":"
								+ (minute < 10 ? "0" + minute : minute + "");
						LogUtils.d("选择的时间" + time);
						date = date + " " + time;
						LogUtils.d("选择onTimeSet的日期" + time);
						judget(date);
					}

				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}

	@Override
	public int[] getSize() {
		// Returns a fixed 800 by 800 pair to the base camera activity.
		return new int[] { 800, 800 };
	}

	@Override
	public void cropFinish(Bitmap bitmap) {
		super.cropFinish(bitmap);
		uri = Uri.fromFile(
				new File(StorageUtils.getStorageFile(), "GSBK/data" + File.separator + TimeUtils.getSystemMill()));
		// The bitmap is written to a fresh millisecond-named file and the thumbnail is added only
		// if outputFile reports success; otherwise nothing changes.
		if (outputFile(uri.getPath(), bitmap)) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.part_add_pic, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_add_face_image);
			view.findViewById(R.id.iv_delete_face_image).setOnClickListener(this);
			// The new thumbnail goes in before the last child, so that child stays last. With one
			// child the index is 0. The same index is saved in the delete tag; the delete uses only the path.
			int index = lltImageContainer.getChildCount() - 1;
			view.findViewById(R.id.iv_delete_face_image).setTag(uri.getPath() + "*" + index);
			// The thumbnail is decoded again from the saved file, so it shows exactly what will be
			// uploaded.
			iv.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
			iv.setBackgroundColor(Color.BLACK);
			lltImageContainer.addView(view, index);
			// The path is added after the view is inserted, keeping images in the same order as
			// the thumbnails.
			images.add(uri.getPath());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows one panel and hides the other, which also switches the submit branch chosen by the
		// visibility check in onClick.
		if (checkedId == R.id.rbtn_collect) {
			lltLeft.setVisibility(View.VISIBLE);
			lltRight.setVisibility(View.GONE);
		} else if (checkedId == R.id.rbtn_sale) {
			lltLeft.setVisibility(View.GONE);
			lltRight.setVisibility(View.VISIBLE);
		}
		// Scrolls back to the top so the newly shown panel starts at its first field.
		svUpload.scrollTo(0, 0);
	}

	/**
	 * 提交成功的提示
	 */
	private void showUploadSuccess() {
		// Confirming the success dialog closes the activity.
		GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info,
				getString(R.string.activity_upload_success_dialog_message), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	/**
	 * 提交失败的提示
	 */
	private void showUploadFail() {
		GSDialogUtils.alertConfirmNoTitle(mContext, R.drawable.img_dialog_warning,
				getString(R.string.activity_upload_fail_message), getString(R.string.activity_upload_fail_right),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry clicks the finish button again, which runs the full validation of
						// the visible panel and posts once more.
						findViewById(R.id.action_right).performClick();
					}
				});
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// After a successful upload every saved picture file still present is deleted; the paths
		// stay in images.
		for (String path : images) {
			if (new File(path).exists()) {
				FileUtils.deleteFile(path);
			}
		}
		showUploadSuccess();
		showBindPhoneDialog(mContext, (Object[]) objects);
	}

	@Override
	public boolean failure(String type, Object objects) {
		showUploadFail();

		// Shows the retry dialog in place of any default failure handling; whatever the true
		// return value means to the caller is decided outside this class.
		return true;
	}

	/**
	 * Paths of saved picture files in thumbnail order: cropFinish adds to it, the delete button
	 * removes from it, submission sends it and success deletes its files.
	 */
	private List<String> images = new ArrayList<String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is the id of the view that opened the lookup, and every result carries
		// "name" for display and "id" for the tag.
		if (resultCode == Activity.RESULT_OK) {
			// 判断不同的点击事件来设置不同EditText的值
			switch (requestCode) {
			case R.id.iv_upload_collect_select_year:
				etCollectYear.setText(data.getStringExtra("name"));
				etCollectYear.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_collect_select_category:
				etCollectCategory.setText(data.getStringExtra("name"));
				etCollectCategory.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_collect_select_author:
				etCollectAuthor.setText(data.getStringExtra("name"));
				etCollectAuthor.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_price:
				TextView textView = (TextView) findViewById(R.id.iv_upload_sale_price);
				textView.setText(data.getStringExtra("name"));
				// The white background marks the currency view as chosen; the view's tag is what
				// validation checks.
				textView.setBackgroundColor(Color.WHITE);
				textView.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_year:
				etSaleYear.setText(data.getStringExtra("name"));
				etSaleYear.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_category:
				etSaleCategory.setText(data.getStringExtra("name"));
				etSaleCategory.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_author:
				etSaleAuthor.setText(data.getStringExtra("name"));
				etSaleAuthor.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_success_price:
				TextView tvPrice = (TextView) findViewById(R.id.iv_upload_sale_success_price);
				tvPrice.setText(data.getStringExtra("name"));
				tvPrice.setBackgroundColor(Color.WHITE);
				tvPrice.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_company:
				if (etSaleCompany.getTag() != null) {
					// A different company invalidates the meeting and screen under it, so both are
					// cleared: with company id "3" chosen, picking "5" clears them and picking "3"
					// again keeps them. The first choice, with no tag yet, clears nothing.
					if (!data.getStringExtra("id").equals(etSaleCompany.getTag())) { // 判断是否再次选择与前一次相同的拍卖公司
						etSaleMeeting.setText("");
						etSaleChange.setText("");
						etSaleMeeting.setTag(null);
						etSaleChange.setTag(null);
					}
				}
				etSaleCompany.setText(data.getStringExtra("name"));
				etSaleCompany.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_meeting:
				// In the same way, changing to a different meeting clears only the screen chosen
				// under it.
				if (etSaleMeeting.getTag() != null) {
					if (!data.getStringExtra("id").equals(etSaleMeeting.getTag())) {
						etSaleChange.setText("");
						etSaleChange.setTag(null);
					}
				}
				etSaleMeeting.setText(data.getStringExtra("name"));
				etSaleMeeting.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_zhuangchang:
				etSaleChange.setText(data.getStringExtra("name"));
				etSaleChange.setTag(data.getStringExtra("id"));
				break;
			}
		}
	}

}
