/*
 * Lets a signed-in user complete a profile: pick and upload a head image, set a nickname and, when
 * the stored contact is not 11 characters long, bind a phone number verified by an SMS code.
 * onCreate reads the user from the application and sets isHasPhoneNumber, which initView then uses
 * to decide whether the phone section is shown and wired. Changing the head image runs camera or
 * album, then crop, then upload, with each step chained through request codes in onActivityResult.
 * Submitting posts the nickname and any phone fields. On success the user is saved and the QR
 * scanner opens, and its result opens the salon users screen for the scanned salon id.
 */
package com.norretia.mohuan.ui.binding;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevan.library.util.ImageUtil;
import com.sellevan.library.util.KeyboardUtil;
import com.selderex.library.util.StringUtil;
import com.sellevan.svprogress.SVProgress;
import com.sellevan.widget.iv.CircleImageView;
import com.sellevan.widget.tv.CountdownTextView;
import com.selderex.library.common.PermissionUtil;
import com.selderex.library.entity.AppUser;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.task.UploadImageTask;
import com.selderex.library.ui.base.BaseAppCompatActivity;
import com.selderex.library.upload.OnUploadListener;
import com.selderex.library.util.ImageLoader;
import com.selderex.library.widget.EditTextClear;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.business.BeautySalonUsersActivity;
import com.norretia.mohuan.ui.me.popupwindows.PopupSelectPic;
import com.norretia.mohuan.widget.DialogTakePhotos;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {

/**
 * Action ids passed to httpPost come back to onHttpSuccess and onHttpError, where they pick the
 * branch: 1001 for the submit request and 100001 for the SMS code request.
 */
private final int _HTTP_ACTION_ID_CHANGE_OR_BINDING = 1001;
	private static final int _SMS_CODE = 100001;
	/**
	 * Request code for the QR scanner that opens after a successful submit; the scan result is
	 * handled in onActivityResult.
	 */
	private final int _REQUEST_CODE_RQCODE = 1003;
	private AddInfoActivity activity;
	private Context context;
	private EditTextClear nameEdit;
	private EditText etPhone;
	private LinearLayout phoneLayout;
	private TimeCount timeCount;
	private EditText etCode;
	private TextView tvTime;
	private CountdownTextView ctvTime;
	private Button btnLogin;
	private SVProgress svProgress;
	private AppUser appUser;
	/**
	 * True when the stored contact has exactly 11 characters. It hides the phone section, leaves
	 * contact and verifyCode out of the submit parameters and switches the success message to the
	 * rename text.
	 */
	private boolean isHasPhoneNumber;
	private TextView hintCompleteTextview;
	// 调用照相机
	private static final int _REQUEST_CODE_TAKE_PHOTO_CAMERA = 10001;
	// 调用图库
	private static final int _REQUEST_CODE_TAKE_PHOTO_ALBUM = 10002;
	// 裁切拍摄或相册的照片
	private static final int _REQUEST_CODE_CROP_PHOTO = 20001;
	private DialogTakePhotos dialogTakePhotos;
	private CircleImageView uploadingHeadIv;// 头像
	/**
	 * Output file returned by cropImage, kept until the crop result arrives and then uploaded.
	 */
	private File cropHeadImageFile;
	public AddInfoActivity() {
		// Both fields point at this instance, so anonymous listeners can reach it without a
		// qualified this.
		this.activity = this;
		this.context = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.activity_login_for_add_info);
		//检测权限
		initPermission();
		appUser = application.getAppUser();
		if (appUser!=null){
			// With no user, isHasPhoneNumber keeps its default of false and the phone section is
			// shown.
			if (appUser.getContact().length()!=11){
				isHasPhoneNumber =false;
			}else {
				isHasPhoneNumber =true;
			}
			// The completion hint is hidden only when both a head image and a contact are set.
			if (!TextUtils.isEmpty(appUser.getHeadImg())&&!TextUtils.isEmpty(appUser.getContact())){
				findViewById(R.id.hint_complete_text_view).setVisibility(View.GONE);
			}
		}
		initView();
	}
	private void initView() {
		findViewById(R.id.ViewHeadBar_llLeftLayout).setOnClickListener(this);

		svProgress = new SVProgress(context);
		dialogTakePhotos = DialogTakePhotos.getInstance(this);
		uploadingHeadIv = (CircleImageView) getViewById(R.id.ActivityPersonSetting_civHead);
		uploadingHeadIv.setOnClickListener(this);
		nameEdit = (EditTextClear)getViewById(R.id.ActivityLogin_etName);
		btnLogin = (Button) getViewById(R.id.ActivityLogin_btnLogin);
		btnLogin.setOnClickListener(this);
		if(appUser!=null){
			String headUrl = appUser.getHeadImg();
			// Default avatar addresses are not loaded, so the view keeps its layout placeholder,
			// which the submit check compares against.
			if (!headUrl.contains("default.png")) {
				ImageLoader.loadCircleUserHead(context,headUrl,uploadingHeadIv);
			}
			nameEdit.setText(""+appUser.getRealName());
			// Puts the cursor at the end of the prefilled name.
			nameEdit.setSelection(appUser.getRealName().length());
		}
		phoneLayout = (LinearLayout)getViewById(R.id.phoneLayout);
		if(isHasPhoneNumber){
			phoneLayout.setVisibility(View.GONE);
		}else {
			phoneLayout.setVisibility(View.VISIBLE);
			etPhone = (EditText)getViewById(R.id.ActivityLogin_etPhone);
			etCode = (EditText)getViewById(R.id.ActivityLogin_etCode);
			// A total of 60000 ms with 1000 ms ticks locks tvTime for 60 seconds before a code can
			// be requested again.
			timeCount = new TimeCount(60000, 1000);
			ctvTime = (CountdownTextView) getViewById(R.id.ActivityLogin_ctvTime);
			tvTime = (TextView)getViewById(R.id.ActivityLogin_tvTime);
			tvTime.setOnClickListener(this);
			// A second way to request the code: the countdown view starts on its own, and this
			// callback checks the number. If the number is not 11 characters after trimming, it
			// stops the countdown at once.
			ctvTime.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
				@Override
				public void onTimeStart() {
					KeyboardUtil.hideKeyboard(activity);
					String phone = etPhone.getText().toString();
					if (StringUtil.isEmpty(phone) || phone.trim().length() != 11) {
						showToastMessage("请输入正确的手机号码");
						ctvTime.stop();
					} else {
						httpPost(HttpAPI.userChangeOrBindingSms(), getSmsCodeParams(), _SMS_CODE);
						etCode.requestFocus();
					}
				}

				@Override
				public void onTimeComplete() {

				}
			});
			etPhone.addTextChangedListener(textWatcher);
		}

	}

	/**
	 * 接口成功返回结果
	 */
	@Override
	public void onHttpSuccess(String result, int actionId) {
		switch (actionId) {
			case _SMS_CODE:
				if (isHttpSuccess(result)) {
					showToastMessage("获取验证码成功");
				} else {
					showToastMessage("网络无法连接！");
					// Any reply that is not a success stops ctvTime so the user can ask for
					// another code.
					ctvTime.stop();
				}
				break;
			case _HTTP_ACTION_ID_CHANGE_OR_BINDING: // 修改或绑定成功
				svProgress.dismiss();
				// The local user changes only after the server accepts. It is then saved, and the
				// scanner opens to read the salon code.
				appUser.setRealName(nameEdit.getText().toString());
				if (isHasPhoneNumber) {
					svProgress.showSuccessWithStatus("修改成功");
				} else {
					// The contact is stored only when binding, and it is read from the phone
					// field.
					appUser.setContact(etPhone.getText().toString());
					svProgress.showSuccessWithStatus("绑定成功");
				}
				application.saveAppUser(appUser);
				UIHelper.showQRcodingActivity(this, _REQUEST_CODE_RQCODE);
				break;

			default:
				break;
		}
	}

	/**
	 * 接口异常返回结果
	 */
	@Override
	public void onHttpError(int errorCode, String errorMsg, int actionId) {
		logDebug(errorMsg+"   "+actionId);
		switch (actionId) {
			case _SMS_CODE:
				// A 404 shows the server's own message, and any other failure shows a generic one;
				// in both cases ctvTime stops so the user can retry.
				if (errorCode==404){
					showToastMessage(errorMsg);
				}else {
					showToastMessage("获取验证码失败");
				}
				ctvTime.stop();
				break;
			case _HTTP_ACTION_ID_CHANGE_OR_BINDING:
				svProgress.dismiss();
				svProgress.showErrorWithStatus(errorMsg);
				break;
			default:
				break;
		}
	}

	/**
	 * 构建短信验证码参数
	 *
	 * @return
	 */
	private Map<String, String> getSmsCodeParams() {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("contact", "" + etPhone.getText().toString());
		return mapParams;
	}
	/**
	 * 构建修改或绑定请求接口的参数
	 *
	 * @return
	 */
	private Map<String, String> getParam() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("nick", nameEdit.getText().toString());
		// Phone and code are sent only when binding; the rename case posts only the nickname.
		if (!isHasPhoneNumber){
			map.put("contact", etPhone.getText().toString());
			map.put("verifyCode",etCode.getText().toString());
		}
		return map;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ActivityLogin_tvTime:
				KeyboardUtil.hideKeyboard(activity);
				String phone = etPhone.getText().toString();
				// Empty input is rejected before the length check. Length is counted after
				// trimming, so an 11-digit number followed by one space still passes.
				if (phone == null || "".equals(phone)) {
					showToastMessage("请输入正确的手机号码");
				} else {
					if (StringUtil.isEmpty(phone) || phone.trim().length() != 11) {
						showToastMessage("请输入正确的手机号码");
					} else {
						// TimeCount locks tvTime before the code request is sent.
						timeCount.start();
						httpPost(HttpAPI.userChangeOrBindingSms(), getSmsCodeParams(), _SMS_CODE);
						etCode.requestFocus();
					}
				}
				break;


			case R.id.ActivityLogin_btnLogin:
				KeyboardUtil.hideKeyboard(activity);
				// Checks run in order: phone and code (only when binding), then the head image,
				// then the nickname. The first failure shows a toast and stops the submit.
				if (!isHasPhoneNumber){
					String phone1 = etPhone.getText().toString();
					if (StringUtil.isEmpty(phone1) || phone1.trim().length() != 11) {
						showToastMessage("请输入正确的手机号码");
						return;
					}
					String code1 = etCode.getText().toString();
					if (StringUtil.isEmpty(code1)) {
						showToastMessage("请输入验证码");
						return;
					}
				}
				// Compares the constant state of the shown head drawable with that of the
				// placeholder resource; a match means no head image was picked or loaded.
				if (uploadingHeadIv.getDrawable().getCurrent().getConstantState()== getResources().getDrawable(R.mipmap.uploading_head).getConstantState()){
					showToastMessage("请添加头像");
					return;
				}
				String name = nameEdit.getText().toString();
				// The name is trimmed first, so a name made only of spaces counts as empty.
				if (StringUtil.isEmpty(name.trim())) {
					showToastMessage("请输入昵称");
					return;
				}
				if (isHasPhoneNumber) {
					svProgress.showWithStatus("正在修改昵称...");
				} else {
					svProgress.showWithStatus("正在绑定...");
				}
				httpPost(HttpAPI.userChangeOrBinding(), getParam(),_HTTP_ACTION_ID_CHANGE_OR_BINDING);
				break;

			case R.id.ViewHeadBar_llLeftLayout:
				finishActivity();
				break;
			case R.id.ActivityPersonSetting_civHead:
				// The dialog receives the camera request code, while the album choice uses
				// whatever code the dialog passes to onSelectAlbum.
				showPopupWindowSelectPic(_REQUEST_CODE_TAKE_PHOTO_CAMERA);
				break;
			default:
				break;
		}
	}

	/**
	 * Reuses the dialog created in initView, creating it only if it is missing, and replaces its
	 * album listener each time before showing it.
	 */
	private void showPopupWindowSelectPic(final int requestCode) {
		if (dialogTakePhotos == null) {
			dialogTakePhotos = DialogTakePhotos.getInstance(this);
		}
		dialogTakePhotos.setOnSelectAlbumListener(new DialogTakePhotos.OnSelectAlbumListener() {
			@Override
			public void onSelectAlbum(final int requestCode) {
				try {
					// If opening the picker throws, the exception is printed and the album path
					// returns nothing.
					UIHelper.showSelectPicPhotoSelectorActivity(AddInfoActivity.this, requestCode, 1, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialogTakePhotos.setRequestCode(requestCode);
		dialogTakePhotos.show();
	}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled results are ignored for every request code.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
					case _REQUEST_CODE_CROP_PHOTO:
							// The upload runs only when an earlier camera or album result has
							// prepared a crop file.
							if (cropHeadImageFile != null) {
								svProgress.showWithStatus("正在上传头像...");
								UploadImageTask uploadImageTask = new UploadImageTask(HttpAPI.userChangeHead(), context);
								// The cropped file is sent under the "avator" key to the
								// change-head endpoint.
								uploadImageTask.addParamFile("avator", cropHeadImageFile);
								uploadImageTask.setOnUploadListener(new OnUploadListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onProgress(int curIndex, int fileTotal, long curSize, long curTotalSize) {
									}

									@Override
									public void onFinish(int statusCode, String resultMsg) {
										logDebug("statusCode = " + statusCode + " resultMsg = " + resultMsg);
										svProgress.dismiss();
										// Needs both HTTP 200 and a success body; the headImg
										// value from the JSON reply is then stored on the user,
										// saved and shown.
										if (statusCode == 200 && isHttpSuccess(resultMsg)) {
											String headImg = StringUtil.getJsonKeyToValueString("headImg", resultMsg);
											appUser.setHeadImg(headImg);
											application.saveAppUser(appUser);
											ImageLoader.loadCircleUserHead(context,headImg,uploadingHeadIv);
											svProgress.showSuccessWithStatus("修改头像成功");
										} else {
											svProgress.showErrorWithStatus("修改头像失败");
										}
									}
								});
								uploadImageTask.execute();
					}
					break;
					case _REQUEST_CODE_TAKE_PHOTO_CAMERA:
						String fileHeadImagePathCamera = PopupSelectPic.getSaveImagePath(activity);
						logDebug("拍照地址: " + fileHeadImagePathCamera);
						// The camera writes to the path that PopupSelectPic reports; a blank path
						// skips cropping.
						if (fileHeadImagePathCamera != null && fileHeadImagePathCamera.trim().length() > 0) {
							// cropImage starts the crop for _REQUEST_CODE_CROP_PHOTO and returns
							// the output file, which the crop branch then uploads.
							cropHeadImageFile = ImageUtil.cropImage(activity, Uri.fromFile(new File(fileHeadImagePathCamera)), _REQUEST_CODE_CROP_PHOTO);
						}
						break;
					case _REQUEST_CODE_TAKE_PHOTO_ALBUM:
						// The album picker returns the chosen path in the "data" extra.
						String fileHeadImagePathAlbum = data.getStringExtra("data");
						logDebug("相册地址: " + fileHeadImagePathAlbum);
						if (fileHeadImagePathAlbum != null && fileHeadImagePathAlbum.trim().length() > 0) {
							cropHeadImageFile = ImageUtil.cropImage(activity, Uri.fromFile(new File(fileHeadImagePathAlbum)), _REQUEST_CODE_CROP_PHOTO);
						}
						break;
					case _REQUEST_CODE_RQCODE:
						// 扫描结果：美容院id，或带 parlorId 参数的链接 → 绑定该美容院并打开其页面
						Matcher parlor = Pattern.compile("(?:^|parlorId=)(\\d{1,9})").matcher(data.getStringExtra("result").trim());
						// The pattern takes one to nine digits, either at the start of the text or
						// after "parlorId=": "parlorId=27" inside a link gives 27, and "315" gives
						// 315. With nine digits at most the value stays below the int maximum, so
						// parseInt cannot overflow.
						if (parlor.find()) {
							// Opens the salon users screen with "_object_data" set to true, the
							// same extra that showBeautySalonUsersActivity sets, plus the parsed
							// id.
							startActivity(new Intent(context, BeautySalonUsersActivity.class).putExtra("_object_data", true).putExtra("parlorId", Integer.parseInt(parlor.group(1))));
						} else {
							showToastMessage("无效的美容院二维码");
						}
						break;
				}
			}
		}
	private void initPermission() {
		// Camera and storage access are requested on open, before any photo is taken or picked.
		PermissionUtil.chekPermissions(this, Build.VERSION_CODES.M, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	/**
	 * 定义一个倒计时的内部类
	 * 页面内置开启
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// When the 60 seconds run out, the resend text returns and tvTime becomes clickable
			// again.
			tvTime.setText("重新发送验证码");
			tvTime.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			tvTime.setClickable(false);
			// Integer division drops the fraction, so 45500 ms left shows "45s".
			tvTime.setText(millisUntilFinished / 1000 + "s");
		}
	}
	/**
	 * 输入手机号码抬头空格时，保存格式 不为空格
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// A leading space is removed by setting the text again, which fires this watcher once
			// more with the trimmed text.
			if (s != null && s.toString().startsWith(" ")) {
				String str = s.toString().trim();
				etPhone.setText(str);
			}
			if (s != null) {
				String contents = etPhone.getText().toString().trim();
				// tvTime is enabled and drawn black only when the trimmed text is exactly 11
				// characters long; otherwise it is disabled and grey.
				if(contents.length() == 11){
					tvTime.setClickable(true);
					tvTime.setEnabled(true);
					tvTime.setTextColor(Color.parseColor("#000000"));
				}else {
					tvTime.setClickable(false);
					tvTime.setEnabled(false);
					tvTime.setTextColor(Color.parseColor("#cacaca"));
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

}
