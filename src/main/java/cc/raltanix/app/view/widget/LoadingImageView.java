/*
 * Relative layout exposing a public imageView whose visibility setAlphaImgVisible sets; the
 * constructors only store the context.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LoadingImageView extends RelativeLayout {
	public ImageView imageView;

	private Context context;

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public LoadingImageView (Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LoadingImageView(Context context) {
		super(context);
		this.context = context;
	}

	public void setAlphaImgVisible(int visible) {
		// The field must be assigned before this call; the argument takes View.VISIBLE, INVISIBLE
		// or GONE.
		imageView.setVisibility(visible);
	}
}
