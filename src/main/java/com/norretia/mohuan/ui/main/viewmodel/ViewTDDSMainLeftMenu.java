/*
 * Fills and handles the main screen's left menu: the head image, the user name, the new-message,
 * update and feedback badge icons, and clicks on the head image and six menu rows. updateView
 * reads the current user from the application and the flags from AppConfig. With no user, it shows
 * a login prompt, and the handler swaps in the no-login head image half a second later. Clicks on
 * the head image and on three of the rows depend on the login state, sending a logged-out user to
 * the login screen either directly or after a warning dialog.
 */
package com.norretia.mohuan.ui.main.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevan.widget.iv.CircleImageView;
import com.selderex.library.common.AppConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.util.ImageLoader;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.tool.DialogUtils;
import com.norretia.mohuan.widget.CustomDialog;

public class ViewTDDSMainLeftMenu extends ViewMainLeftMenu implements View.OnClickListener {


    public ViewTDDSMainLeftMenu(Context context, View view) {
        super(context, view);
        updateView();
    }

    /**
     * Shows either the logged-in user or the logged-out state. With a user, the default head image
     * is set before the circular image load starts, so it shows until that load replaces it. In
     * both branches the last step hides the new-message icon.
     */
    public void updateView() {
        AppUser user = application.getAppUser();
        if (user != null) {
            ivHeadImage.setImageResource(R.mipmap.touxiang);
            ImageLoader.loadCircleUserHead(context, user.getHeadImg(), ivHeadImage);
            tvName.setText(user.getRealName());
            if (AppConfig.getUpdateState(context)) {

            }
            // The update-state flag is passed as the new-message flag, so this call never shows
            // the icon: when the flag is true setNewMessageState does nothing, and when it is
            // false it hides the icon.
            setNewMessageState(AppConfig.getUpdateState(context));
            setUpdateState(AppConfig.getUpdateState(context));
            setFeedbackNewMeesageState(AppConfig.getFeedbackMessageState(context));
        } else {
            tvName.setText("请登录");
            // The head image is changed 500 ms later by the handler below rather than here.
            handler.sendEmptyMessageDelayed(0, 500);

        }
        ivNewMessage.setVisibility(View.GONE);
    }

    /**
     * Only changes the new-message icon while AppConfig reports no update state; otherwise the
     * call has no effect.
     */
    public void setNewMessageState(boolean flag) {
        if (AppConfig.getUpdateState(context)) {

        } else {
            if (flag) {
                ivNewMessage.setVisibility(View.VISIBLE);
            } else {
                ivNewMessage.setVisibility(View.GONE);
            }
        }
    }

    public void setFeedbackNewMeesageState(boolean flag) {
        if (flag) {
            ivFeedbackNesMessage.setVisibility(View.VISIBLE);
        } else {
            ivFeedbackNesMessage.setVisibility(View.GONE);
        }
    }

    public void setUpdateState(boolean flag) {
        if (flag) {
            ivUpdate.setVisibility(View.VISIBLE);
        } else {
            ivUpdate.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Message, help and about-us open without a login check, while the head image and the
        // facial doc, facial setting and feedback rows check login first.
        switch (view.getId()) {
            case R.id.ViewTDDSMainLeftMenu_ivHeadImage:
                if (application.isLogin()) {
                    UIHelper.showPersonSettingActivity(context);
                } else {
                    UIHelper.showLoginActivity(context);
                }
                break;

            case R.id.ViewTDDSMainLeftMenu_rlMyMessage:
                UIHelper.showMyMessageActivity(context);
                break;
            case R.id.ViewTDDSMainLeftMenu_rlFacialDoc:
                if (application.isLogin()) {
                    UIHelper.showTDDMainChartActivity(context);
                } else {
                    // A logged-out user sees a warning dialog asking them to log in, and the login
                    // screen opens once the dialog finishes.
                    DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WARN, "请您先登录", new DialogUtils.OnFinish() {
                        @Override
                        public void onFinish() {
                            UIHelper.showLoginActivity(context);
                        }
                    });
                }

                break;
            case R.id.ViewTDDSMainLeftMenu_rlFacialSetting:
                if (application.isLogin()) {
                    UIHelper.showMaskSettingActivity(context);
                } else {
                    DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WARN, "请您先登录", new DialogUtils.OnFinish() {
                        @Override
                        public void onFinish() {
                            UIHelper.showLoginActivity(context);
                        }
                    });
                }
                break;
            case R.id.ViewTDDSMainLeftMenu_rlInfoFeedBack:
                if (application.isLogin()) {
                    UIHelper.showInfoFeedbackActivity(context);
                } else {
                    DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WARN, "请您先登录", new DialogUtils.OnFinish() {
                        @Override
                        public void onFinish() {
                            UIHelper.showLoginActivity(context);
                        }
                    });
                }
                break;
            case R.id.ViewTDDSMainLeftMenu_rlHelp:
                UIHelper.showHelpActivity(context);
                break;
            case R.id.ViewTDDSMainLeftMenu_rlAboutUs:
                UIHelper.showAboutUsActivity(context);
                break;
            default:
                break;
        }
    }

    /**
     * As a field, it exists before the constructor body calls updateView. It binds to the
     * constructing thread's looper, and any message it gets, whatever its what value, sets the
     * no-login head image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ivHeadImage.setImageResource(R.drawable.nologin_user_head);
        }
    };

    @Override
    protected void initView() {
        // Fills the view fields declared in ViewMainLeftMenu and registers this object as the
        // click listener for the head image and the six rows, which onClick tells apart by view
        // id.
        this.ivHeadImage = (CircleImageView) getViewById(R.id.ViewTDDSMainLeftMenu_ivHeadImage);
        this.tvName = (TextView) getViewById(R.id.ViewTDDSMainLeftMenu_tvName);
        this.ivNewMessage = (ImageView) getViewById(R.id.ViewTDDSMainLeftMenu_ivNewMessage);
        this.ivUpdate = (ImageView) getViewById(R.id.ViewTDDSMainLeftMenu_ivUpdate);
        this.ivFeedbackNesMessage = (ImageView) getViewById(R.id.ViewTDDSMainLeftMenu_ivNewFeedbackMessage);
        this.rlMyMessage = (RelativeLayout) getViewById(R.id.ViewTDDSMainLeftMenu_rlMyMessage);
        this.rlMyFacailDoc = (RelativeLayout) getViewById(R.id.ViewTDDSMainLeftMenu_rlFacialDoc);
        this.rlMyFacailSetting = (RelativeLayout) getViewById(R.id.ViewTDDSMainLeftMenu_rlFacialSetting);
        this.rlInfoFeedBack = (RelativeLayout) getViewById(R.id.ViewTDDSMainLeftMenu_rlInfoFeedBack);
        this.rlHelp = (RelativeLayout) getViewById(R.id.ViewTDDSMainLeftMenu_rlHelp);
        this.rlAboutUs = (RelativeLayout) getViewById(R.id.ViewTDDSMainLeftMenu_rlAboutUs);
        this.ivHeadImage.setOnClickListener(this);
        this.rlMyMessage.setOnClickListener(this);
        this.rlMyFacailDoc.setOnClickListener(this);
        this.rlMyFacailSetting.setOnClickListener(this);
        this.rlInfoFeedBack.setOnClickListener(this);
        this.rlHelp.setOnClickListener(this);
        this.rlAboutUs.setOnClickListener(this);
    }

}
