/*
 * Offers three photo actions (take a picture, pick from the album, or delete) and passes them to
 * an onSelectPhotosListener together with the caller's request code. show(isDelete) opens the
 * dialog, sets the delete row's visibility and clears the take_camera_image_path preferences. The
 * camera choice checks the camera and storage permissions, stores a new target file path in those
 * preferences, and starts the system camera for a result; the caller then finds the file through
 * getSaveImagePath. The album and delete choices only notify the listener, so the caller does the
 * actual picking or removal.
 */
package com.norretia.mohuan.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevan.library.util.ResourcesUtil;
import com.selderex.library.common.PermissionUtil;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.tool.BitmapUtil;

import java.io.File;

public class DialogPhotos extends Dialog  implements View.OnClickListener {

    private final static String _SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY = "save_image_path_shared_preferences_key";
    private static DialogPhotos dialog = null;
    private Activity activity;
    private View view;
    private int layoutID;
    private TextView tvTakePictrue;//拍照
    private TextView tvSelectPictrue;//相册
    private LinearLayout llDeleteView;
    private TextView tvDeletePictrue;//删除
    /**
     * Passed to startActivityForResult and to the listener; it stays 0 unless setRequestCode is
     * called before a button is clicked.
     */
    private int requestCode;
    private OnSelectCameraListener onSelectCameraListener;
    private OnSelectAlbumListener onSelectAlbumListener;
    private onSelectPhotosListener onSelectPhotosListener;
    public DialogPhotos(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        layoutID = R.layout.dialog_feedback_takephotos;
    }

    public static DialogPhotos getInstance(Activity context) {
        dialog = new DialogPhotos(context, R.style.DialogDefault);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(activity, layoutID, null);
        initView();
        setTitle(null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void show(boolean isDelete) {
        if(!isShowing()){
        	super.show();
	    }
        // true hides the delete row and false shows it.
        if (isDelete){
            llDeleteView.setVisibility(View.GONE);
        }else {
            llDeleteView.setVisibility(View.VISIBLE);
        }
		// Clears any earlier saved image path, so getSaveImagePath returns null until the camera
		// option is chosen again.
		getSharedPreferences(activity).edit().clear().commit();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialog
				.getWindow().getAttributes(); // 获取对话框当前的参数值
		dialog.getWindow().setAttributes(p); // 设置生效
    }

    /**
     * Returns the path written when the camera was chosen, or null if none has been written since
     * the last clearing by this dialog's show or by DialogExitLogin's show.
     */
    public static String getSaveImagePath(Activity activity) {
		return getSharedPreferences(activity).getString(_SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY, null);
	}
    
    /**
     * 设置旧Activity背景透明度
     *
     */
    private void setActivityBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
    
    private static SharedPreferences getSharedPreferences(Activity activity) {
    	return activity.getSharedPreferences("take_camera_image_path", Context.MODE_PRIVATE);
    }
    
	private void initView() {
		tvTakePictrue= (TextView) view.findViewById(R.id.DialogFeeedbackTakePhotos_tvTakepictrue);
		tvSelectPictrue = (TextView) view.findViewById(R.id.DialogFeeedbackTakePhotos_tvSelectpictrue);
		llDeleteView = (LinearLayout) view.findViewById(R.id.DialogFeeedbackTakePhotos_llDelete);
		tvDeletePictrue = (TextView) view.findViewById(R.id.DialogFeeedbackTakePhotos_tvDeletepictrue);
		tvTakePictrue.setOnClickListener(this);
		tvSelectPictrue.setOnClickListener(this);
		tvDeletePictrue.setOnClickListener(this);
		// A tap on the root view that no option view consumes closes the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogPhotos.this.dismiss();
			}
		});

	}

    /**
     * 		天气状态获取图片drawable
     */
    private Drawable getWeatherDrawable(String imgRes) {
        Drawable drawable;
        // Looks up "weather_day_" plus imgRes through ResourcesUtil, e.g. imgRes "07" looks for
        // weather_day_07. A null result or any Throwable falls back to weather_day_00.
        try {
            drawable = ResourcesUtil.getDrawable(activity, "weather_day_" + imgRes);
            if(drawable == null) {
                drawable = ResourcesUtil.getDrawable(activity, R.drawable.weather_day_00);
            }
        } catch (Throwable e) {
            drawable = ResourcesUtil.getDrawable(activity, R.drawable.weather_day_00);
        }
        return drawable;
    }

	@Override
	public void onClick(View v) {
		// Dismissed before handling, so any toast or launched activity appears with the dialog
		// already closing.
		dismiss();
		if (v.getId() == R.id.DialogFeeedbackTakePhotos_tvTakepictrue) {//拍照
			// The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE as reported by
			// PermissionUtil; a missing one shows the same toast and nothing is launched.
			if (!PermissionUtil.isPermissions(activity,
					Build.VERSION_CODES.M,
					Manifest.permission.CAMERA)) {
				Toast.makeText(activity,"请开启拍摄照片和存储的权限",Toast.LENGTH_SHORT).show();
			} else if (!PermissionUtil.isPermissions(activity,
					Build.VERSION_CODES.M, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(activity,"请开启拍摄照片和存储的权限",Toast.LENGTH_SHORT).show();
			} else {
				File fileSave = BitmapUtil.getBitmapSaveFileName();
				// Written before the camera starts, so the path is already saved when the result
				// comes back to the activity.
				getSharedPreferences(activity).edit().putString(_SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY, fileSave.getPath()).commit();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT asks the camera app to write the full image into this file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileSave));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
				intent.putExtra("return-data", true);
				activity.startActivityForResult(intent, requestCode);
				// The listener hears about the camera choice only after the intent has been
				// started.
				if (onSelectPhotosListener != null) {
					onSelectPhotosListener.onSelectCamera(requestCode);
				}
			}
		} else if (v.getId() == R.id.DialogFeeedbackTakePhotos_tvSelectpictrue) {//相册
			// The album needs only the storage permission. Unlike the camera branch, no activity
			// is started here, so the listener must open the picker.
			if (!PermissionUtil.isPermissions(activity,
					Build.VERSION_CODES.M, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(activity,"请开启读取存储的权限",Toast.LENGTH_SHORT).show();
			} else {
				if (onSelectPhotosListener !=null){
					onSelectPhotosListener.onSelectAlbum(requestCode);
				}
			}
		}else if (v.getId() == R.id.DialogFeeedbackTakePhotos_tvDeletepictrue){
			if (onSelectPhotosListener != null){
				onSelectPhotosListener.onDelete();
			}
		}
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setOnSelectCameraListener(DialogPhotos.OnSelectCameraListener onSelectCameraListener) {
		this.onSelectCameraListener = onSelectCameraListener;
	}

	public void setOnSelectAlbumListener(DialogPhotos.OnSelectAlbumListener onSelectAlbumListener) {
		this.onSelectAlbumListener = onSelectAlbumListener;
	}

	public void setOnSelectPhotosLister(onSelectPhotosListener onSelectPhotosListener){
		this.onSelectPhotosListener = onSelectPhotosListener;
	}

	public interface  onSelectPhotosListener{
		void onSelectCamera(int requestCode);
		void onSelectAlbum(int requestCode);
		void onDelete();
	}

	public interface  OnSelectCameraListener{
		void onSelectCamera(int requestCode);
	}
	public interface OnSelectAlbumListener{
		void onSelectAlbum(int requestCode);
	}
}
