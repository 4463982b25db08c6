package com.selveno.acient.adapter;

import android.content.Context;

import com.selveno.acient.R;
import com.selveno.acient.model.resouce.GiftType;

import java.util.List;

/**
 * Adapter for the gift on the exchange confirm page: its image and the coins it takes.
 */
public class ExchangeGiftAdapter extends GiftAdapter
{
    public ExchangeGiftAdapter(Context _context, List<GiftType> _infos)
    {
        super(_context, _infos, R.layout.item_exchange_gift_ensure, R.string.activity_exchange_ensure_coin_count);
    }
}
