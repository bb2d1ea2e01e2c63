/*
 * Stand-in for the cloud SDK (com.avos.avoscloud): a file of the in-process cloud. Saving copies
 * the local file into LocalCloud's storage folder (under the app's files dir), and the file then
 * answers with a file:// URL to that copy.
 */
package com.avos.avoscloud;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AVFile {

    private final String name;
    private final File localFile;
    private String url;
    private final Map<String, Object> metaData;

    /** A file still to be saved from a local path. */
    public AVFile(File localFile) {
        this.name = localFile.getName();
        this.localFile = localFile;
        this.metaData = new HashMap<String, Object>();
        metaData.put("size", localFile.length());
    }

    /** A file already saved, known by its URL. */
    public AVFile(String name, String url, Map<String, Object> metaData) {
        this.name = name;
        this.localFile = null;
        this.url = url;
        this.metaData = metaData != null ? metaData : new HashMap<String, Object>();
    }

    public String getName() {
        return name;
    }

    /** Null until the file is saved. */
    public String getUrl() {
        return url;
    }

    public Map<String, Object> getMetaData() {
        return metaData;
    }

    public void save() throws AVException {
        if (url != null) {
            return;
        }
        File copy = new File(LocalCloud.storageDir(), LocalCloud.newId() + "-" + name);
        try {
            Files.copy(localFile.toPath(), copy.toPath());
        } catch (IOException e) {
            throw new AVException(AVException.FILE_NOT_SAVED, "cannot save " + localFile + ": " + e);
        }
        url = "file://" + copy.getAbsolutePath();
    }

    /** The in-process cloud makes no scaled copies: the thumbnail is the saved file itself. */
    public String getThumbnailUrl(boolean scaleToFit, int width, int height, int quality, String format) {
        return url;
    }

    public static String getMimeType(String url) {
        return URLConnection.guessContentTypeFromName(url);
    }
}
