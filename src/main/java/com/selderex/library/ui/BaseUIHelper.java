/*
 * Static helpers that open the picture-picker screens and the web screen, plus an exit routine
 * that waits for the user to confirm. Each helper builds its intent with getIntent, inherited from
 * TUIHelper, and starts it through that class's startActivity or startActivityForResult. Picker
 * results come back to the calling activity's onActivityResult under the request code passed in.
 * The extra keys written here must match the ones the target screens read, as WebActivity does for
 * its URL and title.
 */
package com.selderex.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sellevan.library.ui.TActivityManager;
import com.sellevan.library.ui.TUIHelper;
import com.selderex.library.ui.selectpic.AlbumSelectorActivity;
import com.selderex.library.ui.selectpic.PhotoPreviewActivity;
import com.selderex.library.ui.selectpic.PhotoSelectorActivity;
import com.selderex.library.widget.DialogConfirm;

public class BaseUIHelper extends TUIHelper {

    /**
     * Hook that exitApp runs after the user confirms and before the activity stack is closed, one
     * call per callback in argument order.
     */
    public interface ShutdownCallback {

        public void doBeforeShutdown();

    }



    public static void showSelectPicPhotoSelectorActivity(Activity context, final int requestCode, int selectShowNum, String url) {

        Intent intent = getIntent(context, PhotoSelectorActivity.class);
        // Passes the selection limit to the picker under the key select_photo_num.
        intent.putExtra("select_photo_num", selectShowNum);
        startActivityForResult(context, intent, requestCode);
    }

    public static void showSelectPicAlbumSelectorActivity(Activity context, int requestCode) {

        Intent intent = getIntent(context, AlbumSelectorActivity.class);
        startActivityForResult(context, intent, requestCode);
    }

    public static void showSelectPicPhotoPreviewActivity(Activity context) {

        showActivity(context, PhotoPreviewActivity.class);
    }

    public static void showWebActivity(Context context, String url, String activityTitle) {

        Intent intent = getIntent(context, WebActivity.class);
        // WebActivity reads these two keys when its link flag is absent or false, and it closes at
        // once unless the URL starts with http.
        intent.putExtra("_object_data", url);
        intent.putExtra("_activity_title", activityTitle);
        startActivity(context, intent);

    }


    public static void exitApp(final Activity activity, final ShutdownCallback... callbacks) {

        // exitApp only shows the dialog and returns; the callbacks and the shutdown run later,
        // from the right-button click.
        final DialogConfirm dialogConfirm = DialogConfirm.getInstance(activity);
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void leftClick(int showDialogId) {

                dialogConfirm.dismiss();
            }

            @Override
            public void rightClick(int showDialogId) {

                // If a callback or the manager's exit throws, the remaining callbacks are skipped
                // and the process is killed directly so the app still closes; the error is logged
                // after that kill attempt.
                try {

                    for (ShutdownCallback c : callbacks) {

                        c.doBeforeShutdown();
                    }

                    TActivityManager.getTActivityManager().exit(activity);

                } catch (Throwable t) {

                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } catch (Throwable t1) {
                        // nothing to do
                    }

                    Log.e("BluetoothService", "Close app error: " + t.getMessage());
                }
            }
        });
        dialogConfirm.show("您确定退出魔幻客户端  ?");


    }

}
