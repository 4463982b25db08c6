/*
 * Runs a portrait camera preview where the user either shoots a photo or picks one from the
 * gallery, and hands the resulting bitmap to CropActivity through ApplicationContext.bitmap before
 * closing. The camera is opened when the preview surface is created and released when it is
 * destroyed, so camera is null whenever no surface exists. A shutter press starts autofocus with
 * isClick set, and onAutoFocus then takes the picture. A touch on the preview focuses with isClick
 * cleared, so no picture follows. A gallery pick is copied to a timestamped file and sent to the
 * system cropper; on return it is scaled, deleted and forwarded the same way.
 */
package com.selveno.acient.search;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.IntentUtils;
import com.android.chen.lib.utils.StorageUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.android.chen.lib.utils.WindowUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.model.CropParams;
import com.selveno.acient.utils.PhotoUtils;
import com.selveno.acient.utils.PictureUtil;
import com.selveno.acient.utils.TimeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

@ContentView(R.layout.activity_take_photo)
public class SearchMainActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnTouchListener,Camera.PictureCallback,Camera.AutoFocusCallback {
	@ViewInject(R.id.surfaceView)
	SurfaceView surfaceView;
	@ViewInject(R.id.tv_action_index)
	TextView tvGallery;
	@ViewInject(R.id.tv_action_my)
	TextView tvHelp;
	/**
	 * The open camera, tied to the preview surface's lifetime; null before surfaceCreated, after
	 * surfaceDestroyed, and briefly while switchCamera swaps cameras.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Tracks whether switchLight turned the torch on, so the next press turns it off.
	 */
	private boolean isLight;
	/**
	 * True only while an autofocus started by the shutter button is pending; onAutoFocus takes a
	 * picture only then.
	 */
	private boolean isClick=false;
	/**
	 * 1 for the back camera, 0 for the front. It starts at 1 because Camera.open() with no id
	 * opens the first back-facing camera, and both switchCamera and setParameters read it.
	 */
	private int cameraPosition=1;
	/**
	 * Both request codes are final fields with constant initializers, which makes them constant
	 * expressions usable as case labels in onActivityResult.
	 */
	public final int CROP_REQUEST=1;
	public final int GALLERY_REQUEST=0;
	/**
	 * Points to the gallery image's copy between the crop request and its result, where the copy
	 * is decoded and deleted.
	 */
	private Uri uri;
	
