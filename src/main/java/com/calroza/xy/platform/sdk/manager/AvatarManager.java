/*
 * Lets the user replace their avatar with a camera photo or a gallery image cropped to the
 * configured size, uploads it, and caches it locally. The dialog launches the camera or picker
 * through the activity forwarder, with this object receiving onActivityResult. A camera result
 * goes on to the crop screen. A crop or pick result carries a bitmap, which is compressed to JPEG,
 * Base64-encoded and passed to the login manager. The upload outcome returns through onSucess or
 * onFail, and both broadcast it.
 */
package com.calroza.xy.platform.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.IActivityForwarder;
import com.calroza.xy.platform.sdk.api.XYDataBaseHelper;
import com.calroza.xy.platform.sdk.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AvatarManager implements IActivityForwarder, IUploadTaskHandler {
	/**
	 * Crop width and height in pixels, also used as the aspect ratio, so 96 and 96 give a square
	 * 96 by 96 image.
	 */
	private int avatar_size_x;
	private int avatar_size_y;
	private Context mContext;
	/**
	 * Set by doTakePhoto and read when the camera result arrives, so the crop step knows which
	 * file the camera wrote.
	 */
	private File mCurrentPhotoFile;
	/**
	 * JPEG bytes of the last bitmap sent for upload, kept so onSucess caches exactly what was
	 * uploaded.
	 */
	private byte[] mBitmapArray;

	//拍照得到图片动作
	private static final int CAMERA_WITH_DATA = 3023;
	//拿到图片完成后动作
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	//存放照片的目录
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	private static final String IMAGE_UP_URL = "http://app.game-service.example/xy/interface/user/update";

	public AvatarManager(Context ctx, int icon_w, int icon_h) {
		mContext = ctx;
		avatar_size_x = icon_w;
		avatar_size_y = icon_h;
	}

	/**
	 * 弹出用户更新头像的界面
	 */
	public Dialog createPickPhotoDialog() {
		Context dialogContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Light);

		String[] choices = {mContext.getString(R.string.xy_label_take_photo), mContext.getString(R.string.xy_label_pick_photo)};
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		//设置标题
		builder.setTitle(R.string.xy_title_attach_photo);
		// -1 preselects nothing. which is 0 for the camera entry and 1 for the gallery entry,
		// matching the order of choices.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
					case 0:
						doTakePhoto();// 用户点击了从照相机获取
						break;
					case 1:
						doPickPhotoFromGallery();// 从相册中去获取
						break;
				}
			}
		});
		return builder.create();
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		// The name is IMG_ followed by the date as yyyyMMdd and the 24-hour time as HHmmss, so two
		// photos taken in the same second get the same name.
		return dateFormat.format(date) + ".jpg";
	}

	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());

			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			XYPlay.getInstance().getAManager().startForwardActivity(this, intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, R.string.xy_toast_photo_picker_not_found, Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The camera writes its image to this file rather than returning it in the result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	protected void doCropPhoto(File f) {
		try {
			// Launch gallery to crop the photo
			Uri tmpUri=Uri.fromFile(f) ;
			final Intent intent = getCropImageIntent(tmpUri);
			XYPlay.getInstance().getAManager().startForwardActivity(this, intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(mContext, R.string.xy_toast_photo_picker_not_found, Toast.LENGTH_LONG).show();
		}
	}

	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/**");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", avatar_size_x);
		intent.putExtra("aspectY", avatar_size_y);
		intent.putExtra("outputX", avatar_size_x);
		intent.putExtra("outputY", avatar_size_y);
		// return-data asks the crop screen to return the cropped bitmap in the data extra, which
		// onActivityResult reads.
		intent.putExtra("return-data", true);
		return intent;
	}

	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = getPhotoPickIntent();
			XYPlay.getInstance().getAManager().startForwardActivity(this, intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, R.string.xy_toast_photo_picker_not_found, Toast.LENGTH_LONG).show();
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/**");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", avatar_size_x);
		intent.putExtra("aspectY", avatar_size_y);
		intent.putExtra("outputX", avatar_size_x);
		intent.putExtra("outputY", avatar_size_y);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	public Activity getActivity() {
		// Returns null; this manager has no activity of its own.
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case PHOTO_PICKED_WITH_DATA: {// 调用Gallery返回的
					// Both a gallery pick and the crop that follows a camera shot arrive under
					// this code. A result with no data bitmap uploads nothing.
					Bitmap photo = data.getParcelableExtra("data");
					if (photo != null)
						doUploadBitmap(photo);
					break;
				}
				case CAMERA_WITH_DATA: {
					doCropPhoto(mCurrentPhotoFile);
					break;
				}
			}
		}
	}

	private void doUploadBitmap(Bitmap photo) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 80. The bytes are kept in mBitmapArray before encoding so onSucess can
		// store them.
		photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		mBitmapArray = bos.toByteArray();

		String picStr = Base64.encode(mBitmapArray);
		XYPlay.getInstance().getLoginManager().updataUserPic(picStr);
	}

	@Override
	public void onSucess(String key) {// 成功后回调
		//图片上传成功后添加到缓存中，数据为mBitmapArray
		XYDataBaseHelper db = new XYDataBaseHelper(mContext);
		ContentValues cv = new ContentValues();
		cv.put("ikey", key);
		cv.put("blob", mBitmapArray);
		cv.put("time", System.currentTimeMillis());
		db.insert("cache", cv);
		db.close();
		XYPlay.getBroadcastSender().broadcastAvatarChangeSucessed(key);
	}

	@Override
	public void onFail(int errNo, String errString) {// 失败时回调
		XYPlay.getBroadcastSender().broadcastAvatarChangeFailed(errNo, errString);
	}
}
