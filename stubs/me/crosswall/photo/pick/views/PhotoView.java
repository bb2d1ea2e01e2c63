// Stand-in for the photo picker's screen contract (me.crosswall.photo.pick.views.PhotoView): what
// the presenter answers with.
package me.crosswall.photo.pick.views;

import java.util.List;

import me.crosswall.photo.pick.model.PhotoDirectory;

public interface PhotoView {
    /** The albums, the first one holding every photo. */
    void showPhotosView(List<PhotoDirectory> directories);

    void showException(String message);
}
