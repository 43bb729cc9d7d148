/*
 * Shows the signed-in user's avatar, nickname and bound contact, and lets them change the avatar,
 * open nickname editing or phone binding, and log out. An avatar change runs in steps through
 * onActivityResult. The photo dialog starts the camera or album, and their result starts a crop
 * whose output file is kept in cropHeadImageFile. The crop result uploads that file and stores the
 * returned image address in the saved user. Logout is confirmed in a dialog, clears the local user
 * and posts a logout request whose answer, success or error alike, sends the user to the login
 * page.
 */
package com.norretia.mohuan.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevan.library.util.ImageUtil;
import com.selderex.library.util.NetworkUtil;
import com.selderex.library.util.StringUtil;
import com.sellevan.svprogress.SVProgress;
import com.sellevan.widget.iv.CircleImageView;
import com.selderex.library.common.PermissionUtil;
import com.selderex.library.entity.AppUser;
import com.selderex.library.mipush.Mipush;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.task.UploadImageTask;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.selderex.library.upload.OnUploadListener;
import com.selderex.library.util.ImageLoader;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.norretia.mohuan.ui.me.popupwindows.PopupSelectPic;
import com.norretia.mohuan.widget.DialogExitLogin;
import com.norretia.mohuan.widget.DialogTakePhotos;

import java.io.File;

/**
 * 个人设置界面
 */
public class PersonSettingActivity extends BaseHeadContainerAppCompatActivity implements View.OnClickListener {

    private PersonSettingActivity context = this;

    /**
     * Tags the logout request so onLogoutAnswered can tell its answer from any other.
     */
    private final int _HTTP_ACTION_ID_LOGOUT = 100001;

    /**
     * 选择图片(头像)
     */
    private PopupSelectPic popupSelectPic;

    /**
     * 拍照
     */
    private final static int _REQUEST_CODE_TAKE_PHOTO_CAMERA = 10001;

    /**
     * 相册
     */
    private final static int _REQUEST_CODE_TAKE_PHOTO_ALBUM = 10002;


    /**
     * 裁剪头像
     */
    private final static int _REQUEST_CODE_CROP_PHOTO = 20001;

    /**
     * 裁剪头像文件路径
     */
    private File cropHeadImageFile;

    /**
     * 头像布局
     */
    private LinearLayout llHead;
    /**
     * 头像
     */
    private CircleImageView civHead;

    /**
     * 修改昵称布局
     */
    private LinearLayout llNickname;
    /**
     * 昵称
     */
    private TextView tvNickName;

    /**
     * 绑定账号布局
     */
    private LinearLayout llAccount;
    /**
     * 绑定账号文字
     */
    private TextView tvAccount;

    /**
     * 修改结果
     */
    private SVProgress svProgress;

    /**
     * 用户信息
     */
    private AppUser appUser;
    /**
     * 退出登录
     */
    private TextView btnLogout;
    /**
     * 拍照对话框
     */
    private DialogTakePhotos dialogTakePhotos;

