package cc.raltanix.app.view.shareimage;

import android.graphics.Bitmap;

/**
 * A prepared share picture: the bitmap and the file it was saved to.
 */
public class BaseShareHolder {

    public Bitmap image;
    public String imagePath;

    public BaseShareHolder(Bitmap image, String imagePath) {
        this.image = image;
        this.imagePath = imagePath;
    }
}
