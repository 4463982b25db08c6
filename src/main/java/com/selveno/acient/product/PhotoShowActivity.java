/*
 * Full-screen pager over image URLs passed in the intent, with up to five indicator dots, left and
 * right arrows and save on long press. initView reads the extras and builds the dots, and
 * initListener then attaches the adapter and jumps to the start page. onPageSelected keeps the
 * dots, the arrows and the position field in step with the pager. A long press copies the current
 * image's cached file, if it has loaded, to a new timestamped file in storage.
 */
package com.selveno.acient.product;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.StorageUtils;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.SamplePagerAdapter;
import com.selveno.acient.constant.Constants;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.view.HackyViewPager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 图片预览页面
 */
@ContentView(R.layout.activity_photo_show)
public class PhotoShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnLongClickListener {
    @ViewInject(R.id.action_title)
    TextView tvTitle;
    @ViewInject(R.id.action_right)
    TextView tvRight;
    @ViewInject(R.id.ly_top)
    LinearLayout lltTop;
    @ViewInject(R.id.llt_image_bottom)
    LinearLayout lltBottom;
    @ViewInject(R.id.llt_image_bottom_center)
    LinearLayout lltCenter;
    @ViewInject(R.id.iv_pager_left)
    ImageView ivLeft;
    @ViewInject(R.id.iv_pager_right)
    ImageView ivRight;

    private HackyViewPager mViewPager;
    /**
     * Defaults to 3 when the intent has no imageType; it is passed unchanged to SamplePagerAdapter
     * and Constants.getImagePath.
     */
    private int imageType = 3;
    private List<String> urls;
    private int current_position = 0;

    @Override
    protected void initView() {
        super.initView();
        tvTitle.setText(R.string.activity_picture_title);
        tvRight.setVisibility(View.INVISIBLE);
        mViewPager = (HackyViewPager) findViewById(R.id.vp_photo);

        imageType = getIntent().getIntExtra("imageType", 3);
        current_position = getIntent().getIntExtra("currentPosition", 0);
        // The intent must carry urls, or urls.size() below throws.
        urls = getIntent().getStringArrayListExtra("urls");
        // With zero or one image there is nothing to page through, so the bar holding the dots and
        // arrows is hidden.
        if (urls.size() <= 1) {
            lltBottom.setVisibility(View.GONE);
        } else {
            View view;
            // 指示点最多五个
            int size = urls.size() > 5 ? 5 : urls.size();
            for (int i = 0; i < size; i++) {
                view = LayoutInflater.from(mContext).inflate(R.layout.part_point, null);
                view.setEnabled(false);
                lltCenter.addView(view);
            }
            // The first dot starts lit and the left arrow disabled, matching page 0.
            lltCenter.getChildAt(0).setEnabled(true);
            ivLeft.setEnabled(false);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Uses the urls read in initView, so initView must already have run; setCurrentItem then
        // moves to the requested start page.
        SamplePagerAdapter mAdapter = new SamplePagerAdapter(urls, imageType);
        mAdapter.setOnLongClickListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(current_position);
    }

    @OnClick({R.id.action_left, R.id.iv_pager_left, R.id.iv_pager_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_left:
                finish();
                break;
            case R.id.iv_pager_left:
                // position comes from the last onPageSelected, and onPageSelected disables the
                // arrow at each end.
                mViewPager.setCurrentItem(position - 1, true);
                break;
            case R.id.iv_pager_right:
                mViewPager.setCurrentItem(position + 1, true);
                break;
        }
    }

    /**
     * Last page reported by onPageSelected; it stays 0 until the first page change, whatever
     * currentPosition was.
     */
    private int position = 0;

    /**
     * Empty because only onPageSelected matters here; the interface requires both scroll
     * callbacks.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        int size = lltCenter.getChildCount();
        for (int i = 0; i < size; i++) {
            // Dots repeat every five pages: with 8 images, page 6 lights dot 1 (6 % 5). With one
            // image the container has no dots, so the loop does nothing.
            lltCenter.getChildAt(i).setEnabled(i == page % 5);
        }
        position = page;
        ivLeft.setEnabled(page == 0 ? false : true);
        // The right arrow turns off on the last page; with 4 images it is disabled at page 3.
        ivRight.setEnabled(page >= urls.size() - 1 ? false : true);
    }

    @Override
    public boolean onLongClick(View v) {
        HashCodeFileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
        String url = urls.get(mViewPager.getCurrentItem());
        String file = url.indexOf("http://") > -1 ? url : Constants.getImagePath(url, imageType);
        String name = fileNameGenerator.generate(file);
        // The cache entry is looked up as GSBK/imageCache/ followed by the
        // HashCodeFileNameGenerator name of that full URL and ".0".
        File cacheFile = new File(StorageUtils.getStorageFile(), "GSBK/imageCache/" + name + ".0");
        // The name is the current millisecond time, with .jpg only for URLs ending in jpg or JPG
        // and .png otherwise; the bytes are copied unchanged either way.
        File saveFile = new File(StorageUtils.getStorageFile(), System.currentTimeMillis() + (url.endsWith("JPG") || url.endsWith("jpg") ? ".jpg" : ".png"));
        if (cacheFile.exists()) {
            if (!saveFile.exists()) {
                try {
                    FileUtils.copyFile(cacheFile, saveFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, "图片保存失败，请稍候再试!");
                    return false;
                }
            }
            GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure, "图片已保存在" + saveFile.getAbsolutePath());
        } else {
            // When the image is not cached yet, the user is asked to retry; nothing is downloaded
            // here.
            GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, "图片未加载完成，请稍候再试!");
        }
        // Returns false on every path, so the long click is never reported as consumed.
        return false;
    }
}
