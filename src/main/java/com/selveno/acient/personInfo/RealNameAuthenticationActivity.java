/*
 * Collects a real name, an ID number and three cropped photos (slots 0, 1 and 2 of currentPic),
 * then uploads them as one verification request. Tapping an add image stores its slot in
 * currentPic and opens the picker panel. The picked or captured picture later arrives in
 * cropFinish, which saves it to a timestamped file and puts that file's Uri in the matching field.
 * A delete tap removes the file and clears the Uri, and submit posts only when every field and all
 * three Uris are present.
 */
package com.selveno.acient.personInfo;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.StorageUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseCameraActivity;
import com.selveno.acient.R;
import com.selveno.acient.model.RealInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.PhotoUtils;
import com.selveno.acient.utils.TimeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;

/**
 * 实名认证
 */
@ContentView(R.layout.activity_realname_authentication)
public class RealNameAuthenticationActivity extends BaseCameraActivity {
    @ViewInject(R.id.action_title)
    TextView tvTitle;
    @ViewInject(R.id.action_right)
    TextView tvRight;

    @ViewInject(R.id.iv_add_face_image)
    ImageView ivFace;
    @ViewInject(R.id.iv_delete_face_image)
    ImageView ivDeleteFace;
    @ViewInject(R.id.iv_add_reverse_image)
    ImageView ivReverse;
    @ViewInject(R.id.iv_delete_reverse_image)
    ImageView ivDeleteReverse;
    @ViewInject(R.id.iv_add_hand_image)
    ImageView ivHand;
    @ViewInject(R.id.iv_delete_hand_image)
    ImageView ivDeleteHand;

    @ViewInject(R.id.et_realname_name)
    EditText etRealName;
    @ViewInject(R.id.et_realname_id)
    EditText etUserId;

    /**
     * 当前上传的图片 0--正面 1--反面 2--手持
     */
    private int currentPic = 0;
    /**
     * Each Uri stays null until cropFinish saves a photo for its slot and goes back to null on
     * delete; submit refuses to send while any of the three is null.
     */
    private Uri faceUri = null;
    private Uri reverseUri = null;
    private Uri handUri = null;

