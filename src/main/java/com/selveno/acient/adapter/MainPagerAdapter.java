/*
 * Advert carousel in which each page is a new ImageView, cropped to fill, that loads the info's
 * content url and sends taps to onAdviceClick. Each view is created in instantiateItem, removed in
 * destroyItem and used as its own page key. getCount reads infos directly, so the list must not be
 * null. onAdviceClick is static so that other screens can route the same hrefType actions without
 * an adapter.
 */
package com.selveno.acient.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selveno.acient.ApplicationContext;
import com.selveno.acient.R;
import com.selveno.acient.model.AdviceNoticeInfo;
import com.selveno.acient.net.INetListener;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.YouTuiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Advert pages: each shows the image at content and on a tap acts on hrefType like a notice does.
 * listener gets the share callbacks.
 */
public class MainPagerAdapter extends PagerAdapter
{
    private Context                context;
    private List<AdviceNoticeInfo> infos;
    private INetListener           listener;

    public MainPagerAdapter(Context _context, List<AdviceNoticeInfo> _infos, INetListener listener)
    {
        super();
        context = _context;
        infos = _infos;
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return infos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Final so that the click listener captures the item of this page, not of whatever
        // position is built later.
        final AdviceNoticeInfo info = infos.get(position);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(info.content, view, ApplicationContext.options);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onAdviceClick(context, info, listener);
            }
        });
        // ViewPager shows only what the adapter adds to the container; destroyItem removes the
        // same view again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

    /**
     * hrefType 1 shows the image hrefContent, 2 shows hrefContent in a dialog, 3 opens it in a
     * browser, 5 shares (after login); any other does nothing. MainFragment's notices use it too.
     */
    public static void onAdviceClick(Context context, AdviceNoticeInfo info, INetListener listener)
    {
        switch (info.hrefType)
        {
        case 1:
            // The image viewer takes a list, so the single url is wrapped in one; "isLocal" false
            // marks it as remote.
            ArrayList<String> list = new ArrayList<String>();
            list.add(info.hrefContent);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLocal", false);
            bundle.putStringArrayList("urls", list);
            ApplicationContext.showImage(context, bundle);
            break;
        case 2:
            GSDialogUtils.alertInfoNoTitle(context, R.drawable.img_dialog_info, info.hrefContent);
            break;
        case 3:
            // A malformed url, or no app able to view it, throws here; the exception is printed
            // and the tap has no effect.
            try
            {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.hrefContent)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        case 5:
            // Sharing needs a logged-in user; otherwise the login screen opens instead, and
            // listener is passed on to get the share's result callbacks.
            if (ApplicationContext.isLogin)
                YouTuiUtils.share(context, listener);
            else
                ApplicationContext.showLogin(context);
            break;
        }
    }
}
