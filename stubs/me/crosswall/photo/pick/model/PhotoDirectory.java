// Stand-in for the photo picker's album (me.crosswall.photo.pick.model.PhotoDirectory): a MediaStore
// bucket (or every photo) with its name and photos, newest first; the cover is the first photo.
package me.crosswall.photo.pick.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {
    private final String id;
    private final String name;
    private final List<Photo> photos = new ArrayList<Photo>();

    public PhotoDirectory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getCoverPath() {
        return photos.isEmpty() ? null : photos.get(0).getPath();
    }
}