    /**
     * Delete icons start hidden because no slot holds a photo yet; cropFinish shows each one once
     * its slot is filled.
     */
    @Override
    protected void initView() {
        super.initView();
        tvTitle.setText(R.string.activity_realname_check_title);
        tvRight.setText(R.string.txt_submit);

        ivDeleteFace.setVisibility(View.INVISIBLE);
        ivDeleteHand.setVisibility(View.INVISIBLE);
        ivDeleteReverse.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.action_left, R.id.action_right, R.id.iv_add_face_image, R.id.iv_delete_face_image, R.id.iv_add_reverse_image,
            R.id.iv_delete_reverse_image, R.id.iv_add_hand_image, R.id.iv_delete_hand_image, R.id.btn_select_camera, R.id.btn_select_gallery, R.id.btn_select_cancel,
            R.id.tv_pass_modify_find})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_left:
                finish();
                break;
            case R.id.action_right:
                // Only the name is trimmed; the ID number is sent exactly as typed.
                String name = etRealName.getText().toString().trim();
                String idNumber = etUserId.getText().toString();
                // Any empty field or missing photo stops here with an error dialog, and no request
                // is built.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber) || handUri == null || faceUri == null || reverseUri == null) {
                    GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, R.string.activity_pay_ensure_error_dialog_message);
                    break;
                }
                // A single quote in either field is rejected with an inline error on that field.
                // The name is checked first, so at most one field shows an error per tap.
                if (name.indexOf("\'") > -1) {
                    etRealName.setError("输入非法字符\'");
                    break;
                }
                if (idNumber.indexOf("\'") > -1) {
                    etUserId.setError("输入非法字符\'");
                    break;
                }

                // The username comes from the shared ApplicationContext.userInfo, not from this
                // screen.
                RealInfo realInfo = new RealInfo();
                realInfo.username = ApplicationContext.userInfo.username;
                realInfo.idNumber = idNumber;
                realInfo.realName = name;
                realInfo.imgs = new ArrayList<>();
                // Paths are added in face, reverse, hand order, which is slot order 0, 1, 2.
                realInfo.imgs.add(faceUri.getPath());
                realInfo.imgs.add(reverseUri.getPath());
                realInfo.imgs.add(handUri.getPath());

                // The reply goes to a BoolHandler built around a BaseNetHandler, whose INetProxy
                // holds this activity, along with the request type string.
                HttpUtils_2.post(mContext, "https://api.gallery.example/index.ashx", GSParams.uploadRealResouce(realInfo), HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.User.UPCertificateInfo")));
                break;

            // Slot 0 is recorded so that cropFinish knows where the next picture belongs; the
            // keyboard is hidden so that it does not cover the picker panel.
            case R.id.iv_add_face_image:
                lltContainer.setVisibility(View.VISIBLE);
                lltSelect.startAnimation(getInAnim());
                currentPic = 0;
                hideKeyBoard();
                break;
            // Does nothing when no photo is set. Otherwise it deletes the saved crop file, clears
            // the Uri so that submit is blocked again, and restores the white placeholder.
            case R.id.iv_delete_face_image:
                if (faceUri != null) {
                    FileUtils.deleteFile(faceUri.getPath());
                    faceUri = null;
                    ivFace.setImageResource(R.drawable.btn_add_pic);
                    ivFace.setBackgroundColor(Color.WHITE);
                    ivDeleteFace.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_add_reverse_image:
                lltContainer.setVisibility(View.VISIBLE);
                lltSelect.startAnimation(getInAnim());
                // Same flow as the face image, for slot 1.
                currentPic = 1;
                hideKeyBoard();
                break;
            case R.id.iv_delete_reverse_image:
                if (reverseUri != null) {
                    FileUtils.deleteFile(reverseUri.getPath());
                    reverseUri = null;
                    ivReverse.setImageResource(R.drawable.btn_add_pic);
                    ivReverse.setBackgroundColor(Color.WHITE);
                    ivDeleteReverse.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_add_hand_image:
                lltContainer.setVisibility(View.VISIBLE);
                lltSelect.startAnimation(getInAnim());
                // Same flow as the face image, for slot 2.
                currentPic = 2;
                hideKeyBoard();
                break;
            case R.id.iv_delete_hand_image:
                if (handUri != null) {
                    FileUtils.deleteFile(handUri.getPath());
                    handUri = null;
                    ivHand.setImageResource(R.drawable.btn_add_pic);
                    ivHand.setBackgroundColor(Color.WHITE);
                    ivDeleteHand.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.btn_select_camera:
                // The camera writes to a new file under GSBK/data, named by the current
                // millisecond time, held in the inherited uri field.
                uri = Uri.fromFile(new File(StorageUtils.getStorageFile(), "GSBK/data" + File.separator + TimeUtils.getSystemMill()));
                PhotoUtils.invokeSystemCamera(mContext, CAMERA_REQUEST, uri);
                // Each picker choice slides the panel out; cancel does only that.
                lltSelect.startAnimation(getOutAnim());
                break;
            case R.id.btn_select_gallery:
                PhotoUtils.invokeSystemGallery(mContext, GALLERY_REQUEST);
                lltSelect.startAnimation(getOutAnim());
                break;
            case R.id.btn_select_cancel:
                lltSelect.startAnimation(getOutAnim());
                break;
        }
    }

    @Override
    public int[] getSize() {
        // The same pair of 500s is returned whatever slot currentPic holds, so all three photos
        // share one size.
        return new int[]{500, 500};
    }

    @Override
    public void cropFinish(Bitmap bitmap) {
        super.cropFinish(bitmap);
        // The cropped bitmap goes to its own new timestamped file, replacing whatever uri held
        // before.
        uri = Uri.fromFile(new File(StorageUtils.getStorageFile(), "GSBK/data" + File.separator + TimeUtils.getSystemMill()));
        // If outputFile reports failure, no slot changes and any earlier photo stays in place.
        if (outputFile(uri.getPath(), bitmap)) {
            // currentPic picks the slot; any value other than 0, 1 or 2 assigns nothing.
            switch (currentPic) {
                case 0:
                    faceUri = uri;
                    // The preview is decoded back from the written file, and a black background
                    // marks the slot as filled (delete resets it to white).
                    ivFace.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
                    ivFace.setBackgroundColor(Color.BLACK);
                    ivDeleteFace.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    reverseUri = uri;
                    ivReverse.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
                    ivReverse.setBackgroundColor(Color.BLACK);
                    ivDeleteReverse.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    handUri = uri;
                    ivHand.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
                    ivHand.setBackgroundColor(Color.BLACK);
                    ivDeleteHand.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void success(String type, Object o) {
        super.success(type, o);
        // The dialog button sets RESULT_OK and closes the activity. showBindPhoneDialog is called
        // right after the dialog is shown, without waiting for the button, and o must be an
        // Object[] or the cast throws ClassCastException.
        GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure, R.string.activity_upload_success_dialog_message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        showBindPhoneDialog(mContext, (Object[]) o);
    }
}
