package cc.raltanix.app.utils.imageloader;

/**
 * Told when a loaded image is tapped: its address and the local file it was cached in.
 */
public interface HchImageClickListener {

    void onImageClick(String uri, String localPath);
}
