/*
 * Edits an existing auction lot: the product passed in the intent under "product" fills the form
 * in initValue, onClick runs the pickers and the submit, and an edited copy is posted to the
 * server together with the locally cropped pictures. Selector screens are opened through
 * ApplicationContext.showSelect with the clicked view's id, and onActivityResult matches results
 * on those same ids, storing a display name as the field's text and an id as its tag. Date fields
 * pass through a date dialog, and for start and end times also a time dialog, before judget writes
 * the text. Pictures arrive through cropFinish, which saves each one to a file and records its
 * path in images; success deletes those files after the upload.
 */
package com.selveno.acient.product;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selveno.acient.model.resouce.MoneyType;
import com.selveno.acient.model.resouce.SaleCompany;
import com.selveno.acient.model.resouce.SaleMeeting;
import com.selveno.acient.model.resouce.SalePlace;
import com.selveno.acient.model.resouce.YearType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.EditTextWrap;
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
 * 拍品更新
 * 
 */
@ContentView(R.layout.activity_product_edit)
public class ProductEditActivity extends BaseCameraActivity implements View.OnClickListener {
    @ViewInject(R.id.action_right)
    TextView tvRight;
    @ViewInject(R.id.action_title)
    TextView tvTitle;

    /**
     * The lot being edited; submit copies status, productId, PType and collect from it unchanged,
     * while every other field is read back from the form.
     */
    private ProductDetailsInfo productDetailsInfo;
    /**
     * Local file paths of pictures added in this screen; submit requires between 1 and 10 of them,
     * the delete icon removes entries, and success deletes the files.
     */
    private List<String> images = new ArrayList<>();

    @ViewInject(R.id.llt_item_right)
    LinearLayout lltRight;

    // 年代
    @ViewInject(R.id.et_edit_product_year)
    EditText etYear;
    @ViewInject(R.id.iv_edit_product_select_year)
    TextView tvSelectYear;

    // 作者
    @ViewInject(R.id.et_edit_product_author)
    EditText etAuthor;
    @ViewInject(R.id.iv_edit_product_select_author)
    TextView tvSelectAuthor;

    // 编号
    @ViewInject(R.id.et_edit_product_number)
    EditText etNumber;

    // 规格、材料
    @ViewInject(R.id.et_edit_product_size)
    EditText etSize;
    @ViewInject(R.id.et_edit_product_mask)
    EditText etMask;

    // 品名
    @ViewInject(R.id.et_edit_product_name)
    EditText etName;

    // 出版
    @ViewInject(R.id.et_edit_product_publisher)
    EditText etPublisher;
    @ViewInject(R.id.et_edit_product_publish_time)
    TextView etPublishTime;

    // 缩略图
    @ViewInject(R.id.llt_upload_resouce_image_container)
    LinearLayout lltImageContainer;

    // 抽卖价
    @ViewInject(R.id.et_edit_product_calc_price_left)
    EditText etLeftPrice;
    @ViewInject(R.id.et_edit_product_calc_price_right)
    EditText etRightPrice;
    @ViewInject(R.id.iv_edit_product_select_calc_type)
    TextView tvSelectCalcType;
    // 成交价
    @ViewInject(R.id.et_edit_product_success_price)
    EditText etFinalPrice;
    @ViewInject(R.id.iv_edit_product_select_success_type)
    TextView tvSuccessType;
    // 申请人
    @ViewInject(R.id.et_edit_product_apply_man)
    EditText etApplyMan;
    // 时间选择
    @ViewInject(R.id.et_edit_product_start_time)
    TextView etStartTime;
    @ViewInject(R.id.et_edit_product_end_time)
    TextView etEndTime;

    // 所属公司、会议、屏幕
    @ViewInject(R.id.et_edit_product_compay)
    EditText etCompany;
    @ViewInject(R.id.et_edit_product_meeting)
    EditText etMeeting;
    @ViewInject(R.id.et_edit_product_place)
    EditText etPlace;

    // 录制、发表
    @ViewInject(R.id.et_edit_product_zhulu_publish)
    EditText etZhulu;

    // 起拍价
    @ViewInject(R.id.et_edit_product_value)
    EditText etValue;

