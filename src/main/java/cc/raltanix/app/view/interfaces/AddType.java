package cc.raltanix.app.view.interfaces;

/**
 * What the photo screens are asked for, passed in their "type" extra.
 */
public interface AddType {

    /** An avatar taken with the camera, then cropped. */
    int AVATAR_CAMARE = 1;
    /** An avatar picked from the gallery, then cropped. */
    int AVATAR_GALLERY = 2;
    /** A picture picked from the gallery. */
    int PHOTO_GALLERY = 3;
    /** A picture taken with the camera, not cropped. */
    int PHOTO_CAMERA_NOCROP = 4;
}
