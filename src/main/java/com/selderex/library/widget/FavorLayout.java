/*
 * The three heart drawables are loaded once in init, which every constructor calls. addFavor adds
 * one ImageView child per call and hands it to the view's property animator, so several hearts can
 * be in flight at once.
 */
package com.selderex.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selderex.library.R;

import java.util.Random;

/**
 * 飘心动画
 * Each addFavor() lets one heart rise from the bottom centre, drift sideways and fade out; the
 * heart removes itself when its animation ends.
 */
public class FavorLayout extends RelativeLayout {

    private static final int DURATION = 3000;

    private final Random random = new Random();
    private Drawable[] hearts;

    public FavorLayout(Context context) {
        super(context);
        init();
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        hearts = new Drawable[]{
                getResources().getDrawable(R.drawable.main_heart_0),
                getResources().getDrawable(R.drawable.main_heart_1),
                getResources().getDrawable(R.drawable.main_heart_2)};
    }

    public void addFavor() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is 0, and every travel distance below would be 0, so no
        // heart is added.
        if (width == 0 || height == 0) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(hearts[random.nextInt(hearts.length)]);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL, TRUE);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(heart, lp);
        // The rise is 50–100% of the height and the drift up to 40% of the width to either side,
        // e.g. height 600 and width 500 give a rise of 300–600 px and a drift from −200 to 200 px.
        heart.animate()
                .translationY(-height * (0.5f + random.nextFloat() * 0.5f))
                .translationX((random.nextFloat() - 0.5f) * width * 0.8f)
                .alpha(0f)
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Without this removal, each call would leave a transparent child behind.
                        removeView(heart);
                    }
                });
    }
}