    // 详细描述
    @ViewInject(R.id.et_edit_product_details)
    EditText etDetails;
    // 其他说明
    @ViewInject(R.id.et_edit_product_other)
    EditText etOther;

    /**
     * Ids given to showDialog and matched in onCreateDialog to pick the date or the time picker.
     */
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;
    /** 标记：选择日期/选择时间 */
    private boolean isSelectDate = false, isSelectTime = false;
    /** 日期、时间选择 */
    private String date = "";
    /** 其他 */
    private int selectId; // 记录之前选择的时间id

    @Override
    protected void initView() {
        super.initView();
        tvTitle.setText(R.string.activity_product_edit_title);
        tvRight.setText(R.string.txt_submit);

        // initValue reads this object's fields without a null check, so the starting intent must
        // carry a ProductDetailsInfo under "product".
        productDetailsInfo = (ProductDetailsInfo) getIntent().getSerializableExtra("product");
        // Hides the delete icon on the add tile that the layout itself contains, so only the
        // inflated picture tiles show one.
        findViewById(R.id.iv_delete_face_image).setVisibility(View.INVISIBLE);

        etApplyMan.setText(ApplicationContext.userInfo.username);
        // Puts the EditTextWrap watcher on every text field under the form container.
        initWatcher(lltRight);
    }

    @Override
    protected void initValue() {
        super.initValue();

        etName.setText(productDetailsInfo.pName);
        etNumber.setText(productDetailsInfo.artLot);

        // The year tag is set only when the local lookup finds a title; otherwise submit sends an
        // empty year id.
        if (productDetailsInfo.pYear != null) {
            YearType yearType = SQLiteUtils.getYear(mContext, productDetailsInfo.pYear);
            etYear.setText(yearType.title == null ? "" : yearType.title);
            if (yearType.title != null)
                etYear.setTag(yearType.id);
        }
        if (productDetailsInfo.artistId != null) {
            // Artist id "0" marks a free-text name with no local record, so the name is shown as
            // typed and no tag is set; submit produces the same "0" form when a typed name is not
            // found.
            if (productDetailsInfo.artistId.equals("0")) {
                etAuthor.setText(productDetailsInfo.artistName);
            } else {
                // A known artist gets its title as text and its id as tag; if the lookup has no
                // title the field stays empty.
                AuthorType type = SQLiteUtils.getArtist(mContext, productDetailsInfo.artistId);
                if (type.title != null) {
                    etAuthor.setText(type.title);
                    etAuthor.setTag(type.id);
                }
            }
        }

        etSize.setText(productDetailsInfo.pSize);

        etLeftPrice.setText(productDetailsInfo.estimateA == null ? "" : productDetailsInfo.estimateA);
        etRightPrice.setText(productDetailsInfo.estimateZ == null ? "" : productDetailsInfo.estimateZ);
        etValue.setText(productDetailsInfo.startingPrice == null ? "" : productDetailsInfo.startingPrice);
        // A currency type is shown only for a non-empty code, and the selector's background is
        // cleared once it holds a value.
        if (productDetailsInfo.estimateType != null && !productDetailsInfo.estimateType.equals("")) {
            MoneyType type = SQLiteUtils.getMoneyType(mContext, productDetailsInfo.estimateType);
            tvSelectCalcType.setText(type.title);
            tvSelectCalcType.setTag(type.id);
            tvSelectCalcType.setBackgroundDrawable(null);
        }
        etFinalPrice.setText(productDetailsInfo.hammerPrice == null ? "" : productDetailsInfo.hammerPrice);
        if (productDetailsInfo.hammeType != null && !productDetailsInfo.hammeType.equals("")) {
            MoneyType type = SQLiteUtils.getMoneyType(mContext, productDetailsInfo.hammeType);
            tvSuccessType.setText(type.title);
            tvSuccessType.setTag(type.id);
            tvSuccessType.setBackgroundDrawable(null);
        }

        etApplyMan.setText(productDetailsInfo.updateUserName);
        etPublishTime.setText(productDetailsInfo.pressTime);
        etPublisher.setText(productDetailsInfo.press);

        etZhulu.setText(productDetailsInfo.recordingpublished);

        etStartTime.setText(productDetailsInfo.startTime);
        etEndTime.setText(productDetailsInfo.endTime);
        // 所属公司、会议、屏幕
        if (productDetailsInfo.screenId != null && !productDetailsInfo.screenId.equals("")) {
            // Screen id "0" fills all three levels with "其它" and tag "0", so the submit checks
            // pass and "0" is sent back for each id.
            if (productDetailsInfo.screenId.equals("0")) {
                etPlace.setText("其它");
                etPlace.setTag("0");
                etMeeting.setText("其它");
                etMeeting.setTag("0");
                etCompany.setText("其它");
                etCompany.setTag("0");
            } else {
                SalePlace place = SQLiteUtils.getSalePlace(mContext, productDetailsInfo.screenId);

                etPlace.setText(place.title == null ? "" : place.title);
                if (place.title != null)
                    etPlace.setTag(place.id);

                if (place.belong != null) {
                    SaleMeeting meeting = SQLiteUtils.getMeeting(mContext, place.belong);
                    etMeeting.setText(meeting.title == null ? "" : meeting.title);
                    if (meeting.title != null)
                        etMeeting.setTag(meeting.id);

                    if (meeting.belong != null) {
                        SaleCompany company = SQLiteUtils.getCompay(mContext, meeting.belong);
                        etCompany.setText(company.title == null ? "" : company.title);
                        if (company.title != null)
                            etCompany.setTag(company.id);
                    } else {
                        // A meeting with no owning company has its text cleared, so submit asks
                        // for a meeting again until one is picked.
                        etMeeting.setText("");
                    }
                }
            }
        } else {
            // With no screen id the place stays empty, and submit then requires a place to be
            // chosen.
            etPlace.setText("");
        }

        etDetails.setText(productDetailsInfo.details);
        etOther.setText(productDetailsInfo.other);
        etMask.setText(productDetailsInfo.mask);
    }

