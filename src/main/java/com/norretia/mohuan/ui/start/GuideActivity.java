/*
 * Runs a one-time picture guide: each drawable in pics becomes one page in a ViewPager, and a row
 * of dots tracks which page is showing. initView must run first, because the rest of onCreate uses
 * the views it looks up. Swiping changes the selected dot through setCurDot. Tapping the last page
 * or the skip text goes through redirectToActivity, which opens the main screen, stores false for
 * the first-start flag and closes this screen.
 */
package com.norretia.mohuan.ui.start;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selderex.library.common.AppConfig;
import com.selderex.library.ui.base.BaseAppCompatActivity;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.viewmodel.ViewPagerAdapter;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseAppCompatActivity {

    /**
     * Each entry yields one page and one dot, so the dot layout must hold at least this many child
     * views or initDot fails.
     */
    private int[] pics = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3           };
    private ViewPager viewPager;
    private PageIndicator indicator;
    private ViewPagerAdapter mAdapter;
    private TextView tvSkip;


    private LinearLayout llDotLayout;
    private ImageView[] dots;
    /**
     * Index of the dot now drawn as selected (disabled); setCurDot keeps it in step with the
     * pager.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < pics.length; i++) {
            View view = inflater.inflate(R.layout.viewpager_single_image_new, null);
            ImageView iv = (ImageView) view.findViewById(R.id.ViewPagerSingleImage_imageView);
            iv.setImageResource(pics[i]);
            // Only the final page gets a click handler: with three images, tapping the third page
            // leaves the guide and tapping the first two does nothing.
            if (i == pics.length - 1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redirectToActivity();
                    }
                });
            }
            list.add(view);

        }
        mAdapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(mAdapter);
        // Only onPageSelected does real work: it moves the selected dot to the new page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.e("debug", ">>>>>>>>>>>>>>>>>>>>>onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("debug", ">>>>>>>>>>>>>>>>>>>>>onPageScrolled");
                setCurDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("debug", ">>>>>>>>>>>>>>>>>>>>>onPageScrolled");
            }
        });
        // Bound after setAdapter so the indicator can read the pager's pages.
        indicator.setViewPager(viewPager);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToActivity();
            }
        });
        initDot();
    }

    /**
     * Shared exit path for the skip text and the last page, so both end the guide the same way.
     */
    private void redirectToActivity() {
        UIHelper.showTDDSMainActivityFromBacking(GuideActivity.this);
        AppConfig.setFirstStartApp(GuideActivity.this, false);
        finishActivity();
    }

    /**
     * A disabled dot means "selected": every dot starts enabled, then dot 0 is disabled to match
     * the first page. Each dot's tag holds its index.
     */
    private void initDot() {
        dots = new ImageView[pics.length];

        // 循环取得小点图片
        for (int i = 0; i < pics.length; i++) {
            dots[i] = (ImageView) llDotLayout.getChildAt(i);
            dots[i].setEnabled(true);// 都设为未选中
            dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为选中状态
    }

    /**
     * Positions outside 0 to pics.length - 1 are ignored before the pager is moved.
     */
    private void setCurView(int position) {
        if (position < 0 || position >= pics.length) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    /**
     * 设置当前的小点的位置
     */
    private void setCurDot(int positon) {
        // Returns early when the position is out of range or already selected. Example: moving
        // from page 0 to page 2 disables dots[2], re-enables dots[0] and sets currentIndex to 2.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }

        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    private void initView() {
        viewPager = (ViewPager) getViewById(R.id.ActivityGuide_viewPager);
        indicator = (PageIndicator) getViewById(R.id.ActivityGuide_indicator);
        tvSkip = (TextView) getViewById(R.id.ActivityGuide_tvSkip);
        llDotLayout = (LinearLayout) getViewById(R.id.ActivityGuide_llDot);
    }
}
