/*
 * Shows one auction item's details. The item and display flags come from the launching intent, and
 * the details are fetched from one of two server APIs depending on whether the item is the user's
 * own. Every network result arrives in success(), failure() or dataFailure() keyed by the API name
 * string, and success() fills the form fields, image pager and page dots from the detail response.
 * The edit button opens an edit screen, and an OK result from it fetches the own-item details
 * again. Share and collect only act after a detail response has set productDetailsInfo.
 */
package com.selveno.acient.product;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.StorageUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.ProductImagePagerAdapter;
import com.selveno.acient.constant.Constants;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.ProductDetailsInfo;
import com.selveno.acient.model.ProductInfo;
import com.selveno.acient.model.resouce.MoneyType;
import com.selveno.acient.model.resouce.SaleCompany;
import com.selveno.acient.model.resouce.SaleMeeting;
import com.selveno.acient.model.resouce.SalePlace;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.ProductDetailsHandler;
import com.selveno.acient.net.handler.ReportDetailsHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.YouTuiUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍品详情页面
 */

@ContentView(R.layout.activity_product_details)
public class ProductDetailsActivity extends BaseActivity {

    /**
     * Request code passed to showProductEdit and matched in onActivityResult, so a returning edit
     * screen can be told apart from other results.
     */
    private final static int EDIT_DETAILS_REQUEST = 0;

    //标题栏
    @ViewInject(R.id.action_title)
    TextView tvTitle;
    @ViewInject(R.id.action_right)
    TextView tvRight;

    /**
     * Read from the "product" intent extra; its productId and deductSurplusNum are the keys of
     * every detail request, so the extra must be present before initView runs getDetails.
     */
    private ProductInfo productInfo;
    /**
     * Null until a detail response is handled in success(); share, collect and edit all read it,
     * and share and collect skip their work while it is null.
     */
    private ProductDetailsInfo productDetailsInfo;

    @ViewInject(R.id.rlt_details_bottom_share)
    RelativeLayout rltBottom;
    @ViewInject(R.id.pager_product_details)
    ViewPager pager;
    @ViewInject(R.id.llt_details_vpager_point)
    LinearLayout lltPointSet;


    @ViewInject(R.id.et_product_details_content)
    EditText etDetails;
    @ViewInject(R.id.et_product_details_author)
    EditText etAuthor;
    @ViewInject(R.id.et_product_details_type)
    TextView etType;
    @ViewInject(R.id.et_product_details_year)
    EditText etYear;
    @ViewInject(R.id.et_product_details_name)
    EditText etName;
    @ViewInject(R.id.et_product_details_rich)
    EditText etRich;
    @ViewInject(R.id.et_product_details_other_info)
    EditText etOther;
    @ViewInject(R.id.et_product_details_end_time)
    EditText etEndTime;
    @ViewInject(R.id.et_product_details_apply_author)
    EditText etApplyer;
    @ViewInject(R.id.et_product_details_create_man)
    EditText etCreator;
    @ViewInject(R.id.et_product_details_update_time)
    EditText etUpdateTime;
    @ViewInject(R.id.et_product_details_mask)
    EditText etMask;

    /**
     * 图拍和文拍的差异化
     */
    //图拍独有
    @ViewInject(R.id.et_product_details_collect)
    EditText etCollect;
    @ViewInject(R.id.et_product_details_publisher)
    EditText etPublisher;
    @ViewInject(R.id.et_product_details_publish_time)
    EditText etPublishTime;
    @ViewInject(R.id.et_product_details_value)
    EditText etValue;
    @ViewInject(R.id.et_product_details_origin_publish)
    EditText etOrginPublish;
    //文拍独有
    @ViewInject(R.id.et_product_details_number)
    EditText etNumber;
    @ViewInject(R.id.et_product_details_calc_price)
    EditText etCalcPrice;
    @ViewInject(R.id.et_product_details_price_success)
    EditText etSuccessPrice;
    @ViewInject(R.id.et_product_details_start_time)
    EditText etStartTime;
    @ViewInject(R.id.et_product_details_company)
    EditText etCompany;
    @ViewInject(R.id.et_product_details_meeting)
    EditText etMeeting;
    @ViewInject(R.id.et_product_details_place)
    EditText etPlace;


