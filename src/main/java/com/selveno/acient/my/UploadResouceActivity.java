/*
 * Lets a signed-in user record an artwork with pictures and send it to the server, either as a
 * collection item or as an auction lot, chosen by the radio group at the top. Pictures arrive from
 * a launching intent, the camera or the gallery, are written to local files, shown as removable
 * cells and tracked in images. Picker screens are opened through ApplicationContext.showSelect
 * with a view id as request code, and onActivityResult stores the chosen name as text and its id
 * as the view tag. Submission validates the visible panel, builds a ProductDetailsInfo and posts
 * it; the network callbacks then adjust the timeout, delete local pictures or offer a retry.
 */
package com.selveno.acient.my;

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
import android.view.ViewGroup;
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
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.ProductDetailsInfo;
import com.selveno.acient.model.resouce.AuthorType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.product.ProductInfoController;
import com.selveno.acient.utils.EditTextWrap;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.PhotoUtils;
import com.selveno.acient.utils.TimeUtils;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.utils.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_upload_infomation)
public class UploadResouceActivity extends BaseCameraActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {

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

	@ViewInject(R.id.llt_upload_resouce_image_container)
	LinearLayout lltImageContainer;

	@ViewInject(R.id.scroll_upload)
	ScrollView svUpload;

	// ==================收藏==========================

	@ViewInject(R.id.et_upload_collect_name)
	EditText etCollectName;

	@ViewInject(R.id.et_upload_collect_category)
	EditText etCollectCategory;

	@ViewInject(R.id.et_upload_collect_year)
	EditText etCollectYear;

	@ViewInject(R.id.et_upload_collect_rich)
	EditText etCollectRich;

	@ViewInject(R.id.et_upload_collect_mask)
	EditText etCollectMask;

	@ViewInject(R.id.et_upload_collect_author)
	EditText etCollectAuthor;

	@ViewInject(R.id.et_upload_collect_details)
	EditText etCollectDetails;

	@ViewInject(R.id.et_upload_collect_other)
	EditText etCollectOther;

	@ViewInject(R.id.et_upload_collect_publisher)
	TextView etCollectPublisher;

	@ViewInject(R.id.et_upload_collect_collect)
	EditText etCollect;

	@ViewInject(R.id.tv_upload_collect_publish_time)
	EditText etCollectPublishTime;

	@ViewInject(R.id.et_upload_collect_zhulu_publish)
	EditText etCollectZhulu;

	@ViewInject(R.id.et_upload_collect_price)
	EditText etCollectPrice;

	// ==================拍卖与报名==========================

	@ViewInject(R.id.et_upload_sale_name)
	EditText etSaleName;

	@ViewInject(R.id.et_upload_sale_number)
	EditText etSaleNumber;

	@ViewInject(R.id.et_upload_sale_category)
	EditText etSaleCategory;

	@ViewInject(R.id.et_upload_sale_year)
	EditText etSaleYear;

	@ViewInject(R.id.et_upload_sale_rich)
	EditText etSaleRich;

	@ViewInject(R.id.et_upload_sale_mask)
	EditText etSaleMask;

	@ViewInject(R.id.et_upload_sale_author)
	EditText etSaleAuthor;

	@ViewInject(R.id.et_upload_sale_details)
	EditText etSaleDetails;

	@ViewInject(R.id.et_upload_sale_other)
	EditText etSaleOther;

	@ViewInject(R.id.et_upload_sale_collect)
	EditText etSaleCollect;

	@ViewInject(R.id.et_upload_sale_publisher)
	EditText etSalePublisher;

	@ViewInject(R.id.et_upload_sale_publish_time)
	TextView etSalePublishTime;

	@ViewInject(R.id.et_upload_sale_price_low)
	EditText etSalePriceLow;

	@ViewInject(R.id.et_upload_sale_price_above)
	EditText etSalePriceAbover;

	@ViewInject(R.id.et_upload_sale_price_start_time)
	TextView setSaleStartTime;

	@ViewInject(R.id.et_upload_sale_end_time)
	TextView etSaleEndTime;

	@ViewInject(R.id.et_upload_sale_company)
	TextView etSaleCompany;

	@ViewInject(R.id.et_upload_sale_meeting)
	TextView etSaleMeeting;

	@ViewInject(R.id.et_upload_sale_zhuangchang)
	TextView etSaleChange;

