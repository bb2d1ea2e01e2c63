// Stand-in for the Qiniu uploader (com.qiniu.android.storage.UploadManager); the cloud storage is
// replaced by the app's own server (stubs/server). As with the real service, the upload token decides
// where the file goes: the token the server hands out (OauthUpdateTokenBean.data.uptoken) is the
// upload URL itself, e.g. http://HOST/v1/upload?token=SECRET. put() sends
//   POST <token>&name=<file name>[&key=<key>][&<option params>]
// with the file's bytes as the body (Content-Type: the options' MIME type or
// application/octet-stream) on a background thread. The server answers
//   {"error_code":"0","error_msg":"","data":{"key":"..","url":".."}}
// and complete() gets, on the main looper, data.key and the data object itself; on any failure it
// gets the key passed in, a ResponseInfo with the status and error, and a null response.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class UploadManager {
    /**
     * This is only the read buffer and the progress step: the whole file goes in one POST, unlike
     * Qiniu's UploadManager, which sends files above its size threshold block by block in separate
     * requests.
     */
    private static final int CHUNK_SIZE = 64 * 1024;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call starts a new thread and returns at once. There is no argument check first: a null
     * token fails inside upload() and reaches complete() with status -1, and an empty file is sent
     * as an empty body. Qiniu's UploadManager instead reports an invalid argument or an empty file
     * through complete() without sending anything.
     */
    public void put(final String filePath, final String key, final String token,
            final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(filePath, key, token, completionHandler, options);
            }
        }, "UploadManager").start();
    }

    private void upload(String filePath, String key, String token,
            UpCompletionHandler completionHandler, UploadOptions options) {
        HttpURLConnection connection = null;
        try {
            File file = new File(filePath);
            StringBuilder url = new StringBuilder(token);
            url.append(token.indexOf('?') < 0 ? '?' : '&').append("name=").append(encode(file.getName()));
            if (key != null) {
                url.append("&key=").append(encode(key));
            }
            if (options != null && options.params != null) {
                for (Map.Entry<String, String> param : options.params.entrySet()) {
                    url.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
                }
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type",
                    options != null && options.mimeType != null ? options.mimeType : "application/octet-stream");
            if (!sendFile(file, key, connection, options)) {
                answer(completionHandler, key, new ResponseInfo(-2, "cancelled"), null);
                return;
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in != null ? readAll(in) : "";
            if (status != 200) {
                answer(completionHandler, key, new ResponseInfo(status, body), null);
                return;
            }
            JSONObject answer = new JSONObject(body);
            if (!"0".equals(answer.optString("error_code"))) {
                answer(completionHandler, key, new ResponseInfo(status, answer.optString("error_msg")), null);
                return;
            }
            JSONObject data = answer.getJSONObject("data");
            answer(completionHandler, data.getString("key"), new ResponseInfo(status, null), data);
        } catch (Exception e) {
            answer(completionHandler, key, new ResponseInfo(-1, String.valueOf(e)), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** False when the options' cancel check stopped the upload. */
    private boolean sendFile(File file, final String key, HttpURLConnection connection, UploadOptions options)
            throws IOException {
        final long total = Math.max(file.length(), 1);
        long sent = 0;
        byte[] buffer = new byte[CHUNK_SIZE];
        InputStream in = new FileInputStream(file);
        OutputStream out = connection.getOutputStream();
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    return false;
                }
                out.write(buffer, 0, read);
                sent += read;
                if (options != null && options.progressHandler != null) {
                    final UpProgressHandler progressHandler = options.progressHandler;
                    final double percent = (double) sent / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressHandler.progress(key, percent);
                        }
                    });
                }
            }
            out.close();
            return true;
        } finally {
            in.close();
        }
    }

    private void answer(final UpCompletionHandler completionHandler, final String key,
            final ResponseInfo info, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completionHandler.complete(key, info, response);
            }
        });
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
