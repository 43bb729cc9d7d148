/*
 * A cancelable dialog offering camera, album or cancel for choosing a picture. The camera choice
 * checks camera and storage permission, records the capture file's path in a private preferences
 * file and starts the capture activity with the caller's request code. The album choice only calls
 * the listener with a fixed code, leaving the picker to the caller. Every show wipes the recorded
 * path, so a path from an earlier capture does not outlive a new choice.
 */
package com.norretia.mohuan.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.selderex.library.common.PermissionUtil;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.tool.BitmapUtil;

import java.io.File;

/**
 * 头像来源对话框：拍照 / 相册 / 取消。
 * 拍照：把保存路径写进 take_camera_image_path（PopupSelectPic.getSaveImagePath 读取），再以 requestCode 启动相机；
 * 相册：交给 OnSelectAlbumListener，带相册的请求码 10002（调用方按 10001 拍照、10002 相册区分结果）。
 */
public class DialogTakePhotos extends Dialog implements View.OnClickListener {

    /**
     * Preference key holding the capture file path; the preferences file itself is named in
     * getSharedPreferences.
     */
    private final static String _SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY = "save_image_path_shared_preferences_key";
    /**
     * Handed to the album listener whatever setRequestCode was given.
     */
    private final static int _REQUEST_CODE_TAKE_PHOTO_ALBUM = 10002;

    private Activity activity;
    /**
     * Used only for the camera intent; it stays 0 until setRequestCode is called.
     */
    private int requestCode;
    private OnSelectAlbumListener onSelectAlbumListener;

    public interface OnSelectAlbumListener {
        void onSelectAlbum(int requestCode);
    }

    public DialogTakePhotos(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    public static DialogTakePhotos getInstance(Activity activity) {
        return new DialogTakePhotos(activity, R.style.DialogDefault);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(activity, R.layout.dialog_take_photos, null);
        view.findViewById(R.id.DialogTakePhotos_tvCamera).setOnClickListener(this);
        view.findViewById(R.id.DialogTakePhotos_tvAlbum).setOnClickListener(this);
        view.findViewById(R.id.DialogTakePhotos_tvCancel).setOnClickListener(this);
        setContentView(view);
        // Back key and a touch outside both close the dialog without calling anything.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // The saved camera path is cleared on every show.
        getSharedPreferences(activity).edit().clear().commit();
        super.show();
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setOnSelectAlbumListener(OnSelectAlbumListener onSelectAlbumListener) {
        this.onSelectAlbumListener = onSelectAlbumListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means every button closes the dialog; cancel does nothing more.
        dismiss();
        if (v.getId() == R.id.DialogTakePhotos_tvCamera) {
            // Both checks must pass; otherwise only the toast shows and no file path is stored.
            if (!PermissionUtil.isPermissions(activity, Build.VERSION_CODES.M, Manifest.permission.CAMERA)
                    || !PermissionUtil.isPermissions(activity, Build.VERSION_CODES.M, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(activity, "请开启拍摄照片和存储的权限", Toast.LENGTH_SHORT).show();
            } else {
                File fileSave = BitmapUtil.getBitmapSaveFileName();
                // commit writes the path synchronously, so it is stored before the capture
                // activity starts.
                getSharedPreferences(activity).edit().putString(_SAVE_IMAGE_PATH_SHARED_PREFERENCES_KEY, fileSave.getPath()).commit();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT tells the capture activity to write the full picture to this file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileSave));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                intent.putExtra("return-data", true);
                activity.startActivityForResult(intent, requestCode);
            }
        } else if (v.getId() == R.id.DialogTakePhotos_tvAlbum) {
            // With no listener set, the album button only closes the dialog.
            if (onSelectAlbumListener != null) {
                onSelectAlbumListener.onSelectAlbum(_REQUEST_CODE_TAKE_PHOTO_ALBUM);
            }
        }
    }

    private static SharedPreferences getSharedPreferences(Activity activity) {
        return activity.getSharedPreferences("take_camera_image_path", Context.MODE_PRIVATE);
    }
}
