/* Stand-in for the cloud SDK (com.avos.avoscloud.im.v2.messages): an image message; its metadata adds the width and height. */
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.IOException;

public class AVIMImageMessage extends AVIMFileMessage {

    public AVIMImageMessage() {
        super(AVIMReservedMessageType.ImageMessageType.getType());
    }

    public AVIMImageMessage(String localPath) throws IOException {
        super(AVIMReservedMessageType.ImageMessageType.getType(), localPath);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, bounds);
        if (bounds.outWidth > 0) {
            getFileMetaData().put("width", bounds.outWidth);
            getFileMetaData().put("height", bounds.outHeight);
        }
    }
}
