/*
 * Adds a long-press listener to the pages built by ProductImagePagerAdapter; the url rules and tap
 * listener are inherited unchanged.
 */
package com.selveno.acient.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The full-screen image pages; the listener gets the long press on any page.
 */
public class SamplePagerAdapter extends ProductImagePagerAdapter
{
    private View.OnLongClickListener longListener;

    public SamplePagerAdapter(List<String> urls, int imageType)
    {
        super(urls, imageType);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener)
    {
        this.longListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The parent has already created and added the view; the long-press listener is attached
        // after that, so it must be set before a page is instantiated to reach it.
        View view = (View)super.instantiateItem(container, position);
        view.setOnLongClickListener(longListener);
        return view;
    }
}
