/*
 * Loads images into views through two libraries. The displayImage wrappers all end in
 * displayImageWithProgress, which turns placeholder resource codes, a fade time and a corner
 * radius into Universal Image Loader options and hands them to the ImageLoader singleton. The
 * Glide methods load a full image together with an optional thumbnail, crop or fit it, and can
 * draw the result as a circle through a BitmapImageViewTarget. The avatar methods fix the round
 * default avatar as the placeholder, and toFileUrl turns bare local paths into file URIs.
 */
package im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.imageloader.HchImageAware;
import cc.raltanix.app.utils.imageloader.HchImageHolder;
import cc.raltanix.app.utils.imageloader.HchImageLoadingListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 图片加载类
 */
public class ImageLoaderUtils {

	/**
	 * 图片加载，如果失败则显示默认图片
	 *
	 * @param url
	 * @param imageAware
	 */
	public static void displayImage2(String url, ImageView imageAware) {

		// Resource 0 with radius 0 selects the square defaults: default_error while loading, and
		// common_bg_quareimg_loadfail on failure or for an empty URI. No rounding and no fade are
		// applied.
		displayImageWithOptions(url, imageAware, 0, 0, ImageScaleType.EXACTLY_STRETCHED, 0, 0, null);
	}

	public static void displayImageWithListener(String url, ImageView imageAware, ImageLoadingListener listener) {
		// With -1 the loading code is neither 0 nor positive, so no loading, failure or empty-URI
		// image is set at all.
		displayImageWithOptions(url, imageAware, -1, 0,ImageScaleType.EXACTLY_STRETCHED, 0, 0, listener);
	}

	public static void displayRotatingImage(String url, ImageView imageAware) {

		// Radius 360 takes the rounded branch with the round avatar defaults. displaySpinningImage
		// makes exactly the same call.
		displayImageWithOptions(url, imageAware, 0, 0, ImageScaleType.EXACTLY_STRETCHED, 0, 360, null);
	}

	public static void displaySpinningImage(String url, ImageView imageAware) {

		displayImageWithOptions(url, imageAware, 0, 0, ImageScaleType.EXACTLY_STRETCHED, 0, 360, null);
	}
	public static void displayImageWithPlaceholder(String url, ImageView imageAware,int default_error, ImageLoadingListener listener) {

		// default_error is used as the loading, fail and empty-uri image; radius 360 selects the
		// rounded displayer.
		displayImageWithOptions(url, imageAware, default_error, default_error, ImageScaleType.EXACTLY_STRETCHED, 0, 360, listener);
	}

	/**
	 * Passes a null progress listener, so only the overload with a plain listener or no listener
	 * can be chosen.
	 */
	public static void displayImageWithOptions(String url, ImageView imageAware,
											   int onLoadingDefaultRes,
											   int onEmptyUriDefaultRes,
											   ImageScaleType scaleType, int fadeInTime,
											   int radius, ImageLoadingListener listener) {
		displayImageWithProgress(url, imageAware,
				onLoadingDefaultRes, onEmptyUriDefaultRes, scaleType,
				fadeInTime, radius, listener, null);
	}

