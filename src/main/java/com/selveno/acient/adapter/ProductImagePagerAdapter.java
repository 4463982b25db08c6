/*
 * Builds a new ImageView for each page and removes it in destroyItem, using the view itself as the
 * page key. getCount reads imgs directly, so the list must not be null.
 */
package com.selveno.acient.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selveno.acient.ApplicationContext;
import com.selveno.acient.constant.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Image pages: a url is used as it is when it holds "http://", else it is a server path of the
 * given image type. The listener gets the tap on any page.
 */
public class ProductImagePagerAdapter extends PagerAdapter
{
    private List<String>         imgs;
    private int                  imageType;
    private View.OnClickListener listener;

    public ProductImagePagerAdapter(List<String> imgs, int imageType)
    {
        super();
        this.imgs = imgs;
        this.imageType = imageType;
    }

    /**
     * Read in instantiateItem, so pages built before this call keep the listener they were created
     * with.
     */
    public void setOnClickListener(View.OnClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        String url = imgs.get(position);
        ImageView view = new ImageView(container.getContext());
        // For example, "a/b.jpg" with imageType 3 is loaded from Constants.getImagePath("a/b.jpg",
        // 3).
        ImageLoader.getInstance().displayImage(url.indexOf("http://") > -1 ? url : Constants.getImagePath(url, imageType),
                view, ApplicationContext.options);
        // Every page shares this one listener; the tapped ImageView arrives as its argument. A
        // null listener leaves pages without a tap handler.
        view.setOnClickListener(listener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }
}
