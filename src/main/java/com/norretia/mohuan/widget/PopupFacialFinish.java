/*
 * Full-screen transparent popup that reports a skin moisture increase, plays a sound, and offers
 * detail and share actions. The constructor prepares a MediaPlayer. showPopupWindow formats the
 * rate, restarts the sound and shows the popup at the top of the screen. dismiss releases the
 * player, so the next show creates a new one. A tap on the root dismisses the popup; the detail
 * tap goes to the listener, and the share tap opens the share screen with the formatted rate.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selderex.library.entity.ShareEntity;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;

import java.text.DecimalFormat;

public class PopupFacialFinish extends PopupWindow {

    private Activity activity;
    private View view;
    private TextView tvWater, tvDetail;
    private ImageView ivShare;
    private OnClickDetailListener onClickDetailListener;
    private MediaPlayer mediaPlayer;
    /**
     * Formatted percentage such as "25%", set on each show and passed to the share screen.
     */
    private String waterRate;

    public PopupFacialFinish(Activity activity) {
        super(activity);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.popup_facial_finish, null);
        tvWater = (TextView) view.findViewById(R.id.PopupFacialFinish_tvWater);
        tvDetail = (TextView) view.findViewById(R.id.PopupFacialFinish_tvDetail);
        ivShare = (ImageView) view.findViewById(R.id.PopupFacialFinish_ivShare);

        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 设置透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // 激活popupwindow键盘的事件
        this.setFocusable(true);

        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickDetailListener != null) {
                    onClickDetailListener.onClickDetail();
                }
            }
        });
        // Taps on the root dismiss the popup. The detail and share views handle their own clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setAllPercent(30);
                shareEntity.setUpPercent(14);
                shareEntity.setUseCount(2);
                // Only the rate string is passed to the share screen.
                UIHelper.showShareActivity(activity, waterRate);
            }
        });
        initMedia(activity);
    }

    public void showPopupWindow(View view, double increaseRate) {
        // "##" prints no decimals, so a rate of 0.253 becomes "25" and the text ends in "25%".
        DecimalFormat df = new DecimalFormat("##");
        waterRate = df.format(increaseRate * 100) + "%";
        tvWater.setText("您的皮肤水分提升" + df.format(increaseRate * 100) + "%");
        // dismiss sets the player to null, so a popup shown again after a dismiss gets a fresh
        // player here.
        if (mediaPlayer == null) {
            initMedia(activity);
        }
        if (mediaPlayer != null) {
            // 正在播放时从头重新播放
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
            mediaPlayer.setVolume(1000, 1000);
            mediaPlayer.start();
        }
        // The anchor only supplies the window. The popup sits at the top, centred horizontally,
        // with no offset.
        this.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
    }

    /**
     * The sound's player is released when the popup is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so the next show knows to create a new player.
            mediaPlayer = null;
        }
    }

    /**
     * Prepares synchronously when the popup is built, and again when it is shown after a dismiss.
     * Failures are only logged, so the popup still works without sound.
     */
    protected void initMedia(Activity activity) {
        try {
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor fd = activity.getResources().openRawResourceFd(R.raw.done);
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor is closed as soon as setDataSource returns; the player does not need
            // it after that call.
            fd.close();
            mediaPlayer.prepare();
        } catch (Exception ex) {
            Log.e("PopupFacialFinish", "Prepare media error: " + ex.getMessage());
        }
    }

    public void setOnClickDetailListener(OnClickDetailListener onClickDetailListener) {
        this.onClickDetailListener = onClickDetailListener;
    }

    public interface OnClickDetailListener {
        public void onClickDetail();
    }
}
