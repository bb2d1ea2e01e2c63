// Stand-in for the photo picker's photo (me.crosswall.photo.pick.model.Photo): a MediaStore image.
package me.crosswall.photo.pick.model;

public class Photo {
    private final long id;
    private final String path;

    public Photo(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
