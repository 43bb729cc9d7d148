/*
 * Lets the signed-in user share a mask-use report: it shows the usage count, hydration figures and
 * a partly hidden name, lets the user attach a cropped photo, and offers share targets in a popup.
 * Picking a target calls httpRequest, which uploads the photo (or a saved default image) with the
 * stats and caption, builds a link from the server reply, and then copies it or hands it to
 * QQ/QZone through Umeng or to a WeChat share screen. The share callbacks record the photo path
 * and caption last used, so a later request with the same inputs reuses the static url instead of
 * uploading again. Photos flow through the picker dialog and onActivityResult: take or select,
 * then crop, then display.
 */
package com.norretia.mohuan.ui.share;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevan.library.util.FileUtil;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.ShareEntity;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.task.UploadImageTask;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.upload.OnUploadListener;
import com.selderex.library.util.ImageLoader;
import com.selderex.library.util.StringUtil;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.me.popupwindows.PopupSelectPic;
import com.sellevan.library.util.AppUtil;
import com.norretia.mohuan.ui.tool.DialogUtils;
import com.sellevan.library.util.ImageUtil;
import com.norretia.mohuan.widget.CustomDialog;
import com.norretia.mohuan.widget.DialogPhotos;
import com.norretia.mohuan.widget.PopupShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Action of the broadcast that the receiver below listens for; receiving it only dismisses the
     * wait dialog, matched case-insensitively.
     */
    public static final String _BROADCAST_RECEIVER_SHARE_NOTIFICATION = "com.selderex.xdm.customer.ui.login._BROADCAST_RECEIVER_SHARE_NOTIFICATION";

    /**
     * 相机
     */
    private static final int _REQUEST_CODE_TAKE_PHOTO_CAMERA = 10001;
    /**
     * 相册
     */
    private static final int _REQUEST_CODE_TAKE_PHOTO_ALBUM = 10002;
    /**
     * 裁剪相片
     */
    private static final int _REQUEST_CODE_CROP_PHOTO = 20001;

    private ShareEntity shareEntity;

    private TextView tvTitle;

    private LinearLayout llBack;

    private LinearLayout llShare;

    private TextView tvName;

    private TextView tvAllCount;

    private TextView tvCount;

    private TextView tvWaterUp;

    private ImageView ivPictrue;

    private RelativeLayout reActionUp;

    private EditText edInput;

    /**
     * 主页面布局
     */
    private RelativeLayout reMain;
    /**
     * 分享组件
     */
    private PopupShare popupShare;


    //声明微信api
    private IWXAPI api;
    protected XDMApplication application;
    //app 用户信息
    private AppUser appUser;

    /**
     * File that httpRequest uploads: the crop target after a photo is picked, the saved default
     * image when it is null or missing on disk, and null again after the picture is deleted.
     */
    private File cropHeadImageFile;

    private ShareActivity context;

    /**
     * Path of the taken or selected photo, empty until one is chosen or after it is deleted;
     * httpRequest compares it with beforeFile to decide whether a new upload is needed.
     */
    private String fileHeadImagePathAlbum = "";

    private DialogPhotos dialogFeedbackTakePhotos;
    /**
     * Static share link, set only after a successful upload and reused by later requests whose
     * photo and caption are unchanged.
     */
    public static String url;
    /**
     * Static share title, rebuilt from the user's real name in onCreate and used by both the Umeng
     * and WeChat paths.
     */
    public static String title;
    /**
     * Caption sent as the upload's feeling field; httpRequest replaces it with the trimmed input,
     * or resets it to this same default when the input is blank.
     */
    private String  feeling = "用面膜缩短与女神的距离。我已经出发了，你呢？" ;
    /**
     * Text passed as the share content to every platform.
     */
    private String  describe = "魔幻一下，水嫩不止一点点！加入我们，一起变美肌女神吧！" ;
    private CustomDialog dialogForSubmit;
    /**
     * Photo path and trimmed input recorded by the share callbacks; both stay null until the first
     * callback, which sets them together.
     */
    private String beforeFile;
    private String beforeFeeling;
    /**
     * Hydration percentage computed in initData, without the percent sign, for example "84".
     */
    private String bitRate;
    private String waterIncrease;
    private int totalCount;
    private final int _ACTION_ID_SHARE_MSG = 1000;

    public ShareActivity() {
        super();
        // Kept so that the anonymous listeners and dialogs can reach the activity as a plain
        // field.
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        shareEntity = (ShareEntity) getIntent().getSerializableExtra("object");
        // Registered before any share can start so that the dismiss broadcast is always heard;
        // onDestroy unregisters it.
        registerReceiver(broadcastReceiver, broadcastReceiverIntentFilterShare);
        initView();
        //通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        application = (XDMApplication) getApplication();
        // The user must already be stored in the application, because the title here and the name
        // masking in initData both read the real name.
        appUser=application.getAppUser();
        title ="来自"+appUser.getRealName()+"的魔幻组合智能面膜体验分享";
        // initData runs after initView because it writes into the views found there, and after
        // appUser is set because it reads the real name.
        initData();
        initSharePopup();

    }

    /**
     * 初始化View
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.ViewHeadBar_tvTitle);
        tvTitle.setText("分享面膜体验");
        llBack = (LinearLayout) findViewById(R.id.ViewHeadBar_llLeftLayout);
        llShare = (LinearLayout) findViewById(R.id.ViewHeadBar_llRightLayout);

        tvAllCount = (TextView) findViewById(R.id.ShareActivity_tvAllCount);

        tvCount = (TextView) findViewById(R.id.ShareActivity_tvCount);
        tvWaterUp = (TextView) findViewById(R.id.ShareActivity_tvWaterUp);
        tvName = (TextView) findViewById(R.id.ShareActivity_tvName);

        ivPictrue = (ImageView) findViewById(R.id.ShareActivity_imUpLoadPictrue);

        reActionUp = (RelativeLayout) findViewById(R.id.ShareActivity_reActionUp);
        edInput = (EditText) findViewById(R.id.ShareActivity_edInput);

        reMain = (RelativeLayout) findViewById(R.id.ShareActivity_reMain);


        llBack.setOnClickListener(this);
        llShare.setOnClickListener(this);

        ivPictrue.setOnClickListener(this);
    }

    /**
     * Shows a wait dialog, then either reuses the stored url when nothing has changed since the
     * last share callback or uploads the photo and stats and acts on the new url. share_media is
     * ignored when isCopy is true, which is how the copy button calls it with null.
     */
    private void httpRequest(final SHARE_MEDIA share_media,boolean isCopy){
        String feel  = edInput.getText().toString().trim();
        if (!StringUtil.isEmpty(feel)){
            feeling = edInput.getText().toString().trim();
        }else{
            feeling = "用面膜缩短与女神的距离。我已经出发了，你呢？" ;
        }

        if (isCopy){
            dialogForSubmit = DialogUtils.INSTANCE.showCustomDialogWithoutTimer(context, CustomDialog.DialogType.WAIT, "正在复制");
        }else {
            dialogForSubmit = DialogUtils.INSTANCE.showCustomDialogWithoutTimer(context, CustomDialog.DialogType.WAIT, "正在准备分享内容");
        }
        // Short-circuit order matters: beforeFeeling is read only once the path equals beforeFile,
        // and both are set together, so the second test never sees a null beforeFeeling after a
        // match.
        if (fileHeadImagePathAlbum.equals(beforeFile)&&beforeFeeling.equals(edInput.getText().toString().trim())){
            // In the reuse path nothing is uploaded, so the wait dialog is closed right away
            // rather than in an upload callback.
            if (dialogForSubmit != null) dialogForSubmit.dismiss();
            if (isCopy){
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
            }else {
                // QQ and QZone go through Umeng's ShareAction, while the two WeChat targets open a
                // separate share screen with "friend" or "circle" as the scene.
                if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                    shareAction(share_media, describe);
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    UIHelper.showWXShareActivity(this, "friend", describe, url, title);
                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    UIHelper.showWXShareActivity(this, "circle", describe, url, title);
                }
            }
        }else {
            UploadImageTask uploadImageTask = new UploadImageTask(HttpAPI.getShare(), context);

            //图片保存到本地上传
            if (cropHeadImageFile == null || !cropHeadImageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_image);
                savaBitmapToFile(bitmap);
                String fileName = "default.png";
                //默认图片保存目录
                final String rootPath = FileUtil.getPhonePathRoot() + File.separator + "DCIM" + File.separator + "sellevan" + File.separator;
                cropHeadImageFile = new File(rootPath + "/" + fileName);
                uploadImageTask.addParamFile("file", cropHeadImageFile);
            } else {
                uploadImageTask.addParamFile("file", cropHeadImageFile);
            }

            // Stats sent with the image: plussage is bitRate plus a percent sign, such as "84%",
            // exalt is the raw percent extra from the intent, and count is the usage total as
            // text.
            uploadImageTask.addParamBody("deviceType", "android");
            uploadImageTask.addParamBody("plussage", bitRate+"%");
            uploadImageTask.addParamBody("exalt", waterIncrease);
            uploadImageTask.addParamBody("count", totalCount+"");
            uploadImageTask.addParamBody("feeling", feeling);
            uploadImageTask.setOnUploadListener(new OnUploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int curIndex, int fileTotal, long curSize, long curTotalSize) {

                }

                @Override
                public void onFinish(int statusCode, String resultMsg) {
                    // Closed before the result is checked, so the dialog goes away on both success
                    // and failure.
                    if (dialogForSubmit != null) dialogForSubmit.dismiss();
                    // Success needs both an HTTP 200 and a body that isHttpSuccess accepts;
                    // anything else shows the retry warning.
                    if (statusCode == 200 && isHttpSuccess(resultMsg)) {
                        url = StringUtil.getJsonKeyToValueString("url", resultMsg);
                        // The server returns a relative path under the url key, which is joined to
                        // the API base with a slash to form the link that is shared or copied.
                        url = HttpAPI.URL + "/" + url;
                        if (isCopy){
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(url);
                        }else {

                            if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                                shareAction(share_media, describe);
                            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                                // The WeChat targets are used only when the WeChat app is
                                // installed; otherwise a toast asks the user to install it and
                                // nothing is shared.
                                if (AppUtil.isWeixinAvilible(ShareActivity.this)) {
                                    UIHelper.showWXShareActivity(ShareActivity.this, "friend", describe, url, title);
                                } else {
                                    Toast.makeText(getApplication(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
                                }
                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                if (AppUtil.isWeixinAvilible(ShareActivity.this)) {
                                    UIHelper.showWXShareActivity(ShareActivity.this, "circle", describe, url, title);
                                } else {
                                    Toast.makeText(getApplication(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WARN, "上传失败，请重试", new DialogUtils.OnFinish() {

                            @Override
                            public void onFinish() {
                            }
                        });
                    }
                }
            });
            // The upload runs asynchronously, so httpRequest returns at once and every later step
            // happens in onFinish.
            uploadImageTask.execute();
        }

    }
    /**
     * 没有选择图片时 将默认图片保存到本地
     * @param bitmap
     */
    private boolean savaBitmapToFile(Bitmap bitmap){
        String fileName = "default.png";
        String rootPath = FileUtil.getPhonePathRoot() + File.separator + "DCIM" + File.separator + "sellevan" + File.separator;
        File filePath  = new File ( rootPath);
        // mkdirs creates DCIM/sellevan if needed; when it already exists the call changes nothing.
        filePath.mkdirs ();
        filePath = new File (  filePath.getPath()+ "/" + fileName);
        Bitmap.CompressFormat format;
        format=Bitmap.CompressFormat.PNG;
        // PNG is lossless, so Android ignores this quality value for that format.
        int quality = 100;
        OutputStream stream = null;

        try {

            stream = new FileOutputStream ( rootPath+ "/" + fileName);
            boolean saved = bitmap.compress(format, quality, stream);
            stream.close();
            return saved;
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断http是否成功
     *
     * @param result 返回结果
     * @return
     */
    protected boolean isHttpSuccess(String result) {
        boolean isSuccess = true;
        if (result.indexOf("\"succ\":") == -1) {
            isSuccess = true;
        } else if (StringUtil.isJSONObject(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                isSuccess = jsonObject.getBoolean("succ");
            } catch (JSONException e) {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }


    /**
     * Closes the wait dialog when the share-notification broadcast arrives, covering share flows
     * that end outside this activity's own callbacks.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (_BROADCAST_RECEIVER_SHARE_NOTIFICATION
                    .equalsIgnoreCase(intent.getAction())) {
                if (dialogForSubmit != null) dialogForSubmit.dismiss();
            }
        }
    };


    private IntentFilter broadcastReceiverIntentFilterShare = new IntentFilter(
            _BROADCAST_RECEIVER_SHARE_NOTIFICATION);


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would be leaked when
        // the activity is destroyed.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        // The back header closes the screen, the picture opens the photo picker, and the right
        // header opens the share popup anchored on the main layout.
        switch (view.getId()) {
            case R.id.ViewHeadBar_llLeftLayout:
                finish();
                break;
            case R.id.ShareActivity_imUpLoadPictrue:
               showPopupWindowSelectPic( _REQUEST_CODE_TAKE_PHOTO_CAMERA);
                break;
            case R.id.ViewHeadBar_llRightLayout:
                popupShare.showPopupWindow(reMain);
                break;

        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Real names longer than 7 characters are shown as the first two characters, three stars
        // and the second-to-last character, since the end substring covers one character; for
        // "ABCDEFGHI" this gives "AB***H".
        dialogFeedbackTakePhotos = DialogPhotos.getInstance(this);
        if (appUser.getRealName().length()>7) {
            String first = appUser.getRealName().substring(0, 2);
            String end = appUser.getRealName().substring(appUser.getRealName().length() - 2, appUser.getRealName().length() - 1);
            tvName.setText(first + "***" + end);
        }else tvName.setText(appUser.getRealName());
        waterIncrease= getIntent().getStringExtra("percent");
        totalCount = AppFacialConfig.getFacialMaskTotalCount(context);
        double lastWater = AppFacialConfig.getLastTimeFacailWater(context);
        // The last stored hydration is clamped to 0.25–0.75 before the linear map, so out-of-range
        // readings give the same percentage as the nearest bound.
        if (lastWater<0.25){
            lastWater = 0.25;
        }
        if (lastWater>0.75){
            lastWater = 0.75;
        }
        // The cast truncates the scaled value; a stored 0.5 gives (0.29 + 0.555) * 100 = 84.5,
        // which becomes 84.
        bitRate = String.valueOf((int)((0.58*lastWater+0.555)*100));
        tvAllCount.setText(bitRate+"%");
        tvCount.setText("第"+totalCount+"次使用智能面膜");
        tvWaterUp.setText("皮肤含水量提升"+waterIncrease);
    }

    /**
     * 初始化分享组件
     */
    private void initSharePopup() {
        popupShare = new PopupShare(this);
        popupShare.setOnShareOnClickListener(new PopupShare.onShareOnClickListener() {


            @Override
            public void onWXCircleClick() {
               httpRequest(SHARE_MEDIA.WEIXIN_CIRCLE,false);

            }

            @Override
            public void onWXClick() {
               httpRequest(SHARE_MEDIA.WEIXIN,false);

            }

            @Override
            public void onQQClick() {
                httpRequest(SHARE_MEDIA.QQ,false);
            }

            @Override
            public void onQQZoneClick() {
                httpRequest(SHARE_MEDIA.QZONE,false);

            }

            @Override
            public void onCopyClick() {
                httpRequest(null,true);
            }
        });

    }

    /**
     * Built during construction with the activity as context; this launcher-icon image is attached
     * to every QQ and QZone share.
     */
    UMImage image = new UMImage(this, R.mipmap.ic_launcher);

    /**
     * Sends the content with the icon, the static title and the static url to one platform; the
     * result comes back through umShareListener.
     */
    private void shareAction( SHARE_MEDIA share_media ,String content){
        ShareAction shareAction = new ShareAction(this);
        shareAction.withText(content);
        shareAction.withMedia(image);
        shareAction.withTitle(title);
        shareAction.withTargetUrl(url);
        shareAction.setPlatform(share_media).setCallback(umShareListener).share();
    }

    /**
     * Every outcome (success, error or cancel) records the current photo path and trimmed caption
     * as the last-used pair, so the next identical request skips the upload, and then closes the
     * wait dialog before showing a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            beforeFile = fileHeadImagePathAlbum;
            beforeFeeling = edInput.getText().toString().trim();
            if (dialogForSubmit != null) dialogForSubmit.dismiss();

            Log.d("plat","platform"+platform);
            // The favorite target is told apart by its enum name so that it gets a saved message
            // instead of a shared one.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(ShareActivity.this,platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(ShareActivity.this,platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            beforeFile = fileHeadImagePathAlbum;
            beforeFeeling = edInput.getText().toString().trim();
            if (dialogForSubmit != null) dialogForSubmit.dismiss();
            Toast.makeText(ShareActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            beforeFile = fileHeadImagePathAlbum;
            beforeFeeling = edInput.getText().toString().trim();
            if (dialogForSubmit != null) dialogForSubmit.dismiss();
            Toast.makeText(ShareActivity.this,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * 显示
     *
     * @param file
     */
    private void showPictrue(File file) {
        // Hiding the upload prompt also marks that a picture is present, which
        // showPopupWindowSelectPic reads to choose how the dialog is shown.
        reActionUp.setVisibility(View.GONE);
        ImageLoader.loadStoreShare(this, file, ivPictrue);
    }

    /**
     * 弹出图片选择窗口
     *
     * @param codeCrop
     */
    private void showPopupWindowSelectPic(int codeCrop) {

        // The listener is set again each time the dialog is opened, so its callbacks always act on
        // this activity's current fields.
        if (dialogFeedbackTakePhotos == null) dialogFeedbackTakePhotos = DialogPhotos.getInstance(this);
        dialogFeedbackTakePhotos.setOnSelectPhotosLister(new DialogPhotos.onSelectPhotosListener() {

            @Override
            public void onSelectAlbum(int requestCode) {
                // Opens the photo selector for a single image; its result arrives in
                // onActivityResult under the album request code.
                UIHelper.showSelectPicPhotoSelectorActivity(context, _REQUEST_CODE_TAKE_PHOTO_ALBUM , 1, null);
            }

            @Override
            public void onSelectCamera(int requestCode) {

            }

            @Override
            public void onDelete() {
                 // Clearing both the path and the file makes the next upload use the default
                 // image, and showing the prompt again restores the no-picture state.
                 fileHeadImagePathAlbum = "";
                cropHeadImageFile = null;
                reActionUp.setVisibility(View.VISIBLE);
                ivPictrue.setImageResource(R.drawable.share_default_image);
            }
        });

        dialogFeedbackTakePhotos.setRequestCode(codeCrop);
        // show is passed true when no picture is shown and false when one is shown.
        if (reActionUp.getVisibility()==View.VISIBLE) dialogFeedbackTakePhotos.show(true);
        else dialogFeedbackTakePhotos.show(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the RESULT_OK check so that Umeng can deliver QQ and QZone results to
        // umShareListener even when the result is not OK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case _REQUEST_CODE_TAKE_PHOTO_CAMERA:
                    //拍照
                    fileHeadImagePathAlbum = PopupSelectPic.getSaveImagePath(context);
                    if (fileHeadImagePathAlbum != null && fileHeadImagePathAlbum.trim().length() > 0) {
                        // cropImage returns the target file at once; it is shown when the crop
                        // result comes back.
                        cropHeadImageFile = ImageUtil.cropImage(context, Uri.fromFile(new File(fileHeadImagePathAlbum)), _REQUEST_CODE_CROP_PHOTO);
                    }
                    break;
                case _REQUEST_CODE_TAKE_PHOTO_ALBUM:
                    //从相册选取
                    fileHeadImagePathAlbum = data.getStringExtra("data");
                    if (fileHeadImagePathAlbum != null && fileHeadImagePathAlbum.trim().length() > 0) {
                        cropHeadImageFile = ImageUtil.cropImage(context,200, Uri.fromFile(new File(fileHeadImagePathAlbum)), _REQUEST_CODE_CROP_PHOTO);
                    }
                    break;
                case _REQUEST_CODE_CROP_PHOTO:
                    // Shows the file prepared when the crop was started, since the crop result
                    // itself carries no path that is used here.
                    showPictrue(cropHeadImageFile);
                    break;
            }
        }
    }

}
