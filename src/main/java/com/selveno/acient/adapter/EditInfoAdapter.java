/*
 * Binds ProductInfo entries to a date-grouped list. Each row shows title, source, price, a
 * similarity label, a rating and a time, and a date header appears only on the first row and on
 * rows whose date differs from the row above. The rating views stay visible only when type is 1.
 * imageType selects the path built for relative image names. Clicks on the delete icon go to the
 * supplied listener, with the row position stored in the icon's tag. isLoading, curentPage, isInit
 * and mode are only stored for callers; getView never reads them.
 */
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

public class EditInfoAdapter extends BaseAdapter
{
    private List<ProductInfo> infos;
    private Context           context;
    private int               type      = 0;                                           //0.我的鉴定 1.我的编辑
    private Mode              mode      = Mode.ALL;
    private int               imageType;
    private boolean           isLoading = false;
    private int               curentPage = 1;
    private android.view.View.OnClickListener listener;
    private boolean isInit = false;
    /**
     * Loaded once in the constructor. It is indexed by similar - 1, so it must hold at least three
     * entries.
     */
    private String[]          relativeString;
    
    public boolean isLoading()
    {
        return isLoading;
    }

    public void setLoading(boolean isLoading)
    {
        this.isLoading = isLoading;
    }
    
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isInit()
    {
        return isInit;
    }

    public void setInit(boolean isInit)
    {
        this.isInit = isInit;
    }
    public Mode getMode()
    {
        return mode;
    }

    public void setMode(Mode mode)
    {
        this.mode = mode;
    }

    public void setOnClickListener(View.OnClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Only stored and returned by this adapter; nothing here changes behaviour by mode.
     */
    public static enum Mode {
        TOP, BOTTOM, ALL
    }

    public EditInfoAdapter(Context _context, List<ProductInfo> _infos, int type, int imageType)
    {
        super();
        infos = _infos;
        context = _context;
        this.type = type;
        this.imageType = imageType;
        this.relativeString = context.getResources().getStringArray(R.array.activity_report_relative);
    }

    public List<ProductInfo> getList()
    {
        return infos;
    }

    public int getCurentPage()
    {
        return curentPage;
    }

    public void setCurentPage(int curentPage)
    {
        this.curentPage = curentPage;
    }

    @Override
    public int getCount()
    {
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

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ProductHolder holder;
        if (convertView == null)
        {
            holder = new ProductHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_edit, null);
            InjectUtils.inject(holder, convertView);
            // The listener is attached only when a row is inflated, so setOnClickListener must be
            // called before the first getView for rows to get it.
            if (listener != null)
            {
                holder.ivDelete.setOnClickListener(listener);
            }
            // type is checked only at inflation, so calling setType after rows exist changes only
            // rows inflated afterwards.
            if (type != 1)
            {
                holder.rBarBelieve.setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_history_believeable).setVisibility(View.GONE);
            }
            // Always hidden, although tvRelative is still filled in on every bind.
            holder.lltRelative.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ProductHolder)convertView.getTag();
        }
        ProductInfo info = infos.get(position);
        holder.tvName.setText(info.title);
        holder.ivDelete.setTag(Integer.valueOf(position));
        // An empty source, and a price of exactly "0", are both replaced by the not-available
        // string before being formatted.
        holder.tvFrom.setText(context.getString(R.string.activity_my_edit_from, "".equals(info.source) ? context
                .getString(R.string.activity_product_details_not) : info.source));
        holder.tvPrice.setText(context.getString(R.string.activity_my_edit_price, "0".equals(info.price) ? context
                .getString(R.string.activity_product_details_not) : info.price));
        // Only similar values 1 to 3 index the array, so similar 2 shows relativeString[1]. A
        // value of 0, a negative value or 4 and above falls back to the literal label.
        holder.tvRelative.setText(info.similar < 4&&info.similar>0 ? relativeString[info.similar-1] : "低");
        holder.rBarBelieve.setRating(info.credible);
        // createTime is split on a space into a date part and a time part, so "A B" gives date "A"
        // and time "B".
        String[] time = info.createTime.split(" ");
        String[] time_two;
        // The row above supplies the date to compare with. The first row compares with itself.
        if (position - 1 >= 0)
        {

            time_two = infos.get(position - 1).createTime.split(" ");

        }
        else
        {
            time_two = time;
        }
        if (time.length >= 2)
        {
            holder.tvDate.setText(time[0]);
            holder.tvTime.setText(time[1]);

            String time1 = time[0];
            String time2 = time_two[0];
            // When this row has the same date as the row above, the header is hidden so rows from
            // one day sit under a single header.
            if (time1.equals(time2))
            {
                holder.lltItemDate.setVisibility(View.GONE);
                holder.tvNothing.setVisibility(View.GONE);
            }
            else
            {
                holder.lltItemDate.setVisibility(View.VISIBLE);
                holder.tvNothing.setVisibility(View.VISIBLE);
            }
            // Row 0 always matches itself in the comparison above, so its header is forced back on
            // here.
            if (position == 0)
            {
                holder.lltItemDate.setVisibility(View.VISIBLE);
                holder.tvNothing.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // If createTime has no space, the whole string goes into the date header, which is
            // always shown.
            holder.tvDate.setText(info.createTime);
            
            holder.lltItemDate.setVisibility(View.VISIBLE);
            holder.tvNothing.setVisibility(View.VISIBLE);
        }
        if (info.img != null && !info.img.equals(""))
        {
            ImageLoader.getInstance().displayImage(info.img.indexOf("http://") > -1 ? info.img : Constants.getImagePath(info.img, this.imageType),
                    holder.ivImage, ApplicationContext.options);
        }
        else
        {
            // Cancelling the pending load before setting the placeholder stops a recycled view
            // from later showing the image of the row it held before.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivImage);
            holder.ivImage.setImageResource(R.drawable.img_loading);
        }
        return convertView;
    }

    class ProductHolder
    {
        @ViewInject(R.id.iv_item_delete)
        ImageView ivDelete;
        @ViewInject(R.id.tv_history_name)
        TextView  tvName;
        @ViewInject(R.id.tv_history_relativeable)
        TextView tvRelative;
        @ViewInject(R.id.tv_history_from)
        TextView  tvFrom;
        @ViewInject(R.id.tv_history_price)
        TextView  tvPrice;
        @ViewInject(R.id.tv_edit_time)
        TextView  tvTime;
        @ViewInject(R.id.llt_item_date)
        LinearLayout lltItemDate;
        @ViewInject(R.id.tv_edit_date)
        TextView tvDate;
        @ViewInject(R.id.tv_nothing)
        TextView tvNothing;
        @ViewInject(R.id.iv_history_cover)
        ImageView ivImage;
        @ViewInject(R.id.llt_relative)
        LinearLayout lltRelative;
        @ViewInject(R.id.rbar_history_believe)
        RatingBar rBarBelieve;
    }

}
