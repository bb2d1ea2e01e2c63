// Stand-in for the Qiniu upload cancel check (com.qiniu.android.storage.UpCancellationSignal): asked
// between the chunks of an upload.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
