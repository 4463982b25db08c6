/*
 * Binds a list of AddressInfo entries to address rows, filling in name, details, phone, a default
 * marker and a numbered title on each row's button. When isSelect is anything but 1, the button
 * shows a checked or unchecked drawable based on isDefault. In that case its clicks go to the
 * supplied listener, which can read the row position from the button's tag. When isSelect is 1,
 * the button has no drawable and no listener. getDetailsId scans the same list to report the
 * default entry's id.
 */
package com.selveno.acient.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selveno.acient.R;
import com.selveno.acient.model.AddressInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AddressAdapter extends BaseAdapter
{
    /**
     * Kept as passed, not copied, so getList returns the very list the rows are drawn from.
     */
    private List<AddressInfo> infos;
    private Context           context;
    /**
     * Loaded only when isSelect is not 1 and left null otherwise; getView reads them only under
     * the same condition.
     */
    private Drawable selected;
    private Drawable noSelect;
    private View.OnClickListener listener;
    private int               isSelect;
    /**
     * @param isSelect 如果是选择地址界面，不确定哪个是默认地址
     */
    public AddressAdapter(Context _context, List<AddressInfo> _infos, View.OnClickListener listener, int isSelect)
    {
        super();
        infos = _infos;
        context = _context;
        if (isSelect != 1)
        {
            selected = context.getResources()
                    .getDrawable(R.drawable.btn_checkbox_remember_pass_sel);
            noSelect = context.getResources()
                    .getDrawable(R.drawable.btn_checkbox_remember_pass_nor);
            // setCompoundDrawables draws with the bounds already set on the drawable, so without
            // these calls both icons would have zero size and not appear.
            selected.setBounds(0, 0, selected.getIntrinsicWidth(), selected.getIntrinsicHeight());
            noSelect.setBounds(0, 0, noSelect.getIntrinsicWidth(), noSelect.getIntrinsicHeight());
        }
        this.listener = listener;
        this.isSelect = isSelect;
    }

    public List<AddressInfo> getList()
    {
        return infos;
    }
    
    /**
     * Keeps the id of the last entry with isDefault set, so several defaults resolve to the final
     * one. Returns "0" when no entry is default or when the matched id is null.
     */
    public String getDetailsId()
    {
        String Id = null;
        for(AddressInfo addressInfo : infos)
        {
            if(addressInfo.isDefault)
            {
                Id = addressInfo.addressId;
            }
        }
        if(Id == null)
        {
            Id = "0";
        }
        return Id;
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
        AddressHolder holder;
        // Views are inflated and injected only once; a recycled row reuses the holder stored in
        // its tag, so the listener and drawable choice made here persist.
        if (convertView == null)
        {
            holder = new AddressHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_activity_address_manage, null, false);
            InjectUtils.inject(holder, convertView);
            if(isSelect != 1)
            {
                holder.cboxSelect.setOnClickListener(listener);
            }
            else
            {
                // In the isSelect == 1 mode, any compound drawable from the layout is removed so
                // the button shows text only.
                holder.cboxSelect.setCompoundDrawables(null, null, null, null);
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (AddressHolder)convertView.getTag();
        }
        AddressInfo info = infos.get(position);

        // Reset on every bind because a recycled button may have served another row; the click
        // listener depends on this tag for the current position.
        holder.cboxSelect.setTag(Integer.valueOf(position));
        if(isSelect != 1)
        {
            if (info.isDefault)
            {
                holder.cboxSelect.setCompoundDrawables(selected, null, null, null);
            } else
            {
                holder.cboxSelect.setCompoundDrawables(noSelect, null, null, null);
            }
        }
        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not they
        // are the default.
        holder.tvDefault.setVisibility(info.isDefault ? View.VISIBLE : View.INVISIBLE);
        holder.tvName.setText(info.name);
        holder.tvContent.setText(info.details);
        holder.tvPhone.setText(info.phone);
        // The title uses a 1-based number, so position 0 shows "1" and position 4 shows "5".
        holder.cboxSelect.setText(context.getString(R.string.activity_address_manage_item_title,
                (position + 1) + ""));
        return convertView;
    }

    class AddressHolder
    {
        @ViewInject(R.id.tv_txt_default_address)
        TextView tvDefault;
        @ViewInject(R.id.tv_address_name)
        TextView tvName;
        @ViewInject(R.id.tv_address_content)
        TextView tvContent;
        @ViewInject(R.id.tv_address_phone)
        TextView tvPhone;
        @ViewInject(R.id.cbox_address_default)
        Button cboxSelect;
    }
}
