/*
 * Shows four help images in a swipeable pager, with a page indicator and a back row that closes
 * the screen. onCreate first attaches an ImagePaperAdapter. It then inflates one page for each
 * resId entry, loads each image through ImageLoader, and replaces the pager's adapter with a
 * ViewPagerCircleIndicatorAdapter over those pages, binding the indicator again. An exception
 * while building the pages finishes the activity. ImagePaperAdapter reuses page views through the
 * activity's mCaches list, passing them from destroyItem to instantiateItem.
 */
package com.norretia.mohuan.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selderex.library.util.ImageLoader;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.viewmodel.ViewPagerCircleIndicatorAdapter;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private PageIndicator indicator;
    private LinearLayout llBack;
    private ImagePaperAdapter imagePaperAdapter;

    /**
     * Sets the page order. ImagePaperAdapter indexes this array by position and the onCreate loop
     * walks it, so both show the same four images.
     */
    private int[] resId = {
            R.mipmap.help0,
            R.mipmap.help1,
            R.mipmap.help2,
            R.mipmap.help3,
    };
    private ViewPagerCircleIndicatorAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
        imagePaperAdapter = new ImagePaperAdapter(HelpActivity.this);
        viewPager.setAdapter(imagePaperAdapter);
        // Binds the indicator to the adapter that is current at this point.
        indicator.setViewPager(viewPager);
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            List<View> list = new ArrayList<View>();
            for (int i = 0; i < resId.length; i++) {
                View view = inflater.inflate(R.layout.viewpager_single_image_new, null);
                ImageView iv = (ImageView) view.findViewById(R.id.ViewPagerSingleImage_imageView);
                ImageLoader.loadPictrue(this, resId[i], iv);
                list.add(view);
            }
            // The page list is built in full before the adapter is created, so every page has its
            // image requested up front.
            mAdapter = new ViewPagerCircleIndicatorAdapter(list);
            viewPager.setAdapter(mAdapter);
            // setViewPager is called again so the indicator follows the replacement adapter's
            // pages.
            indicator.setViewPager(viewPager);
        } catch (Exception e) {
            // Any failure while inflating or loading closes the screen instead of showing a
            // partial pager; the trace is printed after finish.
            finish();
            e.printStackTrace();
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.ActivityHelp_viewPager);
        indicator = (PageIndicator) findViewById(R.id.ActivityHelp_indicator);
        llBack = (LinearLayout) findViewById(R.id.ActivityHelp_llBack);
        llBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ActivityHelp_llBack:
                finish();
                break;
        }
    }

    /**
     * Holds page views removed by destroyItem so instantiateItem can reuse them. destroyItem
     * empties the list before adding, so it never holds more than one view.
     */
    private LinkedList<View> mCaches = new LinkedList<View>();

    /**
     * Attached to each page view with setTag, so a reused view gives back its ImageView without
     * another findViewById.
     */
    private class ViewHolder {
        ImageView imageView;
    }

    public class ImagePaperAdapter extends PagerAdapter {
        private Context mContext;

        public ImagePaperAdapter(Context context) {
            mContext = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCaches.size() > 0)
                mCaches.clear();
            container.removeView((View) object);
            mCaches.add((View) object);
        }

        @Override
        public int getCount() {
            // A fixed count of 4. It has to stay at or below resId.length, because instantiateItem
            // reads resId[position].
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder mHolder = null;
            View converView;
            // With an empty cache a new page is inflated and tagged with its holder; otherwise the
            // cached view is removed from the list and its holder is read back from the tag.
            if (mCaches.size() == 0) {
                converView = LayoutInflater.from(mContext).inflate(R.layout.viewpager_single_image_new, null);
                mHolder = new ViewHolder();
                mHolder.imageView = (ImageView) converView.findViewById(R.id.ViewPagerSingleImage_imageView);
                converView.setTag(mHolder);
            } else {
                converView = mCaches.removeFirst();
                mHolder = (ViewHolder) converView.getTag();
            }
            // Sets the image straight from resources, while the page list in onCreate loads its
            // images through ImageLoader.
            mHolder.imageView.setImageResource(resId[position]);
            container.addView(converView);
            return converView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches only when
            // it is that same object.
            return view == object;
        }
    }
}
