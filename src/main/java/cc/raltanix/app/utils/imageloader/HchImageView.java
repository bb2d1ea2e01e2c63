/*
 * Wraps a single ImageView in a RelativeLayout that takes its size from an image holder. bind
 * resizes this view, adds the inner image view, copies the marker from setTag and adds a tinted
 * overlay in night mode. bind needs a LinearLayout or RelativeLayout parent that already has
 * layout params. The inner view's tag holds the load state, and the click handler reads it to
 * either retry through reloadImage or notify the click listener.
 */
package cc.raltanix.app.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import im.utils.ImageLoaderUtils;

/**
 * 自定义HchImageView，使用ImageHolder来绑定。
 * ImageHolder有图片的宽度、高度、请求url和绑定的imageview。 bind是绑定的意思，将HchImageView与
 * imageholder以及点击事件绑定。调用HchImageView的时候，重试调用机制为：1、 图片下载失败，点击图片重试 2、
 * 其他情况点击，回调图片点击监听 3、点击事件在HchImageView来做
 */
public class HchImageView extends RelativeLayout {
	private HchImageHolder imageHolder;
	private HchImageClickListener imageClickListener;
	private DisplayImageOptions options;
	/**
	 * Set only by setTag and copied onto the inner view inside bind, so setTag must run before
	 * bind to have any effect.
	 */
	private String poetryTag;

	private Context context;

	public HchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public HchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HchImageView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Takes no argument, unlike View.setTag, and only marks this view as a poetry image for the
	 * next bind.
	 */
	public void setTag() {
		// 用于标记诗词图片的属性
		this.poetryTag = "pertry";
	}

	public void bind(HchImageHolder imageHolder,
					 DisplayImageOptions options, HchImageClickListener listener) {
		this.imageHolder = imageHolder;

		// Without caller options this shows the loading drawable while fetching and the reload
		// drawable on an empty URI or failure. It caches in memory and on disk and uses RGB_565,
		// which needs two bytes per pixel where ARGB_8888 needs four. It waits 100 ms before
		// loading.
		if (options == null) {
			this.options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.loading_reload)
					.showImageOnFail(R.drawable.loading_reload)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
					.build();
		} else {
			this.options = options;
		}

		// A null listener keeps any listener set earlier instead of clearing it.
		if (listener != null) {
			imageClickListener = listener;
		}

		// Copies the existing margins into new params sized from the holder, so a 300 by 200
		// holder gives a 300 by 200 box with the same margins. Any other parent type leaves the
		// size unchanged.
		if (getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams hchImageParams = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
			int leftMargin = hchImageParams.leftMargin;
			int topMargin = hchImageParams.topMargin;
			int rightMargin = hchImageParams.rightMargin;
			int bottomMargin = hchImageParams.bottomMargin;

			hchImageParams = new LinearLayout.LayoutParams(
					this.imageHolder.width, this.imageHolder.height);
			hchImageParams.setMargins(leftMargin, topMargin, rightMargin,
					bottomMargin);
			setLayoutParams(hchImageParams);
		} else if (getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams hchImageParams = (android.widget.RelativeLayout.LayoutParams) getLayoutParams();
			int leftMargin = hchImageParams.leftMargin;
			int topMargin = hchImageParams.topMargin;
			int rightMargin = hchImageParams.rightMargin;
			int bottomMargin = hchImageParams.bottomMargin;

			hchImageParams = new RelativeLayout.LayoutParams(
					this.imageHolder.width, this.imageHolder.height);
			hchImageParams.setMargins(leftMargin, topMargin, rightMargin,
					bottomMargin);
			setLayoutParams(hchImageParams);
		}

		// Each bind creates and adds a fresh inner view, and its starting tag "null" is a state
		// the click handler ignores.
		imageHolder.imageView = new ImageView(context);
		imageHolder.imageView.setTag("null");
		imageHolder.imageView.setOnClickListener(clickListener);
		LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// 添加到布局中
		addView(imageHolder.imageView, imageParams);

		// 同步诗词图片的tag
		if (!TextUtils.isEmpty(poetryTag)) {
			// Stored under its own key so it does not overwrite the load-state tag that the click
			// handler reads.
			imageHolder.imageView.setTag(R.id.tag_poetry, poetryTag);
		}

		// 夜间模式的时候给图片加蒙板
		NightModeUtils nightmodeUtils = NightModeUtils.getInstance();
		// Added after the image, so the RelativeLayout draws the full-size tinted view on top of
		// it.
		if (nightmodeUtils.isNightModeSaved(getContext())) {
			ImageView view = new ImageView(getContext());
			view.setBackgroundColor(getResources().getColor(R.color.img_alpha));
			addView(view,
					new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Hands the same holder and options to the loader again; the click handler calls it after a
	 * failed load.
	 */
	public void reloadImage() {
		ImageLoaderUtils.displayHchImage(imageHolder, options);
	}

	/**
	 * A field initializer runs before any constructor body, so the listener already exists when
	 * bind attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (imageHolder == null || imageHolder.imageView == null) {
				return;
			}
			String imgTag = (String) imageHolder.imageView.getTag();
			// Without a click listener every click is ignored, even on a failed image, and any tag
			// other than the three states below does nothing.
			if (imgTag != null && imageClickListener != null) {
				if (imgTag.equals("failed")) {
					reloadImage();
				} else if (imgTag.equals("success") || imgTag.equals("canceled")) {
					imageClickListener.onImageClick(imageHolder.url, imageHolder.localPath);
				}
			}
		}
	};

	public HchImageClickListener getImageClickListener() {
		return imageClickListener;
	}

	public void setImageClickListener(HchImageClickListener imageClickListener) {
		this.imageClickListener = imageClickListener;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public HchImageHolder getImageHolder() {
		return imageHolder;
	}

	public void setImageHolder(HchImageHolder imageHolder) {
		this.imageHolder = imageHolder;
	}
}
