/*
 * Full-screen feedback popup that collects up to maxLength characters of text and an optional
 * picture, then hands them to an onSubmitClickListener. Picture choice goes through a DialogPhotos
 * instance: tapping the placeholder or the preview opens it, and its album and delete callbacks
 * are forwarded to the listener, while the caller reports the chosen file through setSelectPictrue
 * and its path through setFilePath. picFile decides whether the placeholder or the preview is
 * visible, whereas fileHeadImagePath is what the submit check reads. The listener must be set
 * before any picture or submit click, since those handlers call it without a null check.
 */
package com.norretia.mohuan.widget;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selderex.library.common.PermissionUtil;
import com.selderex.library.entity.AppUser;
import com.selderex.library.util.ImageLoader;
import com.selderex.library.widget.RoundedImageView;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.tool.DialogUtils;
import com.norretia.mohuan.ui.tool.StringUtil;

import java.io.File;

public class PopupFeedback extends PopupWindow {

    private Button btnCancel;
    private Button btnSubmit;

    private LinearLayout llCamera;
    private RoundedImageView ivSelectPictrue;
    private LinearLayout llSelectPictrue;


    private LinearLayout llClick;

    private EditText etContent;
    private TextView tvCount;
    private LinearLayout llBg;


    /**
     * Picture currently previewed; null means the camera placeholder is shown instead.
     */
    private File picFile;

    private DialogPhotos dialogFeedbackTakePhotos;


    private onSubmitClickListener onSubmitClickListener;


    private static final int _REQUEST_CODE_TAKE_PHOTO_CAMERA = 10001;
    private static final int _REQUEST_CODE_TAKE_PHOTO_ALBUM = 10002;

    private View view;
    private Activity activity;

    /**
     * Path reported by the caller; empty means no image for the submit check, which together with
     * blank text blocks submission.
     */
    private String fileHeadImagePath = "";

    private AppUser appUser;


    private MediaPlayer mediaPlayer;

    private TextView tvDetail;
    private TextView tvWater;

