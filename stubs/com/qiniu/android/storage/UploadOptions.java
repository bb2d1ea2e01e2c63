// Stand-in for the Qiniu upload options (com.qiniu.android.storage.UploadOptions): extra query
// parameters, the file's MIME type (default application/octet-stream), a progress handler and a
// cancel check. checkCrc is accepted and unused: the stand-in server checks no CRC.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
            UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
