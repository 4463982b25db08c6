/*
 * Lets the user pick one search category from a grid. initView loads the SearchType list from
 * SQLiteUtils.getSearchTypes and wraps it in CategoryAdapter. Tapping a cell returns that entry's
 * id to the calling activity as the "categoryId" extra with RESULT_OK and closes the screen. The
 * left header action closes it without setting a result, so the caller receives Android's default
 * RESULT_CANCELED.
 */
package com.selveno.acient.search;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.resouce.SearchType;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Category Show
 *
 */
@ContentView(R.layout.activity_category)
public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.action_title)
    TextView tvTitle;

    @ViewInject(R.id.action_right)
    TextView tvRight;

    @ViewInject(R.id.gview_category)
    GridView gView;

    @Override
    protected void initView() {
        super.initView();
        tvTitle.setText(R.string.activity_category_title);
        tvRight.setVisibility(View.INVISIBLE);

        // A null list from the database helper is tolerated, because getCount reports zero for it.
        gView.setAdapter(new CategoryAdapter(SQLiteUtils.getSearchTypes(mContext)));
    }

    @Override
    protected void initListener() {
        super.initListener();
        gView.setOnItemClickListener(this);
    }

    @OnClick({R.id.action_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_left:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes straight into the adapter's list, so the cast to SearchType matches
        // what CategoryAdapter holds.
        SearchType sc = (SearchType) gView.getAdapter().getItem(position);
        Intent intent = new Intent();
        // The caller must read this same "categoryId" key from the returned Intent.
        intent.putExtra("categoryId", sc.id);
        setResult(RESULT_OK, intent);
        // setResult comes before finish so the result is attached when the activity closes.
        finish();
    }

    /**
     * @ClassName: CategoryAdapter
     * @Description: 大类数据适配器
     */
    class CategoryAdapter extends BaseAdapter {

        /**
         * May be null, which the adapter treats as an empty grid.
         */
        public List<SearchType> list;

        public CategoryAdapter(List<SearchType> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Null counts as zero, so an empty or missing list shows no cells instead of throwing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Has no null check, unlike getCount, so it relies on positions staying below
            // getCount.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so onItemClick's id and position arguments carry the
            // same number.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The layout is inflated only when no recycled cell is offered, and the holder rides
            // along as the view's tag.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_gridview, null);
                // Fills the holder's two annotated fields from the freshly inflated cell.
                InjectUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                // A recycled cell already carries its holder, so no lookup by id is repeated.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The title is set on every call because a recycled cell still shows its previous
            // entry's text.
            viewHolder.tvName.setText(list.get(position).title);
            // Only entries with a non-null, non-empty img start an image load; the others clear
            // the recycled cell's picture and any load still running for it.
            if (list.get(position).img == null || list.get(position).img.equals("")) {
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivImage);
                viewHolder.ivImage.setImageDrawable(null);
            } else
                ImageLoader.getInstance().displayImage(list.get(position).img, viewHolder.ivImage, ApplicationContext.options);
            return convertView;
        }

        /**
         * @ClassName: ViewHolder
         * @Description: ViewHolder
         */
        class ViewHolder {
            /**
             * These ids must exist in item_category_gridview, or injection leaves the holder
             * fields null.
             */
            @ViewInject(R.id.iv_category_image)
            ImageView ivImage;
            @ViewInject(R.id.iv_category_name)
            TextView tvName;
        }

    }


}