    /**
     * Limit used both for the remaining-count label and for trimming input in textWatcher.
     */
    private int maxLength = 1024;
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;//变化后的文本
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With 1000 characters typed the label reads 1024 - 1000 = 24.
            int number = maxLength - s.length();
            tvCount.setText("可输入" + number + "个字符");
            selectionStart = etContent.getSelectionStart();
            selectionEnd = etContent.getSelectionEnd();
            // temp holds the whole text after the change; once it passes maxLength characters, the
            // character before the cursor is removed and the text and cursor are set again.
            if (temp.length() > maxLength) {
                // Typing the 1025th character at the end gives selectionStart = selectionEnd =
                // 1025, so delete(1024, 1025) removes just that character.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                etContent.setText(s);
                etContent.setSelection(tempSelection);//恢复光标位置
            }
        }
    };


    public PopupFeedback(Activity activity, AppUser appUser) {
        super(activity);
        this.activity = activity;
        this.appUser = appUser;
        view = LayoutInflater.from(activity).inflate(R.layout.popup_feedback, null);

        // initView must run before initClickListener, because the listeners are attached to the
        // views it looks up.
        initView(view);
        initClickListener();
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        setOutsideTouchable(true);//外部可触摸
        setTouchable(true);//可触摸
        setFocusable(true);//自动获得焦点
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // Fetched once here; showPopupWindowSelectPic fetches it again only if this is null.
        dialogFeedbackTakePhotos = DialogPhotos.getInstance(activity);

    }

    public void showPopupWindow(View view) {

        // Rebuilds the placeholder or preview from picFile on every show, so a picture set earlier
        // is still previewed when the popup reopens.
        if (picFile != null) {
            llCamera.setVisibility(View.GONE);
            llSelectPictrue.setVisibility(View.VISIBLE);
            ImageLoader.loadStoreHead(activity, picFile, ivSelectPictrue);

        } else {
            llCamera.setVisibility(View.VISIBLE);
            llSelectPictrue.setVisibility(View.GONE);

        }

        showAsDropDown(view);
    }

    public void setSelectPictrue(File file) {
        // Only an existing file is kept; for null or a missing file the placeholder returns but
        // picFile keeps its old value, which is why clear() also nulls it.
        if (file != null && file.exists()) {
            picFile = file;
            llCamera.setVisibility(View.GONE);
            llSelectPictrue.setVisibility(View.VISIBLE);
            ImageLoader.loadStoreHead(activity, file, ivSelectPictrue);

        } else {
            llCamera.setVisibility(View.VISIBLE);
            llSelectPictrue.setVisibility(View.GONE);

        }


    }

    public void clear() {
        // Emptying the text also runs textWatcher, which resets the count label to the full limit.
        etContent.setText("");
        setSelectPictrue(null);
        fileHeadImagePath = "";
        picFile = null;

    }

    /**
     * 设置返回的路径
     *
     * @param path
     */
    public void setFilePath(String path) {
        // Only this path, not the previewed file, lets an image-only submission pass the check in
        // the submit handler.
        this.fileHeadImagePath = path;
    }


    /**
     * 弹出照片选择框
     *
     * @param requestCode
     */
    private void showPopupWindowSelectPic(int requestCode) {
        if (dialogFeedbackTakePhotos == null) {
            dialogFeedbackTakePhotos = DialogPhotos.getInstance(activity);
        }

        // A new listener is installed on every call; album choice is forwarded as onSelectPictrue,
        // and camera choice does nothing here.
        dialogFeedbackTakePhotos.setOnSelectPhotosLister(new DialogPhotos.onSelectPhotosListener() {
            @Override
            public void onSelectAlbum(int requestCode) {
                onSubmitClickListener.onSelectPictrue();
            }

            @Override
            public void onSelectCamera(int requestCode) {


            }

            @Override
            public void onDelete() {
                // Delete resets picFile and the placeholder but leaves fileHeadImagePath
                // unchanged; only clear() or setFilePath reset it.
                picFile = null;
                llCamera.setVisibility(View.VISIBLE);
                llSelectPictrue.setVisibility(View.GONE);
                onSubmitClickListener.onDelete();
            }
        });
        dialogFeedbackTakePhotos.setRequestCode(requestCode);
        // The flag passed to show is false exactly when a picture preview is visible.
        if (llSelectPictrue.getVisibility() == View.VISIBLE) {
            dialogFeedbackTakePhotos.show(false);
        } else {
            dialogFeedbackTakePhotos.show(true);
        }


    }


    private void initClickListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = etContent.getText().toString();

                // Submission needs non-blank text or a non-empty path: text of only spaces with no
                // path shows the warning, while the same text with a path submits.
                if (StringUtil.isEmpty(content.trim()) && StringUtil.isEmpty(fileHeadImagePath)) {

                    DialogUtils.INSTANCE.showCustomDialog(activity, CustomDialog.DialogType.WARN, "请输入反馈的文字内容或图片", new DialogUtils.OnFinish() {
                        @Override
                        public void onFinish() {
                        }
                    });

                } else {

                    // The untrimmed text is passed on, and the popup is not dismissed here.
                    onSubmitClickListener.onSubmit("" + etContent.getText());
                }


            }

        });

        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When PermissionUtil reports the storage permission missing, only a toast is
                // shown and no picker opens.
                if (!PermissionUtil.isPermissions(
                        activity, Build.VERSION_CODES.M,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(activity, "请开启读取存储的权限", Toast.LENGTH_SHORT).show();
                } else {

                    showPopupWindowSelectPic(_REQUEST_CODE_TAKE_PHOTO_CAMERA);
                }


            }
        });

        // Tapping the preview opens the same picker with the same request code; because the
        // preview is visible, it is shown with false.
        llSelectPictrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.isPermissions(
                        activity, Build.VERSION_CODES.M,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                    Toast.makeText(activity, "请开启读取存储的权限", Toast.LENGTH_SHORT).show();
                } else {
                    showPopupWindowSelectPic(_REQUEST_CODE_TAKE_PHOTO_CAMERA);
                }
            }
        });

        // A tap on llBg dismisses the popup, like Cancel.
        llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Registered last, after etContent has been looked up in initView.
        etContent.addTextChangedListener(textWatcher);
    }


    private void initView(View view) {
        btnCancel = (Button) view.findViewById(R.id.FeedBackPopup_btnCancel);
        btnSubmit = (Button) view.findViewById(R.id.FeedBackPopup_btnSubmit);
        llCamera = (LinearLayout) view.findViewById(R.id.FeedBackPopup_llCamera);
        ivSelectPictrue = (RoundedImageView) view.findViewById(R.id.FeedBackPopup_ivSelectPictrue);
        llSelectPictrue = (LinearLayout) view.findViewById(R.id.FeedBackPopup_llSelectPictrue);
        llClick = (LinearLayout) view.findViewById(R.id.FeedBackPopup_llClick);
        etContent = (EditText) view.findViewById(R.id.FeedBackPopup_etContent);
        tvCount = (TextView) view.findViewById(R.id.FeedBackPopup_tvCount);
        llBg = (LinearLayout) view.findViewById(R.id.FeedBackPopup_llBG);
    }


    public void setOnSubmitClickListener(PopupFeedback.onSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    /**
     * Callbacks to the host: onSubmit gets the raw text, while onSelectPictrue and onDelete relay
     * the picker dialog's album and delete actions.
     */
    public interface onSubmitClickListener {

        void onSubmit(String content);

        void onSelectCamera();

        void onSelectPictrue();

        void onDelete();
    }


}