    @ViewInject(R.id.llt_not_pass_reason)
    LinearLayout lltReason;
    @ViewInject(R.id.tv_not_pass_reason)
    TextView tvReason;

    /**
     * Chooses the detail API, which header and bottom controls show, and the image type codes
     * handed to the pager adapter and image viewer.
     */
    private boolean isMy = false;
    /**
     * Read from the intent only when isMy is true, so for other users' items it stays -1; it is
     * sent with own-item detail requests and copied into productDetailsInfo.status as a string,
     * e.g. 2 becomes "2".
     */
    private int status = -1;

    @Override
    protected void initView() {
        super.initView();

        tvTitle.setText(R.string.activity_product_details_title);
        tvRight.setText(R.string.txt_edit);

        productInfo = (ProductInfo) getIntent().getSerializableExtra("product");
        isMy = getIntent().getBooleanExtra("isMy", false);
        // Visibility cases: another user's item hides the reason row and the edit button but keeps
        // the share bar; an own item hides the share bar and shows the reason and edit button only
        // when status is 2; any other status hides all three.
        if (isMy) {
            status = getIntent().getIntExtra("status", -1);
        }

        if (!isMy) {
            lltReason.setVisibility(View.GONE);
            tvRight.setVisibility(View.INVISIBLE);
        } else {
            rltBottom.setVisibility(View.GONE);
            if (status != 2) {
                lltReason.setVisibility(View.GONE);
                tvRight.setVisibility(View.INVISIBLE);
            }
        }
        // Runs after the branch above, so a logged-out user never sees the share and collect bar,
        // whatever isMy and status are.
        if (!ApplicationContext.isLogin) {
            rltBottom.setVisibility(View.GONE);
        }

        // Called last because the request it builds depends on isMy and status, which are read
        // just above.
        getDetails();
    }

