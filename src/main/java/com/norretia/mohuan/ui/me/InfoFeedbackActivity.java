/*
 * Shows the signed-in user's feedback conversation as a chat-style list and lets them send a new
 * text or image message. Pages come from the feedback endpoint keyed by a record time;
 * onHttpSuccess reverses each page and merges it into allFeedBackMessages, oldest first, which
 * feeds the adapter. A pull-to-refresh asks for rows older than the first loaded record, and a
 * feedback broadcast refetches the newest page. An image picked through camera or album is copied
 * to a file whose name carries its width and height, and these are later parsed back to size the
 * displayed message.
 */
package com.norretia.mohuan.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevan.library.util.FileUtil;
import com.selderex.library.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.selderex.library.common.AppConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.FeedBackMessage;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.task.UploadImageTask;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.selderex.library.upload.OnUploadListener;
import com.selderex.library.util.NetworkUtil;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.listview.XListView;
import com.norretia.mohuan.ui.me.adapter.FeedBackAdapter;
import com.norretia.mohuan.ui.me.popupwindows.PopupSelectPic;
import com.norretia.mohuan.ui.tool.DialogUtils;
import org.apache.commons.io.FilenameUtils;
import com.norretia.mohuan.widget.CustomDialog;
import com.norretia.mohuan.widget.PopupFeedback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InfoFeedbackActivity extends BaseHeadContainerAppCompatActivity implements View.OnClickListener {
	public static final String _BROADCAST_RECEIVER_FEEDBACK_NOTIFICATION = "com.selderex.xdm.customer.ui.login.BROADCAST_RECEIVER_FEEDBACK_NOTIFICATION";
	private LinearLayout llBottom;
	private PopupFeedback popupFeedback;
	private XListView mListView;
	private FeedBackAdapter mAdapter;
	private ImageView ivBottom;
	private LinearLayout llListLayout;
	private LinearLayout getRlExeptionClick;
	private ImageView ivExeption;
	private TextView tvExeption;
	private RelativeLayout rlExeptionView;
	private AppUser appUser;
	private List<FeedBackMessage> feedBackMessages;
	private RelativeLayout rlTop;
	/**
	 * Largest side, in pixels, for a message image: 57% of the display width minus 40, so a
	 * 1080-pixel display gives (int)615.6 - 40 = 575.
	 */
	private int screenWidth;
	private View listviewHead;
	private IntentFilter broadcastReceiverIntentFilterFeedback = new IntentFilter(_BROADCAST_RECEIVER_FEEDBACK_NOTIFICATION);
	/**
	 * Lets the anonymous listeners and dialogs refer to the activity without writing
	 * InfoFeedbackActivity.this.
	 */
	private InfoFeedbackActivity context = this;
	private final int _HTTP_ACTION_ID_GET_MESSAGE = 1001;
	private static final int _REQUEST_CODE_CROP_PHOTO = 20001;
	private static final int _REQUEST_CODE_TAKE_PHOTO_CAMERA = 10001;
	private static final int _REQUEST_CODE_TAKE_PHOTO_ALBUM = 10002;
	/**
	 * uploadFile and fileHeadImagePathAlbum together describe the picture picked for the next
	 * submission; they are set in onActivityResult and cleared on delete or after a successful
	 * send.
	 */
	private File cropHeadImageFile;
	private String fileHeadImagePathAlbum = "";
	private File uploadFile;
	/**
	 * True only while a pull-to-refresh request is in flight; onHttpSuccess uses it to prepend
	 * older rows instead of appending newer ones, and onLoad resets it.
	 */
	private boolean isGetMore = false;
	private List<FeedBackMessage> mDataArrays = new ArrayList<FeedBackMessage>();
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 2;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
	/**
	 * Ensures the header view marking the start of the history is added to the list at most once.
	 */
	private boolean isAddListViewHead = false;
	private boolean isPushMessage = false;
	private CustomDialog dialogForSubmit;
	/**
	 * Every message currently shown, oldest first; the adapter is always handed this same list.
	 */
	private List<FeedBackMessage> allFeedBackMessages = new ArrayList<FeedBackMessage>();

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (_BROADCAST_RECEIVER_FEEDBACK_NOTIFICATION.equalsIgnoreCase(intent.getAction())) {
				// A feedback push clears the unread flag, since the screen is already open.
				AppConfig.setFeedbackMessageState(context, false);

				// Marks the fetch as push-driven so that a failure does not replace the list with
				// the error view; the flag is only cleared in onHttpError.
				isPushMessage = true;
				// Time 0 requests the newest page; the merge in onHttpSuccess then appends only
				// records newer than the last one shown.
				httpHostNoProgress(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_feedback);
		WindowManager wm = this.getWindowManager();
		screenWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.57) - 40;
		initView();
		initFeedbackPopup();
		// Opening the screen counts as reading: the unread flag is cleared and the read time is
		// stored in whole seconds.
		AppConfig.setFeedbackMessageState(this, false);
		long time = System.currentTimeMillis() / 1000;
		AppConfig.setFeedbackReadLastTime(this, time);
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(broadcastReceiver, broadcastReceiverIntentFilterFeedback);
		appUser = application.getAppUser();

		mListView.setFeedbackInit();
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isGetMore = true;
				long time = 0;
				// Because the list is kept oldest first, element 0 holds the oldest loaded record,
				// and its time is sent to ask for earlier messages; with nothing loaded, 0 is
				// sent.
				if (allFeedBackMessages != null && allFeedBackMessages.size() > 0) {
					time = allFeedBackMessages.get(0).getRecordCreateTime();
				}
				httpPost(time);
			}

			@Override
			public void onLoadMore() {
			}
		});

		mAdapter = new FeedBackAdapter(this, appUser);
		mListView.setAdapter(mAdapter);
		// Scrolls to the end so the newest messages are visible.
		mListView.setSelection(mAdapter.getCount());

		// The wait dialog is kept in dialogForSubmit so that onHttpSuccess or onHttpError can
		// dismiss it when the first page arrives.
		dialogForSubmit = DialogUtils.INSTANCE.showCustomDialogWithoutTimer(context, CustomDialog.DialogType.WAIT, "正在加载");
		httpPost(0);
	}

	/**
	 * Ends the refresh and load-more animations and resets isGetMore; it runs after every
	 * response, success or failure.
	 */
	private void onLoad() {
		isGetMore = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getString(R.string.mymessage_justnow));
	}

	private void httpPost(long time) {
		httpPost(HttpAPI.getFeedbackContent("" + time), _HTTP_ACTION_ID_GET_MESSAGE);
	}

	/**
	 * Builds the same request as httpPost(long); the difference lies only in its caller, the
	 * broadcast receiver, which opens no wait dialog.
	 */
	private void httpHostNoProgress(long time) {
		httpPost(HttpAPI.getFeedbackContent("" + time), _HTTP_ACTION_ID_GET_MESSAGE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.InfoFeedBack_ivBottom:
			popupFeedback.showPopupWindow(rlTop);
			break;

		case R.id.InfoFeedBack_llBottom:
			popupFeedback.showPopupWindow(rlTop);
			break;

		// Tapping the error view retries from the newest page.
		case R.id.InfoFeedBack_rlExeptionClick:
			httpPost(0);
			break;
		}
	}

	private void initFeedbackPopup() {
		popupFeedback = new PopupFeedback(this, appUser);
		popupFeedback.setOnSubmitClickListener(new PopupFeedback.onSubmitClickListener() {

			@Override
			public void onSubmit(final String content) {
				// Without a network only a warning dialog is shown; nothing is uploaded and the
				// typed content stays in the popup.
				if (!NetworkUtil.isNetworkAvailable(InfoFeedbackActivity.this)) {
					DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WARN, "网络无法连接", new DialogUtils.OnFinish() {
						@Override
						public void onFinish() {
						}
					});
				} else {
					UploadImageTask uploadImageTask = new UploadImageTask(HttpAPI.feedBackPic(), context);
					// The picked file is attached only when both the file and its source path are
					// set; otherwise a File with an empty path is sent under the same "pic" key.
					if (uploadFile != null && !StringUtil.isEmpty(fileHeadImagePathAlbum)) {
						uploadImageTask.addParamFile("pic", uploadFile);
					} else {
						uploadImageTask.addParamFile("pic", new File(""));
					}
					uploadImageTask.addParamBody("content", content);
					uploadImageTask.setOnUploadListener(new OnUploadListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onProgress(int curIndex, int fileTotal, long curSize, long curTotalSize) {

						}

						@Override
						public void onFinish(int statusCode, String resultMsg) {
							if (dialogForSubmit != null) {
								dialogForSubmit.dismiss();
							}
							logDebug("statusCode = " + statusCode + " resultMsg = " + resultMsg);
							// Success needs both HTTP 200 and a body that isHttpSuccess accepts;
							// anything else shows the failure dialog and keeps the popup contents
							// for another try.
							if (statusCode == 200 && isHttpSuccess(resultMsg)) {
								FeedBackMessage message = new FeedBackMessage();
								long createTime = StringUtil.getJsonKeyToValueLong("recordCreateTime", resultMsg);
								// Whether the message is treated as text or image depends only on
								// whether uploadFile is still set.
								if (uploadFile == null) {
									message.setType(MESSAGE_TYPE_SENT_TXT);
								} else {
									String path = StringUtil.getJsonKeyToValueString("img", resultMsg);
									String thumbImg = StringUtil.getJsonKeyToValueString("thumbImg", resultMsg);
									// The returned image name ends with _width_height, as built by
									// getBitmapSaveFileName, so the last two underscore-separated
									// parts are read as the size.
									String[] sizes = FilenameUtils.getBaseName(path).split("_");
									float with = Integer.parseInt(sizes[sizes.length - 2]);
									float height = Integer.parseInt(sizes[sizes.length - 1]);
									// An image is scaled only when either side reaches
									// screenWidth, and then its longer side becomes screenWidth.
									// For example, with screenWidth 575, a 1200x800 image gives
									// rate 575/1200 ≈ 0.479, so the size becomes 575x383.
									if (!(with < screenWidth) || !(height < screenWidth)) {
										if (height > with) {
											double rate = screenWidth / height;
											with = (int) (with * rate);
											height = screenWidth;
										} else {
											double rate = screenWidth / with;
											with = screenWidth;
											height = (int) (height * rate);
										}
									}
									message.setWidth((int) with);
									message.setHeight((int) height);
									message.setType(MESSAGE_TYPE_SENT_IMAGE);
									message.setImg(path);
									message.setThumbImg(thumbImg);
								}
								// The sent message is built locally from the signed-in user and
								// the server's record time instead of being reloaded, so it
								// appears at once at the end of the list.
								message.setMsgStatus(1);
								message.setContact(appUser.getContact());
								message.setCreateMsgName(appUser.getRealName());
								message.setMessage(content);
								message.setRealName(appUser.getRealName());
								message.setRecordCreateTime(createTime);
								message.setUserId(appUser.getUserId());

								// Clears the picked picture so the next submission starts as text
								// only.
								fileHeadImagePathAlbum = "";
								uploadFile = null;
								popupFeedback.clear();
								allFeedBackMessages.add(message);
								mAdapter.setData(allFeedBackMessages);
								mListView.setSelection(mAdapter.getCount());
								uploadFile = null;
								popupFeedback.dismiss();
							} else {
								DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.ERROR, "上传失败", new DialogUtils.OnFinish() {
									@Override
									public void onFinish() {
									}
								});
							}
						}
					});
					uploadImageTask.execute();
					// The wait dialog is opened after the task starts, and onFinish dismisses it
					// through dialogForSubmit.
					dialogForSubmit = DialogUtils.INSTANCE.showCustomDialogWithoutTimer(context, CustomDialog.DialogType.WAIT, "正在提交反馈信息");
				}
			}

			@Override
			public void onSelectCamera() {
				UIHelper.showSelectPicPhotoSelectorActivity(context, _REQUEST_CODE_TAKE_PHOTO_CAMERA, 1, null);
			}

			@Override
			public void onSelectPictrue() {
				UIHelper.showSelectPicPhotoSelectorActivity(context, _REQUEST_CODE_TAKE_PHOTO_ALBUM, 1, null);
			}

			@Override
			public void onDelete() {
				// Clears the picked picture in both the activity state and the popup preview.
				uploadFile = null;
				fileHeadImagePathAlbum = "";
				popupFeedback.setSelectPictrue(null);
				popupFeedback.setFilePath(fileHeadImagePathAlbum);
			}
		});
	}

	@Override
	public void onHttpSuccess(String result, int actionId) {
		if (dialogForSubmit != null) {
			dialogForSubmit.dismiss();
		}
		// Only a JSON array body is processed; for any other body the list is left as it is, but
		// onLoad still ends the refresh.
		if (StringUtil.isJSONArray(result)) {
			try {
				List<FeedBackMessage> messages = new ArrayList<FeedBackMessage>();
				feedBackMessages = JSON.parseArray(result, FeedBackMessage.class);
				if (feedBackMessages == null || feedBackMessages.size() == 0) {
					if (!isAddListViewHead) {
						mListView.addHeaderView(listviewHead);
						isAddListViewHead = true;
					}
				} else {
					// The page is copied in reverse into messages so that the merged list stays
					// oldest first.
					for (int i = feedBackMessages.size() - 1; i >= 0; i--) {
						messages.add(feedBackMessages.get(i));
					}
					// A page of fewer than 10 rows, like an empty one, is taken as the start of
					// the history, so the header is shown above the first message.
					if (feedBackMessages.size() < 10 && !isAddListViewHead) {
						mListView.addHeaderView(listviewHead);
						isAddListViewHead = true;
					}
					for (int i = 0; i < messages.size(); i++) {
						String path = messages.get(i).getImg();
						if (!StringUtil.isEmpty(path)) {
							String[] sizes = FilenameUtils.getBaseName(path).split("_");
							// Image names without at least three underscore-separated parts keep
							// their width and height as they were parsed.
							if (sizes.length > 2) {
								float with = Integer.parseInt(sizes[sizes.length - 2]);
								float height = Integer.parseInt(sizes[sizes.length - 1]);
								if (!(with < screenWidth) || !(height < screenWidth)) {
									if (height > with) {
										double rate = screenWidth / height;
										with = (int) (with * rate);
										height = screenWidth;
									} else {
										double rate = screenWidth / with;
										with = screenWidth;
										height = (int) (height * rate);
									}
								}
								messages.get(i).setWidth((int) with);
								messages.get(i).setHeight((int) height);

							}
						}
					}
					if (!isGetMore) {
						// For a first load the whole page is taken; for a later newest-page fetch
						// only records newer than the last shown one are appended, which drops
						// rows that are already listed.
						if (allFeedBackMessages.size() == 0) {
							allFeedBackMessages.addAll(0, messages);
						} else if (allFeedBackMessages.size() > 0) {
							for (int i = 0; i < messages.size(); i++) {
								if (messages.get(i).getRecordCreateTime() > allFeedBackMessages.get(allFeedBackMessages.size() - 1).getRecordCreateTime()) {
									allFeedBackMessages.add(messages.get(i));
								}
							}
						} else {
							allFeedBackMessages.addAll(allFeedBackMessages.size() - 1, messages);
						}
					} else {
						// Older rows from a pull-to-refresh go in front of everything already
						// shown.
						allFeedBackMessages.addAll(0, messages);
					}
					
				}
				mAdapter.setData(allFeedBackMessages);
				if (!isGetMore) {
					mListView.setSelection(mAdapter.getCount());
				} else {
					// After prepending, the selection moves to the row just past the new block
					// instead of jumping to the end.
					mListView.setSelection(feedBackMessages.size() + 1);
				}
				llListLayout.setVisibility(View.VISIBLE);
				rlExeptionView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		onLoad();
	}

	@Override
	public void onHttpError(int errorCode, String errorMsg, int actionId) {
		// The base handler runs before the local recovery below.
		super.onHttpError(errorCode, errorMsg, actionId);
		// Every failure ends the pull-to-refresh and clears isGetMore. The error view is shown only
		// when nothing is loaded yet. A failed push refetch just resets its flag.
		onLoad();
		if (isPushMessage) {
			isPushMessage = false;
		} else if (allFeedBackMessages == null || allFeedBackMessages.size() <= 0) {
			llListLayout.setVisibility(View.GONE);
			rlExeptionView.setVisibility(View.VISIBLE);
			ivExeption.setVisibility(View.VISIBLE);
			ivExeption.setBackgroundResource(R.drawable.load_net_error);
			tvExeption.setText(getString(R.string.mymessage_net_error));
			if (dialogForSubmit != null) {
				dialogForSubmit.dismiss();
			}
		}
	}

	private void initView() {
		setViewHeadBarTitle(getString(R.string.feedback_title));
		llBottom = (LinearLayout) findViewById(R.id.InfoFeedBack_llBottom);
		ivBottom = (ImageView) findViewById(R.id.InfoFeedBack_ivBottom);
		mListView = (XListView) findViewById(R.id.listview);
		llListLayout = (LinearLayout) findViewById(R.id.InfoFeedBack_llListLayout);
		rlExeptionView = (RelativeLayout) getViewById(R.id.InfoFeedBack_rlExeptionView);
		getRlExeptionClick = (LinearLayout) getViewById(R.id.InfoFeedBack_rlExeptionClick);
		ivExeption = (ImageView) getViewById(R.id.InfoFeedBack_ivExeption);
		tvExeption = (TextView) getViewById(R.id.InfoFeedBack_tvExeption);
		// The history header is inflated once here and attached in onHttpSuccess when the start of
		// the history is reached.
		listviewHead = LayoutInflater.from(this).inflate(R.layout.view_feedback_head, null);
		rlTop = (RelativeLayout) findViewById(R.id.InfoFeedBack_rlTop);

		llBottom.setOnClickListener(this);
		ivBottom.setOnClickListener(this);
		getRlExeptionClick.setOnClickListener(this);
	}

	/**
	 * Builds userId_seconds_width_height.png under DCIM/sellevan, creating the folder if needed. A
	 * file of the same name from the same second is deleted first, so the new image replaces it.
	 */
	public File getBitmapSaveFileName(int width, int height) {
		String fileName = appUser.getUserId() + "_" + System.currentTimeMillis() / 1000 + "_" + width + "_" + height + ".png";
		String rootPath = FileUtil.getPhonePathRoot() + File.separator + "DCIM" + File.separator + "sellevan" + File.separator;
		File filePath = new File(rootPath);
		filePath.mkdirs();

		File file = new File(filePath.getPath() + "/" + fileName);
		if (file.exists()) {
			file.delete();
		}
		return file;
	}

	/**
	 * Builds the same userId_seconds_width_height.png name as getBitmapSaveFileName, but returns
	 * the path only, without creating the folder or deleting anything.
	 */
	private String getNewFileName(int width, int height) {
		String fileName = appUser.getUserId() + "_" + System.currentTimeMillis() / 1000 + "_" + width + "_" + height + ".png";
		String rootPath = FileUtil.getPhonePathRoot() + File.separator + "DCIM" + File.separator + "sellevan" + File.separator;
		return rootPath + "/" + fileName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored, so any earlier picked picture stays
		// selected.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case _REQUEST_CODE_TAKE_PHOTO_CAMERA: {
				fileHeadImagePathAlbum = PopupSelectPic.getSaveImagePath(context);
				logDebug("拍照地址: " + fileHeadImagePathAlbum);
				if (fileHeadImagePathAlbum != null && fileHeadImagePathAlbum.trim().length() > 0) {
					cropHeadImageFile = new File(fileHeadImagePathAlbum);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// The photo is decoded at a reduced sample size, so the width and height
					// written into the file name are those of the sampled bitmap, not the full
					// photo; 200x200 is used when decoding fails.
					opts.inSampleSize = 10;
					Bitmap bitmap = BitmapFactory.decodeFile(fileHeadImagePathAlbum, opts);
					int width = 200;
					int height = 200;
					if (bitmap != null) {
						width = bitmap.getWidth();
						height = bitmap.getHeight();
					}
					File newFile = getBitmapSaveFileName(width, height);
					// After a successful rename the source path no longer exists, and copy then
					// does nothing; it only copies when the rename left the source in place.
					cropHeadImageFile.renameTo(newFile);
					if (newFile.exists() && bitmap != null) {
						bitmap.recycle();
					}
					copy(cropHeadImageFile.getPath(), newFile.getPath());
					uploadFile = newFile;
					popupFeedback.setSelectPictrue(newFile);
					popupFeedback.setFilePath(fileHeadImagePathAlbum);
				}
				break;
			}
			case _REQUEST_CODE_TAKE_PHOTO_ALBUM: {
				fileHeadImagePathAlbum = data.getStringExtra("data");
				logDebug("相册地址: " + fileHeadImagePathAlbum);
				if (fileHeadImagePathAlbum != null && fileHeadImagePathAlbum.trim().length() > 0) {
					cropHeadImageFile = new File(fileHeadImagePathAlbum);

					BitmapFactory.Options op = new BitmapFactory.Options();
					// Reads only the image bounds without loading the pixels; unreadable files
					// report 0 and fall back to 200x200.
					op.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(fileHeadImagePathAlbum, op);
					int width = op.outWidth;
					int height = op.outHeight;
					if (width == 0 || height == 0) {
						width = 200;
						height = 200;
					}
					File newFile = getBitmapSaveFileName(width, height);
					copy(cropHeadImageFile.getPath(), newFile.getPath());
					// The picked picture is kept only if the copy produced the new file; otherwise
					// every selection field and the popup preview are reset.
					if (newFile.exists()) {
						uploadFile = newFile;
						popupFeedback.setSelectPictrue(newFile);
						popupFeedback.setFilePath(fileHeadImagePathAlbum);
					} else {
						uploadFile = null;
						fileHeadImagePathAlbum = "";
						popupFeedback.setSelectPictrue(null);
						popupFeedback.setFilePath(fileHeadImagePathAlbum);
					}

				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Copies oldPath to newPath in 1444-byte chunks, printing the running byte total. It does
	 * nothing when the source is missing, and any I/O error is printed and swallowed, so callers
	 * check the result by testing whether the destination exists.
	 */
	private void copy(String oldPath, String newPath) {
		int bytesum = 0;
		int byteread = 0;
		try {
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);

				byte[] buffer = new byte[1444];

				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			System.out.println("error  ");
			e.printStackTrace();
		}
	}
}
