/*
 * Shows a bitmap handed over through ApplicationContext.bitmap, lets the user turn it in 90-degree
 * steps, then either sends it to the upload screen or picks a search category and posts it for a
 * report search. Category buttons are built from the search types in SQLite. Tapping one stores
 * typeId and sets isCommucation, and the end of the panel's hide animation then saves a scaled
 * JPEG to path and posts it. The runnable moves a progress bar one step a second until success
 * sets isFinish, then opens the report screen. initValue must run while ApplicationContext.bitmap
 * is set, since it reads that field and then clears it.
 */
package com.selveno.acient.search;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.StorageUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.ProductInfo;
import com.selveno.acient.model.resouce.SearchType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.ReportProductHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.PictureUtil;
import com.selveno.acient.utils.TimeUtils;
import com.lidroid.xutils.utils.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 裁剪页面
 */
@ContentView(R.layout.activity_clip_photo)
public class CropActivity extends BaseActivity implements View.OnTouchListener {

    @ViewInject(R.id.cropImage)
    ImageView cropImage;
    @ViewInject(R.id.tv_upload_progress)
    TextView tvProgress;
    @ViewInject(R.id.llt_upload_seek)
    LinearLayout lltUploadSeek;
    @ViewInject(R.id.progress_upload_image)
    ProgressBar pbImage;

    @ViewInject(R.id.iv_clip_rotation)//旋转
            ImageView ivRotation;

    /**
     * Named after the current time in milliseconds; saveFile writes it, while the upload screen
     * and the report request read it.
     */
    String path;//裁剪的图片路径

    int rotato_count = 0;//记录旋转次数
    /**
     * Set on every turn so the next save rewrites the file to match what is shown; the search path
     * clears it after a successful save.
     */
    boolean isRotate = false;

    Bitmap bitmap;
    @ViewInject(R.id.llt_select_category_container)
    LinearLayout lltContainer;
    @ViewInject(R.id.llt_category_select)
    LinearLayout lltSelect;
    @ViewInject(R.id.llt_category_add_container)
    LinearLayout lltCategory;
    /**
     * Set only by a category button; tells the hide animation's end to start the search rather
     * than just close the panel.
     */
    private boolean isCommucation = false;
    /**
     * Tag of the chosen category button; the request sends "0" while it is null.
     */
    private String typeId = null;

    /**
     * Progress percentage shown while the search runs; it is driven by the runnable, not by the
     * request.
     */
    int progress = 0;
    /**
     * Set by success; the runnable holds at 90 until this turns true.
     */
    boolean isFinish = false;

    List<ProductInfo> productInfos;

    /**
     * True from posting the search until finish(key, ob); it blocks rotation meanwhile.
     */
    boolean isLoading = false;