    @Override
    protected void initListener() {
        super.initListener();

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with the pager: the dot at the selected index is disabled
                // and every other dot enabled, matching the first dot being disabled when the dots
                // are created in success().
                int count = lltPointSet.getChildCount();
                for (int i = 0; i < count; i++) {
                    ImageView imageView = (ImageView) lltPointSet.getChildAt(i);
                    if (i == position) {
                        imageView.setEnabled(false);
                    } else {
                        imageView.setEnabled(true);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Two request shapes: for another user's item it posts username, productId and
     * deductSurplusNum (turned into a string by concatenation) to the report detail API; for an
     * own item it posts username, productId and status to the own-item detail API. Both replies
     * come back to success() under their API name. ApplicationContext.userInfo is dereferenced
     * directly in both cases.
     */
    private void getDetails() {
        if (!isMy) {
            HttpUtils_2.post(mContext, "https://www.auction.example/index.ashx", GSParams.getReportDetails(ApplicationContext.userInfo.username, productInfo.productId, productInfo.deductSurplusNum + ""),
                    HandlerFactory.getHandler(ReportDetailsHandler.class,
                            new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.Report.GetProductForamlDetail")));
        } else {
            HttpUtils_2.post(mContext, "https://www.auction.example/index.ashx", GSParams.getProductDetails(ApplicationContext.userInfo.username, productInfo.productId, status),
                    HandlerFactory.getHandler(ProductDetailsHandler.class,
                            new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.MyProduct.GetProductDetail")));
        }
    }

    /**
     * One handler for every bound view, dispatched on the view id.
     */
    @OnClick({R.id.action_left, R.id.action_right, R.id.tv_more_relative_product,
            R.id.tv_product_share, R.id.tv_product_collect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_left:
                //回退
                finish();
                break;
            case R.id.action_right:
                // The loaded details are handed to the edit screen as a Serializable; when it
                // returns RESULT_OK with EDIT_DETAILS_REQUEST, onActivityResult reloads the
                // details.
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", productDetailsInfo);
                ApplicationContext.showProductEdit(mContext, bundle, EDIT_DETAILS_REQUEST);
                break;
            case R.id.tv_more_relative_product:
                //更多相关
                ApplicationContext.showRelativeProduct(mContext);
                break;
            case R.id.tv_product_share: //分享
                // The first image is used as the share icon. With no images, null is passed and
                // share() falls back to the launcher icon. productDetailsInfo is assigned only when
                // a detail response arrives; before it, share and collect do nothing.
                if (productDetailsInfo == null) break;
                share(productDetailsInfo.pName, productDetailsInfo.imgs != null && productDetailsInfo.imgs.size() > 0 ? productDetailsInfo.imgs.get(0) : null);
                break;
            case R.id.tv_product_collect://我要收藏
                if (productDetailsInfo == null) break;
                // Collects the item by the productId from the loaded details rather than from
                // productInfo; the reply is handled in the AddCollect branch of success().
                HttpUtils_2.post(mContext, "https://www.auction.example/index.ashx", GSParams.addCollectParams(ApplicationContext.userInfo.username, productDetailsInfo.productId),
                        HandlerFactory.getHandler(BoolHandler.class,
                                new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.Collect.AddCollect")));
                break;
        }
    }

    private void share(String title, String iconPath) {
        String path = null;
        if (iconPath == null || iconPath.equals("")) {
            path = new File(StorageUtils.getStorageFile(), "GSBK/ic_launcher.png").getAbsolutePath();
        } else {
            HashCodeFileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
            String fileCodeName = iconPath.indexOf("http://") > -1 ? iconPath : Constants.getImagePath(iconPath, 2);
            String fileName = fileNameGenerator.generate(fileCodeName);
            //判断地址是否存在
            File bitmaFile = new File(StorageUtils.getStorageFile(), "GSBK/imageCache/" + fileName + ".0");
            if (bitmaFile.exists()) {
                path = bitmaFile.getAbsolutePath();
            } else {
                path = new File(StorageUtils.getStorageFile(), "GSBK/ic_launcher.png").getAbsolutePath();
            }
        }

        // The item name is passed both as the share title and as its text.
        YouTuiUtils.share(mContext, this, title, title, path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload. The reload always uses the own-item API with the
        // stored status, which matches the only case where the edit button is shown; the reply
        // refills the fields through success().
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_DETAILS_REQUEST:
                    HttpUtils_2.post(mContext, "https://www.auction.example/index.ashx", GSParams.getProductDetails(ApplicationContext.userInfo.username, productInfo.productId, status),
                            HandlerFactory.getHandler(ProductDetailsHandler.class,
                                    new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.MyProduct.GetProductDetail")));
                    break;
            }
        }
    }

    @Override
    public boolean dataFailure(String api, Object object) {
        // For the share API this shows the same info dialog as a successful share and returns true
        // without calling the superclass; every other API falls through to the superclass.
        if (api.equals("GUSO.Routing.API.Index.Share")) {
            //分享
            GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.share_success);
            return true;
        }
        return super.dataFailure(api, object);
    }

    @Override
    public boolean failure(String api, Object object) {
        // Same share handling as dataFailure(), applied to the failure callback.
        if (api.equals("GUSO.Routing.API.Index.Share")) {
            //分享
            GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.share_success);
            return true;
        }
        return super.failure(api, object);
    }

    @Override
    public void success(String api, Object object) {
        // The superclass runs first for every API, before the API-specific handling below.
        super.success(api, object);
        if (api.equals("GUSO.Routing.API.Collect.AddCollect")) {
            // Disabling the button stops a second tap from posting another collect request; the
            // label is then changed to mark the item as collected.
            findViewById(R.id.tv_product_collect).setEnabled(false);
            ToastUtils.show(mContext, R.string.dialog_collect_success);
            ((TextView) findViewById(R.id.tv_product_collect)).setText("已收藏");
        } else if (api.equals("GUSO.Routing.API.Report.GetProductForamlDetail") || api.equals("GUSO.Routing.API.MyProduct.GetProductDetail")) {
            // Both detail handlers deliver an Object[]: index 0 holds the details, index 1 an
            // Integer result code, and index 2 a message for the report API.
            Object[] objects = (Object[]) object;
            // A report reply with code 2 fills no fields. It shows the message with two buttons,
            // and both finish this activity; the confirm button first opens the purchase service
            // screen.
            if (api.equals("GUSO.Routing.API.Report.GetProductForamlDetail") && (Integer) objects[1] == 2) {
                String message = (String) objects[2];
                GSDialogUtils.alertConfirmNoTitle(mContext, R.drawable.img_dialog_info, message, "去购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationContext.showPuchaseService(mContext);
                        finish();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            } else {
                // From here on share, collect and edit work with these details.
                productDetailsInfo = (ProductDetailsInfo) objects[0];

                // Resource id of the "none" text shown for every empty or unresolved field.
                int defValue = R.string.activity_product_details_not;

                //设置状态
                productDetailsInfo.status = status + "";

                judgeEditTextView(etName, productDetailsInfo.pName);

                // Type and year are stored as ids; each non-empty id is resolved to a title
                // through the local SQLite tables, and a null or empty id shows the placeholder.
                if (productDetailsInfo.PType == null || productDetailsInfo.PType.equals("")) {
                    etType.setText(defValue);
                } else {
                    String value = SQLiteUtils.getTypes(mContext, productDetailsInfo.PType).title;
                    judgeEditTextView(etType, value);
                }

                if (productDetailsInfo.pYear == null || productDetailsInfo.pYear.equals("")) {
                    etYear.setText(defValue);
                } else {
                    String value = SQLiteUtils.getYear(mContext, productDetailsInfo.pYear).title;
                    judgeEditTextView(etYear, value);
                }

                // Author has three cases: an empty id shows the placeholder; id "0" means a
                // free-text name, shown from artistName or the placeholder if that is empty; any
                // other id is resolved through the local artist table.
                if (productDetailsInfo.artistId == null || productDetailsInfo.artistId.equals("")) {
                    etAuthor.setText(defValue);
                } else {
                    if (productDetailsInfo.artistId.equals("0")) {
                        if (productDetailsInfo.artistName.equals("")) {
                            etAuthor.setText(defValue);
                        } else {
                            etAuthor.setText(productDetailsInfo.artistName);
                        }
                    } else {
                        String value = SQLiteUtils.getArtist(mContext, productDetailsInfo.artistId).title;
                        judgeEditTextView(etAuthor, value);
                    }
                }

                // judgeEditTextView replaces null or empty values with the placeholder, so these
                // free-text fields need no checks of their own.
                judgeEditTextView(etRich, productDetailsInfo.pSize);

                judgeEditTextView(etDetails, productDetailsInfo.details);

                judgeEditTextView(etOther, productDetailsInfo.other);
                judgeEditTextView(etMask, productDetailsInfo.mask);

                judgeEditTextView(etApplyer, productDetailsInfo.updateUserName);
                judgeEditTextView(etCreator, productDetailsInfo.createUser);
                judgeEditTextView(etUpdateTime, productDetailsInfo.updateTime);

                // Unlike the other fields, a missing reason becomes an empty string rather than
                // the placeholder; the row is only visible for own items with status 2.
                tvReason.setText(productDetailsInfo.reason == null ? "" : productDetailsInfo.reason);

                //判断图拍 文拍 差异化
                if ("1".equals(productDetailsInfo.GoodType)) {
                    //图拍 隐藏图拍单独不需要的值
                    //拍品编号 估价/范围 成交价 开拍时间 闭拍时间 上拍公司 上拍专场 上拍地点
                    ((View) etNumber.getParent()).setVisibility(View.GONE);
                    ((View) etCalcPrice.getParent()).setVisibility(View.GONE);
                    ((View) etSuccessPrice.getParent()).setVisibility(View.GONE);
                    ((View) etStartTime.getParent()).setVisibility(View.GONE);
                    ((View) etEndTime.getParent()).setVisibility(View.GONE);
                    ((View) etCompany.getParent()).setVisibility(View.GONE);
                    ((View) etMeeting.getParent()).setVisibility(View.GONE);
                    ((View) etPlace.getParent()).setVisibility(View.GONE);

                    //显示图拍
                    judgeEditTextView(etCollect, productDetailsInfo.collect);
                    // In the GoodType "1" branch the auction-only rows are hidden through each
                    // EditText's parent, so every field must sit directly inside its row view. A
                    // GoodType other than "1" or "2" hides neither set, and the type-specific
                    // fields keep their layout text.
                    judgeEditTextView(etPublisher, productDetailsInfo.press);
                    judgeEditTextView(etPublishTime, productDetailsInfo.pressTime);
                    judgeEditTextView(etOrginPublish, productDetailsInfo.recordingpublished);
                    // A null, empty or "0" starting price shows the placeholder; any other value
                    // gets a currency suffix, e.g. "500" becomes "500(人民币)".
                    etValue.setText(productDetailsInfo.startingPrice == null || productDetailsInfo.startingPrice.equals("") || "0".equals(productDetailsInfo.startingPrice) ? getString(R.string.activity_product_details_not) : productDetailsInfo.startingPrice + "(人民币)");
                } else if ("2".equals(productDetailsInfo.GoodType)) {
                    //文拍
                    ((View) etCollect.getParent()).setVisibility(View.GONE);
                    ((View) etPublisher.getParent()).setVisibility(View.GONE);
                    ((View) etPublishTime.getParent()).setVisibility(View.GONE);
                    ((View) etValue.getParent()).setVisibility(View.GONE);
                    ((View) etOrginPublish.getParent()).setVisibility(View.GONE);

                    // The GoodType "2" branch hides the image-only rows and fills the auction
                    // fields.
                    judgeEditTextView(etNumber, productDetailsInfo.artLot);

                    // The range shows only when both bounds and the money type id are non-empty
                    // and the upper bound is not "0". The literal-first equals calls cannot throw
                    // on null, so the null checks can come after them. E.g. estimateA "100",
                    // estimateZ "200" and a money type titled T give "100-200(T)"; a lookup with
                    // no title shows the placeholder.
                    if ("".equals(productDetailsInfo.estimateA) || "".equals(productDetailsInfo.estimateZ) || "".equals(productDetailsInfo.estimateType) || "0".equals(productDetailsInfo.estimateZ)
                            || productDetailsInfo.estimateA == null || productDetailsInfo.estimateZ == null || productDetailsInfo.estimateType == null) {
                        etCalcPrice.setText(defValue);
                    } else {
                        MoneyType moneyType = SQLiteUtils.getMoneyType(mContext, productDetailsInfo.estimateType);
                        if (moneyType.title == null || moneyType.title.equals("")) {
                            etCalcPrice.setText(defValue);
                        } else {
                            etCalcPrice.setText(productDetailsInfo.estimateA + "-" + productDetailsInfo.estimateZ + "(" + moneyType.title + ")");
                        }
                    }


                    // The hammer price shows the placeholder if the price or its money type id is
                    // null, empty or "0"; otherwise it shows price and money type title, e.g.
                    // "300(T)", or the placeholder if the title is missing.
                    if (productDetailsInfo.hammerPrice == null || productDetailsInfo.hammeType == null || "".equals(productDetailsInfo.hammerPrice) || "".equals(productDetailsInfo.hammeType) || "0".equals(productDetailsInfo.hammerPrice) || "0".equals(productDetailsInfo.hammeType)) {
                        etSuccessPrice.setText(defValue);
                    } else {
                        MoneyType moneyType = SQLiteUtils.getMoneyType(mContext, productDetailsInfo.hammeType);
                        if (moneyType.title == null || moneyType.title.equals("")) {
                            etSuccessPrice.setText(defValue);
                        } else {
                            etSuccessPrice.setText(productDetailsInfo.hammerPrice + "(" + moneyType.title + ")");
                        }
                    }

                    judgeEditTextView(etStartTime, productDetailsInfo.startTime);
                    judgeEditTextView(etEndTime, productDetailsInfo.endTime);

                    // Place, meeting and company form a chain in the local tables: screenId finds
                    // the place, place.belong the meeting, and meeting.belong the company. An
                    // empty link sets the placeholder on every field after it; screenId "0" stands
                    // for "other" and fills all three with fixed text without any lookup.
                    if (productDetailsInfo.screenId == null || productDetailsInfo.screenId.equals("")) {
                        etPlace.setText(defValue);
                        etCompany.setText(defValue);
                        etMeeting.setText(defValue);
                    } else {
                        if (productDetailsInfo.screenId.equals("0")) {
                            //表示其他
                            etCompany.setText("其它");
                            etMeeting.setText("其它");
                            etPlace.setText("其它");
                        } else {
                            SalePlace place = SQLiteUtils.getSalePlace(mContext, productDetailsInfo.screenId);
                            judgeEditTextView(etPlace, place.title);

                            if (place.belong == null || place.belong.equals("")) {
                                etCompany.setText(defValue);
                                etMeeting.setText(defValue);
                            } else {
                                SaleMeeting meeting = SQLiteUtils.getMeeting(mContext, place.belong);
                                judgeEditTextView(etMeeting, meeting.title);

                                if (meeting.belong == null || meeting.belong.equals("")) {
                                    etCompany.setText(defValue);
                                } else {
                                    SaleCompany company = SQLiteUtils.getCompay(mContext, meeting.belong);
                                    judgeEditTextView(etCompany, company.title);
                                }
                            }
                        }
                    }
                }

                // The adapter gets image type 0 for own items and 2 otherwise. Tapping an image
                // opens the viewer at the pager's current page with type 0 or 3. The cast needs
                // imgs to be an ArrayList at runtime, or it throws ClassCastException.
                if (productDetailsInfo.imgs != null && productDetailsInfo.imgs.size() > 0) {
                    ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(productDetailsInfo.imgs, isMy ? 0 : 2);
                    adapter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("urls", (ArrayList<String>) productDetailsInfo.imgs);
                            bundle.putInt("currentPosition", pager.getCurrentItem());
                            bundle.putInt("imageType", isMy ? 0 : 3);
                            ApplicationContext.showImage(mContext, bundle);
                        }
                    });
                    pager.setAdapter(adapter);

                    //小点
                    int count = productDetailsInfo.imgs.size();
                    for (int i = 0; i < count; i++) {
                        // One dot per image, with 10-pixel margins on each side; the first dot
                        // starts disabled to mark page 0, before any page change fires.
                        ImageView imageView = new ImageView(mContext);
                        imageView.setImageResource(R.drawable.point_main_advice);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(10, 10, 10, 10);
                        imageView.setLayoutParams(layoutParams);
                        lltPointSet.addView(imageView);

                        if (i == 0) {
                            imageView.setEnabled(false);
                        }
                    }
                } else {
                    // With no images the whole image area is hidden, so the pager and dots are
                    // never set up.
                    findViewById(R.id.rlt_product_details_page).setVisibility(View.GONE);
                }

                // Runs after the fields are filled, and its return value is ignored here, unlike
                // in the share branch below.
                showBindPhoneDialog(mContext, objects);
            }
        } else if (api.equals("GUSO.Routing.API.Index.Share")) {
            //分享
            if (!showBindPhoneDialog(mContext, (Object[]) object)) {
                // The share success dialog appears only when showBindPhoneDialog returns false, so
                // the two dialogs never show together.
                GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.share_success);
            }
        }
    }

    /**
     * Takes a TextView so it serves etType, which is a plain TextView, as well as the EditText
     * fields; null or empty content shows the placeholder string.
     */
    private void judgeEditTextView(TextView textView, String content) {
        textView.setText(content == null || content.equals("") ? getString(R.string.activity_product_details_not) : content);
    }
}
