package cc.raltanix.app.utils.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An image view target with a fixed size, so the loader decodes the image for that size instead
 * of measuring a view that may not be laid out yet.
 */
public class HchImageAware extends ImageViewAware {

    private final int width;
    private final int height;

    public HchImageAware(ImageView imageView, int width, int height) {
        super(imageView);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width > 0 ? width : super.getWidth();
    }

    @Override
    public int getHeight() {
        return height > 0 ? height : super.getHeight();
    }
}
