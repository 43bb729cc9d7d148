/*
 * Lets the user edit their nickname, which is stored as the app user's real name. The field starts
 * with the current name, and a text watcher recolours the header's confirm button as the text
 * changes. Tapping that button posts the new name. The trimmed text is kept in the nickname field
 * so getParam can send it and onHttpSuccess can write it into the saved user once the server
 * answers. A success message then closes the screen when it is dismissed.
 */
package com.norretia.mohuan.ui.me;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.sellevan.library.util.KeyboardUtil;
import com.selderex.library.util.StringUtil;
import com.sellevan.svprogress.SVProgress;
import com.selderex.library.entity.AppUser;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.norretia.mohuan.R;

import java.util.HashMap;
import java.util.Map;

public class PersonNicknameActivity extends BaseHeadContainerAppCompatActivity {

    private PersonNicknameActivity context = this;

    /**
     * Action id passed with the nickname request, the only request this screen posts.
     */
    private final int _HTTP_ACTION_ID_CHANGE_NICKNAME = 1001;
    /**
     * 用户信息
     */
    private AppUser appUser;
    /**
     * 修改结果
     */
    private SVProgress svProgress;
    /**
     * 昵称
     */
    private String nickname;


    private EditText etNickname;//        修改昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_nickname);

        // initView must run first, since the lines below write into etNickname, which it looks up.
        initView();
        svProgress = new SVProgress(context);

        appUser = application.getAppUser();
        etNickname.setText(appUser.getRealName() + "");
        // Puts the cursor after the prefilled name so typing appends to it.
        etNickname.setSelection(appUser.getRealName().length());

    }

    @Override
    protected void onClickRight() {
        super.onClickRight();

        // Kept in a field because getParam builds the request from it and onHttpSuccess saves it
        // after the answer arrives.
        nickname = etNickname.getText().toString().trim();

        // An empty or all-space entry only shows a toast; nothing is sent.
        if (StringUtil.isEmpty(nickname)) {
            showToastMessage("昵称不能为空");
        } else if (!StringUtil.isEmpty(nickname)
                && !appUser.getRealName().equals(nickname.trim())) {
            svProgress.showWithStatus("正在修改...");
            KeyboardUtil.hideKeyboard(context);
            httpPost(HttpAPI.userChangeNickname(), getParam(), _HTTP_ACTION_ID_CHANGE_NICKNAME);
        }
    }


    @Override
    public void onHttpSuccess(String result, int actionId) {
        super.onHttpSuccess(result, actionId);

        svProgress.dismiss();

        // The local user changes only after the server accepts, so a failed request leaves the
        // saved name as it was.
        appUser.setRealName(nickname);
        application.saveAppUser(appUser);
        svProgress.showSuccessWithStatus("修改成功");

        svProgress.setOnDismissListener(new SVProgress.OnDismissListener() {
            @Override
            public void onDismiss() {
                finishActivity();
            }
        });
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        super.onHttpError(errorCode, errorMsg, actionId);
        svProgress.dismiss();
        svProgress.showErrorWithStatus(errorMsg);
    }

    /**
     * Request body with the trimmed nickname under the "nick" key.
     */
    private Map<String, String> getParam() {
        Map<String, String> map = new HashMap<>();
        map.put("nick", nickname);
        return map;
    }


    private void initView() {
        setViewHeadBarTitle("修改昵称");
        etNickname = (EditText) getViewById(R.id.ActivityPersonNickname_etNickname);

        viewHeadBar.setRightTextView("确认");
        viewHeadBar.tvRight.setTextColor(Color.parseColor("#d90f3a"));

        etNickname.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("dubug", "name = " + s + "   realname = " + appUser.getRealName());
            CharSequence name = s.toString().trim();
            // Example: with the name "Tom", typing "Tom " trims back to "Tom", so the button takes
            // the color set in initView again and is made unclickable; "Tomy" turns it white.
            if (name != null && !name.toString().equals(appUser.getRealName())) {
                viewHeadBar.tvRight.setTextColor(Color.WHITE);
            } else {
                viewHeadBar.tvRight.setTextColor(Color.parseColor("#d90f3a"));
                viewHeadBar.tvRight.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Resets the confirm button when the field holds nothing or only spaces, e.g. "  "
            // trims to length 0.
            int number = s.toString().trim().length();

            if (number == 0) {
                viewHeadBar.tvRight.setTextColor(Color.parseColor("#d90f3a"));
                viewHeadBar.tvRight.setClickable(false);
            }

            Log.e("debug", "number + " + number);

        }
    };

}