    /**
     * 设置监听
     * 
     * @param parent
     */
    public void initWatcher(ViewGroup parent) {
        // Walks the tree depth first, recursing into nested groups; any TextView subclass matches,
        // which includes EditText and also buttons.
        int count = parent.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = parent.getChildAt(i);
            if (v instanceof ViewGroup) {
                initWatcher((ViewGroup) parent.getChildAt(i));
            } else if (v instanceof TextView || v instanceof EditText) {
                ((TextView) v).addTextChangedListener(new EditTextWrap(mContext));
            }
        }
    }

    /**
     * 验证所有输入控件
     * 
     * @param parent
     * @return 是否含有非法字符，true说明有，false说明没有
     */
    public boolean check(ViewGroup parent) {
        // Returns true at the first nested group holding a single quote, or when a field of this
        // group holds one, even if a later nested group holds none. Within one group, every field
        // with a quote still gets marked before returning.
        boolean flag = false;
        int count = parent.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = parent.getChildAt(i);
            if (v instanceof ViewGroup) {
                // The recursive call sits left of the OR so the nested group is scanned and its
                // fields marked even when flag is already true.
                flag = check((ViewGroup) parent.getChildAt(i)) || flag;
                if (flag) {
                    break;
                }
            } else if (v instanceof TextView || v instanceof EditText) {
                // Any single quote anywhere in the text fails the field; the error is shown on the
                // field and focus moves to it.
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
    @OnClick({ R.id.btn_select_cancel, R.id.btn_select_camera, R.id.btn_select_gallery, R.id.action_left,
        R.id.action_right, R.id.iv_add_face_image, R.id.iv_edit_product_select_author,
        R.id.iv_edit_product_select_year, R.id.iv_edit_product_select_calc_type,
        R.id.iv_edit_product_select_success_type, R.id.et_edit_product_publish_time,
        R.id.et_edit_product_start_time, R.id.et_edit_product_end_time, R.id.iv_edit_product_select_company,
        R.id.iv_edit_product_select_meeting, R.id.iv_edit_product_select_place })
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
        case R.id.action_left:
            finish();
            break;
        // Submit runs the quote scan first, then checks in order: image count, name, company,
        // meeting, place, showing the first failure in a dialog and sending nothing.
        case R.id.action_right:
            // 验证非法字符
            if (!check(lltRight)) {
                // 至少添加一张藏品图片
                if (images.size() <= 0) {
                    GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "至少添加一张藏品图片!");
                } else if (images.size() > 10) {
                    GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "最多添加10张藏品图片!");
                } else if (TextUtils.isEmpty(etName.getText().toString())) {
                    GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
                        getString(R.string.input_not_null, "艺术品名称"));
                } else if (TextUtils.isEmpty(etCompany.getText().toString())) {
                    GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
                        getString(R.string.input_not_null, "拍卖公司"));
                } else if (TextUtils.isEmpty(etMeeting.getText().toString())) {
                    GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
                        getString(R.string.input_not_null, "拍卖会"));
                } else if (TextUtils.isEmpty(etPlace.getText().toString())) {
                    GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error,
                        getString(R.string.input_not_null, "拍卖卖场"));
                } else {
                    // A fresh object is filled from the form, so any field not assigned below
                    // keeps the model's default value in the request.
                    ProductDetailsInfo productInfo = new ProductDetailsInfo();
                    productInfo.username = ApplicationContext.userInfo.username;
                    productInfo.artLot = etNumber.getText().toString();
                    productInfo.updateUserName = etApplyMan.getText().toString();
                    productInfo.status = productDetailsInfo.status;
                    // 拍品ID
                    productInfo.productId = productDetailsInfo.productId;

                    String author = etAuthor.getText().toString();
                    // An empty author becomes id "0" with an empty name; a typed name is looked up
                    // by name, and a hit sends the stored id and title instead of the text.
                    if (author.equals("")) {
                        productInfo.artistId = "0";
                        productInfo.artistName = "";
                    } else {
                        AuthorType type = SQLiteUtils.getArtistByName(mContext, author);
                        if (type.title == null) {
                            productInfo.artistId = "0";
                            productInfo.artistName = author;
                        } else {
                            productInfo.artistId = type.id;
                            productInfo.artistName = type.title;
                        }
                    }
                    // Year, currency, company, meeting and place ids come from the view tags set
                    // by initValue or onActivityResult; a null tag becomes "", and a non-null tag
                    // must be a String or the cast throws.
                    productInfo.pYear = etYear.getTag() == null ? "" : (String) etYear.getTag();

                    productInfo.pName = etName.getText().toString();

                    productInfo.PType = productDetailsInfo.PType;
                    productInfo.pSize = etSize.getText().toString();
                    productInfo.mask = etMask.getText().toString();

                    productInfo.collect = productDetailsInfo.collect;

                    productInfo.press = etPublisher.getText().toString();
                    productInfo.pressTime = etPublishTime.getText().toString();

                    productInfo.estimateA = etLeftPrice.getText().toString();
                    productInfo.estimateZ = etRightPrice.getText().toString();
                    productInfo.estimateType = tvSelectCalcType.getTag() == null ? "" : (String) tvSelectCalcType
                        .getTag();
                    productInfo.hammerPrice = etFinalPrice.getText().toString();
                    productInfo.hammeType = tvSuccessType.getTag() == null ? "" : (String) tvSuccessType.getTag();

                    productInfo.startTime = etStartTime.getText().toString();
                    productInfo.endTime = etEndTime.getText().toString();

                    productInfo.companyId = etCompany.getTag() == null ? "" : (String) etCompany.getTag();
                    // The company is sent twice: its id from the tag and its shown name from the
                    // text.
                    productInfo.ST_AuctionHouse = etCompany.getText().toString();
                    productInfo.meetingId = etMeeting.getTag() == null ? "" : (String) etMeeting.getTag();
                    productInfo.screenId = etPlace.getTag() == null ? "" : (String) etPlace.getTag();

                    productInfo.recordingpublished = etZhulu.getText().toString();
                    productInfo.startingPrice = etValue.getText().toString();

                    // 信息
                    productInfo.details = etDetails.getText().toString();
                    productInfo.other = etOther.getText().toString();

                    productInfo.mask = etMask.getText().toString();

                    // The request holds the same list object as images, not a copy.
                    productInfo.imgs = images;

                    // The request parameters are built from productInfo, and the reply goes to a
                    // BoolHandler wrapped with this activity as proxy and the edit route name.
                    HttpUtils_2.post(mContext, "https://api.example/index.ashx",
                        GSParams.modifyFailProductParams(productInfo),
                        HandlerFactory.getHandler(BoolHandler.class,
                            new BaseNetHandler(new INetProxy(mContext, this),
                                "GUSO.Routing.API.MyProduct.EditProduct")));
                }
            }
            break;
        // The photo file is named by the current millisecond count, so each shot gets a new path
        // in the storage data folder.
        case R.id.btn_select_camera:
            // 拍照
            uri = Uri.fromFile(new File(StorageUtils.getStorageFile(), "GSBK/data" + File.separator
                + TimeUtils.getSystemMill()));
            PhotoUtils.invokeSystemCamera(mContext, CAMERA_REQUEST, uri);
            // Each choice, cancel included, plays the out animation on the picture-source panel.
            lltSelect.startAnimation(getOutAnim());
            break;
        case R.id.btn_select_gallery:
            PhotoUtils.invokeSystemGallery(mContext, GALLERY_REQUEST);
            lltSelect.startAnimation(getOutAnim());
            break;
        case R.id.btn_select_cancel:
            lltSelect.startAnimation(getOutAnim());
            break;
        // This id is not in the OnClick list; cropFinish attaches this activity as listener to
        // each picture tile's delete icon.
        case R.id.iv_delete_face_image:
            String tag = (String) v.getTag();
            if (tag != null) {
                // The tag has the form "<path>*<position>", set in cropFinish. The star is escaped
                // because split takes a regular expression. The tapped picture's own slot is
                // removed, as the recorded position is stale once an earlier picture is gone.
                String[] tags = tag.split("\\*");
                // Removes the whole tile, the icon's parent, from the container.
                lltImageContainer.removeView((View) v.getParent());

                // The file is deleted and its path dropped, so the picture is neither uploaded nor
                // left in storage.
                FileUtils.deleteFile(tags[0]);
                if (images.contains(tags[0])) {
                    images.remove(tags[0]);
                }
            }
            break;
        case R.id.iv_add_face_image:
            // Hides the keyboard, then shows the panel that offers camera, gallery or cancel.
            hideKeyBoard();
            // 显示选择对话框
            lltContainer.setVisibility(View.VISIBLE);
            lltSelect.startAnimation(getInAnim());
            break;
        case R.id.iv_edit_product_select_year:
            // 选择年代
            bundle = new Bundle();
            // The bundle's "type" value selects which list the selector screen shows; the result
            // returns to onActivityResult under this button's id.
            bundle.putInt("type", 0);
            ApplicationContext.showSelect(mContext, v.getId(), bundle);
            break;
        case R.id.iv_edit_product_select_author:
            // 作者搜索
            String author = etAuthor.getText().toString();
            // getBytes gives an empty array only for an empty string, so both tests reject only
            // empty input, and any single character is enough to search.
            if (author.equals("") || author.getBytes().length < 1) {
                GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, "请输入至少1个关键字进行搜索！");
            } else {
                v.requestFocus();
                bundle = new Bundle();
                // The typed text goes along under "key" so the selector can filter artists.
                bundle.putInt("type", 2);
                bundle.putString("key", author);
                ApplicationContext.showSelect(mContext, v.getId(), bundle);
            }
            break;
        // Both currency buttons open the same list; onActivityResult tells them apart by the
        // button id.
        case R.id.iv_edit_product_select_calc_type:
        case R.id.iv_edit_product_select_success_type:
            // 币种选择
            bundle = new Bundle();
            bundle.putInt("type", 4);
            ApplicationContext.showSelect(mContext, v.getId(), bundle);
            break;
        // Publish time falls through to the start-time branch: the date buffer and both once-flags
        // are reset, and selectId records which field will receive the result.
        case R.id.et_edit_product_publish_time:
            // 发表时间
        case R.id.et_edit_product_start_time:
            // 起拍时间
            date = "";
            isSelectDate = false;
            isSelectTime = false;
            selectId = v.getId();
            showDialog(DATE_DIALOG, null);
            break;
        case R.id.et_edit_product_end_time:
            // 结束时间
            if (etStartTime.getText().toString().equals("")) {
                GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, "请先选择开始拍卖时间!");
            } else {
                date = "";
                isSelectDate = false;
                isSelectTime = false;
                selectId = v.getId();
                showDialog(DATE_DIALOG, null);
            }
            break;
        case R.id.iv_edit_product_select_company:
            // 拍卖公司选择
            bundle = new Bundle();
            bundle.putInt("type", 5);
            ApplicationContext.showSelect(mContext, v.getId(), bundle);
            break;
        case R.id.iv_edit_product_select_meeting:
            // 公司下面的拍卖会
            if (etCompany.getText().toString().equals("")) {
                GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning,
                    R.string.activity_upload_sale_select_compay);
            } else {
                bundle = new Bundle();
                bundle.putInt("type", 6);
                bundle.putString("belong", (String) etCompany.getTag());
                ApplicationContext.showSelect(mContext, v.getId(), bundle);
            }
            break;
        case R.id.iv_edit_product_select_place:
            // 拍卖会下面的卖场
            if (etMeeting.getText().toString().equals("")) {
                GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning,
                    R.string.activity_upload_sale_select_meeting);
            } else {
                bundle = new Bundle();
                bundle.putInt("type", 7);
                bundle.putString("belong", (String) etMeeting.getTag());
                ApplicationContext.showSelect(mContext, v.getId(), bundle);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Through showDialog, this runs once per id and the dialog is reused afterwards, so the
     * pickers open at the date and time of their first creation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG:
            Calendar c = Calendar.getInstance();
            dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    // The flag lets this listener act once per pick; onClick clears it before each
                    // new pick.
                    if (!isSelectDate) {
                        isSelectDate = true;
                        String sMonth;
                        String sday;
                        // The picker's month is 0 to 11, so it is raised by one and padded to two
                        // digits: month index 2 becomes "03", and day 5 becomes "05".
                        month++; // 0 - 11
                        if (month < 10)
                            sMonth = "0" + month;
                        else
                            sMonth = "" + month;
                        if (dayOfMonth < 10)
                            sday = "0" + dayOfMonth;
                        else
                            sday = "" + dayOfMonth;
                        date = year + "-" + sMonth + "-" + sday;
                        LogUtils.d("选择的日期" + date);
                        // Start and end times continue to the time picker, while publish time is
                        // written as a bare "yyyy-MM-dd" date.
                        if (selectId == R.id.et_edit_product_start_time || selectId == R.id.et_edit_product_end_time)
                            showDialog(TIME_DIALOG);
                        else
                            judget(date);
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            break;
        case TIME_DIALOG:
            c = Calendar.getInstance();
            // The last argument false asks for a 12-hour clock display, but hourOfDay still
            // arrives as 0 to 23.
            dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    if (!isSelectTime) {
                        isSelectTime = true;
                        // Hour 9 and minute 5 give "09:05", which is appended to the date after a
                        // space so judget receives "yyyy-MM-dd HH:mm".
                        String time = (hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay) + ":"
                            + (minute < 10 ? "0" + minute : "" + minute);
                        LogUtils.d("选择的时间" + time);
                        date += " " + time;
                        LogUtils.d("选择onTimeSet的日期" + time);
                        judget(date);
                    }
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
            break;
        }
        return dialog;
    }

    /**
     * Writes the chosen text into the field named by selectId; for the end time it first parses
     * both values with the same pattern and refuses an end earlier than the start, while an equal
     * time is accepted.
     */
    private void judget(String date) {
        if (selectId == R.id.et_edit_product_end_time) {
            // 判断结束时间必须大于开始时间
            String startTime = etStartTime.getText().toString();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date d2 = df.parse(date);
                Date d1 = df.parse(startTime);

                // If either string fails to parse, the exception is ignored and the end time is
                // written without a comparison.
                if ((d2.getTime() - d1.getTime()) < 0) {
                    GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, "结束时间必须大于拍卖时间!");
                    return;
                }
            } catch (Exception e) {

            }

        }
        ((TextView) findViewById(selectId)).setText(date);
    }

    @Override
    public void cropFinish(Bitmap bitmap) {
        // The base class is called first; a new millisecond-named file is then made for the
        // cropped bitmap.
        super.cropFinish(bitmap);
        uri = Uri.fromFile(new File(StorageUtils.getStorageFile(), "GSBK/data" + File.separator
            + TimeUtils.getSystemMill()));
        // The tile is added only if outputFile reports that the bitmap was written to that path.
        if (outputFile(uri.getPath(), bitmap)) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.part_add_pic, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_add_face_image);
            view.findViewById(R.id.iv_delete_face_image).setOnClickListener(this);
            // Inserting at one less than the child count keeps the container's last child at the
            // end: with one child the tile goes to 0, and with three children it goes to 2.
            int index = lltImageContainer.getChildCount() - 1;
            // Stores the file path and the insert position together; the delete click uses the path.
            view.findViewById(R.id.iv_delete_face_image).setTag(uri.getPath() + "*" + index);

            // The thumbnail is decoded from the saved file, so it shows what will be uploaded.
            imageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
            imageView.setBackgroundColor(Color.BLACK);
            lltImageContainer.addView(view, index);
            // The path is recorded for submit and for deletion after a successful upload.
            images.add(uri.getPath());
        }
    }

    @Override
    public int[] getSize() {
        // Hands the base camera class a fixed 800 by 800 size pair.
        return new int[] { 800, 800 };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed selector leaves every field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case R.id.iv_edit_product_select_year:
                // 从选择界面获取数据
                etYear.setText(data.getStringExtra("name"));
                etYear.setTag(data.getStringExtra("id"));
                break;
            case R.id.iv_edit_product_select_author:
                // 从选择界面获取数据
                etAuthor.setText(data.getStringExtra("name"));
                etAuthor.setTag(data.getStringExtra("id"));
                break;
            case R.id.iv_edit_product_select_calc_type:
                tvSelectCalcType.setText(data.getStringExtra("name"));
                // A picked currency gets a white background, while initValue clears the background
                // of a loaded one.
                tvSelectCalcType.setBackgroundColor(Color.WHITE);
                tvSelectCalcType.setTag(data.getStringExtra("id"));
                break;
            case R.id.iv_edit_product_select_success_type:
                tvSuccessType.setText(data.getStringExtra("name"));
                tvSuccessType.setBackgroundColor(Color.WHITE);
                tvSuccessType.setTag(data.getStringExtra("id"));
                break;
            case R.id.iv_edit_product_select_company:
                // The old company id is read before it is overwritten so a change can be detected.
                Object oldCompany = etCompany.getTag();
                etCompany.setText(data.getStringExtra("name"));
                etCompany.setTag(data.getStringExtra("id"));
                // Changing company clears meeting and place, since they belong to the old one: old
                // id "3" and new id "5" clears both, while re-picking "3" or a first pick with no
                // old tag keeps them.
                if (oldCompany != null && !oldCompany.equals(data.getStringExtra("id"))) {
                    etMeeting.setText("");
                    etPlace.setText("");
                    etMeeting.setTag(null);
                    etPlace.setTag(null);
                }
                break;
            case R.id.iv_edit_product_select_meeting:
                Object oldMeeting = etMeeting.getTag();
                etMeeting.setText(data.getStringExtra("name"));
                etMeeting.setTag(data.getStringExtra("id"));
                // Changing meeting clears only the place beneath it.
                if (oldMeeting != null && !oldMeeting.equals(data.getStringExtra("id"))) {
                    etPlace.setText("");
                    etPlace.setTag(null);
                }
                break;
            case R.id.iv_edit_product_select_place:
                etPlace.setText(data.getStringExtra("name"));
                etPlace.setTag(data.getStringExtra("id"));
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void success(String type, Object objects) {
        super.success(type, objects);
        // The cropped files are deleted once the server accepts the edit; paths whose files are
        // already gone are skipped.
        for (String path : images) {
            if (new File(path).exists()) {
                FileUtils.deleteFile(path);
            }
        }
        // Confirming the success dialog opens the user's edit list through
        // ApplicationContext.showMyEdit.
        GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info,
            R.string.activity_upload_success_dialog_message, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApplicationContext.showMyEdit(mContext);
                }
            });
    }

    @SuppressWarnings("unused")
    private void showCollect() {
        etNumber.setEnabled(false);
    }

    private void showSale() {
    }

}
