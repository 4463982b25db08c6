/*
 * Holds the views of a product upload form, split into a "collect" group and a "sale" group of
 * fields plus the shared header, scroll area and image strip. Every view field is filled by xUtils
 * @ViewInject only when an outside caller injects this object against an inflated layout, since
 * the class never injects itself. The Context given to the constructor is kept for callers through
 * getContext. initView must run after that injection, because it dereferences the header's right
 * text view and the delete-image icon.
 */
package com.selveno.acient.product;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selveno.acient.R;
import com.selveno.acient.model.ProductDetailsInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 产品上传模块
 *
 */
public class ProductInfoController {

    /**
     * Stored once by the constructor and only handed back by getContext; view lookup never goes
     * through it.
     */
    private Context mContext;

    /**
     * Header ids action_title and action_right are the same ones the activities in this package
     * inject for their title bars.
     */
    @ViewInject(R.id.action_title)
    public TextView tvTitle;

    /**
     * initView sets this header action's text to the finish string.
     */
    @ViewInject(R.id.action_right)
    public TextView tvFinish;

    /**
     * Radio group on the upload form; this class only holds the reference.
     */
    @ViewInject(R.id.rg_upload_resource)
    public RadioGroup rgSelect;

    @ViewInject(R.id.llt_item_left)
    public LinearLayout lltLeft;

    @ViewInject(R.id.llt_item_right)
    public LinearLayout lltRight;

    @ViewInject(R.id.scroll_upload)
    public ScrollView svUpload;

    @ViewInject(R.id.llt_upload_resouce_image_container)
    public LinearLayout lltImageContainer;

    /**
     * Hidden by initView with INVISIBLE, not GONE, so it keeps its space in the layout.
     */
    @ViewInject(R.id.iv_delete_face_image)
    public ImageView ivDeleteFaceImage;

    // collect
    @ViewInject(R.id.et_upload_collect_name)
    public EditText etCollectName;

    @ViewInject(R.id.et_upload_collect_category)
    public EditText etCollectCategory;

    @ViewInject(R.id.et_upload_collect_price)
    public EditText etCollectPrice;

    @ViewInject(R.id.et_upload_collect_author)
    public EditText etCollectAuthor;

    @ViewInject(R.id.et_upload_collect_year)
    public EditText etCollectYear;

    /**
     * Declared as TextView despite its prefix, so only TextView methods are reachable through this
     * field.
     */
    @ViewInject(R.id.et_upload_collect_publisher)
    public TextView etCollectPublisher;

    @ViewInject(R.id.et_upload_collect_zhulu_publish)
    public EditText etCollectZhulu;

    @ViewInject(R.id.et_upload_collect_rich)
    public EditText etCollectRich;

    @ViewInject(R.id.et_upload_collect_collect)
    public EditText etCollect;

    @ViewInject(R.id.et_upload_collect_mask)
    public EditText etCollectMask;

    @ViewInject(R.id.et_upload_collect_details)
    public EditText etCollectDetails;

    @ViewInject(R.id.et_upload_collect_other)
    public EditText etCollectOther;

    @ViewInject(R.id.tv_upload_collect_publish_time)
    public EditText etCollectPublishTime;

    //sale
    @ViewInject(R.id.et_upload_sale_name)
    public EditText etSaleName;

    @ViewInject(R.id.et_upload_sale_category)
    public EditText etSaleCategory;

    @ViewInject(R.id.et_upload_sale_number)
    public EditText etSaleNumber;

    /**
     * Also typed TextView, like the other sale time, meeting and company fields.
     */
    @ViewInject(R.id.et_upload_sale_price_start_time)
    public TextView setSaleStartTime;

    @ViewInject(R.id.et_upload_sale_price_low)
    public EditText etSalePriceLow;

    @ViewInject(R.id.et_upload_sale_price_success)
    public EditText etSalePriceSuccess;

    @ViewInject(R.id.et_upload_sale_end_time)
    public TextView etSaleEndTime;

    @ViewInject(R.id.et_upload_sale_meeting)
    public TextView etSaleMeeting;

    @ViewInject(R.id.et_upload_sale_company)
    public TextView etSaleCompany;

    @ViewInject(R.id.et_upload_sale_price_above)
    public EditText etSalePriceAbover;

    @ViewInject(R.id.et_upload_sale_author)
    public EditText etSaleAuthor;

    @ViewInject(R.id.et_upload_sale_year)
    public EditText etSaleYear;

    @ViewInject(R.id.et_upload_sale_publisher)
    public EditText etSalePublisher;

    @ViewInject(R.id.et_upload_sale_zhulu_time)
    public EditText etSaleZhulu;

    @ViewInject(R.id.et_upload_sale_rich)
    public EditText etSaleRich;

    @ViewInject(R.id.et_upload_sale_collect)
    public EditText etSaleCollect;

    @ViewInject(R.id.et_upload_sale_zhuangchang)
    public TextView etSaleChange;

    @ViewInject(R.id.et_upload_sale_mask)
    public EditText etSaleMask;

    @ViewInject(R.id.et_upload_sale_details)
    public EditText etSaleDetails;

    @ViewInject(R.id.et_upload_sale_other)
    public EditText etSaleOther;

    @ViewInject(R.id.et_upload_sale_publish_time)
    public TextView etSalePublishTime;

    /**
     * Only stores the context; every injected field stays null until injection runs.
     */
    public ProductInfoController(Context context) {
        mContext = context;
    }

    public Context getContext()

    {
        return mContext;
    }

    /**
     * Throws NullPointerException if called before the view fields have been injected.
     */
    public void initView(ProductDetailsInfo info) {
        tvFinish.setText(R.string.txt_finish);
        ivDeleteFaceImage.setVisibility(View.INVISIBLE);
    }

    public void clickSubmit(ProductDetailsInfo info) {

    }

    public void submitFinish(ProductDetailsInfo info) {

    }

    public void cancelEdit(ProductDetailsInfo info) {

    }
}
