/*
 * Stacks up to three children vertically: the first at the left, the second stretched across the
 * full width, and the third against the right edge. onMeasure measures all children, then sums the
 * heights of the first three including their vertical margins. The width is the first child's
 * width, unless the third child is at least as wide; then it is the third child's width plus
 * extraWidth. onLayout recomputes the same sizes and places the children; any child past the third
 * gets an empty rectangle at 0,0. Both passes cast layout params to MarginLayoutParams, so every
 * child needs margin-capable params.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Mylayout extends ViewGroup {
    /**
     * Added only when the third child is at least as wide as the first.
     */
    private int extraWidth = 10;
    public Mylayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get RelativeLayout params, which carry the margins that both
        // passes read.
        return new RelativeLayout.LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
// 计算出所有的childView的宽和高
        measureChildren(widthMeasureSpec, heightMeasureSpec);
/**
 * 根据childView计算的出的宽和高，以及设置的margin计算容器的宽和高
 */
        int width1=0;
        int height1 = 0;
        int width2 = 0;
        int height2=0;
        int width3=0;
        int height3=0;
        int childCount = getChildCount();
        for(int i = 0; i <childCount;i++){
            View childView = this.getChildAt(i);
            // Throws ClassCastException for a child whose params are not MarginLayoutParams.
            MarginLayoutParams cParams = (MarginLayoutParams) childView
                    .getLayoutParams();
            if(i==0){
                width1 = childView.getMeasuredWidth();
                height1 = childView.getMeasuredHeight()+cParams.topMargin + cParams.bottomMargin;
            }
            if(i==1){
                width2 = childView.getMeasuredWidth();
                height2 = childView.getMeasuredHeight()+cParams.topMargin + cParams.bottomMargin;
            }
            if(i==2){
                width3 = childView.getMeasuredWidth();
                height3 = childView.getMeasuredHeight()+cParams.topMargin + cParams.bottomMargin;
            }

        };
        int width = 0;
        // The second child's width is ignored. For example, widths 200 and 150 give 200, and
        // widths 120 and 150 give 150 + 10 = 160.
        if(width1<=width3){
            width = width3 + extraWidth;
        }else{
            width = width1;
        }
        // Example: children 50, 100 and 40 high with 5-pixel top and bottom margins each give 60 +
        // 110 + 50 = 220.
        int height = height1+height2+height3;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
// 获得容器所有的子元素，主要用于循环设置子元素的位置
        int cCount = getChildCount();
        int cNum=0, botNum=0;
        int width1=0;
        int height1 = 0;
        int width2 = 0;
        int height2=0;
        int width3=0;
        int height3=0;
        int childCount1 = getChildCount();
        for(int i = 0; i <childCount1;i++){
            View childView = this.getChildAt(i);
            MarginLayoutParams cParams = (MarginLayoutParams) childView
                    .getLayoutParams();
            if(i==0){
                width1 = childView.getMeasuredWidth();
                height1 = childView.getMeasuredHeight()+cParams.topMargin + cParams.bottomMargin;
            }
            if(i==1){
                width2 = childView.getMeasuredWidth();
                height2 = childView.getMeasuredHeight();
                // botNum is the second child's top margin. It pushes both the second and the third
                // child down.
                botNum = cParams.topMargin;
            }
            if(i==2){
                width3 = childView.getMeasuredWidth();
                height3 = childView.getMeasuredHeight();
                // cNum is the third child's top margin. It is added only to the third child's top.
                cNum = cParams.topMargin;
            }

        }


// 遍历所有childView根据其宽和高，以及margin进行布局
        for (int i = 0; i < cCount; i++) {
            int cl = 0, ct = 0, cr = 0, cb = 0;
            View childView = this.getChildAt(i);
            switch (i) {
                case 0:
                    cl = 0;
                    // The first child is offset by its top margin. height1 includes both of its
                    // margins, so the second child starts below its bottom margin.
                    ct = ((MarginLayoutParams) childView.getLayoutParams()).topMargin;
                    cr = cl + width1;
                    cb = ct + childView.getMeasuredHeight();
                    break;
                case 1:
                    cl = 0;
                    ct = height1+botNum;
                    // The second child is stretched to the container's width, whatever width it
                    // measured.
                    cr = this.getWidth();
                    cb = ct + height2;
                    break;
                case 2:
                    // The third child is right-aligned. For example, height1 60, botNum 8, height2
                    // 100 and cNum 4 put its top at 172.
                    cl = this.getWidth() - width3;
                    ct = height1+height2+cNum+botNum;
                    cr = this.getWidth();
                    cb = ct + height3;
                    break;

                default:
                    break;
            }
            childView.layout(cl, ct, cr, cb);

        }
    }
}
