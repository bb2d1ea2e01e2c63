/*
 * Carries one image request's target size, source URL, local path and bound view between the
 * custom image view and the loader.
 */
package cc.raltanix.app.utils.imageloader;

import android.text.TextUtils;
import android.widget.ImageView;

import cc.raltanix.app.utils.CommonUtils;

public class HchImageHolder {
    public int width;
    public int height;
    public String url;
    public String localPath;
    public ImageView imageView;
    public String tag = "null";
    public void recycleImage(){
        // Recycles only when the view's tag reads "success"; any other load state leaves the
        // bitmap alone.
        if (imageView!=null && !TextUtils.isEmpty((String) imageView.getTag())&&((String) imageView.getTag()).equals("success")){
            CommonUtils.recycleImageView(imageView);
        }
    }
}
