/*
 * Hosts the app's home and "my" tabs as fragments in one container, plus a slide-in panel for
 * taking or picking a photo. onCreate reads the intent flags, shows the home tab and, when stored
 * credentials and the auto-login setting allow it, posts a login request whose callbacks return
 * through the INetListener methods at the end. Tab changes go through showFragment, which hides
 * currentFragment and shows or rebuilds the target; the "my" tab needs ApplicationContext.isLogin,
 * else the login screen opens. Photo results come back to onActivityResult, which scales and
 * rotates the picture, puts it in ApplicationContext.bitmap and opens the clip screen.
 */
package com.selveno.acient.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.LConfigUtils;
import com.android.chen.lib.utils.StorageUtils;
import com.android.chen.lib.utils.WindowUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseFragmentActivity;
import com.selveno.acient.R;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.my.MyMainActivity;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetListener;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.LoginHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.PhotoUtils;
import com.selveno.acient.utils.PictureUtil;
import com.selveno.acient.utils.TimeUtils;
import com.selveno.acient.view.LoadingDialog;
import com.lidroid.xutils.utils.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity implements View.OnTouchListener, INetListener {
	private boolean goto_login;
	private boolean isExist = false;
	/**
	 * Set from the launching intent; when true, onCreate clicks the "my" tab so login opens with a
	 * bundle that hides its dialog, and the click clears it so later taps open the plain login.
	 */
	private boolean isAutoLogin = false;
	@ViewInject(R.id.tv_action_index)
	TextView tvIndex;
	@ViewInject(R.id.tv_action_my)
	TextView tvMy;
	
	private FragmentManager mFragMgr;
	MainFragment mainFragment; 
	MyMainActivity myFragment;

	/**
	 * The fragment now on screen; each init method hides it before showing the next one, and
	 * onResume compares it with mainFragment.
	 */
	Fragment currentFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		//初始化第三方平台（用于分享） 
		ShareSDK.initSDK(this);
		
		// The selected tab is disabled so it can't be tapped again; initMainFragment and
		// initMyFragment swap which of the two is enabled.
		tvIndex.setEnabled(false);
		
		goto_login = getIntent().getBooleanExtra("goto_login", false);
		isExist = getIntent().getBooleanExtra("isExist", false);
		isAutoLogin = getIntent().getBooleanExtra("isAutoLogin", false);
		// An isExist intent ends the activity at once, before any fragment, listener or login work
		// is set up.
		if(isExist){
			finish();
			return;
		}
				
		mFragMgr = getSupportFragmentManager();
		showFragment(MainFragment.TAG);

		lltContainer.setOnTouchListener(this);
		lltSelect.setOnTouchListener(this);
		
		findViewById(R.id.btn_select_help).setVisibility(View.VISIBLE);
		
		/**
		 * 自动登录
		 */
		String name = new String(Base64.decode(LConfigUtils.getString(this, "config.username"),Base64.DEFAULT));
		String pass = new String(Base64.decode(LConfigUtils.getString(this, "config.pass"),Base64.DEFAULT));
		// Both stored values are Base64 decoded and must be non-empty, and config.autoLogin must
		// be true, before a login is posted; its response reaches start, success and finish here
		// through BaseNetHandler, keyed by the login type string.
		if(!name.equals("") && !pass.equals("")){
			boolean b = LConfigUtils.getBoolean(this, "config.autoLogin", false);
			if(b){
				UserInfo userInfo = new UserInfo();
				userInfo.username = name;
				userInfo.password = pass;
				
				HttpUtils_2.post(this, "https://www.gallery.example/index.ashx", GSParams.getLoginParams(userInfo), HandlerFactory.getHandler(LoginHandler.class, new BaseNetHandler(this, "GUSO.Routing.API.Login.Login")));
			}
		}
		
		// Goes through the same onClick path as tapping the "my" tab, so with no login yet the
		// login screen opens with the auto-login bundle.
		if(isAutoLogin){
			tvMy.performClick();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//结束第三方平台。
		ShareSDK.stopSDK();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning while logged out with another tab showing switches back to home, so the "my"
		// tab is never left visible without a login.
		if(!ApplicationContext.isLogin && currentFragment != mainFragment){
			showFragment(MainFragment.TAG);
		}
	}
	
	@OnClick({R.id.tv_action_index, R.id.tv_action_my, R.id.iv_action_take, R.id.btn_select_help, R.id.btn_select_cancel, R.id.btn_select_camera, R.id.btn_select_gallery})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_action_index: {//点击到首页面
            	showFragment(MainFragment.TAG);
                break;
            }
            case R.id.tv_action_my: {//点击到我的页面 
            	// Logged-in users get the "my" tab; otherwise the login screen opens, with the
            	// auto-login bundle only on the first such click.
            	if(ApplicationContext.isLogin){
            		showFragment(MyMainActivity.TAG);
            	}else{
            		if(!isAutoLogin){
            			ApplicationContext.showLogin(MainActivity.this);
            		}else{
            			Bundle bundle = new Bundle();
                		bundle.putBoolean("isAutoLogin", isAutoLogin);
                		bundle.putBoolean("isHideDialog", true);
                		ApplicationContext.showLogin(MainActivity.this, bundle);
                		isAutoLogin = false;
            		}
            	}
                break;
            }
            case R.id.iv_action_take: {
                lltContainer.setVisibility(View.VISIBLE);
                lltSelect.startAnimation(getInAnim());
                break;
            }
            case R.id.btn_select_help: {
            	lltSelect.startAnimation(getOutAnim());
            	ApplicationContext.showHelp(MainActivity.this);
                break;
            }
            case R.id.btn_select_cancel: {
                lltSelect.startAnimation(getOutAnim());
                break;
            }
            case R.id.btn_select_camera: {
            	// The info dialog comes before the camera only while config.dialog_count is below
            	// 3, and each confirm adds one, so after three confirms (0, 1, 2 become 3) the
            	// camera opens directly; the gallery button shares this counter.
            	int count = LConfigUtils.getInt(MainActivity.this, "config.dialog_count", 0);
            	if(count < 3){
            		GSDialogUtils.alertInfoNoTitle(MainActivity.this, R.drawable.img_dialog_info, R.string.activity_main_search_camera_dialog_message, new DialogInterface.OnClickListener() {
            			
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				// Each capture gets a new file under GSBK/data named by the current
            				// millisecond time; the uri field keeps it so onActivityResult can
            				// read or delete it.
            				uri = Uri.fromFile(new File(StorageUtils.getStorageFile(), "GSBK/data"+File.separator+TimeUtils.getSystemMill()));
            				
            				int size = LConfigUtils.getInt(MainActivity.this, "config.dialog_count", 0);
            				LConfigUtils.setInt(MainActivity.this, "config.dialog_count", ++size);
            				
            				PhotoUtils.invokeSystemCamera(MainActivity.this, CAMERA_REQUEST, uri);
                	        lltSelect.startAnimation(getOutAnim());
            				
            			}
            		});
            	}else{
            		uri = Uri.fromFile(new File(StorageUtils.getStorageFile(), "GSBK/data"+File.separator+TimeUtils.getSystemMill()));
            		PhotoUtils.invokeSystemCamera(MainActivity.this, CAMERA_REQUEST, uri);
    	            lltSelect.startAnimation(getOutAnim());
            	}
                break;
            }
            case R.id.btn_select_gallery: {
            	int localcount = LConfigUtils.getInt(MainActivity.this, "config.dialog_count", 0);
            	if(localcount < 3){
            		GSDialogUtils.alertInfoNoTitle(MainActivity.this, R.drawable.img_dialog_info, R.string.activity_main_search_camera_dialog_message, new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				
            				int size = LConfigUtils.getInt(MainActivity.this, "config.dialog_count", 0);
            				LConfigUtils.setInt(MainActivity.this, "config.dialog_count", ++size);
            				
            				PhotoUtils.invokeSystemGallery(MainActivity.this, GALLERY_REQUEST);
                	        lltSelect.startAnimation(getOutAnim());
            				
            			}
            		});
            	}else{
            		PhotoUtils.invokeSystemGallery(MainActivity.this, GALLERY_REQUEST);
    	            lltSelect.startAnimation(getOutAnim());
            	}
                break;
            }
            default:
                break;
        }
	}
	
	
	/**
	 * Hides the shown fragment and drops the "my" fragment, but leaves currentFragment pointing at
	 * the hidden one, so nothing is on screen until showFragment runs again.
	 */
	public void removeMyfragment(){
		FragmentTransaction ft = mFragMgr.beginTransaction();        
		if (currentFragment != null){  
			ft.hide(currentFragment);
		}
		if(myFragment != null){
			ft.remove(myFragment);
			myFragment.onDestroy();
			myFragment = null;
		}
		ft.commit();
	}
	
	public void initMainFragment(){
		tvIndex.setEnabled(false);
		tvMy.setEnabled(true);
		FragmentTransaction ft = mFragMgr.beginTransaction();  
		// An existing home fragment found by this id is reused; only when none is found is a new
		// one added to the container under MainFragment.TAG.
		mainFragment = (MainFragment)mFragMgr.findFragmentById(R.id.fragment_main);
		if (currentFragment != null){  
			ft.hide(currentFragment);
		}
		if(mainFragment == null){
			mainFragment = new MainFragment();
			ft.add(R.id.llt_fragment_container, mainFragment,MainFragment.TAG);
		}
		
		currentFragment = mainFragment;
		ft.show(currentFragment);
		ft.commit();
	}
	
	public void initMyFragment(){
		tvIndex.setEnabled(true);
		tvMy.setEnabled(false);
		FragmentTransaction ft = mFragMgr.beginTransaction();  
		 
		if (currentFragment != null){  
			ft.hide(currentFragment);
		}
		// The "my" fragment is always rebuilt: any earlier instance is removed and a new one
		// added, so its page starts fresh each time the tab opens.
		if(myFragment != null){
			ft.remove(myFragment);
			myFragment = null;
		}
		
		myFragment = new MyMainActivity();
		ft.add(R.id.llt_fragment_container, myFragment,MyMainActivity.TAG);
		
		currentFragment = myFragment; 
		ft.show(currentFragment);
		ft.commit();
	}
	
	@Override
	public void showFragment(String tag) { 
		// A tag matching neither fragment leaves the screen unchanged.
		if(MainFragment.TAG.equals(tag)){  
			initMainFragment();
		}else if(MyMainActivity.TAG.equals(tag)){  
			initMyFragment();
		}
	}  
	@ViewInject(R.id.llt_select_photo_container)
    public LinearLayout lltContainer;
	@ViewInject(R.id.llt_select_photo)
	public LinearLayout lltSelect;
	protected ProgressDialog dialog;
	private boolean isCancel;

    /**
     * Request codes: the first two for the system camera and gallery, JUMP_UPLOAD for the clip
     * screen opened after a picture is chosen.
     */
    public final int CAMERA_REQUEST = 0;
    public final int GALLERY_REQUEST = 1;
    public final int JUMP_UPLOAD = 5;
    public Uri uri = null;
    
    public Animation getInAnim(){
    	return AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_select_photo_style_show);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results for the person info code go to the "my" fragment when it exists; every other
    	// code is handled here.
    	if(requestCode == MyMainActivity.PERSON_INFO_CENTER && myFragment!= null){
    		myFragment.onActivityResult(requestCode, resultCode, data);
    	}else{
    		//取消拍照后如果已经生成文件 则删除
    		if(requestCode == CAMERA_REQUEST && resultCode == RESULT_CANCELED){
    			if(uri != null && new File(uri.getPath()).exists()){
    				FileUtils.deleteFile(uri.getPath()); 
    			}
    		}
    		
    		if (resultCode == RESULT_OK) { 
    			switch (requestCode) { 
    			case CAMERA_REQUEST:

    				if(uri != null){
						// The photo is decoded scaled to the screen size and turned upright from
						// its stored rotation, then its file is deleted, so the bitmap in
						// ApplicationContext.bitmap is the only copy passed to the clip screen.
						Bitmap bitmap = PictureUtil.getSmallBitmap(uri.getPath(), WindowUtils.getWidth(), WindowUtils.getHeight());
						int degree = PictureUtil.readPictureDegree(uri.getPath());
						if(degree != 0){
							bitmap = PictureUtil.rotaingImageView(degree, bitmap);
						}
						FileUtils.deleteFile(uri.getPath());
						Bundle bundle = new Bundle();
						ApplicationContext.bitmap = bitmap;
						ApplicationContext.showClip(MainActivity.this, bundle, JUMP_UPLOAD);
    				}
    				break; 
    			case GALLERY_REQUEST:
    				if(data!=null){
    					Uri selectedImage = data.getData();
    					String[] filePathColumns = {MediaStore.Images.Media.DATA};
    					// The gallery returns a content URI; the file path is read from the
    					// MediaStore DATA column, and a null cursor, empty result or missing
    					// column leaves the path null.
    					Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
    					String picturePath = null;
    					if(c != null){
    						int columnIndex = c.getColumnIndex(filePathColumns[0]);
    						if(c.moveToFirst() && columnIndex > -1){
    							picturePath = c.getString(columnIndex);
    						}
    						c.close();
    					}
    					// Only the suffixes .jpg, .png, .JPG and .PNG are accepted. For example,
    					// "a.PNG" passes, but "a.jpeg" and "a.Png" get the format warning, as does a
    					// picture the gallery gives no path for.
    					if(picturePath != null && (picturePath.endsWith(".jpg") || picturePath.endsWith(".png") || picturePath.endsWith(".JPG") || picturePath.endsWith(".PNG"))){
    						long time = System.currentTimeMillis();
    						
    						LogUtils.d("---开始处理---");
    						Bitmap bitmap = PictureUtil.getSmallBitmap(picturePath, WindowUtils.getWidth(), WindowUtils.getHeight());
    						// A picture that fails to decode is dropped without a warning.
    						if(bitmap != null){
    							int degree = PictureUtil.readPictureDegree(picturePath);
    							if(degree != 0){
    								bitmap = PictureUtil.rotaingImageView(degree, bitmap);
    							}
    							LogUtils.d("----旋转大小处理--"+(System.currentTimeMillis()-time)); 
    							
    							Bundle bundle = new Bundle();
    							ApplicationContext.bitmap = bitmap;
    							ApplicationContext.showClip(MainActivity.this, bundle, JUMP_UPLOAD);
    							
								
								LogUtils.d("----结束处理--"+(System.currentTimeMillis()-time));
    						}
							
    					}else{
    						GSDialogUtils.alertInfoNoTitle(MainActivity.this, R.drawable.img_dialog_warning, R.string.activity_my_resouce_image_format_error);
    					}
    				}
    				break; 
    			case JUMP_UPLOAD:
    				// When the clip screen returns RESULT_OK, a new capture file is made and the
    				// camera opens again.
    				uri = Uri.fromFile(new File(StorageUtils.getStorageFile(), "GSBK/data"+File.separator+TimeUtils.getSystemMill()));
    				PhotoUtils.invokeSystemCamera(MainActivity.this, CAMERA_REQUEST, uri);
    			default:  
    				break; 
    			} 
    		}
    	}
    }
    public Animation getOutAnim(){
    	// The container is hidden only when the slide-out ends, so the overlay stays until the
    	// panel has left; every close path uses this animation.
    	Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_select_photo_style_hide);
    	animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				lltContainer.setVisibility(View.GONE);
			}
		});
    	return animation;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes the open photo panel and consumes the key instead of leaving the activity.
    	if(keyCode == KeyEvent.KEYCODE_BACK && lltContainer.getVisibility() == View.VISIBLE){
    		lltSelect.startAnimation(getOutAnim());
    		return true;
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
    }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the container outside the panel close it; returning true consumes touches on
		// both views, so taps on the panel itself don't fall through to the container.
		if(v == lltContainer){
			lltSelect.startAnimation(getOutAnim());
		}
		return true;
	}


	@Override
	public void start(String type, Object object) {
		// Once the user cancels the loading dialog, isCancel turns true and nothing here resets
		// it, so later start and success calls are ignored for the rest of this activity's life.
		if(!isCancel){
			if(type.equals("GUSO.Routing.API.Login.Login")){
				dialog = new LoadingDialog(this, R.style.loading_dialog);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isCancel = true;
						// Cancels the requests tied to this activity, including the pending login.
						HttpUtils_2.getClient().cancelRequests(MainActivity.this, true);
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void cancel(String type, Object object) {
	}

	@Override
	public void success(String type, Object object) {
		if(!isCancel){  
			// The result is an array whose first item is the UserInfo; a non-null user becomes the
			// global logged-in user before the bind phone dialog gets the whole array.
			Object[] objects = (Object[])object;
			if(type.equals("GUSO.Routing.API.Login.Login")){
				UserInfo userInfo = (UserInfo) objects[0];
				if(userInfo != null){
					ApplicationContext.userInfo = userInfo;
					ApplicationContext.isLogin = true;  
					showBindPhoneDialog(MainActivity.this, objects);
				}
			}
		}
			
	}

	@Override
	public void finish(String type, Object object) {
		// Dismisses whichever loading dialog start showed once the request ends, whether it
		// succeeded or not.
		if(dialog != null){
			dialog.dismiss();
		}
	}

	@Override
	public void progress(String type, Object object) {
		
	}

	@Override
	public boolean failure(String type, Object object) {
		return false;
	}

	@Override
	public boolean dataFailure(String type, Object object) {
		return false;
	}
}
