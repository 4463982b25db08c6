/*
 * Binds DraftsInfo entries to rows of the shared history-list layout. Each row shows the draft's
 * key as its name, its time, and its cover image. The cover is loaded through the Universal Image
 * Loader singleton with the application-wide display options.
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
import com.selveno.acient.model.DraftsInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DraftsListAdapter extends BaseAdapter
{
    /**
     * Kept as passed, not copied; getList returns this same list, so the caller can change it and
     * then call notifyDataSetChanged.
     */
    private List<DraftsInfo> infos;
    private Context          context;

    public DraftsListAdapter(Context _context, List<DraftsInfo> _infos)
    {
        super();
        infos = _infos;
        context = _context;
    }

    public List<DraftsInfo> getList()
    {
        return infos;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DraftsHolder holder;
        // View-holder pattern: the layout is inflated and its fields injected only for a new row,
        // and recycled rows fetch the holder back from their tag.
        if (convertView == null)
        {
            holder = new DraftsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_list, null,
                    false);
            InjectUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (DraftsHolder)convertView.getTag();
        }
        DraftsInfo info = infos.get(position);
        holder.tvName.setText(info.key);
        holder.tvTime.setText(info.time);
        // Called on every bind so a recycled ImageView is pointed at this row's cover. The cover
        // string is handed to the loader as is, without the http check and path building done in
        // the other lists, and there is no empty-cover branch.
        ImageLoader.getInstance().displayImage(info.cover, holder.ivImage,
                ApplicationContext.options);
        return convertView;
    }

    class DraftsHolder
    {
        @ViewInject(R.id.tv_history_name)
        TextView tvName;
        @ViewInject(R.id.tv_history_time)
        TextView tvTime;
        @ViewInject(R.id.iv_history_cover)
        ImageView ivImage;
    }

}
