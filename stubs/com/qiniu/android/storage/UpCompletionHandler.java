// Stand-in for the Qiniu upload callback (com.qiniu.android.storage.UpCompletionHandler), called on
// the main looper; see UploadManager.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
