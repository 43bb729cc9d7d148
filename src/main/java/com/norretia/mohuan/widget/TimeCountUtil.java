/*
 * Countdown timer that disables a button and shows the seconds remaining on it each tick, then
 * re-enables it with a resend label on finish.
 */
package com.norretia.mohuan.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

/**
 * 验证码按钮的倒计时显示样式类
 */
public class TimeCountUtil extends CountDownTimer {
	private Activity mActivity;
	private Button btn;
	public TimeCountUtil(Activity activity,long millisInFuture, long countDownInterval,Button button) {
		super(millisInFuture, countDownInterval);
		mActivity=activity;
		btn=button;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// Integer division floors, so 59,999 ms shows 59.
		btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		Spannable span = new SpannableString(btn.getText().toString());
		// Colors characters 0 and 1 red, the two digits of a count such as 59.
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(span);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		btn.setText("重新获取验证码");
		btn.setClickable(true);
	}
}
