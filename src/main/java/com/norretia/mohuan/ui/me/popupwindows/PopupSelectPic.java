/*
 * Bottom popup that lets the user take a photo with the camera or pick one from the album. Showing
 * it dims the activity and clears the saved camera path, and every dismissal restores full opacity
 * through onDismiss. The camera button writes a target file path to private preferences before it
 * launches the capture intent, so the caller can read that path back with getSaveImagePath when
 * the result arrives. The album button only passes the request code to its listener, which has to
 * start the picking itself. If setRequestCode is not called before a click, the request code is 0.
 */
package com.norretia.mohuan.ui.me.popupwindows;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sellevan.library.util.BitmapUtil;
import com.selderex.library.common.PermissionUtil;
import com.norretia.mohuan.R;

import java.io.File;

/**
 * 选择图片
 */
public class PopupSelectPic extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Key under which the camera target path is kept between launching the capture and handling
     * its result.
     */
    private static final String _SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY = "save_image_path_shared_preferences_key";

    private Button btnTakeCamera;
    private Button btnTakePhoto;
    private Button btnCancel;
    private View popupView;
    private Activity activity;
    private int requestCode;
    private OnSelectCameraListener onSelectCameraListener;
    private OnSelectAlbumListener onSelectAlbumListener;

    public PopupSelectPic(Activity activity) {
        this.activity = activity;
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.PopupSelectPic_btnTakeCamera) {
            // Both the camera and the storage permission must pass; either failure shows the same
            // toast and leaves the popup open.
            if (!PermissionUtil.isPermissions(activity, Build.VERSION_CODES.M, Manifest.permission.CAMERA)) {
                Toast.makeText(activity, "请开启拍摄照片和存储的权限", Toast.LENGTH_SHORT).show();
            } else if (!PermissionUtil.isPermissions(activity, Build.VERSION_CODES.M, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(activity, "请开启拍摄照片和存储的权限", Toast.LENGTH_SHORT).show();
            } else {
                File file = BitmapUtil.getBitmapSaveFileName();
                // commit writes synchronously, so the path is stored before the camera activity
                // starts.
                getSharedPreferences(activity).edit().putString(_SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY,
                        file.getPath()).commit();

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to this file, whose path is the one
                // getSaveImagePath returns.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                intent.putExtra("return-data", true);
                // The listener is told after the intent starts and receives the same request code
                // that the result will carry.
                activity.startActivityForResult(intent, requestCode);
                if (onSelectCameraListener != null) {
                    onSelectCameraListener.onSelectCamera(requestCode);
                }
                dismiss();
            }
        } else if (v.getId() == R.id.PopupSelectPic_btnTakePhoto) {
            // The album option checks only the storage permission and leaves the picking to the
            // listener; with no listener the popup just closes.
            if (!PermissionUtil.isPermissions(activity, Build.VERSION_CODES.M, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(activity, "请开启读取存储的权限", Toast.LENGTH_SHORT).show();
            } else {
                if (onSelectAlbumListener != null) {
                    onSelectAlbumListener.onSelectAlbum(requestCode);
                }
                dismiss();
            }
        } else if (v.getId() == R.id.PopupSelectPic_btnCancel) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether from a button or an outside touch, and undoes the 0.5
        // dimming applied by showAsActivityBottom.
        setActivityBackgroundAlpha(1.0F);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void showAsActivityBottom() {
        if (!isShowing()) {
            // Clearing on each show means getSaveImagePath returns null until the camera is chosen
            // again, so a path from an earlier showing is not reported.
            getSharedPreferences(activity).edit().clear().commit();
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            setActivityBackgroundAlpha(0.5F);
        }
    }

    /**
     * Static so the caller can read the path while handling the result, after the popup is gone;
     * it returns null if the camera was not launched since the last show.
     */
    public static String getSaveImagePath(Activity activity) {
        return getSharedPreferences(activity).getString(_SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY, null);
    }

    /**
     * 设置Activity的背景透明度
     *
     * @param bgAlpha
     */
    private void setActivityBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // An alpha of 1.0 is fully opaque and 0.5 is half transparent.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    private static SharedPreferences getSharedPreferences(Activity activity) {
        // The clear in showAsActivityBottom empties this whole preferences file, not just the one
        // key.
        return activity.getSharedPreferences("take_camera_image_path", Activity.MODE_PRIVATE);
    }

    private void initView() {
        popupView = LayoutInflater.from(activity).inflate(R.layout.popup_select_pic, (ViewGroup) null);
        btnTakeCamera = (Button) popupView.findViewById(R.id.PopupSelectPic_btnTakeCamera);
        btnTakePhoto = (Button) popupView.findViewById(R.id.PopupSelectPic_btnTakePhoto);
        btnCancel = (Button) popupView.findViewById(R.id.PopupSelectPic_btnCancel);
        btnTakeCamera.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        this.setContentView(popupView);
        this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimBottom);
        // Half-transparent black background; with the popup focusable and outside-touchable, a
        // touch outside it dismisses it.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOnDismissListener(this);
    }

    public void setOnSelectCameraListener(OnSelectCameraListener onSelectCameraListener) {
        this.onSelectCameraListener = onSelectCameraListener;
    }

    public void setOnSelectAlbumListener(OnSelectAlbumListener onSelectAlbumListener) {
        this.onSelectAlbumListener = onSelectAlbumListener;
    }

    /**
     * Called right after the capture intent is started, with the request code in use.
     */
    public interface OnSelectCameraListener {
        void onSelectCamera(int requestCode);
    }

    /**
     * Called when the album is chosen; the implementer has to launch the picker with this request
     * code.
     */
    public interface OnSelectAlbumListener {
        void onSelectAlbum(int requestCode);
    }
}