	@Override
	protected void initView() {
		super.initView();
		// Keeps the display awake while the viewfinder is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Drawable top=getResources().getDrawable(R.drawable.btn_take_photo_gallery);
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());//必须设置图片大小，否则不显示  
        tvGallery.setCompoundDrawables(null,top,null,null);  
        tvGallery.setText(R.string.activity_scan_main_photos);
        Drawable help=getResources().getDrawable(R.drawable.btn_take_photo_help);
        help.setBounds(0, 0, help.getMinimumWidth(), help.getMinimumHeight());  
        tvHelp.setCompoundDrawables(null,help,null,null);  
        tvHelp.setText(R.string.activity_scan_main_help);
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		holder=surfaceView.getHolder();
		// Registering the callback links opening and releasing the camera to the surface's
		// creation and destruction.
		holder.addCallback(this);
		// Older platform releases need push buffers for a camera preview surface; newer ones set
		// the type themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		surfaceView.setOnTouchListener(this);
	}
	
	@OnClick({R.id.iv_action_take,R.id.tv_action_index,R.id.tv_action_my,
		R.id.iv_take_photo_light,R.id.iv_take_photo_reversal,
		R.id.iv_take_photo_close
	})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_action_take://拍照
			if(camera!=null){
				isClick=true;
				// The picture is not taken here: onAutoFocus sees isClick and calls takePicture
				// once focusing ends.
				camera.autoFocus(this);
			}
			break;
		case R.id.tv_action_index://从相册选择
			PhotoUtils.invokeSystemGallery(mContext, GALLERY_REQUEST);
			break;
		case R.id.tv_action_my://拍照帮助
			ApplicationContext.showHelp(mContext);
			break;
		case R.id.iv_take_photo_light://开启/关闭闪光灯
			switchLight();
			break;
		case R.id.iv_take_photo_reversal://翻转按钮
			switchCamera();
			break;
		case R.id.iv_take_photo_close://关闭按钮
			finish();
			// Zero animations make the camera screen close without a transition.
			overridePendingTransition(0, 0);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled gallery or crop screens return other result codes and are ignored.
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case GALLERY_REQUEST:
				if(data!=null){
					Uri selectedImage=data.getData();
					String[] filePathColumns={MediaStore.Images.Media.DATA};  
					// Asks the media provider for the file path behind the picked content URI,
					// through the DATA column.
					Cursor c=getContentResolver().query(selectedImage, filePathColumns, null, null, null);  
					c.moveToFirst();  
					int columnIndex=c.getColumnIndex(filePathColumns[0]);  
					String picturePath=c.getString(columnIndex);  
					c.close();  
					// A documents provider's pick has no file path to copy: refused as in the other galleries
					if(picturePath==null){
						ToastUtils.show(mContext, R.string.activity_my_resouce_image_format_error);
						break;
					}
					// The copy goes under GSBK/data in storage and is named by the current
					// milliseconds, so the gallery's own file is never passed to the cropper or
					// deleted afterwards.
					File dst=new File(StorageUtils.getStorageFile(),"GSBK/data"+File.separator+TimeUtils.getSystemMill());
					try {
						FileUtils.createFolder(dst.getParentFile());
						FileUtils.copyFile(new File(picturePath), dst);
						uri = Uri.fromFile(dst);
						// uri is kept in the field because the crop result arrives later, in a
						// separate onActivityResult call.
						PhotoUtils.invokeSystemCrop(mContext, CROP_REQUEST, new CropParams(uri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case CROP_REQUEST://系统裁剪后的图片，同拍照一样交给裁剪页面
				// Decodes the cropped file scaled to the screen size, then deletes the temporary
				// copy, since the bitmap is already in memory.
				ApplicationContext.bitmap=PictureUtil.getSmallBitmap(uri.getPath(), WindowUtils.getWidth(), WindowUtils.getHeight());
				FileUtils.deleteFile(uri.getPath());
				IntentUtils.launcher(mContext, CropActivity.class, new Bundle());
				finish();
				break;
			}
		}
	}
	
	/**
	 * 闪光灯开启/关闭
	 */
	private void switchLight(){
		PackageManager pm=getPackageManager();
		// Checks the system feature list for a camera flash; a device without one gets a toast
		// instead.
		FeatureInfo[] features=pm.getSystemAvailableFeatures();
		boolean hasLight=false;
		for(FeatureInfo info:features){
			if(PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)){
				hasLight=true;
			}
		}
		if(hasLight){
			// With no open camera the press does nothing.
			if (camera != null) {
				if (!isLight) {
					Camera.Parameters parameters = camera.getParameters();
					// Torch mode keeps the flash lit continuously rather than firing only at
					// capture.
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					isLight = true;
				} else {
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					isLight = false;
				}
			}
		}else{
			ToastUtils.show(mContext, R.string.activity_scan_main_not_support_light);
		}
	}
	
	/**
	 * 转换相机
	 */
	private void switchCamera(){
		Camera.CameraInfo cameraInfo=new Camera.CameraInfo();
		int cameraCount=0; 
		cameraCount=Camera.getNumberOfCameras();
		// With a single camera there is nothing to switch to.
		if(cameraCount==1){
			ToastUtils.show(mContext, R.string.activity_scan_main_not_switch_camera);
		}else{
			// Searches the camera ids for the first one facing opposite to cameraPosition; if none
			// is found, the current camera stays open.
			for(int i=0;i<cameraCount;i++){
				Camera.getCameraInfo(i, cameraInfo);  
				if(cameraPosition==1){
					if(cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT){
						// Releases the current camera before opening the other one, so only one
						// camera is held at a time.
						camera.stopPreview();  
				        camera.release();  
				        camera=null;  
				        camera=Camera.open(i);
				        try{
				        	camera.setPreviewDisplay(holder);
				        	camera.setDisplayOrientation(getPreviewDegree(this));
				        }catch(IOException e){
				        	e.printStackTrace();
				        }
				        camera.startPreview();
				        cameraPosition=0;
				        // Reapplies the JPEG settings with the rotation for the new facing, now
				        // that cameraPosition is updated.
				        setParameters();
				        break;
					}
				}else{
					if(cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_BACK){
						camera.stopPreview();  
				        camera.release();  
				        camera=null;  
				        camera=Camera.open(i);
				        try{
				        	camera.setDisplayOrientation(getPreviewDegree(this));
				        	camera.setPreviewDisplay(holder);  
				        }catch(IOException e){
				        	e.printStackTrace();
				        }
				        camera.startPreview();
				        cameraPosition=1;
				        setParameters();
				        break;
					}
				}
			}
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(camera==null){
			// Opens only when no camera is held, so a repeated surface creation does not open a
			// second one.
			camera=Camera.open();
			try{
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(getPreviewDegree(this));
				camera.startPreview();
				Camera.Parameters parameters=camera.getParameters();
				camera.setParameters(parameters);
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置拍照参数
	 */
	public void setParameters(){
		Camera.Parameters parameters=camera.getParameters();
        // 100 is the top of the JPEG quality scale.
        parameters.setJpegQuality(100);
        // The rotation written into captured pictures follows the facing: 90 for the back camera
        // and 270 for the front, for a portrait hold.
        if(cameraPosition==1){
            parameters.setRotation(90);
        }else{
        	parameters.setRotation(270);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(parameters);
	}
	
	/**
	 * 获取摄像头角度
	 */
	public int getPreviewDegree(Activity activity) {//获得手机的方向  
		// Maps screen rotation to the preview's display orientation. Because the screen is locked
		// to portrait, it normally reports ROTATION_0, which returns 90.
		int rotation=activity.getWindowManager().getDefaultDisplay().getRotation();   
		int degree=0;     
		switch(rotation){  
			case Surface.ROTATION_0: 
				degree=90;
				break;
			case Surface.ROTATION_90:
				degree=0;
				break;
			case Surface.ROTATION_180:
				degree=270;
				break;
			case Surface.ROTATION_270:
				degree=180;
				break;
		}
		return degree;  
	} 
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Camera.open() returns null on a device without a back-facing camera, hence the check.
		if(camera!=null){
			setParameters();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera while the surface is gone; surfaceCreated reopens it.
		if(camera!=null){
			camera.stopPreview();
			camera.release();
			camera=null;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(camera!=null){
			// A touch only focuses: with isClick false, onAutoFocus does not shoot. Returning
			// false leaves the event unconsumed.
			isClick=false;
			camera.autoFocus(this);
		}
		return false;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The bundle stays empty; the picture travels through the static field instead.
		Bundle bundle=new Bundle();
		// CropActivity takes the picture from ApplicationContext.bitmap: the JPEG's megabytes are too large for the intent's extras
		ApplicationContext.bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
		IntentUtils.launcher(mContext, CropActivity.class, bundle);
		// Finishing destroys the preview surface, which releases the camera through
		// surfaceDestroyed.
		finish();
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// The shutter's picture is taken even when focusing fails, so the press is not lost
		if(isClick){
			// The two null callbacks skip the shutter and raw stages, so only the JPEG data
			// reaches onPictureTaken.
			camera.takePicture(null,null,this);
		}
	}
}
