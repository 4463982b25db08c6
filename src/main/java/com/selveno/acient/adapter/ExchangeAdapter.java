/*
 * Binds RecordInfo entries to rows of a record list, showing name, time and a signed, coloured
 * amount. The unit label comes from type. isLoading, curentPage, isInit and currenttype are only
 * stored and returned for callers; getView does not read them.
 */
package com.selveno.acient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.acient.R;
import com.selveno.acient.model.RecordInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter
{
    private boolean         isLoading   = false;
    private int             curentPage  = 1;
    private boolean         isInit      = false;
    private List<RecordInfo>   infos;
    private Context         context;
    /**
     * Read only when a row is inflated, so setType after rows exist affects only rows inflated
     * afterwards.
     */
    private int             type        = 0;
    private int             currenttype = 0;

    public List<RecordInfo> getList()
    {
        return infos;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getCurrenttype()
    {
        return currenttype;
    }

    public void setCurrenttype(int currenttype)
    {
        this.currenttype = currenttype;
    }

    public boolean isLoading()
    {
        return isLoading;
    }

    public void setLoading(boolean isLoading)
    {
        this.isLoading = isLoading;
    }

    public int getCurentPage()
    {
        return curentPage;
    }

    public void setCurentPage(int curentPage)
    {
        this.curentPage = curentPage;
    }

    public boolean isInit()
    {
        return isInit;
    }

    public void setInit(boolean isInit)
    {
        this.isInit = isInit;
    }

    public ExchangeAdapter(Context _context, List<RecordInfo> _infos, int _type, int currenttype)
    {
        infos = _infos;
        type = _type;
        context = _context;
        this.currenttype = currenttype;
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
        RecordHolder holder;
        if (convertView == null)
        {
            holder = new RecordHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_activity_exchange_record, null, false);
            InjectUtils.inject(holder, convertView);
            // Uses the setText(int) resource overload. Type 0 shows the record unit string and
            // every other type shows the cash string.
            holder.tvUnit.setText(type == 0 ? R.string.activity_exchange_record_unit
                : R.string.activity_cash_rnb);
            convertView.setTag(holder);
        }
        else
        {
            holder = (RecordHolder)convertView.getTag();
        }
        RecordInfo info = infos.get(position);
        // typeId 1 gets a plus sign and any other value a minus, so howMoney 50 shows "+50" for
        // typeId 1 and "-50" for typeId 0 or 2.
        holder.tvMoney.setText(info.typeId==1?"+"+info.howMoney:"-"+info.howMoney);
        // The colour follows the same test as the sign: green for typeId 1 and red for everything
        // else.
        holder.tvMoney.setTextColor(context.getResources().getColor(info.typeId==1? R.color.green : R.color.red));
        holder.tvTime.setText(info.time);
        holder.tvName.setText(info.name);
        return convertView;
    }

    class RecordHolder
    {
        @ViewInject(R.id.tv_record_name)
        TextView tvName;
        @ViewInject(R.id.tv_unit)
        TextView tvUnit;
        @ViewInject(R.id.tv_record_money)
        TextView tvMoney;
        @ViewInject(R.id.tv_record_time)
        TextView tvTime;
    }
}
