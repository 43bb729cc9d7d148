/*
 * Shows one image for preview. Its address comes from the intent's "_object_data" extra and is
 * loaded into a PhotoView wrapped by a PhotoViewAttacher. Taps on the image are received but do
 * nothing.
 */
package com.norretia.mohuan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.selderex.library.util.ImageLoader;
import com.norretia.mohuan.R;
import com.norretia.mohuan.widget.PhotoView;
import com.norretia.mohuan.widget.PhotoViewAttacher;

public class PhotoActivity extends BaseHeadContainerAppCompatActivity implements View.OnClickListener {
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // The attacher is created over the view before the image loads and is not kept in a field.
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
        ImageLoader.loadStoreHead(this, intent.getExtras().get("_object_data").toString(), photoView);

    }

    private void initView() {
        setViewHeadBarTitle("图片预览");

        photoView = (PhotoView) findViewById(R.id.PhoneActivity_photo);

        photoView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

    }
}
