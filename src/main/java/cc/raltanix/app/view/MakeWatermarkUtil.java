/*
 * Produces a watermarked copy of a bitmap as an RxJava 1 Observable. makeWatermark inflates and
 * fills the watermark view right away, through createWatermarkView with the layout that
 * getLayoutId picks. The rest runs on subscription, on the io scheduler: the view is captured to a
 * bitmap, scaled relative to the source width, and handed to WatermarkUtil with a margin taken
 * from the source's shorter side. The position string chooses both the layout and the placement,
 * and only "NorthWest", "SouthEast" and "South" yield a bitmap.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.BitmapUtil;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.WatermarkUtil;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MakeWatermarkUtil {
    public static Observable makeWatermark(final Context mContext, final String position, final String userName, final String id, final Bitmap sourceBitmap,final boolean ratioStandard) {
        // Built when makeWatermark is called, before subscribeOn moves the subscription work to
        // the io scheduler.
        final View view = createWatermarkView(mContext, position, userName, id);
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    Bitmap viewBitmap = BitmapUtil.captureView(view);

                    double ratio = 0;
                    if(ratioStandard){
                        ratio = (double)0.08;
                    }else{
                        ratio = (double)0.05;
                    }
                    // Width that keeps the captured view's aspect ratio once its height becomes
                    // ratio × source width. For example, source width 1000 with ratio 0.08 gives
                    // height 80, and a 200×50 capture then gives width 80 / 50 × 200 = 320.
                    int sacleWidth = (int) ((double) sourceBitmap.getWidth() * ratio / (double) viewBitmap.getHeight() * (double) viewBitmap.getWidth());

                    Bitmap waterMask;
                    if(ratioStandard){
                        ratio = (double)0.08;
                    }else{
                        ratio = (double)0.05;
                    }
                    // The target height is source width × ratio, the same figure the width above
                    // was derived from.
                    waterMask = BitmapUtil.scaleBitmap(viewBitmap, sacleWidth, (int) ((double) sourceBitmap.getWidth() * ratio));

                    Bitmap retBitmap = null;

                    // The margin is 1.8% of the shorter side. For 1000x1500 that is 18
                    // pixels.
                    int baseSize = sourceBitmap.getWidth() > sourceBitmap.getHeight() ? sourceBitmap.getHeight() : sourceBitmap.getWidth();
                    int marginInPX = (int) ((double) baseSize * 0.018);

                    // Any other position leaves retBitmap null, and then neither onNext nor
                    // onCompleted is emitted.
                    switch (position) {
                        case "NorthWest":
                            retBitmap = WatermarkUtil.addWatermarkTopLeft(mContext, sourceBitmap, waterMask, marginInPX, marginInPX);
                            break;
                        case "SouthEast":
                            retBitmap = WatermarkUtil.addWatermarkBottomRight(mContext, sourceBitmap, waterMask, marginInPX, marginInPX);
                            break;
                        case "South":
                            retBitmap = WatermarkUtil.addWatermarkBottom(mContext, sourceBitmap, waterMask, marginInPX);
                            break;
                    }

                    if (retBitmap != null) {
                        subscriber.onNext(retBitmap);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Failures from capture, scaling or placement reach the subscriber through
                    // onError instead of being thrown.
                    subscriber.onError(e);
                }

            }
        }).subscribeOn(Schedulers.io());
    }

    public static View createWatermarkView(Context context, String position, String userName, String id) {
        // Inflated with a null root, so the layout's root is not attached to any parent here.
        View parent = LayoutInflater.from(context).inflate(getLayoutId(position), null);
        TextView username = (TextView) parent.findViewById(R.id.tv_username);
        TextView text = (TextView) parent.findViewById(R.id.iv_logo);
        TextView textId = (TextView) parent.findViewById(R.id.iv_id);
        ImageView chaiImg = (ImageView) parent.findViewById(R.id.iv_chai);

        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/matchbox.TTF");
        username.setTypeface(face);
        username.setText(userName);
        username.setAlpha(0.65f);
        username.setShadowLayer(3, 1, 1, Color.DKGRAY);

        text.setTypeface(face);
        text.setAlpha(0.65f);
        text.setShadowLayer(3, 1, 1, Color.DKGRAY);

        // append adds the id after whatever text the layout already holds in that view.
        textId.append(id);
        textId.setAlpha(0.65f);
        textId.setShadowLayer(3, 1, 1, Color.DKGRAY);

        int alpha;
        // Both branches use 75 out of 255. setImageAlpha is used on API 16 and later, and
        // setAlpha(int) below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            alpha = 75;
            chaiImg.setImageAlpha(alpha);
        } else {
            alpha = 75;
            chaiImg.setAlpha(alpha);
        }
        // The cast requires the layout's image to be a BitmapDrawable; any other drawable throws
        // ClassCastException.
        BitmapDrawable chaiDrawable = (BitmapDrawable) chaiImg.getDrawable();
        Bitmap chaitBitmap = chaiDrawable.getBitmap();
        // The shadowed copy replaces the original image in the view.
        Bitmap newImage = BitmapUtil.createBlurShadow(chaitBitmap, context.getResources().getColor(R.color.transparent_white));
        chaiImg.setImageBitmap(newImage);
        return parent;
    }

    /**
     * 获取水印文件的Layout
     * @param position - 水印位置
     * @return - 水印文件
     */
    private static int getLayoutId(String position){
        // The left layout is the default. Only "SouthEast" switches to the right layout, so
        // "South" and unknown values keep the left one.
        int layoutId = R.layout.include_watermark_left;
        switch(position){
            case "NorthWest":
                break;
            case "SouthEast":
                layoutId = R.layout.include_watermark_right;
                break;
            case "South":
                break;
        }

        return layoutId;
    }

}
