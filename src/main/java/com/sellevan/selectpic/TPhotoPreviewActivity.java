/*
 * Preview page that snapshots the selected paths when it opens and builds a pager adapter showing
 * one full-size image per path. Subclasses attach pagerAdapter to viewPager and may act on
 * listPhotoPath.
 */
package com.sellevan.selectpic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellevan.library.ui.TActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览基类：listPhotoPath 是打开时已选图片的副本（选择页的列表在预览时会被增删），
 * pagerAdapter 每页显示一张图片；子类把它设给 viewPager。
 */
public class TPhotoPreviewActivity extends TActivity {

    protected ViewPager viewPager;
    protected List<String> listPhotoPath;
    protected PagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate list, so edits made here and in the selector's list do not affect each other.
        listPhotoPath = new ArrayList<>(TPhotoSelectorActivity.listSelectPhotoPath);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows listPhotoPath; after changing it, call
                // notifyDataSetChanged on the adapter.
                return listPhotoPath.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its own ImageView, returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Loading through the activity ties the request to its lifecycle, so it stops when
                // the page is destroyed.
                Glide.with(TPhotoPreviewActivity.this).load(new File(listPhotoPath.get(position))).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView in instantiateItem; the key object is the ImageView.
                container.removeView((View) object);
            }
        };
    }
}
