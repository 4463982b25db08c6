/*
 * Shows a list of related products. initView and initListener extend BaseActivity's versions,
 * calling super first. The list is filled with 100 generated entries through HistoryResultAdapter,
 * and tapping a row reads that row's ProductInfo back out of the adapter. The header's left action
 * closes the screen, and its right action is hidden.
 */
package com.selveno.acient.product;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.HistoryResultAdapter;
import com.selveno.acient.model.ProductInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Relative Product Info
 *
 */
@ContentView(R.layout.activity_relative_product)
public class RelativeProductActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.action_title)
    TextView tvTitle;

    @ViewInject(R.id.action_right)
    TextView tvRight;

    @ViewInject(R.id.lv_drafts)
    ListView lvProduct;

    @Override
    protected void initView() {
        super.initView();
        tvTitle.setText(R.string.activity_relative_product_title);
        tvRight.setVisibility(View.INVISIBLE);

        // The adapter is built from getFake's list, so the list always shows 100 rows.
        lvProduct.setAdapter(new HistoryResultAdapter(mContext, getFake(), 0));
    }

    @Override
    protected void initListener() {
        super.initListener();
        lvProduct.setOnItemClickListener(this);
    }


    //Fake data
    private List<ProductInfo> getFake() {
        // A new ProductInfo is created on each pass, so the 100 entries are distinct objects even
        // though their values match.
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        ProductInfo product;
        for (int i = 0; i < 100; i++) {
            product = new ProductInfo();
            product.credible = 3;
            product.source = "国家博物馆";
            product.title = "乾隆官窑青花赶珠龙纹盘";
            product.price = "10000";
            product.similar = 1;
            product.img = "http://h.hiphotos.baidu.com/image/pic/item/1ad5ad6eddc451dace44be8cb4fd5266d0163222.jpg";
            list.add(product);
        }

        return list;
    }

    @OnClick({R.id.action_left})
    public void onClick(View v) {
        // Only the left header action is bound, so this switch has a single case.
        switch (v.getId()) {
            case R.id.action_left:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the adapter set in initView to remain a HistoryResultAdapter; any
        // other adapter throws ClassCastException here.
        HistoryResultAdapter adapter = (HistoryResultAdapter) lvProduct.getAdapter();
        ProductInfo info = (ProductInfo) adapter.getItem(position);

    }
}