	/**
	 * @param url
	 * @param imageAware
	 * @param fadeInTime 0 不使用动画,大于0设定的动画时间
	 * @param radius 大于0进行变换圆角、小于等于0不变换
	 */
	public static void displayImageWithProgress(String url, ImageView imageAware,
											   int onLoadingDefaultRes,
											   int onEmptyUriDefaultRes,
												ImageScaleType scaleType, int fadeInTime,
											   int radius, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {

		// A null view makes the call do nothing.
		if (imageAware != null) {

			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.imageScaleType(scaleType);
			// With reset turned off, the view keeps its previous image while the new one loads.
			builder.resetViewBeforeLoading(false);
			// The sign of onLoadingDefaultRes picks the failure and empty-URI images as well, even
			// though those images come from onEmptyUriDefaultRes. For example, (5, 7) sets 5 while
			// loading and 7 on failure. With a loading code of 0, the defaults are used and
			// onEmptyUriDefaultRes is ignored.
			if (radius > 0) {
				if (onLoadingDefaultRes == 0) {
					builder.showImageOnLoading(R.drawable.person_avatar_default_round);
				}else if (onLoadingDefaultRes>0) {
					builder.showImageOnLoading(onLoadingDefaultRes);
				}
				if (onLoadingDefaultRes == 0) {
					builder.showImageOnFail(R.drawable.person_avatar_default_round);
					builder.showImageForEmptyUri(R.drawable.person_avatar_default_round);
				}else if (onLoadingDefaultRes>0) {
					builder.showImageOnFail(onEmptyUriDefaultRes);
					builder.showImageForEmptyUri(onEmptyUriDefaultRes);
				}
			} else {
				if (onLoadingDefaultRes == 0) {
					builder.showImageOnLoading(R.drawable.default_error);
				}else if (onLoadingDefaultRes>0) {
					builder.showImageOnLoading(onLoadingDefaultRes);
				}
				if (onLoadingDefaultRes == 0) {
					builder.showImageOnFail(R.drawable.common_bg_quareimg_loadfail);
					builder.showImageForEmptyUri(R.drawable.common_bg_quareimg_loadfail);
				}
				else if (onLoadingDefaultRes>0) {
					builder.showImageOnFail(onEmptyUriDefaultRes);
					builder.showImageForEmptyUri(onEmptyUriDefaultRes);
				}
			}
			// displayer sets a single field on the builder, so when both fadeInTime and radius are
			// positive, the rounded displayer set second replaces the fade.
			if (fadeInTime>0) {
				builder.displayer(new FadeInBitmapDisplayer(fadeInTime));
			}
			if (radius>0) {
				builder.displayer(new RoundedBitmapDisplayer(radius));
			}
			DisplayImageOptions options = builder.build();

			// The overload depends on which listeners are non-null. A progress listener given
			// without a main listener is not passed on.
			if (listener == null) {
				ImageLoader.getInstance().displayImage(url,imageAware, options);
			} else {
				if (progressListener == null) {
					ImageLoader.getInstance().displayImage(url, imageAware, options, listener);
				}else {
					ImageLoader.getInstance().displayImage(url, imageAware, options, listener,progressListener);
				}
			}
		}
	}


	public static String toFileUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			boolean isFilePath = url.indexOf("://") <= 0 && url.indexOf("/") >= 0;
			return isFilePath ? "file://" + url : url;
		}
		// A null or empty url is returned as it is.
		return url;
	}

	/**
	 * 保存加载后的图片
	 * @param url
	 * @param format
	 * @param options
	 * @param handler
	 * @param context
	 */
	public static void saveLoadedImage(final String url, final String format, final DisplayImageOptions options, Handler handler, final Context context) {
		// loadImageSync blocks the calling thread until the image is decoded or fails. Its result
		// goes straight to CommonUtils.saveBitmap together with the url and format.
		final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url,options);
		CommonUtils.saveBitmap(bitmap,context,handler,url,format);
	}

	public static void displayHchImage(HchImageHolder holder,DisplayImageOptions options) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The holder's width and height size the target, and a new HchImageLoadingListener handles
		// the load callbacks. No progress listener is passed.
		imageLoader.displayImage(holder.url, new HchImageAware(holder.imageView,holder.width,holder.height), options, new HchImageLoadingListener(),null);
	}
	/**
	 * 加载图片缩略图，并设置显示逻辑：图片中间裁切
	 * @param context
	 * @param imageView 显示图片的View
	 * @param url 网络图片URL
	 * @param thumbnailUrl 网络图片缩略图URL
	 */
	public static void loadThumbnailImage(Context context, ImageView imageView, String url, String thumbnailUrl) {
		// The thumbnail request runs beside the full request and is shown until the full image
		// arrives. The intop colour fills the view before either is ready.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.centerCrop()
				.crossFade()
				.placeholder(R.color.intop)
				.thumbnail(Glide.with(context).load(thumbnailUrl))
				.into(imageView);
	}

	/**
	 * Builds the same request chain as loadThumbnailImage.
	 */
	public static void loadThumbnailImageCrop(Context context, ImageView imageView, String url, String thumbnailUrl) {
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.centerCrop()
				.crossFade()
				.placeholder(R.color.intop)
				.thumbnail(Glide.with(context).load(thumbnailUrl))
				.into(imageView);
	}

	public static void loadThumbnailImageFit(Context context, ImageView imageView, String url, String thumbnailUrl) {
		// Differs from loadThumbnailImageCrop only in the fourth call, fitCenter() instead of centerCrop().
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.fitCenter()
				.crossFade()
				.placeholder(R.color.intop)
				.thumbnail(Glide.with(context).load(thumbnailUrl))
				.into(imageView);
	}
	public static void loadCircularImage(final Context context, final ImageView imageView, String url, int placeholder) {
		// Only decoded bitmaps pass through setResource. The placeholder is drawn as it is, not as
		// a circle.
		Glide.with(context)
				.load(url)
				.asBitmap()
				.centerCrop()
				.placeholder(placeholder)
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						// Each loaded bitmap is wrapped in a circular RoundedBitmapDrawable before
						// it is set on the view.
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
	}
	public static void loadImageIntoTarget(Context context, final ImageView imageView, String url, int placeholder, SimpleTarget<Bitmap> target){
		// The center-cropped bitmap goes to the caller's target, which decides how to show it. The
		// imageView argument is not read.
		Glide.with(context)
				.load(url)
				.asBitmap()
				.centerCrop()
				.placeholder(placeholder)
				.into(target);
	}


	public static void loadCircularResourceImage(final Context context, final ImageView imageView, int resId) {
		// Loads a drawable resource id with no placeholder and shows it as a circle.
		Glide.with(context)
				.load(resId)
				.asBitmap()
				.centerCrop()
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
	}

	public static void loadCircularImageWithThumbnail(final Context context, final ImageView imageView, String url, String thumbUrl, int placeholder) {
		// The thumbnail is also requested as a bitmap, so it too passes through setResource and is
		// drawn as a circle.
		Glide.with(context)
				.load(url)
				.asBitmap()
				.centerCrop()
				.placeholder(placeholder)
				.thumbnail(Glide.with(context)
						.load(thumbUrl)
						.asBitmap())
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
	}
	public static void loadAvatarWithThumbnail(Context context, ImageView imageView, String url, String thumbUrl) {
		// Uses the round default avatar as the placeholder.
		loadCircularImageWithThumbnail(context, imageView, url, thumbUrl, R.drawable.person_avatar_default_round);
	}
	/**
	 * 加载头像
	 * @param context
	 * @param imageView 显示头像的View
	 * @param url 头像图片URL
	 */
	public static void loadAvatar(Context context, ImageView imageView, String url) {
		loadCircularImage(context, imageView, url, R.drawable.person_avatar_default_round);
	}
	public static void loadAvatarIntoTarget(Context context, ImageView imageView, String url, SimpleTarget<Bitmap> target){
		// Same as loadAvatar, but the bitmap goes to the caller's target instead of a circular
		// drawable on the view.
		loadImageIntoTarget(context, imageView, url, R.drawable.person_avatar_default_round,target);
	}




}
