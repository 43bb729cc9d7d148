/*
 * View that draws its progress bitmap centered and rotated about the view center, stepping the
 * angle by 60 degrees per frame after start or stop is called. start() begins a half turn from 180
 * toward 360 and stop() a half turn from 0 toward 180; onDraw keeps invalidating while statu is
 * true.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norretia.mohuan.R;

public class SelectRotateView extends View{
private Bitmap progeressBitmap;
private float rotate = 0;
private boolean  statu = false;
private float centerX;
private float centerY;
private Drawable progressImage;
/**
 * 画笔
 */
private Paint paint;
private Context mContext;
	public SelectRotateView(Context context) {
		super(context,null);
		mContext = context;
		initCofig(context, null);
	}
	public SelectRotateView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		initCofig(context, attrs);
	}
	public SelectRotateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initCofig(context, attrs);
	}
	private void initCofig(Context context,AttributeSet attrs)
	{
		paint = new Paint();
		paint.setAntiAlias(true);//抗矩齿
		paint.setStyle(Paint.Style.STROKE);//设置画笔风格为空心
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.Progress, 0, R.style.main_select_rotate_view);
		progressImage = tArray.getDrawable(R.styleable.Progress_progressBitmap);
		// progressBitmap must be a bitmap drawable because of this cast.
		progeressBitmap = ((BitmapDrawable)progressImage).getBitmap();
		tArray.recycle();
		
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);//抗锯齿
		
		int width = getWidth();
		int height = getHeight();
		centerX = (float)(width*0.5);
		centerY = (float)(height*0.5);
		canvas.save();
		canvas.rotate(rotate, centerX, centerY);
		canvas.drawBitmap(progeressBitmap, (float)(centerX - progeressBitmap.getWidth()*0.5), (float)(centerY - progeressBitmap.getHeight()*0.5), paint);
		canvas.restore();
		// The next frame is requested before the angle changes, so one more draw follows the step
		// that clears statu: after start the frames show 180, 240, 300, then 0; after stop they
		// show 0, 60, 120, then 180.
		if(statu)
		{
			invalidate();
		}
		if(statu)
		{
			rotate += 60;
			// start and stop only set 0 or 180, and steps are 60, so the exact float comparisons
			// are reached; 360 wraps back to 0.
			if(rotate == 180||rotate == 360)
			{
				statu = false;
				if(rotate == 360)
				{
					rotate = 0;
				}
			}
		}
		
	}
	public void stop(){
		rotate = 0;
		statu = true;
		invalidate();
	}
	public void start(){
		rotate = 180;
		statu = true;
		invalidate();
	}
	
}
