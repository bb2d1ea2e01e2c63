// Stand-in for the photo picker's loader (me.crosswall.photo.pick.presenters.PhotoPresenterImpl):
// reads the images of MediaStore, newest first, into an album of every photo (named by the app's
// string "all_photo" when it has one) followed by one album per bucket, and answers the view on the
// main looper. GIFs are left out unless the pick bundle's "extra_show_gif" is set.
package me.crosswall.photo.pick.presenters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.model.Photo;
import me.crosswall.photo.pick.model.PhotoDirectory;
import me.crosswall.photo.pick.views.PhotoView;

public class PhotoPresenterImpl {
    private final Context context;
    private final PhotoView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PhotoPresenterImpl(Context context, PhotoView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Loads the albums: arguments are (boolean useCursorLoader, Bundle pickBundle). With the loader
     * flag the query runs on a background thread, else on the calling thread.
     */
    public void initialized(Object... arguments) {
        boolean inBackground = arguments.length > 0 && Boolean.TRUE.equals(arguments[0]);
        Bundle pickBundle = arguments.length > 1 ? (Bundle) arguments[1] : null;
        final boolean showGif = pickBundle != null && pickBundle.getBoolean(PickConfig.EXTRA_SHOW_GIF, false);
        Runnable load = new Runnable() {
            @Override
            public void run() {
                try {
                    final List<PhotoDirectory> directories = queryDirectories(showGif);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showPhotosView(directories);
                        }
                    });
                } catch (final RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showException(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        };
        if (inBackground) {
            new Thread(load, "PhotoPresenter").start();
        } else {
            load.run();
        }
    }

    private List<PhotoDirectory> queryDirectories(boolean showGif) {
        int allPhotoName = context.getResources().getIdentifier("all_photo", "string", context.getPackageName());
        PhotoDirectory all = new PhotoDirectory("", allPhotoName != 0 ? context.getString(allPhotoName) : "All photos");
        Map<String, PhotoDirectory> buckets = new LinkedHashMap<String, PhotoDirectory>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String mimeType = cursor.getString(4);
                    if (!showGif && "image/gif".equals(mimeType)) {
                        continue;
                    }
                    Photo photo = new Photo(cursor.getLong(0), cursor.getString(1));
                    String bucketId = cursor.getString(2);
                    PhotoDirectory bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new PhotoDirectory(bucketId, cursor.getString(3));
                        buckets.put(bucketId, bucket);
                    }
                    bucket.getPhotos().add(photo);
                    all.getPhotos().add(photo);
                }
            } finally {
                cursor.close();
            }
        }
        List<PhotoDirectory> directories = new ArrayList<PhotoDirectory>();
        directories.add(all);
        directories.addAll(buckets.values());
        return directories;
    }
}
