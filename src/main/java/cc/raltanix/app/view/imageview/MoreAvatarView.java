/*
 * Extends the avatar with a "more" state that, after the normal avatar drawing, covers the circle
 * with a translucent grey disc and centres an arrow bitmap on it. While that state is on,
 * isNightMode also reports true, so the inherited dark mask is drawn as well.
 */
package cc.raltanix.app.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.raltanix.app.R;

public class MoreAvatarView extends AvatarView{

	private boolean showMore=false;
	
	public MoreAvatarView(Context context) {
		super(context);
	}
	
	public MoreAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public MoreAvatarView(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawShowMore(canvas);
	}
	
	public void setShowMore(boolean show)
	{
		showMore=show;
	}
	
	public void drawShowMore(Canvas canvas)
	{
		if(showMore)
		{
			int width=getWidth();
			if(width!=0)
			{
				// These calls clear stored state, not just this frame: the ring and badge were
				// already drawn by the parent in this pass but lie under the mask, and they stay
				// gone after showMore is turned off until they are set again.
				clearBadge();
				clearSex();
				drawMoreMask(canvas,width);
				drawMoreArrow(canvas);
				
			}
		}
	}
	
	private void drawMoreMask(Canvas canvas,int width)
	{
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(Color.argb(170, 136, 134, 136));
		paint.setStyle(Paint.Style.FILL);
		int radius = width/2;//半径
		canvas.drawCircle(width/2,width/2, radius, paint);
	}
	
	private void drawMoreArrow(Canvas canvas)
	{
		try
		{
			Drawable drawable=getResources().getDrawable(R.drawable.icon_more_arrow);
			Rect rect=drawable.getBounds();
			// The arrow is loaded on every draw and centred in the view without offset; a
			// non-bitmap drawable throws and the exception is only printed.
			Gravity.apply(Gravity.CENTER, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), new Rect(0,0,getWidth(),getHeight()), 0, 0, rect);
			drawable.setBounds(rect);
			canvas.drawBitmap(((BitmapDrawable)drawable).getBitmap(), rect.left, rect.top, null);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isNightMode()
	{
		// Equivalent to nightMode || showMore.
		return super.isNightMode()?super.isNightMode():showMore;
	}
}