    /**
     * Created anew on each showLoginOut call; the field lets the confirm callback dismiss it.
     */
    private DialogExitLogin dialogExitLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);

        initView();
        // Created here, and recreated in showPopupWindowSelectPic if the field is null.
        dialogTakePhotos = DialogTakePhotos.getInstance(this);
        appUser = application.getAppUser();
        if (appUser != null) {
            ImageLoader.loadCircleUserHead(context, appUser.getHeadImg(), civHead);
        }

        svProgress = new SVProgress(context);
        // Checks camera and storage permissions when the screen opens, before any photo is taken
        // or picked.
        initPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so changes saved while another screen was on top, such as a new
        // nickname, show on return.
        appUser = application.getAppUser();
        if (appUser != null) {
            tvNickName.setText(appUser.getRealName() + "");
            // An 11-character contact is treated as a bound phone and shown. Any other length,
            // including an empty contact, shows the bind prompt instead.
            if (appUser.getContact().length() != 11) {
                tvAccount.setText("绑定手机");
            } else {
                tvAccount.setText(appUser.getContact() + "");
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //                头像
            case R.id.ActivityPersonSetting_llHead:
            case R.id.ActivityPersonSetting_civHead:
                // Passes the camera request code, the one the camera case in onActivityResult
                // expects.
                showPopupWindowSelectPic(_REQUEST_CODE_TAKE_PHOTO_CAMERA);
                break;
            //                昵称修改
            case R.id.ActivityPersonSetting_llNickname:
                UIHelper.showPersonNicknameActivity(context);
                break;
            //                绑定手机
            case R.id.ActivityPersonSetting_tvAccount:
                // Uses the same 11-character rule as onResume, so tapping an already bound number
                // does nothing.
                if (appUser.getContact().length() != 11) {
                    UIHelper.showBandPhoneActivity(context);
                }
                break;

            case R.id.ActivityPersonSetting_btnLogout:
                // Without a network the confirmation dialog is not shown; only a toast appears.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    showLoginOut();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code, so an abandoned pick or
        // crop leaves the avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case _REQUEST_CODE_TAKE_PHOTO_CAMERA://                拍照头像
                    //                    返回拍照照片地址
                    String fileHeadImagePathCamera = PopupSelectPic.getSaveImagePath(context);
                    logDebug("拍照地址: " + fileHeadImagePathCamera);
                    if (fileHeadImagePathCamera != null && fileHeadImagePathCamera.trim().length() > 0) {
                        // The crop's output file is remembered here, and the crop case below
                        // uploads it when the crop returns.
                        cropHeadImageFile = ImageUtil.cropImage(context, Uri.fromFile(new File(fileHeadImagePathCamera)), _REQUEST_CODE_CROP_PHOTO);
                    }

                    break;

                case _REQUEST_CODE_TAKE_PHOTO_ALBUM://                请求跳至相册

                    //                    返回相册照片地址
                    String fileHeadImagePathAlbum = data.getStringExtra("data");
                    logDebug("相册地址: " + fileHeadImagePathAlbum);
                    if (fileHeadImagePathAlbum != null && fileHeadImagePathAlbum.trim().length() > 0) {
                        cropHeadImageFile = ImageUtil.cropImage(context, Uri.fromFile(new File(fileHeadImagePathAlbum)), _REQUEST_CODE_CROP_PHOTO);
                    }

                    break;

                case _REQUEST_CODE_CROP_PHOTO://                裁剪完成的图片

                    // Null when no crop was started from this screen instance, in which case
                    // nothing is uploaded.
                    if (cropHeadImageFile != null) {
                        // 去上传服务器
                        svProgress.showWithStatus("正在上传头像...");

                        /**
                         网络上传--- 上传图片
                         */
                        UploadImageTask uploadImageTask = new UploadImageTask(HttpAPI.userChangeHead(), context);
                        // The cropped file goes under the "avator" form field.
                        uploadImageTask.addParamFile("avator", cropHeadImageFile);
                        uploadImageTask.setOnUploadListener(new OnUploadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int curIndex, int fileTotal, long curSize, long curTotalSize) {

                            }

                            @Override
                            public void onFinish(int responseCode, String resultMessage) {
                                logDebug("statusCode = " + responseCode + " resultMsg = " + resultMessage);
                                svProgress.dismiss();
                                // Success needs both a 200 status and a body that isHttpSuccess
                                // accepts. The new image address is then read from the body's
                                // headImg key, saved with the user and shown in the avatar view.
                                if (responseCode == 200 && isHttpSuccess(resultMessage)) {
                                    String headImg = StringUtil.getJsonKeyToValueString("headImg", resultMessage);
                                    appUser.setHeadImg(headImg);
                                    application.saveAppUser(appUser);
                                    ImageLoader.loadCircleUserHead(context, headImg, civHead);
                                    svProgress.showSuccessWithStatus("修改头像成功");
                                } else {
                                    svProgress.showErrorWithStatus("修改头像失败");
                                }
                            }
                        });
                        uploadImageTask.execute();

                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 显示 相机选择照片popupWindow
     */
    private void showPopupWindowSelectPic(int requestCode) {
        // Reuses the existing dialog and only rebuilds it when the field was cleared.
        if (dialogTakePhotos == null) {
            dialogTakePhotos = DialogTakePhotos.getInstance(this);
        }
        dialogTakePhotos.setOnSelectAlbumListener(new DialogTakePhotos.OnSelectAlbumListener() {
            @Override
            public void onSelectAlbum(final int requestCode) {
                try {
                    // Opens the picture selector with the request code the dialog supplies. Any
                    // exception is only printed, leaving the screen as it was.
                    UIHelper.showSelectPicPhotoSelectorActivity(PersonSettingActivity.this, requestCode, 1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialogTakePhotos.setRequestCode(requestCode);
        dialogTakePhotos.show();

    }


    /**
     * 退出登录
     */
    private void showLoginOut() {
        dialogExitLogin = DialogExitLogin.getInstance(this);
        dialogExitLogin.setOnClickListener(new DialogExitLogin.onClickListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
                // Clears the stored login, posts the logout request, resets push registration with
                // a null argument and broadcasts a logout notice before saving a null user. The
                // screen stays open until onLogoutAnswered runs.
                application.clearAllLoginAppUser();
                httpPost(HttpAPI.logoutUser(), _HTTP_ACTION_ID_LOGOUT);
                Mipush.initMipush(getApplicationContext(), null);
                Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT");
                intentMain.putExtra("contentObj", "");
                context.sendBroadcast(intentMain);
                application.saveAppUser(null);
                dialogExitLogin.dismiss();
            }
        });
        dialogExitLogin.show();
    }

    @Override
    public void onHttpSuccess(String result, int actionId) {
        // Both callbacks route to onLogoutAnswered without calling super, so an error answer to
        // logout leads to the login page just as success does.
        onLogoutAnswered(actionId);
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        onLogoutAnswered(actionId);
    }

    /**
     * The pages close only once the logout request is answered, as finishing cancels open requests.
     */
    private void onLogoutAnswered(int actionId) {
        // Other action ids are ignored. Every screen except TDDSMainActivity is finished, the
        // login screen is opened, and then this screen closes.
        if (actionId == _HTTP_ACTION_ID_LOGOUT) {
            UIHelper.finishOtherAllActivity(TDDSMainActivity.class);
            UIHelper.showLoginActivity(context);
            finishActivity();
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        setViewHeadBarTitle("个人设置");
        llHead = (LinearLayout) getViewById(R.id.ActivityPersonSetting_llHead);
        civHead = (CircleImageView) getViewById(R.id.ActivityPersonSetting_civHead);
        llNickname = (LinearLayout) getViewById(R.id.ActivityPersonSetting_llNickname);
        tvNickName = (TextView) getViewById(R.id.ActivityPersonSetting_tvNickName);
        llAccount = (LinearLayout) getViewById(R.id.ActivityPersonSetting_llAccount);
        tvAccount = (TextView) getViewById(R.id.ActivityPersonSetting_tvAccount);
        btnLogout = (TextView) getViewById(R.id.ActivityPersonSetting_btnLogout);

        // The avatar, the rows and the logout button all share onClick, which switches on the view
        // id.
        llHead.setOnClickListener(this);
        civHead.setOnClickListener(this);
        llNickname.setOnClickListener(this);
        llAccount.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
    }


    private void initPermission() {
        PermissionUtil.chekPermissions(this, Build.VERSION_CODES.M, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


}
