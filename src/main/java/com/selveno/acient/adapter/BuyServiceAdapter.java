/*
 * Binds a list of ServiceType to rows built from item_pay_style_selectable_services. A null list
 * counts as empty, and rows reuse recycled views through a holder kept in the view's tag, whose
 * fields are filled by annotation injection.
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
import com.selveno.acient.model.resouce.ServiceType;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for the services on sale: image, title, content and price.
 */
public class BuyServiceAdapter extends BaseAdapter
{
    private List<ServiceType> infos;
    private Context           context;

    public BuyServiceAdapter(Context _context, List<ServiceType> _infos)
    {
        super();
        infos = _infos;
        context = _context;
    }

    @Override
    public int getCount()
    {
        // A null list gives 0, so no rows are drawn.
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
        // The row id is the position itself, so ids do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ServiceHolder holder;
        if (convertView == null)
        {
            holder = new ServiceHolder();
            // Inflating with a null parent drops the layout params that the root layout would get
            // from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_style_selectable_services, null);
            // Fills the holder's @ViewInject fields from the ids inside this row view.
            InjectUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row already carries its holder, so the view lookups are not repeated.
            holder = (ServiceHolder)convertView.getTag();
        }
        ServiceType info = infos.get(position);
        holder.tvTitle.setText(info.title);
        holder.tvContent.setText(info.content);
        // The price goes through a format string resource with info.money as its argument.
        holder.tvMoney.setText(context.getString(R.string.activity_purchase_service_money, info.money));
        // Images load asynchronously with the shared options, which show img_loading on failure
        // and cache in memory and on disk.
        ImageLoader.getInstance().displayImage(info.img, holder.ivImage, ApplicationContext.options);
        return convertView;
    }

    class ServiceHolder
    {
        @ViewInject(R.id.iv_service)
        ImageView ivImage;
        @ViewInject(R.id.tv_service_title)
        TextView tvTitle;
        @ViewInject(R.id.tv_service_content)
        TextView tvContent;
        @ViewInject(R.id.tv_service_money)
        TextView tvMoney;
    }

}
