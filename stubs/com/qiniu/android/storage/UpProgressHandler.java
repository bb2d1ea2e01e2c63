// Stand-in for the Qiniu upload progress callback (com.qiniu.android.storage.UpProgressHandler):
// percent runs from 0 to 1, called on the main looper.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