	@ViewInject(R.id.et_upload_sale_zhulu_time)
	EditText etSaleZhulu;
	@ViewInject(R.id.et_upload_sale_price_success)
	EditText etSalePriceSuccess;
	/**
	 * Built in onCreate and injected with this activity's views; this class makes no other use of
	 * it here.
	 */
	private ProductInfoController controller;
	/**
	 * Id of the date field the open date or time dialog will write into, recorded when the field
	 * is clicked and read by the dialog callbacks and judget.
	 */
	private int selectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new ProductInfoController(mContext);
		// The controller is created after super.onCreate so mContext is available, and gets its
		// own view injection against this activity.
		InjectUtils.inject(controller, this);
	}

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_upload_title);
		tvFinish.setText(R.string.txt_finish);

		// The layout's built-in picture cell never gets a delete icon; only cells added later show
		// one.
		findViewById(R.id.iv_delete_face_image).setVisibility(View.INVISIBLE);

		// A caller may pass a picture file path as "url"; it is shown as the first picture and
		// added to images so it is uploaded like any other.
		String path = getIntent().getStringExtra("url");
		if (path != null) {
			uri = Uri.fromFile(new File(path));
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.part_add_pic, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_add_face_image);
			view.findViewById(R.id.iv_delete_face_image).setOnClickListener(
					this);
			// Inserting at childCount - 1 keeps the container's final child last: with only that
			// child present the new cell goes to slot 0.
			int index = lltImageContainer.getChildCount() - 1;
			// The tag packs "path*index". The delete handler splits it to find the file.
			view.findViewById(R.id.iv_delete_face_image).setTag(
					uri.getPath() + "*" + index);
			imageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
			imageView.setBackgroundColor(Color.BLACK);
			lltImageContainer.addView(view, index);

			images.add(uri.getPath());
		}
	}

	@Override
	protected void initValue() {
		super.initValue();
		((TextView) findViewById(R.id.tv_upload_creator2)).setText(getString(
				R.string.activity_upload_creator,
				ApplicationContext.userInfo.username));
		// Both panels get watchers, so every TextView descendant, labels included, receives an
		// EditTextWrap whichever panel is shown.
		initWatcher(lltLeft);
		initWatcher(lltRight);
	}

	@Override
	protected void initListener() {
		super.initListener();

		rgSelect.setOnCheckedChangeListener(this);
		etCollectDetails.setOnTouchListener(this);
		etCollectOther.setOnTouchListener(this);
		etCollectMask.setOnTouchListener(this);

		etSaleDetails.setOnTouchListener(this);
		etSaleOther.setOnTouchListener(this);
		etSaleMask.setOnTouchListener(this);
	}

	/**
	 * Walks the tree depth first, recursing into each nested ViewGroup and attaching a new
	 * EditTextWrap to each TextView leaf it meets.
	 */
	public void initWatcher(ViewGroup parent) {

		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = parent.getChildAt(i);
			if (v instanceof ViewGroup) {
				initWatcher((ViewGroup) parent.getChildAt(i));
			} else if (v instanceof TextView || v instanceof EditText) {
				((TextView) v)
						.addTextChangedListener(new EditTextWrap(mContext));
			}
		}
	}

	/**
	 * Returns true if any text view under parent contains an apostrophe, marking it with an error
	 * and focus; submission stops on true.
	 */
	public boolean check(ViewGroup parent) {
		boolean flag = false;

		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = parent.getChildAt(i);
			if (v instanceof ViewGroup) {
				// A nested group that reports a hit makes this call return at once, so later
				// siblings are not checked; flag is false before this point on that path, so the
				// OR only passes the child's result on.
				flag = check((ViewGroup) parent.getChildAt(i)) || flag;

				if (flag) {
					return flag;
				}
			} else if (v instanceof TextView || v instanceof EditText) {

				// Leaves in the same group keep being scanned after a hit, so two bad fields side
				// by side both get an error; e.g. fields "a'b" and "c'd" in one row are both
				// marked and the call still returns true.
				if (((TextView) v).getText().toString().indexOf("'") > -1) {
					((TextView) v).requestFocus();
					((TextView) v).setError("输入了字符非法'");
					flag = true;
				}
			}
		}
		return flag;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_upload_collect_details:
		case R.id.et_upload_collect_other:
		case R.id.et_upload_collect_mask:
		case R.id.et_upload_sale_details:
		case R.id.et_upload_sale_other:
		case R.id.et_upload_sale_mask:
			// A focused multi-line field holding more than 3 lines asks its ancestors, the
			// ScrollView included, not to steal the drag, so the text scrolls inside the field
			// instead of moving the page.
			if (v.isFocused() && ((EditText) v).getLineCount() > 3)
				v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// Releasing on finger up hands scrolling back to the page for the next gesture.
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}

		// Returning false leaves normal touch handling, such as cursor placement, to the EditText.
		return false;
	}

	@OnClick({ R.id.btn_select_camera, R.id.btn_select_gallery,
			R.id.btn_select_cancel, R.id.action_left, R.id.action_right,
			R.id.iv_add_face_image,
			R.id.iv_upload_collect_select_year,
			R.id.iv_upload_collect_select_category,
			R.id.iv_upload_collect_select_author, R.id.iv_upload_sale_year,
			R.id.iv_upload_sale_category, R.id.iv_upload_sale_author,
			R.id.iv_upload_sale_select_publishtime,
			R.id.iv_upload_sale_price2, R.id.iv_upload_sale_success_price,
			R.id.iv_upload_sale_select_startime,
			R.id.iv_upload_sale_select_endtime, R.id.iv_upload_sale_company,
			R.id.iv_upload_sale_meeting, R.id.iv_upload_sale_zhuangchang,
			R.id.et_upload_sale_publish_time,
			R.id.et_upload_sale_price_start_time,
			R.id.et_upload_sale_end_time, R.id.tv_upload_collect_publish_time })
	public void onClick(View v) {
		// Moving focus to the window's root first takes focus out of whatever field was being
		// edited before the click is handled.
		getWindow().getDecorView().requestFocus();
		switch (v.getId()) {

		case R.id.btn_select_cancel:
			lltSelect.startAnimation(getOutAnim());
			break;
		case R.id.btn_select_camera:
			// Each camera shot gets a new file named by the current time in milliseconds under the
			// storage directory; uri is kept so the result can be read from it later.
			uri = Uri.fromFile(new File(StorageUtils.getStorageFile(),
					"GSBK/data" + File.separator
					+ TimeUtils.getSystemMill()));
			PhotoUtils.invokeSystemCamera(mContext, CAMERA_REQUEST, uri);
			lltSelect.startAnimation(getOutAnim());
			break;
		case R.id.btn_select_gallery:
			PhotoUtils.invokeSystemGallery(mContext, GALLERY_REQUEST);
			lltSelect.startAnimation(getOutAnim());
			break;
		case R.id.action_left:
			finish();
			break;

		case R.id.action_right:

			// The visible panel decides the kind of item: the left panel submits a collection
			// item, the right panel an auction lot.
			if (lltLeft.getVisibility() == View.VISIBLE) {
				if (check(lltLeft))
					return;
				// Collection items need between 1 and 10 pictures; 0 or 11 is rejected with a
				// dialog before any field is read.
				if (images.size() <= 0) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error, "至少添加一张藏品图片!");
					return;
				}
				if (images.size() > 10) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error, "最多添加10张藏品图片!");
					return;
				}

				if (TextUtils.isEmpty(etCollectName.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "艺术品名称"));
					return;
				}
				// Publish time may be left empty; if filled it must parse strictly as
				// year-month-day, so 1900-02-30 is refused because the formatter is not lenient.
				if (!etCollectPublishTime.getText().toString().equals("")) {
					if (!isDateStringValid(etCollectPublishTime.getText()
							.toString())) {
						etCollectPublishTime.requestFocus();
						etCollectPublishTime
								.setError("出版时间错误，格式应为：1900-01-05");
						return;
					}
				}
				ProductDetailsInfo productInfo = new ProductDetailsInfo();
				productInfo.username = ApplicationContext.userInfo.username;

				// A name found in the local artist table sends its stored id and title; any other
				// name is sent as typed with artist id "0", and an empty field sends id "0" with
				// an empty name.
				String author = etCollectAuthor.getText().toString();
				if (author.equals("")) {
					productInfo.artistId = "0";
					productInfo.artistName = "";
				} else {
					AuthorType type = SQLiteUtils.getArtistByName(mContext,
							author);

					if (type.title != null) {
						productInfo.artistId = type.id;
						productInfo.artistName = type.title;
					} else {
						productInfo.artistId = "0";
						productInfo.artistName = author;

					}
				}
				// Year and category send the id held in the view tag, set by onActivityResult, not
				// the visible text; with nothing picked they send "".
				productInfo.pYear = etCollectYear.getTag() == null ? "" : (String) etCollectYear.getTag();
				productInfo.artLot = "";
				productInfo.mask = etCollectMask.getText().toString();
				productInfo.pName = etCollectName.getText().toString();
				productInfo.PType = etCollectCategory.getTag() == null ? "" : (String) etCollectCategory.getTag();
				productInfo.pSize = etCollectRich.getText().toString();
				productInfo.collect = etCollect.getText().toString();
				productInfo.press = etCollectPublisher.getText().toString();
				// GoodType "1" marks a collection item; every auction-only field is sent as an
				// empty string.
				productInfo.GoodType = "1";
				productInfo.hammeType = "";;
				productInfo.estimateType = "";;
				productInfo.estimateA = "";
				productInfo.estimateZ = "";
				productInfo.hammerPrice = "";;
				productInfo.startTime = "";
				productInfo.endTime = "";
				productInfo.screenId = "";;
				productInfo.meetingId = "";
				productInfo.companyId = "";
				productInfo.ST_AuctionHouse = "";;
				productInfo.pressTime = etCollectPublishTime.getText().toString();
				productInfo.recordingpublished = etCollectZhulu.getText().toString();
				productInfo.startingPrice = etCollectPrice.getText().toString();
				productInfo.details = etCollectDetails.getText().toString();
				productInfo.other = etCollectOther.getText().toString();
				// The list is handed over directly, so the request carries the pictures in the
				// order they were added.
				productInfo.imgs = images;
				// The result arrives through INetProxy to this activity's start, success, failure
				// and finish callbacks, with BoolHandler reading the reply.
				HttpUtils_2.post(
						mContext,
						"https://www.gallery-upload.example/index.ashx",
						GSParams.uploadProductInfo(productInfo),
						HandlerFactory.getHandler(
								BoolHandler.class,
								new BaseNetHandler(new INetProxy(mContext,this),
										"GUSO.Routing.API.UPProduct.AddAuctionProduct")));

			} else {
				if (check(lltRight))
					return;

				// Auction lots need at least one picture, a name, and a company, sale and session
				// picked in that order of checks.
				if (images.size() <= 0) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error, "至少添加一张藏品图片!");
					return;
				}

				if (TextUtils.isEmpty(etSaleName.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "艺术品名称"));
					return;
				}

				if (TextUtils.isEmpty(etSaleCompany.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "拍卖公司"));
					return;
				}

				if (TextUtils.isEmpty(etSaleMeeting.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "拍卖会"));
					return;
				}

				if (TextUtils.isEmpty(etSaleChange.getText().toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error,
							getString(R.string.input_not_null, "拍卖卖场"));
					return;
				}

				// The two estimates must be both filled or both empty; a low without a high or a
				// high without a low is refused.
				if (TextUtils.isEmpty(etSalePriceLow.getText().toString())
						&& !TextUtils.isEmpty(etSalePriceAbover.getText()
								.toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error, "请输入最低估价!");
					return;
				}
				if (!TextUtils.isEmpty(etSalePriceLow.getText().toString())
						&& TextUtils.isEmpty(etSalePriceAbover.getText()
								.toString())) {
					GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_error, "请输入最高估价!");
					return;
				}

				if (!TextUtils.isEmpty(etSalePriceLow.getText().toString())
						&& !TextUtils.isEmpty(etSalePriceAbover.getText()
								.toString())) {
					// When both estimates are given, a currency must have been picked, which is
					// known by the tag set on that view in onActivityResult.
					if (findViewById(R.id.iv_upload_sale_price2).getTag() == null) {
						GSDialogUtils.alertInfoNoTitle(mContext,
								R.drawable.img_dialog_error, "请选择估价的货币种类!");
						return;
					}
				}
				
				if(!etSalePriceLow.getText().toString().equals("") && !etSalePriceAbover.getText().toString().equals(""))
				{
					float low=Float.parseFloat(etSalePriceLow.getText().toString());
					float high=Float.parseFloat(etSalePriceAbover.getText().toString());
					
					// Only a low above the high is refused; e.g. low 5000 and high 3000 fails,
					// while 3000 and 3000 passes.
					if(low>high)
					{
						GSDialogUtils.alertInfoNoTitle(mContext,
								R.drawable.img_dialog_error, "最高估价必须大于最低估价，请重新填写后再提交!");
						return;
					}
				}
				
				// A hammer price needs its own currency tag, checked the same way as the estimate
				// currency.
				if (!TextUtils.isEmpty(etSalePriceSuccess.getText().toString())) {
					if (findViewById(R.id.iv_upload_sale_success_price).getTag() == null) {
						GSDialogUtils.alertInfoNoTitle(mContext,
								R.drawable.img_dialog_error, "请选择成交价的货币种类!");
						return;
					}
				}

				ProductDetailsInfo productInfo = new ProductDetailsInfo();
				productInfo.username = ApplicationContext.userInfo.username;
				productInfo.artLot = etSaleNumber.getText().toString();

				String author = etSaleAuthor.getText().toString();
				if (author.equals("")) {
					productInfo.artistId = "0";
					productInfo.artistName = "";
				} else {
					AuthorType type = SQLiteUtils.getArtistByName(mContext,
							author);

					if (type.title != null) {
						productInfo.artistId = type.id;
						productInfo.artistName = type.title;
					} else {
						productInfo.artistId = "0";
						productInfo.artistName = author;

					}
				}
				productInfo.pYear = etSaleYear.getTag() == null ? "" : (String) etSaleYear.getTag();
				productInfo.mask = etSaleMask.getText().toString();
				productInfo.pName = etSaleName.getText().toString();
				productInfo.PType = etSaleCategory.getTag() == null ? "" : (String) etSaleCategory.getTag();
				productInfo.pSize = etSaleRich.getText().toString();
				productInfo.collect = etSaleCollect.getText().toString();
				productInfo.press = etSalePublisher.getText().toString();
				productInfo.pressTime = etSalePublishTime.getText().toString();
				// GoodType "2" marks an auction lot; the starting price is sent empty for this
				// kind.
				productInfo.GoodType = "2";
				productInfo.estimateA = etSalePriceLow.getText().toString();
				productInfo.estimateZ = etSalePriceAbover.getText().toString();
				TextView tvEsType=(TextView) findViewById(R.id.iv_upload_sale_price2);
				productInfo.estimateType = tvEsType.getTag() == null ? "" : (String) tvEsType.getTag();;
				productInfo.hammerPrice = etSalePriceSuccess.getText().toString();;
				
				TextView tvHamType=(TextView) findViewById(R.id.iv_upload_sale_success_price);
				productInfo.hammeType =tvHamType.getTag() == null ? "" : (String) tvHamType.getTag();;
				
				productInfo.startTime = setSaleStartTime.getText().toString();
				productInfo.endTime = etSaleEndTime.getText().toString();
				// Company, sale and session send their picked ids from the tags, while
				// ST_AuctionHouse sends the company's visible name.
				productInfo.companyId = etSaleCompany.getTag() == null ? "" : (String) etSaleCompany.getTag();
				productInfo.meetingId = etSaleMeeting.getTag() == null ? "" : (String) etSaleMeeting.getTag();
				productInfo.screenId = etSaleChange.getTag() == null ? "" : (String) etSaleChange.getTag();;
				productInfo.recordingpublished = etSaleZhulu.getText().toString();
				productInfo.ST_AuctionHouse = etSaleCompany.getText().toString();;
				productInfo.startingPrice = "";
				productInfo.details = etSaleDetails.getText().toString();
				productInfo.other = etSaleOther.getText().toString();
				productInfo.imgs = images;
				HttpUtils_2.post(
						mContext,
						"https://www.gallery-upload.example/index.ashx",
						GSParams.uploadProductInfo(productInfo),
						HandlerFactory.getHandler(
								BoolHandler.class,
								new BaseNetHandler(new INetProxy(mContext,this),
										"GUSO.Routing.API.UPProduct.AddAuctionProduct")));
			}

			break;
		case R.id.iv_add_face_image:
			// The keyboard is hidden before the camera or gallery chooser slides in so it doesn't
			// cover it.
			hideKeyBoard();
			lltContainer.setVisibility(View.VISIBLE);
			lltSelect.startAnimation(getInAnim());
			break;
		case R.id.iv_delete_face_image:
			String tag = (String) v.getTag();
			if (tag != null) {
				// split takes a regular expression, so '*' must be escaped. tags[0] is the file
				// path; the tapped picture's own slot is removed, as earlier deletions shift indices.
				String[] tags = tag.split("\\*");
				// The delete icon sits inside the picture cell, so removing its parent drops the
				// whole cell; the file is deleted and its path leaves images so it is not
				// uploaded.
				lltImageContainer.removeView((View) v.getParent());
				FileUtils.deleteFile(tags[0]);
				if (images.contains(tags[0])) {
					images.remove(tags[0]);
				}
			}
			break;
		case R.id.iv_upload_collect_select_year:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			// Each picker gets a type code in its bundle, and the clicked view's id travels as the
			// request code that onActivityResult switches on.
			ApplicationContext.showSelect(mContext, v.getId(), bundle);
			break;
		case R.id.iv_upload_collect_select_category:
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", 1);
			ApplicationContext.showSelect(mContext, v.getId(), bundle1);
			break;
		case R.id.iv_upload_collect_select_author:
			String author = etCollectAuthor.getText().toString();
			v.requestFocus();
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", 2);
			// The author picker receives the text already typed under "key", so the picker can
			// start from it.
			bundle2.putString("key", author);
			ApplicationContext.showSelect(mContext, v.getId(), bundle2);
			break;
		case R.id.et_upload_sale_end_time:
			// The end time can't be picked before a start time; with one set, this case falls
			// through to the date picker cases below.
			if(setSaleStartTime.getText().toString().equals(""))
			{
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_warning, "请先选择开始拍卖时间!");
				return;
			}

		case R.id.tv_upload_collect_publish_time:
		case R.id.et_upload_sale_publish_time:
		case R.id.et_upload_sale_price_start_time:
			// Clearing date and both flags lets the next date and time picks be taken; each
			// callback then runs its body once and sets its flag until this reset.
			date = "";
			isSelectDate = false;
			isSelectTime = false;
			selectId = v.getId();
			// Managed dialogs are created by onCreateDialog on first use and reused afterward, so
			// the same picker instance serves every date field.
			showDialog(DATE_DIALOG, null);
			break;

		case R.id.iv_upload_sale_year:
			Bundle bundle3 = new Bundle();
			bundle3.putInt("type", 0);
			ApplicationContext.showSelect(mContext, v.getId(), bundle3);
			break;
		case R.id.iv_upload_sale_category:
			Bundle bundle4 = new Bundle();
			bundle4.putInt("type", 1);
			ApplicationContext.showSelect(mContext, v.getId(), bundle4);
			break;
		case R.id.iv_upload_sale_author:
			String author2 = etSaleAuthor.getText().toString();
			v.requestFocus();
			Bundle bundle5 = new Bundle();
			bundle5.putInt("type", 2);
			bundle5.putString("key", author2);
			ApplicationContext.showSelect(mContext, v.getId(), bundle5);
			break;
		case R.id.iv_upload_sale_select_publishtime:
			// The small icons beside the publish, start and end time fields forward to their
			// field's click, so both open the same picker flow.
			findViewById(R.id.et_upload_sale_publish_time).performClick();
			break;
		case R.id.iv_upload_sale_price2:
			Bundle bundle8 = new Bundle();
			bundle8.putInt("type", 4);
			ApplicationContext.showSelect(mContext, v.getId(), bundle8);
			break;
		case R.id.iv_upload_sale_success_price:
			Bundle bundle6 = new Bundle();
			bundle6.putInt("type", 4);
			ApplicationContext.showSelect(mContext, v.getId(), bundle6);
			break;
		case R.id.iv_upload_sale_select_startime:
			findViewById(R.id.et_upload_sale_price_start_time).performClick();
			break;
		case R.id.iv_upload_sale_select_endtime:
			findViewById(R.id.et_upload_sale_end_time).performClick();
			break;
		case R.id.iv_upload_sale_company:
			Bundle bundle7 = new Bundle();
			bundle7.putInt("type", 5);
			ApplicationContext.showSelect(mContext, v.getId(), bundle7);
			break;
		case R.id.iv_upload_sale_meeting:
			// A sale can only be picked after a company; its picker gets the company id under
			// "belong" to narrow the list.
			if (etSaleCompany.getText().toString().equals("")) {
				GSDialogUtils
						.alertInfoNoTitle(mContext,
								R.drawable.img_dialog_warning,
								R.string.activity_upload_sale_select_compay);
				return;
			}
			Bundle bundle9 = new Bundle();
			bundle9.putInt("type", 6);
			bundle9.putString("belong", (String) etSaleCompany.getTag());
			ApplicationContext.showSelect(mContext, v.getId(), bundle9);
			break;
		case R.id.iv_upload_sale_zhuangchang:
			// A session likewise needs a sale first and gets the sale id under "belong".
			if (etSaleMeeting.getText().toString().equals("")) {
				GSDialogUtils
						.alertInfoNoTitle(mContext,
								R.drawable.img_dialog_warning,
								R.string.activity_upload_sale_select_meeting);
				return;
			}
			Bundle bundle10 = new Bundle();
			bundle10.putInt("type", 7);
			bundle10.putString("belong", (String) etSaleMeeting.getTag());
			ApplicationContext.showSelect(mContext, v.getId(), bundle10);
			break;
		}
	}

	/**
	 * Writes the picked date or date-time into the field named by selectId, first refusing an end
	 * time earlier than the start time.
	 */
	private void judget(String date) {
		if (selectId == R.id.et_upload_sale_end_time) {
			String startTime = setSaleStartTime.getText().toString();
			 // The pattern matches the date-time built by the time dialog, for example "2015-03-07
			 // 09:05".
			 DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			   
		    try {  //将时间转换为long型变量
		    	Date d2 = df.parse(date);
		        Date d1 = df.parse(startTime);  
			     
		        // Only an end earlier than the start is refused, leaving the field unchanged; an
		        // equal time passes. If either string fails to parse the comparison is skipped and
		        // the text is still set.
		        if(d2.getTime() - d1.getTime() < 0)
		        {
		        	GSDialogUtils.alertInfoNoTitle(mContext,
							R.drawable.img_dialog_warning, "结束时间必须大于拍卖时间!");
		        	
					return;
		        }
		    } catch (Exception e) {  
		    	
		    }  
			

		}
		((TextView) findViewById(selectId)).setText(date);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Calendar c = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// The flag lets one date through per field click, since onDateSet may
							// be called again before the next click clears it.
							if (!isSelectDate) {
								isSelectDate = true;
								String sMonth, sday;
								// Months from the picker count from 0, so one is added and small
								// values are zero-padded: year 2015, month 2, day 7 gives
								// "2015-03-07".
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
								// Start and end times also need a clock time, so those fields
								// chain to the time dialog; other date fields are written at once.
								if(selectId == R.id.et_upload_sale_price_start_time ||
										selectId == R.id.et_upload_sale_end_time)
									showDialog(TIME_DIALOG);
								else
									judget(date);
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							if (!isSelectTime) {
								isSelectTime = true;
								// Hour and minute are zero-padded to two digits: 9 and 5 give
								// "09:05", appended after a space to the stored date.
								String hour = hourOfDay < 10 ? "0" + hourOfDay
										: hourOfDay + "";
								String minutes = minute < 10 ? "0" + minute
										: minute + "";
								String time = hour + ":" + minutes;
								LogUtils.d("选择的时间" + time);
								date = date + " " + time;
								LogUtils.d("选择onTimeSet的日期" + time);
								judget(date);
							}
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					false);
			break;
		}
		return dialog;
	}

	/**
	 * Date text being built across the two dialogs; the date dialog sets it and the time dialog
	 * appends the time.
	 */
	private String date = "";
	private boolean isSelectDate = false;
	private boolean isSelectTime = false;
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;

	/**
	 * Reports a size of 800 by 800 to the base class.
	 */
	@Override
	public int[] getSize() {
		return new int[] { 800, 800 };
	}

	@Override
	public void cropFinish(Bitmap bitmap) {
		super.cropFinish(bitmap);
		// Each cropped picture is saved under a new millisecond-named file; a cell is added only
		// if the write succeeds, so a failed save leaves images unchanged.
		uri = Uri.fromFile(new File(StorageUtils.getStorageFile(),
				"GSBK/data" + File.separator
				+ TimeUtils.getSystemMill()));
		if (outputFile(uri.getPath(), bitmap)) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.part_add_pic, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_add_face_image);
			view.findViewById(R.id.iv_delete_face_image).setOnClickListener(
					this);
			int index = lltImageContainer.getChildCount() - 1;
			view.findViewById(R.id.iv_delete_face_image).setTag(
					uri.getPath() + "*" + index);
			imageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
			imageView.setBackgroundColor(Color.BLACK);
			lltImageContainer.addView(view, index);

			images.add(uri.getPath());
		}

	}

	/**
	 * Strict check that the whole date is real in year-month-day form; any ParseException gives
	 * false.
	 */
	public boolean isDateStringValid(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setLenient(false);
		boolean bool = false;
		try {
			sdf.parse(date);
			bool = true;
		} catch (ParseException e) {

		}
		return bool;
	}

	/**
	 * Paths of pictures to upload, in display order; the add, delete and success paths all keep it
	 * in step with the container.
	 */
	private List<String> images = new ArrayList<String>();

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching kinds shows only one panel, which is what the submit button tests, and scrolls
		// back to the top.
		if (checkedId == R.id.rbtn_collect) {
			lltLeft.setVisibility(View.VISIBLE);
			lltRight.setVisibility(View.GONE);
		} else if (checkedId == R.id.rbtn_sale) {
			lltLeft.setVisibility(View.GONE);
			lltRight.setVisibility(View.VISIBLE);
		}
		svUpload.scrollTo(0, 0);

	}

	private void showUploadSuccess() {
		GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info,
				getString(R.string.activity_upload_success_dialog_message),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing the success dialog ends the activity.
						finish();
					}
				});
	}

	private void showUploadFail() {
		GSDialogUtils.alertConfirmNoTitle(mContext,
				R.drawable.img_dialog_warning,
				getString(R.string.activity_upload_fail_message),
				getString(R.string.activity_upload_fail_right), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retrying clicks the submit button again, so validation runs anew on the
						// current fields before a fresh post.
						findViewById(R.id.action_right).performClick();
					}
				});
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// Once uploaded, every local picture file still present is deleted; images itself is left
		// as it is.
		for (String path : images) {
			if (new File(path).exists()) {
				FileUtils.deleteFile(path);
			}
		}

		showUploadSuccess();

		// The result object is cast to Object[] before being handed to the bind-phone dialog.
		showBindPhoneDialog(mContext, (Object[])objects);
	}

	@Override
	public void start(String type, Object objects) {
		super.start(type, objects);
		// The timeout grows with the picture count at 15 seconds per picture plus one: 3 pictures
		// give 60000 ms.
		HttpUtils_2.getClient().setTimeout((images.size() + 1) * 15000);
	}

	@Override
	public void finish(String type, Object objects) {
		super.finish(type, objects);
		// After each request, finished or failed, the timeout goes back to 30000 ms.
		HttpUtils_2.getClient().setTimeout(30000);
	}

	@Override
	public boolean failure(String type, Object objects) {
		// Every failure shows the retry dialog; the method returns true.
		showUploadFail();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only confirmed picks are applied; each picker returns a display "name" and an "id" that
		// becomes the view's tag.
		if (resultCode == Activity.RESULT_OK) {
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
			case R.id.iv_upload_sale_price2:
				TextView textView = (TextView) findViewById(R.id.iv_upload_sale_price2);
				textView.setText(data.getStringExtra("name"));
				textView.setBackgroundColor(Color.WHITE);
				textView.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_success_price:
				TextView tvPrice = (TextView) findViewById(R.id.iv_upload_sale_success_price);
				tvPrice.setText(data.getStringExtra("name"));
				tvPrice.setBackgroundColor(Color.WHITE);
				tvPrice.setTag(data.getStringExtra("id"));
				break;
			case R.id.iv_upload_sale_company:
				if (etSaleCompany.getTag() != null) {

					// Picking a different company clears the sale and session, since they belonged
					// to the old company; the first pick, with no tag yet, clears nothing.
					if (!data.getStringExtra("id").equals(
							etSaleCompany.getTag())) {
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
				// A different sale likewise clears the session under it, while the company stays.
				if (etSaleMeeting.getTag() != null) {
					if (!data.getStringExtra("id").equals(
							etSaleMeeting.getTag())) {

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
