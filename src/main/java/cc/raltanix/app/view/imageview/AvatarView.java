/*
 * Draws a circular avatar image with up to three overlays painted after the image: a translucent
 * dark disc in night mode, a ring whose colour is the sex field, and a badge drawable placed by
 * gravity and offset. Badge, gravity, offset and ring width come from the AvatarView styleable at
 * construction, and night mode is read once at that time. The setters only store state, while
 * showBadge and showSex also call invalidate so the change appears on the next draw.
 */
package cc.raltanix.app.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

public class AvatarView extends ImageView{
	
	/**
	 * Ring stroke width in pixels; 0 means getBorderWidth derives it from the view width.
	 */
	private int borderWidth;
	
	/**
	 * Used directly as the ring's ARGB colour; 0 means no ring is drawn.
	 */
	private int sex;
	
	private boolean nightMode;
	
	private Drawable badge;
	
	private int gravity;
	
	private int offset;
	
	public AvatarView(Context context) 
	{
		this(context,null);
	}
	
	public AvatarView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public AvatarView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		readAttributes(context,attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, 0, 0);
		if(a!=null)
		{
			badge=a.getDrawable(2);
			gravity=a.getInt(0,Gravity.BOTTOM|Gravity.END);
			offset=a.getDimensionPixelSize(1,0);
			borderWidth=a.getDimensionPixelSize(3, 0);
			// Recycling releases the typed array, so every read has to come before it.
			a.recycle();
		}
		setNightMode(NightModeUtils.getInstance().isNightMode());
	}

	public void showBadge(int resource)
	{
		setBadge(resource);
		invalidate();
	}
	
	public void showSex(int sx)
	{
		setSex(sx);
		invalidate();
	}
	
	public void setBadge(int resource)	
	{
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			badge=getResources().getDrawable(resource,null);
		}
		else
		{
			badge=getResources().getDrawable(resource);
		}
	}
	
	public void setSex(int sx)
	{
		sex=sx;
	}
	
	public void clearBadge()
	{
		badge=null;
	}
	
	public void clearSex()
	{
		sex=0;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		int width = getWidth();
		
		// The order sets the stacking: the mask covers the image, then the ring and the badge are
		// painted above the mask.
		drawNightMask(canvas,width);
		
		drawSex(canvas);
		
		drawBadge(canvas);
	}
	
	public void drawBadge(Canvas canvas)
	{
		if(badge!=null)
		{
			try
			{
				Rect rect=badge.getBounds();
				// Fits the badge's intrinsic size into the whole view at the configured gravity,
				// shifted by offset on both axes; the result is written into rect, which is the
				// badge's own bounds object.
				Gravity.apply(gravity, badge.getIntrinsicWidth(), badge.getIntrinsicHeight(), new Rect(0,0,getWidth(),getHeight()), offset, offset, rect);
				badge.setBounds(rect);
				// Only bitmap drawables can be drawn; any other drawable throws here and the
				// exception is printed, so no badge appears.
				canvas.drawBitmap(((BitmapDrawable)badge).getBitmap(), rect.left, rect.top, null);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void drawSex(Canvas canvas)
	{
		try
		{
			if(sex != 0)
			{
				int width = getWidth();
				if(width != 0)
				{
					drawSexBorder(canvas,width,sex);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void drawSexBorder(Canvas canvas,int width, int sex)
	{
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(sex);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getBorderWidth(width));
		
		// The stroke is centred on the path, so pulling the radius in by half the stroke keeps the
		// ring inside the view: width 80 with no configured border gives stroke 2 and radius 39,
		// painted from 38 to 40.
		int radius = width/2 - getBorderWidth(width)/2;//半径
		canvas.drawCircle(width/2, width/2, radius, paint);
	}
	
	private void drawNightMask(Canvas canvas,int width)
	{
		if(isNightMode())
		{
			if(width!=0)
			{
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setDither(true);
				paint.setColor(Color.argb(100, 0, 0, 0));
				paint.setStyle(Paint.Style.FILL);
				int radius = width/2 - getBorderWidth(width)/2;//半径
				// The disc is centred at (width/2, width/2) and reaches two pixels past the ring
				// radius, e.g. 41 for width 80.
				canvas.drawCircle(getWidth()/2, getWidth()/2, radius+2, paint);
			}
		}	
	}
	
	public int getBorderWidth(int width)
	{
		// The first call with no configured width caches width/40, so later size changes keep that
		// value; a view under 40 pixels wide caches 0 and recomputes on each call.
		if(borderWidth==0)
		{
			borderWidth=width/40;
		}
		return borderWidth;
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}
}
