/*
 * Base activity for choosing photos from recent images or one album. The allowed count comes from
 * the launching intent. Selected paths live in a static list that the grid adapter reads, and it
 * is cleared on create and destroy. A broadcast with the finish action, or a call to
 * finishSelectPic, returns the selection as an OK result. A subclass assigns gridView and calls
 * initPhotoListData to load the grid.
 */
package com.sellevan.selectpic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.GridView;

import com.sellevan.library.ui.TActivity;
import com.sellevan.selectpic.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class TPhotoSelectorActivity extends TActivity {

    public static final String _SELECT_PHOTO_NUM = "select_photo_num";// 给检测选择图片数量
    public static final String _BROADCAST_RECEIVER_FINISH_ACTIVITY = "com.alan.api.select.pic.TPhotoSelectorActivity.broadcastReceiverFinishActivity"; // 关闭ActivityBroadcastReceiver

    /**
     * Static, so it is shared by every instance and read by PhotoSelectorAdapter.
     */
    public static ArrayList<String> listSelectPhotoPath = new ArrayList<>(); // 选中图片路径列表

    public final int _REQUEST_CODE_SELECT_ALBUM = 100001;

    protected GridView gridView;
    protected PhotoSelectorAdapter photoSelectorAdapter;

    protected String albumName = null;     // 专辑名
    protected int selectPhotoNum = 1;      // 可以选择图片数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectPhotoNum = getIntent().getIntExtra(_SELECT_PHOTO_NUM, 1);

        // 注册关闭Activity广播接收器
        IntentFilter intentFilter = new IntentFilter(_BROADCAST_RECEIVER_FINISH_ACTIVITY);
        // Paired with the unregister in onDestroy, so the receiver is active only while this
        // activity exists.
        registerReceiver(broadcastReceiverFinishActivity, intentFilter);

        listSelectPhotoPath.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == _REQUEST_CODE_SELECT_ALBUM) {
                // Held in a local variable, so the albumName field is not changed by this result.
                String albumName = data.getStringExtra("data");
                // Missing or blank names are ignored, leaving the current grid content.
                if (albumName != null && albumName.trim().length() > 0) {
                    PhotoSelector.getAlbum(this, albumName, onLocalRecentListener);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(broadcastReceiverFinishActivity);

        listSelectPhotoPath.clear();
    }

    protected void initPhotoListData() {

        // 初始化适配器
        photoSelectorAdapter = new PhotoSelectorAdapter();
        // Any count below 2, including 0 or negative, switches the grid to single mode with
        // checkboxes hidden.
        if (selectPhotoNum < 2) {
            photoSelectorAdapter.setSingleImage(true);
        } else {
            photoSelectorAdapter.setSingleImage(false);
        }
        gridView.setAdapter(photoSelectorAdapter);

        // A null or blank albumName loads recent photos; otherwise that album's photos are loaded.
        if (albumName == null || albumName.trim().length() == 0) {
            PhotoSelector.getRecent(this, onLocalRecentListener);
        } else {
            PhotoSelector.getAlbum(this, albumName, onLocalRecentListener);
        }
    }

    protected OnLocalRecentListener onLocalRecentListener = new OnLocalRecentListener() {

        @Override
        public void onPhotoLoaded(List<PhotoModel> listPhoto) {
            if (photoSelectorAdapter != null) {
                // 设置数据
                photoSelectorAdapter.setListData(listPhoto);
            }
        }

    };

    // 关闭Activity广播接收器
    private BroadcastReceiver broadcastReceiverFinishActivity = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finishSelectPic();
        }

    };

    protected void finishSelectPic() {
        Intent intent = new Intent();
        // Single mode with exactly one pick returns a String extra; every other case returns the
        // list. For example, a limit of 3 with one pick still yields a one-item list, and a limit
        // of 1 with nothing picked yields an empty list.
        if (selectPhotoNum == 1 && listSelectPhotoPath.size() == 1) {
            intent.putExtra("data", listSelectPhotoPath.get(0));
        } else {
            intent.putStringArrayListExtra("data", listSelectPhotoPath);
        }

        setResult(Activity.RESULT_OK, intent);

        finishActivity();
    }

}
