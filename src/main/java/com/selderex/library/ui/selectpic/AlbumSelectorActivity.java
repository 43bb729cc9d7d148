/*
 * Shows albums in a grid and returns the tapped album's name to the caller. onCreate sets the
 * layout and sets up the head bar with a cancel label on the right and no left area. It then loads
 * the album data. A tap puts the album name under the "data" extra with RESULT_OK and finishes.
 */
package com.selderex.library.ui.selectpic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sellevan.selectpic.TAlbumSelectorActivity;
import com.sellevan.selectpic.model.AlbumModel;
import com.selderex.library.R;
import com.selderex.library.widget.ViewHeadBar;

/**
 * <pre>
 * 我的相册列表activity
 * </pre>
 */

@SuppressWarnings("ALL")
public class AlbumSelectorActivity extends TAlbumSelectorActivity {

    private ViewHeadBar viewHeadBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_selector);
        initViewHeadBar("选择相册");
        initView();
        // Registered after initView has assigned gridView. The position picks the matching entry
        // from albumAdapter's list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumModel am = (AlbumModel) albumAdapter.getListData().get(position);
                Intent intent = new Intent(AlbumSelectorActivity.this, PhotoSelectorActivity.class);
                intent.putExtra("data", am.getName());
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        });
    }

    /**
     * The right slot is the cancel label, and finishing from it sets no result in this class.
     */
    protected void onClickRight() {
        finishActivity();
    }

    /**
     * The left area is hidden, so this hook stays empty.
     */
    protected void onClickLeft() {
    }

    protected void onClickTitle() {
    }

    private void initView() {
        gridView = (GridView) getViewById(R.id.ActivityAlbumSelector_gridView);
        initAlbumListData();
    }

    protected void initViewHeadBar(String title) {
        viewHeadBar = (ViewHeadBar) findViewById(R.id.ViewHeadBar);
        viewHeadBar.setTitle(title);
        viewHeadBar.setRightTextView("取消");
        viewHeadBar.hideLeftLayout();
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
