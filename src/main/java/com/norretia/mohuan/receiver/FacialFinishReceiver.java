/*
 * Handles the broadcast that ends a facial session: when the finish extra is set, it saves the
 * running session, notifies the user and submits the record, then drops the foreground notice and
 * optionally clears cached session data. Session id and status come from AppFacialConfig, the
 * record from FacialEverytimeValueService, whose success callback broadcasts to the main screen.
 * An AtomicBoolean stops overlapping calls on one receiver instance from saving twice.
 */
package com.norretia.mohuan.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.selderex.library.cache.service.FacialEverytimeValueService;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.FacialEverytimeValue;
import com.norretia.mohuan.R;
import com.norretia.mohuan.comm.SystemUtil;
import com.norretia.mohuan.service.AbstractFacialService;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public class FacialFinishReceiver extends BroadcastReceiver {

	protected static final String tag = FacialFinishReceiver.class.getSimpleName();
	
	/**
	 * Set while a save is in progress; being an instance field, it only guards calls that reach
	 * this same receiver object.
	 */
	protected AtomicBoolean doning = new AtomicBoolean(false);

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as false, so the intent must carry it explicitly or the receiver
		// does nothing.
		boolean finishFacial = intent.getBooleanExtra(AbstractFacialService.FINISH_FACIAL_NOTICE_TAG, false);
		Log.d(tag, "Has received the finish facial notice? " + finishFacial);
		if (finishFacial) {
			// 取消原有通知并且初始化NotificationManager的一个实例用来发送新的通知
	        NotificationManager notificationManager =(NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);

			// If the flag is already held, saving is skipped, but the foreground notice is still
			// cancelled below.
			if (doning.compareAndSet(false, true)) {
				try {
					// 使用完后保存数据到后台
					long currentFicailValueId = AppFacialConfig.getCurrentFacialDataId(context);
					int currentFinishStatus = AppFacialConfig.getCurrentFacialMaskStatus(context);
					Log.d(tag, "<<<<<<<<<<<<<<<<<Has received the finish facial data: {id: "+ currentFicailValueId +", status: "+currentFinishStatus+"}");
					// Needs status STARTING and a positive id; otherwise nothing is saved and the session
					// is not marked finished.
					if (currentFinishStatus == AppFacialConfig.FACIAL_STATUS_STARTING && currentFicailValueId > 0) {
						// 记录本次结束时间
						AppFacialConfig.setLastFacialMaskTimeMillis(context, System.currentTimeMillis());
						
						FacialEverytimeValueService facialEverytimeValueService = FacialEverytimeValueService.getInstance(context);
						FacialEverytimeValue facialEverytimeValue = facialEverytimeValueService.queryCurrentFacialEverytimeValue(currentFicailValueId);
						Log.d(tag, "Has queried the facial data : " + (facialEverytimeValue==null?"null":facialEverytimeValue.getId()));
						// A null query result skips the notice, the submit and
						// finishCurrentFacialMask, yet the finish time set above stays recorded.
						if (facialEverytimeValue != null) {
							sendNotice(context, notificationManager, facialEverytimeValue);
							submitFacialEverytimeValue(context, facialEverytimeValueService, facialEverytimeValue);
							
							// Runs whether the submit callback reports success or failure.
							AppFacialConfig.finishCurrentFacialMask(context);
						}
					}
				}finally {
					// Cleared in finally so an exception while saving cannot leave the flag set
					// and block every later save on this instance.
					doning.set(false);
				}
			}

			// Cancelled on every finish broadcast, whether data was saved or the guard skipped
			// saving.
			notificationManager.cancel(AbstractFacialService.FOREGROUND_NOTICE_ID);
			
			boolean cleanStagingData = intent.getBooleanExtra(AbstractFacialService.FINISH_FACIAL_NOTICE_CLEAN_STAGING_DATA_TAG, false);
			// Clearing is opt-in through a second extra that also defaults to false.
			if (cleanStagingData) {
				// 清空缓存
				AppFacialConfig.clearCurrentFacialData(context);
			}
			
		}
	}

	private void sendNotice(Context context, NotificationManager notificationManager, FacialEverytimeValue facialEverytimeValue) {
		// The check returns false on any lookup error, so a failed check still posts the notice.
		if (!SystemUtil.isMainActivityRunning(context)) {
			Log.d(tag, "Send the facial finish notice.");
			DecimalFormat df=new DecimalFormat("##");
			// The "##" pattern keeps no fraction digits: a rate of 0.256 becomes 25.6 and formats
			// as "26".
			String increaseRate = df.format(facialEverytimeValue.getIncreaseRate()*100);
			// 单独提醒
			Intent notificationIntent = new Intent(context, NotificationClickReceiver.class);
			// Tapping the notice sends a broadcast to NotificationClickReceiver rather than
			// opening an activity.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);

			// Points to the bundled raw sound through an android.resource URI built from package
			// name and resource id.
			Uri noticeSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.facial_match_now);
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle("魔幻组合").setContentText("本次体验已结束，当前使用完毕后请及时关闭主机电源并放回到主机盒中，以免影响您下次使用。").setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT).setContentIntent(pendingIntent).setAutoCancel(true)
					.setSound(noticeSoundUri)
					.setSmallIcon(R.mipmap.ic_launcher);
			
			Notification notification = builder.build();
			// The finish notice has its own ID, apart from the foreground notice cancelled right after.
			notificationManager.notify(AbstractFacialService.FACIAL_FINISH_NOTICE_ID, notification);
			
			notificationManager.cancel(AbstractFacialService.FOREGROUND_NOTICE_ID);
		}
	}

	private void submitFacialEverytimeValue(final Context context, FacialEverytimeValueService facialEverytimeValueService, FacialEverytimeValue facialEverytimeValue) {
		Log.d(tag, "Submit the facial value to backing.");
		// Only onSuccess reacts; a failed submit produces no log or broadcast here.
		facialEverytimeValueService.submitCurrentFacialEverytimeValue(facialEverytimeValue, new FacialEverytimeValueService.SubmitFacialEverytimeValueCallback() {
			@Override
			public void onSuccess() {
				notifyMainActivity();
			}

			@Override
			public void onFailure() {
			}
			private void notifyMainActivity() {
				Log.d(tag, "Finish submit the facial value......");
				// Listeners must register for this exact action string to learn that the submit
				// succeeded.
				Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SUBMITWATER");
				context.sendBroadcast(intentMain);
			}
		});
	}
	

}
