// Stand-in for the maker's network log record (com.mblog.LogNetModel): one request with its URL,
// body, response and an optional message, as MBLog writes it.
package com.mblog;

public class LogNetModel {
    private final String msg;
    private final String url;
    private final String body;
    private final String response;

    public LogNetModel(String url, String body, String response) {
        this(null, url, body, response);
    }

    public LogNetModel(String msg, String url, String body, String response) {
        this.msg = msg;
        this.url = url;
        this.body = body;
        this.response = response;
    }

    @Override
    public String toString() {
        return (msg != null ? msg + " " : "") + url + "\nbody: " + body + "\nresponse: " + response;
    }
}
