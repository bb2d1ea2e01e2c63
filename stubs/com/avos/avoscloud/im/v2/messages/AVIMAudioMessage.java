/* Stand-in for the cloud SDK (com.avos.avoscloud.im.v2.messages): an audio message; its metadata adds the duration in seconds, where the platform can read it. */
package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.IOException;

public class AVIMAudioMessage extends AVIMFileMessage {

    public AVIMAudioMessage() {
        super(AVIMReservedMessageType.AudioMessageType.getType());
    }

    public AVIMAudioMessage(String localPath) throws IOException {
        super(AVIMReservedMessageType.AudioMessageType.getType(), localPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis != null) {
                getFileMetaData().put("duration", Long.parseLong(millis) / 1000.0);
            }
        } catch (RuntimeException e) {
            // An unreadable file is still sent, without a duration.
        } finally {
            retriever.release();
        }
    }
}
