/*
 * Lays out up to four children in a vertical stack: child 0 at the left, child 1 centred, child 2
 * across the full width and child 3 at the right. onMeasure and onLayout each rebuild the same
 * per-child heights, including top and bottom margins, and both read children as
 * MarginLayoutParams. Measured height is the sum of those heights. Measured width is the largest
 * of children 0, 1 and 3, plus extraWidth when child 3 is the strict winner.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ChatPictrueLayout extends ViewGroup {

	/**
	 * Pixels added to the width only when child 3 is wider than both child 0 and child 1.
	 */
	private int extraWidth = 10;// 第四个子View最宽时额外增加的宽度

	public ChatPictrueLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// RelativeLayout.LayoutParams extends MarginLayoutParams, so the MarginLayoutParams casts
		// in measure and layout succeed for children inflated from XML.
		return new RelativeLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthspeclMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpeclMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpeclSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpeclSize = MeasureSpec.getSize(heightMeasureSpec);

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int a_width = 0;
		int a_height = 0;
		int b_width = 0;
		int b_height = 0;
		int c_height = 0;
		int d_width = 0;
		int d_height = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			MarginLayoutParams cParams = (MarginLayoutParams) child.getLayoutParams();

			if (i == 0) {
				a_width = child.getMeasuredWidth();
				a_height = child.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
			}

			if (i == 1) {
				b_width = child.getMeasuredWidth();
				// If child 0 takes no height, child 1's margins are dropped so it sits flush at
				// the top.
				if (a_height == 0) {
					b_height = child.getMeasuredHeight();
				} else {
					b_height = child.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
				}

			}

			if (i == 2) {
				int c_width = child.getMeasuredWidth();
				c_height = child.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
			}

			if (i == 3) {
				d_width = child.getMeasuredWidth();
				d_height = child.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
			}
		}

		int width = 0;
		// Ties go to the earlier child. For example, widths 100, 80 and 120 for children 0, 1 and
		// 3 give 120 + 10 = 130. Child 2 does not affect the width, since it is stretched to the
		// parent's width in onLayout.
		if (a_width >= b_width && a_width >= d_width) {
			width = a_width;
		} else if (b_width >= a_width && b_width >= d_width) {
			width = b_width;
		} else if (d_width >= a_width && d_width >= b_width) {
			width = d_width + extraWidth;
		}
		int height = a_height + b_height + c_height + d_height;

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int a_width = 0;
		int a_height = 0;
		int a_margin = 0;
		int b_width = 0;
		int b_height = 0;
		int b_margin = 0;
		int c_width = 0;
		int c_height = 0;
		int c_margin = 0;
		int d_width = 0;
		int d_height = 0;
		int d_margin = 0;

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			MarginLayoutParams cParams = (MarginLayoutParams) child.getLayoutParams();

			if (i == 0) {
				a_width = child.getMeasuredWidth();
				a_height = child.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
				a_margin = cParams.topMargin;
			}

			if (i == 1) {
				b_width = child.getMeasuredWidth();
				// Mirrors onMeasure so positions here match the height computed there.
				if (a_height == 0) {
					b_height = child.getMeasuredHeight();
					b_margin = 0;
				} else {
					b_height = child.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
					b_margin = cParams.topMargin;
				}
			}

			if (i == 2) {
				c_width = child.getMeasuredWidth();
				c_height = child.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
				c_margin = cParams.topMargin;
			}

			if (i == 3) {
				d_width = child.getMeasuredWidth();
				d_height = child.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
				d_margin = cParams.topMargin;
			}
		}

		for (int i = 0; i < count; i++) {
			int cleft = 0;
			int ctop = 0;
			int cright = 0;
			int cbottom = 0;

			View child = getChildAt(i);

			switch (i) {
			case 0:
				cleft = 0;
				ctop = a_margin;
				cright = cleft + a_width;
				cbottom = ctop + child.getMeasuredHeight();
				break;
			case 1:
				// Centred horizontally, e.g. parent width 200 and child width 80 give left 60.
				cleft = (getWidth() - b_width) / 2;
				ctop = a_height + b_margin;
				cright = cleft + b_width;
				cbottom = ctop + child.getMeasuredHeight();
				break;
			case 2:
				cleft = 0;
				// Each child starts below the summed heights of all earlier children, then moves
				// down by its own top margin.
				ctop = a_height + b_height + c_margin;
				cright = getWidth();
				cbottom = ctop + child.getMeasuredHeight();
				break;
			case 3:
				// Right-aligned, so its right edge equals the parent's width.
				cleft = getWidth() - d_width;
				ctop = a_height + b_height + c_height + d_margin;
				cright = getWidth();
				cbottom = ctop + child.getMeasuredHeight();
				break;
			}
			// Children past index 3 match no case and are laid out at (0,0,0,0), taking no space.
			child.layout(cleft, ctop, cright, cbottom);
		}
	}

}
