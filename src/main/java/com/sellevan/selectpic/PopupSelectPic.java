/*
 * Shows a popup at the bottom offering camera capture, album pick or cancel, and dims the host
 * activity while it is open. Before launching the camera it stores the intended output file path
 * in private SharedPreferences so getSaveImagePath can read it back later, for example when
 * handling the capture result. Each showAsActivityBottom clears that store first. The album choice
 * only forwards the request code to its listener, while the camera choice also starts the capture
 * with that code, so setRequestCode should be called before showing.
 */
package com.sellevan.selectpic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sellevan.library.R;
import com.sellevan.library.util.BitmapUtil;

import java.io.File;

/**
 * 选择图片Popup
 */
public class PopupSelectPic extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Activity activity;

    // 界面
    private View popupView;
    private Button btnTakeCamera, btnTakePhoto;
    private Button btnCancel;

    /**
     * Passed to startActivityForResult and to both listeners; it stays 0 if setRequestCode is
     * never called.
     */
    private int requestCode; // 请求参数
    private OnSelectCameraListener onSelectCameraListener;
    private OnSelectAlbumListener onSelectAlbumListener;

    public PopupSelectPic(Activity activity) {
        super();

        this.activity = activity;

        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.PopupSelectPic_btnTakeCamera) {
            // 拍照
            File file = BitmapUtil.getBitmapSaveFileName();
            // The path is written with commit, which blocks until stored, before the capture
            // activity is started.
            getSharedPreferences(activity).edit().putString(_SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY, file.getPath()).commit();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            intent.putExtra("return-data", true);

            activity.startActivityForResult(intent, requestCode);

            // The listener is told after the capture is launched, and the popup closes whether or
            // not a listener is set.
            if (onSelectCameraListener != null) {
                onSelectCameraListener.onSelectCamera(requestCode);
            }

            dismiss();
        } else if (v.getId() == R.id.PopupSelectPic_btnTakePhoto) {
            // 相册
            if (onSelectAlbumListener != null) {
                // No activity is started here; opening the album is left to the listener.
                onSelectAlbumListener.onSelectAlbum(requestCode);
            }

            dismiss();
        } else if (v.getId() == R.id.PopupSelectPic_btnCancel) {
            // 取消
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.5 dimming applied when the popup was shown, whichever way it was dismissed.
        setActivityBackgroundAlpha(1F);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void showAsActivityBottom() {
        if (!isShowing()) {
            // Clearing first means getSaveImagePath returns null until the camera is chosen during
            // this showing, instead of a path from an earlier one.
            getSharedPreferences(activity).edit().clear().commit();

            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            setActivityBackgroundAlpha(0.5f);
        }
    }

    public static String getSaveImagePath(Activity activity) {
        // Null when no camera capture has been started since the store was last cleared.
        return getSharedPreferences(activity).getString(_SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY, null);
    }

    private void setActivityBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha applies to the whole activity window: 0.5 dims it and 1 restores it.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    private static final String _SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY = "save_image_path_shared_preferences_key";

    private static SharedPreferences getSharedPreferences(Activity activity) {
        return activity.getSharedPreferences("take_camera_image_path", Activity.MODE_PRIVATE);
    }

    private void initView() {
        popupView = LayoutInflater.from(activity).inflate(R.layout.popup_select_pic, null);
        btnTakeCamera = (Button) popupView.findViewById(R.id.PopupSelectPic_btnTakeCamera);
        btnTakePhoto = (Button) popupView.findViewById(R.id.PopupSelectPic_btnTakePhoto);
        btnCancel = (Button) popupView.findViewById(R.id.PopupSelectPic_btnCancel);

        btnTakeCamera.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        setContentView(popupView);

        // 设置PopupSelectPic的View的宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupSelectPic的View的高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 设置PopupSelectPic的View的显示动画
        setAnimationStyle(R.style.PopupAnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 设置PopupSelectPic的View的背景
        setBackgroundDrawable(dw);
        // Together with the background drawable set above, this lets touches outside the popup
        // dismiss it.
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        setOnDismissListener(this);
    }

    public interface OnSelectCameraListener {
        void onSelectCamera(int requestCode);
    }

    public void setOnSelectCameraListener(OnSelectCameraListener onSelectCameraListener) {
        this.onSelectCameraListener = onSelectCameraListener;
    }

    public interface OnSelectAlbumListener {
        void onSelectAlbum(int requestCode);
    }

    public void setOnSelectAlbumListener(OnSelectAlbumListener onSelectAlbumListener) {
        this.onSelectAlbumListener = onSelectAlbumListener;
    }

}
