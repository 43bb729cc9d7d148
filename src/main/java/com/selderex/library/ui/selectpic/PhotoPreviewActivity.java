/*
 * Pages through photos and lets the user check or uncheck each one in the static list
 * PhotoSelectorActivity.listSelectPhotoPath, which the selector screen shares. The ViewPager
 * reports page changes here, and each change syncs the checkbox to the current photo. Toggling the
 * checkbox edits the list. Both paths refresh the confirm button and the title. Confirm broadcasts
 * the finish action and then finishes this screen.
 */
package com.selderex.library.ui.selectpic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sellevan.selectpic.TPhotoPreviewActivity;
import com.selderex.library.R;
import com.selderex.library.ui.BaseUIHelper;

/**
 * <pre>
 * 图片预览activity
 * 功能：查看大图页
 * </pre>
 */
@SuppressWarnings("all")
public class PhotoPreviewActivity extends TPhotoPreviewActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View viewHeadBar;

    private View rlBottomLayout;
    private TextView btnConfirm;
    private TextView btnPreview;
    private TextView tvTitle;
    private View viewHeaderLeftView;

    /**
     * Index of the page on screen. It stays 0 until the pager reports a selection.
     */
    protected int viewPagerIndex;
    private CheckBox cbCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        initView();
        // Attached after initView has checked the box, so that first check does not touch the
        // list. Checking adds the current page's path once; unchecking removes it.
        cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!(PhotoSelectorActivity.listSelectPhotoPath.contains(listPhotoPath.get(viewPagerIndex)))) {
                        PhotoSelectorActivity.listSelectPhotoPath.add(listPhotoPath.get(viewPagerIndex));
                    }
                } else {
                    PhotoSelectorActivity.listSelectPhotoPath.remove(listPhotoPath.get(viewPagerIndex));
                }
                setOnSubmitButtonText();
            }
        });
        setOnSubmitButtonText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ActivityPhotoPreview_btnPreview) {
            BaseUIHelper.showSelectPicPhotoPreviewActivity(this);

        } else if (v.getId() == R.id.ActivityPhotoPreview_btnConfirm) {
            // With no photos in the pager, confirm does nothing.
            if (listPhotoPath != null && listPhotoPath.size() > 0) {
                //发送广播以关闭TPhotoSelectorActivity等
                Intent intent = new Intent("com.alan.api.select.pic.TPhotoSelectorActivity.broadcastReceiverFinishActivity");
                sendBroadcast(intent);
                finishActivity();
            }
        } else if (v.getId() == R.id.ViewHeadBar_llLeftLayout) {
            finishActivity();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPagerIndex = position;
        // setChecked fires the listener only when the state changes, and the listener's contains
        // check stops a duplicate add.
        if (PhotoSelectorActivity.listSelectPhotoPath.contains(listPhotoPath.get(viewPagerIndex))) {
            cbCheckBox.setChecked(true);
        } else {
            cbCheckBox.setChecked(false);
        }
        setOnSubmitButtonText();
    }

    private void setOnSubmitButtonText() {
        // The text shows the page position, not the selection count: on the third of five photos
        // both read 3/5. With an empty selection the button is disabled and keeps its last text.
        if (PhotoSelectorActivity.listSelectPhotoPath.size() > 0) {
            btnConfirm.setText("完成(" + (viewPagerIndex + 1) + "/" + listPhotoPath.size() + ")");
            tvTitle.setText(viewPagerIndex + 1 + "/" + listPhotoPath.size());
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initView() {
        // viewPager and pagerAdapter come from the parent class. This class registers itself as
        // the page listener before the adapter is set.
        viewPager = (ViewPager) getViewById(R.id.ActivityPhotoPreview_viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewHeadBar = getViewById(R.id.ViewHeadBar);
        viewHeaderLeftView = getViewById(R.id.ViewHeadBar_llLeftLayout);
        viewHeaderLeftView.setOnClickListener(this);
        cbCheckBox = (CheckBox) getViewById(R.id.ViewHeadBar_checkBox);
        cbCheckBox.setChecked(true);

        tvTitle = (TextView) getViewById(R.id.ViewHeadBar_tvTitle);

        btnConfirm = (TextView) getViewById(R.id.ActivityPhotoPreview_btnConfirm);
        btnPreview = (TextView) getViewById(R.id.ActivityPhotoPreview_btnPreview);
        btnConfirm.setOnClickListener(this);
        btnPreview.setOnClickListener(this);
    }
}
