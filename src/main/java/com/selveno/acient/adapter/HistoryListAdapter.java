/*
 * Binds SearchInfo history entries to rows that show a name, a formatted time, a cover image and a
 * delete icon. Entries of type 2 show a fixed label, and their content field is used as the cover.
 * Other entries show content as text and use the cover field. Delete clicks go to the supplied
 * listener, with the row position stored in the icon's tag.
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
import com.selveno.acient.constant.Constants;
import com.selveno.acient.model.SearchInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter
{
    private List<SearchInfo> infos;
    private Context          context;
    /**
     * The listener is attached only when a row is inflated, so it must be set before the first
     * getView to reach every row.
     */
    private android.view.View.OnClickListener listener;
    
    public HistoryListAdapter(Context _context, List<SearchInfo> _infos)
    {
        super();
        infos = _infos;
        context = _context;
    }

    public List<SearchInfo> getList()
    {
        return infos;
    }
    
    public void setOnClickListener(View.OnClickListener listener)
    {
        this.listener = listener;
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
        HistoryHolder holder;
        if (convertView == null)
        {
            holder = new HistoryHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_list, null,
                    false);
            InjectUtils.inject(holder, convertView);
            if (listener != null)
            {
                holder.ivDelete.setOnClickListener(listener);
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (HistoryHolder)convertView.getTag();
        }
        SearchInfo info = infos.get(position);
        holder.ivDelete.setTag(Integer.valueOf(position));
        // Type 2 rows show a fixed literal label instead of their content, because for them
        // content holds an image reference, as the cover line below uses it.
        holder.tvName.setText(info.type==2?"图片搜索":info.content);
        holder.tvTime.setText(context.getString(R.string.activity_history_search_time, info.time));
        // For type 2, content is the image to show; all other types read the separate cover field.
        String cover = info.type==2?info.content:info.cover;
        if (cover != null && !cover.equals(""))
        {
            ImageLoader.getInstance().displayImage(
                    cover.indexOf("http://") > -1 ? cover : Constants.getImagePath(cover, 5),
                    holder.ivImage, ApplicationContext.options);
        }
        else
        {
            // When the cover is null or empty, the loading placeholder replaces whatever image the
            // recycled view still held, and a load still pending for it is dropped.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivImage);
            holder.ivImage.setImageResource(R.drawable.img_loading);
        }
        return convertView;
    }

    class HistoryHolder
    {
        @ViewInject(R.id.tv_history_name)
        TextView tvName;
        @ViewInject(R.id.tv_history_time)
        TextView tvTime;
        @ViewInject(R.id.iv_history_cover)
        ImageView ivImage;
        @ViewInject(R.id.iv_item_delete)
        ImageView ivDelete;
    }

}
