/*
 * Base activity for taking a photo with the camera or picking one from the gallery, offered
 * through a chooser panel. onActivityResult turns the returned image into a bitmap scaled to the
 * subclass's getSize bounds. It applies any reported rotation and hands the result to the
 * cropFinish hook. outputFile writes a bitmap to disk as a JPEG and stores its location in the
 * shared uri field, and the camera branch decodes and then deletes the file that field names.
 * Touches on the panel and the back key run getOutAnim, and when that animation ends the container
 * is hidden.
 */
package com.selveno.acient;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.WindowUtils;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseCameraActivity extends BaseActivity {
    /**
     * Request code whose result takes the camera branch of onActivityResult; a cancelled result
     * with this code still deletes the file at uri.
     */
    public final int CAMERA_REQUEST = 0;
    public final int GALLERY_REQUEST = 1;

    //获取用户选择的类型 容器
    public LinearLayout lltContainer;
    /**
     * The panel the exit animation runs on; lltContainer, not this panel, is the view set to GONE
     * when that animation ends.
     */
    public LinearLayout lltSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lltContainer = (LinearLayout) findViewById(R.id.llt_select_photo_container);
        lltSelect = (LinearLayout) findViewById(R.id.llt_select_photo);

        //点击时执行退场动画
        lltSelect.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes the touch, so the event is treated as handled here and goes
            // no further.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //退场动画开始 并执行退场动画
                lltSelect.startAnimation(getOutAnim());
                return true;
            }
        });

        // Touching the surrounding container dismisses the chooser the same way a touch on the
        // panel does, and it also consumes the event.
        lltContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //退场动画开始 并执行退场动画
                lltSelect.startAnimation(getOutAnim());
                return true;
            }
        });
    }

    /**
     * Loads a new show animation on each call; unlike getOutAnim it attaches no listener, so it
     * changes no visibility by itself.
     */
    public Animation getInAnim(){
        //出现动画开始执行动画
        return AnimationUtils.loadAnimation(mContext, R.anim.anim_select_photo_style_show);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled gallery pick returns here before anything else runs;
        // a cancelled camera goes on to delete the file it may have left.
        if (resultCode == RESULT_CANCELED && requestCode != CAMERA_REQUEST) return;

        // Deletes the camera's output file when capture is cancelled; the existence check skips
        // deleteFile when nothing was written at that path.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_CANCELED) {
            if (null != uri && new File(uri.getPath()).exists()) {
                //删除缓存的原图
                FileUtils.deleteFile(uri.getPath());
            }
        }

        // Any result other than RESULT_OK, a cancelled camera included, does nothing more after
        // this call.
        super.onActivityResult( requestCode, resultCode, data );
        if( resultCode == RESULT_OK ) {
            Bitmap photo = null;
            String picturePath = null;
            Uri originalUri = null;
            ContentResolver resolver = getContentResolver();

            // getSize returns null in this class, so a subclass that receives RESULT_OK must
            // override it to return at least {width, height}, or the next lines throw.
            final int[] size = getSize();
            if (size == null || size.length < 2) {
                throw new RuntimeException("未定义长和宽");
            }

            switch( requestCode ) {
                case CAMERA_REQUEST:
                    if (null != uri) {
                        // Decodes the photo at uri, scaled to fit size[0] by size[1].
                        photo = PictureUtil.getSmallBitmap(uri.getPath(),
                                size != null ? size[0] : WindowUtils.getWidth() / 100 * 100,
                                size != null ? size[1] : WindowUtils.getHeight() / 100 * 100);
                        // The rotation is read before the file is deleted below, because
                        // afterwards there would be nothing to read it from; a nonzero value
                        // replaces photo with the result of rotaingImageView.
                        int digree = PictureUtil.readPictureDegree(uri.getPath());
                        if (digree != 0) {
                            photo = PictureUtil.rotaingImageView(digree, photo);
                        }
                        //删除原图
                        FileUtils.deleteFile(uri.getPath());
                        cropFinish(photo);
                    }
                    break;
                case GALLERY_REQUEST:
                    if( data != null ) {
                        originalUri = data.getData();
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor cursor = resolver.query( originalUri, proj, null, null, null );
                        // Only the first row is read; its DATA column gives the file path that
                        // getSmallBitmap and readPictureDegree work on. No cursor, row or path
                        // (a documents provider's pick) leaves it null, refused as a wrong format.
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex( proj[0] );
                            if (cursor.moveToFirst() && columnIndex >= 0) {
                                picturePath = cursor.getString( columnIndex );
                            }
                            cursor.close();
                        }
                        // 只支持jpg和png格式
                        if (picturePath == null || !picturePath.endsWith(".jpg") && !picturePath.endsWith(".png") && !picturePath.endsWith(".JPG") && !picturePath.endsWith(".PNG")) {
                            // The suffix test is case-sensitive: "a.jpg" and "a.PNG" pass, but
                            // "a.jpeg" or "a.Jpg" get this warning and cropFinish is not called.
                            GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_warning, R.string.activity_my_resouce_image_format_error);
                        } else {
                            photo = PictureUtil.getSmallBitmap(picturePath,
                                    size != null ? size[0] : WindowUtils.getWidth() / 100 * 100,
                                    size != null ? size[1] : WindowUtils.getHeight() / 100 * 100);
                            // A failed decode stops here without a message, so this branch calls
                            // cropFinish only with a non-null bitmap.
                            if (photo != null) {
                                int digree = PictureUtil.readPictureDegree(picturePath);
                                if (digree != 0) {
                                    photo = PictureUtil.rotaingImageView(digree, photo);
                                }

                                cropFinish(photo);
                            }
                        }
                    }

                    break;
            }

        }
    }

    /**
     * 完成时触发
     */
    public void cropFinish(Bitmap bitmap) {

    }

    /**
     * 写到本地
     */
    public boolean outputFile(String savepath, Bitmap bmp) {
        // Creates the parent folder and the file, then writes bmp as a JPEG at quality 100; it
        // returns true only if none of these steps threw an IOException.
        File f = new File(savepath);
        FileOutputStream fOut = null;
        boolean isSuccess = false;
        try {
            FileUtils.createFolder(f.getParentFile());
            // uri is set before the file is created, so it holds this path even if a later step
            // throws.
            uri = Uri.fromFile(f);
            FileUtils.createFile(f);
            fOut = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both the success and the failure path; a
            // failed close is only logged and leaves the return value unchanged.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Set by outputFile and read by the camera branch of onActivityResult, which decodes the file
     * it names and then deletes it.
     */
    public Uri uri = null;

    /**
     * 获取长和宽
     */
    public int[] getSize() {
        // Returns null by default; a subclass returns {width, height} to bound the decoded bitmap.
        return null;
    }

    /**
     * Back while the container is visible plays the exit animation and returns true, so the
     * activity stays open; any other key, or back while the container is hidden, gets the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当点击返回按钮时 调用这个方法
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            //判断是否需要退场动画
            if (lltContainer.getVisibility() == View.VISIBLE) {
                //退场动画开始 并执行退场动画
                lltSelect.startAnimation(getOutAnim());
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取退场动画
     */
    public Animation getOutAnim() {
        // Builds a fresh animation on each call, so every touch or back press gets its own
        // listener; when it ends the whole container becomes GONE, and the next back press then
        // falls through to super.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_select_photo_style_hide);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lltContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

}