    @Override
    protected void initValue() {
        super.initValue();
        // The HTTP client is shared, so this longer 60 s timeout for the image post is set back to
        // 30 s in finish().
        HttpUtils_2.getClient().setTimeout(60000);
        path = new File(StorageUtils.getStorageFile(),
                "GSBK/data" + File.separator + TimeUtils.getSystemMill()).getAbsolutePath();
        // The image is taken from the static field, which is then cleared; a null there would
        // throw on the size log below.
        bitmap = ApplicationContext.bitmap;
        LogUtils.i("图片大小(" + bitmap.getWidth() + "," + bitmap.getHeight() + ")");
        ApplicationContext.bitmap = null;
        cropImage.setImageBitmap(bitmap);
        lltContainer.setVisibility(View.GONE);
        // Adds one full-width button per search type; the button's tag carries the type id, which
        // CropClickListener reads back as a String.
        List<SearchType> searchTypes = SQLiteUtils.getSearchTypes(mContext);
        for (SearchType type : searchTypes) {
            Button button = new Button(mContext);
            button.setBackgroundResource(R.drawable.btn_like_photo_select_take_photo);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_big));
            button.setTextColor(Color.BLACK);
            button.setText(type.title);
            button.setTag(type.id);
            button.setOnClickListener(new CropClickListener());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.activity_bottom_dialog_margin_top);
            lltCategory.addView(button, layoutParams);
        }

        // Without a login the upload button is hidden, leaving only the category search.
        if (!ApplicationContext.isLogin) {
            findViewById(R.id.btn_category_join).setVisibility(View.GONE);
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Stops the progress runnable so it cannot open the report after this screen closes, then
        // cancels pending requests and restores the shared timeout.
        handler.removeCallbacks(runnable);
        HttpUtils_2.getClient().cancelRequests(mContext, true);//取消所有请求
        HttpUtils_2.getClient().setTimeout(30 * 1000);
    }

    @Override
    protected void initListener() {
        super.initListener();
        lltSelect.setOnTouchListener(this);
        lltContainer.setOnTouchListener(this);
    }

    @OnClick({R.id.btn_category_join, R.id.tv_clip_use, R.id.tv_clip_retake, R.id.btn_select_cancel, R.id.iv_clip_rotation})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_clip_retake:
                // Retake discards the saved file and reports RESULT_OK to the caller.
                FileUtils.deleteFile(path);//删除指定地址的文件
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_clip_use:
                // Shows the category panel; the backdrop container is hidden again when the hide
                // animation ends.
                lltContainer.setVisibility(View.VISIBLE);
                lltSelect.startAnimation(getInAnim());
                break;
            case R.id.btn_category_join:
                //上传图片
                // Saved again after a rotation too, as a failed search may have left an unturned file.
                if (isRotate || !new File(path).exists()) {
                    // Upload saves with an 800 px longest side, and the search saves with 500 px.
                    boolean isSuccess = saveFile(800);
                    if (!isSuccess) {
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", path);
                ApplicationContext.showUpload(mContext, bundle);
                finish();
                break;
            case R.id.btn_select_cancel:
                // Clearing the flag makes the hide animation's end only close the panel.
                isCommucation = false;
                lltSelect.startAnimation(getOutAnim());//开始动画
                break;
            case R.id.iv_clip_rotation://旋转图片
                // No turning while a search request is in flight.
                if (isLoading) {
                    return;
                }
                bitmap = PictureUtil.rotaingImageView(90, bitmap);
                cropImage.setImageBitmap(bitmap);
                rotato_count += 1;
                isRotate = true;
                break;
        }

    }

    @Override
    public void start(String key, Object ob) {
        super.start(key, ob);
        // Shows the progress row when the request starts.
        lltUploadSeek.setVisibility(View.VISIBLE);
    }

    @Override
    public void success(String key, Object ob) {
        super.success(key, ob);
        // The handler's result array holds the product list first; isFinish lets the runnable move
        // on to the report.
        productInfos = (List<ProductInfo>) ((Object[]) ob)[0];
        isFinish = true;
    }

    @Override
    public void finish(String key, Object ob) {
        super.finish(key, ob);
        // Clears the loading flag so the image can be turned again.
        isLoading = false;
    }

    @Override
    public boolean dataFailure(String key, Object ob) {
        super.dataFailure(key, ob);
        // Shows the server's message from the first result element and resets the progress
        // display.
        createErrorDialog((String) ((Object[]) ob)[0]);
        return false;
    }

    @Override
    public boolean failure(String key, Object ob) {
        showFailDialog();
        return super.failure(key, ob);
    }


    /**
     * Stops the progress runnable, zeroes progress and hides the row, so a later search starts
     * again from 0.
     */
    private void errorInit() {
        handler.removeCallbacks(runnable);
        progress = 0;
        lltUploadSeek.setVisibility(View.INVISIBLE);
    }

    private void createErrorDialog(String msg) {
        errorInit();
        GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, msg, new DialogInterface.OnClickListener
                () {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * 显示加载失败的dialog
     */
    private void showFailDialog() {
        errorInit();
        GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info,
                R.string.dialog_network_loading_fail, new DialogInterface.OnClickListener
                        () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the backdrop closes the panel without searching; returning true consumes
        // touches on both views so they do not reach the views beneath.
        if (v == lltContainer) {
            lltSelect.startAnimation(getOutAnim());//开始动画
            isCommucation = false;
        }
        return true;
    }

    public Animation getInAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_select_photo_style_show);
        return animation;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open panel first; with the panel gone it deletes the saved file and
        // leaves. Any other visibility falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && lltContainer.getVisibility() == View.VISIBLE) {
            isCommucation = false;
            lltSelect.startAnimation(getOutAnim());//开始动画
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && lltContainer.getVisibility() == View.GONE) {
            FileUtils.deleteFile(path);//删除指定地址的文件
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public Animation getOutAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_select_photo_style_hide);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs whether the panel was closed by cancel, back, the backdrop or a category;
                // only a category choice has set isCommucation.
                lltContainer.setVisibility(View.GONE);
                if (isCommucation) {
                    if (isRotate || !new File(path).exists()) {
                        // Saves at 500 px only if the image was turned or no file exists yet, and
                        // gives up quietly when saving fails.
                        boolean isSuccess = saveFile(500);
                        if (!isSuccess) {
                            return;
                        }
                        isRotate = false;
                    }
                    // Guards against a save that reported success but left no file.
                    if (path == null || !new File(path).exists()) {
                        return;
                    }
                    // Starts the progress ticks before the request and clears isFinish so an
                    // earlier result cannot end this search at once.
                    handler.post(runnable);
                    isFinish = false;
                    isLoading = true;
                    // Sends the username or an empty string for guests, the category id, search
                    // type 2 and the saved file's path.
                    HttpUtils_2.post(mContext, "https://api.gallery-search.example/index.ashx", GSParams.getReportParams(
                                    ApplicationContext.isLogin ? ApplicationContext.userInfo.username : "",
                                    (typeId == null ? "0" : typeId),
                                    2, path),
                            HandlerFactory.getHandler(ReportProductHandler.class, new BaseNetHandler(CropActivity
                                    .this, "GUSO.Routing.API.Report.GetReport")));
                }

            }
        });
        return animation;
    }


    /**
     * 按最大边长缩放当前图片后保存到 path
     */
    public boolean saveFile(int size) {

        boolean isSuccess = false;
        // Scales so the longer side equals size and keeps the ratio. For 1600x1200 with size 500
        // the result is 500x375; a square 1000x1000 takes the height branch and gives 500x500;
        // 400x300 is saved unscaled.
        boolean isWidth = bitmap.getWidth() > bitmap.getHeight();
        Bitmap bitmap1 = bitmap;
        if (bitmap1.getWidth() > size || bitmap1.getHeight() > size) {
            int bitmapWidth = 0;
            int bitmapHeight = 0;
            if (isWidth) {
                bitmapWidth = size;
                bitmapHeight = (int) (1.0f * bitmapWidth * bitmap1.getHeight() / bitmap1.getWidth());
            } else {
                bitmapHeight = size;
                bitmapWidth = (int) (1.0f * bitmapHeight * bitmap1.getWidth() / bitmap1.getHeight());
            }
            // Integer truncation can give 0: for 5000x4 at 500 the height is 500*4/5000=0.4, cast
            // to 0, so scaling is skipped and the full image is saved.
            if (bitmapWidth != 0 && bitmapHeight != 0) {
                bitmap1 = PictureUtil.zoomImg(bitmap1, bitmapWidth, bitmapHeight);
            }
        }
        LogUtils.d("裁剪后的图片大小--宽度：" + bitmap1.getWidth() + "--高度：" + bitmap1.getHeight());
        // Replaces any earlier file at path so a smaller image leaves no old bytes behind.
        FileUtils.deleteFile(path);//删除指定地址的文件
        FileOutputStream outputStream = null;
        File file = new File(path);
        FileUtils.createFile(file);//创建缩略图文件
        try {
            // When the file cannot be opened, false is returned and the callers stop.
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return isSuccess;
        }

        try {
            // JPEG at quality 75; the finally block closes the stream even if compress throws.
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
            isSuccess = true;
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;

    }

    /**
     * Created with the activity, so the runnable's view updates run on the thread that created the
     * activity.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the current value and then re-posts itself one second later. With no
            // result it shows 0, 10, … 90 over nine seconds, then checks once a second at 90. If
            // success comes while showing 30, the next tick shows 90 and the one after opens the
            // report.
            pbImage.setProgress(progress);
            tvProgress.setText(progress + "%");
            if (progress >= 90) {
                if (isFinish) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) productInfos);
                    bundle.putString("content",path);
                    bundle.putInt("type", 2);
                    bundle.putString("typeId",typeId);
                    ApplicationContext.showReport(mContext, bundle);
                    finish();
                    // An empty list still opens the report screen, with a toast saying there is no
                    // data.
                    if (productInfos.size() <= 0) {
                        ToastUtils.show(mContext, R.string.not_data_list);
                    }
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 1000);
                }
            } else {
                if (isFinish) {
                    progress = 90;
                } else {
                    progress += 10;
                }

                handler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Stores the tapped category, marks the close as a search, and starts the hide animation that
     * performs it.
     */
    class CropClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            typeId = (String) v.getTag();
            isCommucation = true;
            lltSelect.startAnimation(getOutAnim());
        }

    }


}
