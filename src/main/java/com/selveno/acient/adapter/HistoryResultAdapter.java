package com.selveno.acient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selveno.acient.ApplicationContext;
import com.selveno.acient.R;
import com.selveno.acient.constant.Constants;
import com.selveno.acient.model.ProductInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for product search results. Rows get a delete icon (tag: position) only when a listener
 * is set before they are inflated.
 */
public class HistoryResultAdapter extends BaseAdapter
{
    private List<ProductInfo> infos;
    private Context           context;
    private int               imageType;
    /**
     * True by default and only hideSmiliar changes it; getView applies it on every bind, so
     * recycled rows follow the current value.
     */
    private boolean           showSimilar = true;
    private String[]          relativeString;
    private View.OnClickListener listener;

    public HistoryResultAdapter(Context _context, List<ProductInfo> _infos, int imageType)
    {
        super();
        infos = _infos;
        context = _context;
        this.imageType = imageType;
        // Read once here; getView picks an entry with info.similar - 1.
        this.relativeString = context.getResources().getStringArray(R.array.activity_report_relative);
    }

    public List<ProductInfo> getList()
    {
        return infos;
    }

    public void hideSmiliar()
    {
        showSimilar = false;
    }

    public void setOnClickListener(View.OnClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        // A null list shows as an empty list rather than failing.
        return infos != null ? infos.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return infos != null ? infos.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ResultHolder holder;
        if (convertView == null)
        {
            holder = new ResultHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_search_result, null);
            // Fills every @ViewInject field of the holder from the freshly inflated row, so all
            // later binds skip findViewById.
            InjectUtils.inject(holder, convertView);
            // Without a listener the icon is gone, so the row has nothing to swipe to.
            if (listener != null)
            {
                holder.ivDelete.setOnClickListener(listener);
            }
            else
            {
                holder.ivDelete.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row already carries its holder, including the delete icon's listener or
            // GONE state from when it was inflated.
            holder = (ResultHolder)convertView.getTag();
        }
        ProductInfo info = infos.get(position);
        // Re-set on every bind, recycled rows included, so the delete listener reads the row's
        // current position and not the one it was first built for.
        holder.ivDelete.setTag(Integer.valueOf(position));
        holder.tvName.setText(info.title);
        holder.tvFrom.setText(context.getString(R.string.activity_my_edit_from, "".equals(info.source) ? context
                .getString(R.string.activity_product_details_not) : info.source));
        // The price is compared as the string "0", so only that exact text becomes the
        // not-available label; any other text is shown as it is.
        holder.tvPrice.setText(context.getString(R.string.activity_my_edit_price, "0".equals(info.price) ? context
                .getString(R.string.activity_product_details_not) : info.price));
        holder.rBarBelieve.setRating(info.credible);
        holder.lltRelative.setVisibility(showSimilar ? View.VISIBLE : View.GONE);
        // Only similar values 1 to 3 index the array, so similar 2 shows relativeString[1]; 0,
        // negative values and 4 or more fall back to the literal label.
        holder.tvRelative.setText(info.similar < 4 && info.similar > 0 ? relativeString[info.similar - 1] : "低");
        holder.tvTime.setText(info.createTime);
        // A null or empty path shows the loading drawable, which also replaces any image left on a
        // recycled row.
        if (info.img != null && !info.img.equals(""))
        {
            ImageLoader.getInstance().displayImage(info.img.indexOf("http://") > -1 ? info.img : Constants.getImagePath(info.img, this.imageType),
                    holder.ivImage, ApplicationContext.options);
        }
        else
        {
            holder.ivImage.setImageResource(R.drawable.img_loading);
        }
        return convertView;
    }

    class ResultHolder
    {
        @ViewInject(R.id.iv_history_cover)
        ImageView ivImage;
        @ViewInject(R.id.tv_history_name)
        TextView tvName;
        @ViewInject(R.id.tv_history_from)
        TextView tvFrom;
        @ViewInject(R.id.tv_history_price)
        TextView tvPrice;
        @ViewInject(R.id.rbar_history_believe)
        RatingBar rBarBelieve;
        @ViewInject(R.id.llt_relative)
        LinearLayout lltRelative;
        @ViewInject(R.id.tv_history_relativeable)
        TextView tvRelative;
        @ViewInject(R.id.tv_history_time)
        TextView tvTime;
        @ViewInject(R.id.iv_item_delete)
        ImageView ivDelete;
    }

}
