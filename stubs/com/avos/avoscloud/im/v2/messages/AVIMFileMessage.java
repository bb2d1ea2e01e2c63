/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2.messages): a message carrying a file. Made
 * from a local path, it holds an unsaved AVFile; sending saves the file in the in-process cloud,
 * and the content then carries its name, file:// URL and metadata (size, format, and what each
 * type adds).
 */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class AVIMFileMessage extends AVIMTypedMessage {

    private AVFile file;
    private String localFilePath;

    public AVIMFileMessage() {
        this(AVIMReservedMessageType.FileMessageType.getType());
    }

    protected AVIMFileMessage(int messageType) {
        super(messageType);
    }

    protected AVIMFileMessage(int messageType, String localPath) throws IOException {
        super(messageType);
        File local = new File(localPath);
        if (!local.isFile()) {
            throw new FileNotFoundException(localPath);
        }
        localFilePath = localPath;
        file = new AVFile(local);
        String name = local.getName();
        file.getMetaData().put("format", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
    }

    /** Null for a message that was received rather than made here. */
    public String getLocalFilePath() {
        return localFilePath;
    }

    public AVFile getAVFile() {
        return file;
    }

    /** Null until the file is saved (sent). */
    public String getFileUrl() {
        return file == null ? null : file.getUrl();
    }

    public Map<String, Object> getFileMetaData() {
        return file == null ? null : file.getMetaData();
    }

    @Override
    protected void writeContent(JSONObject json) throws JSONException {
        if (file != null) {
            JSONObject fileJson = new JSONObject();
            fileJson.put("name", file.getName());
            fileJson.put("url", file.getUrl());
            fileJson.put("metaData", new JSONObject(file.getMetaData()));
            json.put("file", fileJson);
        }
    }

    @Override
    protected void readContent(JSONObject json) throws JSONException {
        super.readContent(json);
        JSONObject fileJson = json.optJSONObject("file");
        if (fileJson != null) {
            file = new AVFile(fileJson.optString("name", null), fileJson.optString("url", null),
                    toMap(fileJson.getJSONObject("metaData")));
        }
    }
}
