/*
 * Grid adapter for GiftType items whose row layout and count text are resource ids chosen at
 * construction. The public constructor uses the gift-exchange grid resources, and the protected
 * one lets ExchangeGiftAdapter pass its own. Views are recycled through a holder kept in the
 * view's tag and filled by annotation injection.
 */
package com.selveno.acient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.acient.ApplicationContext;
import com.selveno.acient.R;
import com.selveno.acient.model.resouce.GiftType;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for the gift grid: each cell shows the gift's image and its price in coins.
 * ExchangeGiftAdapter shows the same in its own row layout and text.
 */
public class GiftAdapter extends BaseAdapter
{
    private List<GiftType> infos;
    private Context        context;
    /**
     * Any layout used here must contain iv_gift_image and tv_gift_count, because the holder
     * injects those ids.
     */
    private int            layout;
    /**
     * A format string resource that takes the gift's num as its argument.
     */
    private int            countText;

    public GiftAdapter(Context _context, List<GiftType> _infos)
    {
        this(_context, _infos, R.layout.item_activity_gift_exchange, R.string.activity_gift_exchange_how_much_count);
    }

    protected GiftAdapter(Context _context, List<GiftType> _infos, int layout, int countText)
    {
        super();
        infos = _infos;
        context = _context;
        this.layout = layout;
        this.countText = countText;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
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
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GiftHolder holder;
        if (convertView == null)
        {
            holder = new GiftHolder();
            // The configured layout is inflated once for each new row; later rows reuse it through
            // the tag.
            convertView = LayoutInflater.from(context).inflate(layout, null);
            InjectUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GiftHolder)convertView.getTag();
        }
        GiftType info = infos.get(position);
        // Both adapters share this holder and this bind code, so only the layout and the format
        // string differ between them.
        holder.tvCount.setText(context.getString(countText, info.num));
        // The image loads asynchronously with the shared ApplicationContext options.
        ImageLoader.getInstance().displayImage(info.img, holder.ivImage, ApplicationContext.options);
        return convertView;
    }

    class GiftHolder
    {
        @ViewInject(R.id.iv_gift_image)
        ImageView ivImage;
        @ViewInject(R.id.tv_gift_count)
        TextView tvCount;
    }

}
