// Stand-in for the Qiniu upload result status (com.qiniu.android.http.ResponseInfo): the HTTP status
// of the upload (or -1 for a network failure, -2 for a cancelled upload) and an error text.
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "status " + statusCode + (error != null ? ", error " + error : "");
    }
}
