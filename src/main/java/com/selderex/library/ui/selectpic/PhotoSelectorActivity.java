/*
 * Shows photos in a grid for picking up to selectPhotoNum of them into the static
 * listSelectPhotoPath, which the preview screen also reads and edits. When selectPhotoNum is below
 * 2 it works in single mode: the bottom bar is hidden and a tap finishes right away. Otherwise
 * taps toggle photos, the grid is redrawn, and the bottom bar's confirm and preview buttons follow
 * the selection. The head bar's left icon opens the album list, and the right cancel label
 * finishes.
 */
package com.selderex.library.ui.selectpic;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sellevan.selectpic.PhotoSelectorAdapter;
import com.sellevan.selectpic.TPhotoSelectorActivity;
import com.sellevan.selectpic.model.PhotoModel;
import com.selderex.library.R;
import com.selderex.library.ui.BaseUIHelper;
import com.selderex.library.widget.ViewHeadBar;

/**
 * <pre>
 * 图片选择activity
 * </pre>
 */
public class PhotoSelectorActivity extends TPhotoSelectorActivity implements View.OnClickListener {

    private ViewHeadBar viewHeadBar;
    private View rlBottomLayout;
    private TextView btnConfirm;
    private TextView btnPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        initViewHeadBar("选择图片");
        initView();
        photoSelectorAdapter.setOnClickItemListener(new PhotoSelectorAdapter.OnClickItemListener() {
            @Override
            public void onClick(PhotoModel photoModel) {
                setSelectPhoto(photoModel.getOriginalPath());

                // setSelectPhoto has already updated the list when finishSelectPic runs in single
                // mode.
                if (selectPhotoNum < 2) {
                    finishSelectPic();
                } else {
                    photoSelectorAdapter.notifyDataSetChanged();
                }
            }
        });
        if (selectPhotoNum < 2) {
            rlBottomLayout.setVisibility(View.GONE);
        } else {
            rlBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ActivityPhotoSelector_btnPreview) {
            BaseUIHelper.showSelectPicPhotoPreviewActivity(this);
        } else if (v.getId() == R.id.ActivityPhotoSelector_btnConfirm) {
            finishSelectPic();
        }
    }


    //设置当前选择了的图片地址
    private void setSelectPhoto(String photoPath) {
        // Toggles the path. A selected path is removed, and a new one is added only below the
        // limit: with selectPhotoNum 3 and three chosen, a fourth tap is ignored.
        if (listSelectPhotoPath.contains(photoPath)) {
            listSelectPhotoPath.remove(photoPath);
        } else {
            if (listSelectPhotoPath.size() < selectPhotoNum) {
                listSelectPhotoPath.add(photoPath);
            }
        }
        setOnSubmitButtonText();
    }

    private void setOnSubmitButtonText() {
        if (listSelectPhotoPath.size() > 0) {
            // Multi mode shows the count against the limit, so two of three reads 完成(2/3).
            if (selectPhotoNum < 2) {
                btnConfirm.setText("完成");
            } else {
                btnConfirm.setText("完成(" + listSelectPhotoPath.size() + "/" + selectPhotoNum + ")");
            }

            btnPreview.setVisibility(View.VISIBLE);
            btnConfirm.setEnabled(true);
        } else {
            // INVISIBLE keeps the preview button's space in the layout while it is hidden.
            btnPreview.setVisibility(View.INVISIBLE);
            btnConfirm.setEnabled(false);
        }
    }

    protected void onClickRight() {
        finishActivity();
    }

    /**
     * Opens the album list under request code 100001. AlbumSelectorActivity answers with the album
     * name in the "data" extra.
     */
    protected void onClickLeft() {
        //显示我的相册列表
        BaseUIHelper.showSelectPicAlbumSelectorActivity(this, 100001);
    }

    protected void onClickTitle() {
    }

    private void initView() {
        gridView = (GridView) getViewById(R.id.ActivityPhotoSelector_gridView);
        initPhotoListData();
        rlBottomLayout = getViewById(R.id.ActivityPhotoSelector_rlBottomLayout);
        btnPreview = (TextView) getViewById(R.id.ActivityPhotoSelector_btnPreview);
        btnConfirm = (TextView) getViewById(R.id.ActivityPhotoSelector_btnConfirm);
        btnPreview.setOnClickListener(this);
        // The preview button starts hidden, and setOnSubmitButtonText shows it once the selection
        // is non-empty.
        btnPreview.setVisibility(View.INVISIBLE);
        btnConfirm.setOnClickListener(this);
    }

    protected void initViewHeadBar(String title) {
        viewHeadBar = (ViewHeadBar) findViewById(R.id.ViewHeadBar);
        viewHeadBar.setTitle(title);
        // The left slot gets the album icon, which matches onClickLeft opening the album list.
        viewHeadBar.ivLeft.setImageResource(R.drawable.core_head_album);
        viewHeadBar.setRightTextView("取消");
        viewHeadBar.setOnClickListener(new ViewHeadBar.OnClickListener() {
            @Override
            public void onClick(View v, ViewHeadBar.ViewHeadType viewHeadType) {
                switch (viewHeadType) {
                    case CENTER_TEXT:
                        onClickTitle();
                        break;
                    case LEFT_DEFAULT:
                        onClickLeft();
                        break;
                    case RIGHT_DEFAULT:
                        onClickRight();
                        break;
                }
            }
        });
    }
}
