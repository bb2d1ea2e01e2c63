package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's back end: one request as the handlers see it. Fields come from the query
 * string, a urlencoded form, a multipart form or a JSON body, merged in that order; a later value
 * of a name wins, and "m[0]", "m[]" and a repeated "m" all collect into the list of "m".
 * The session is found by the login token the app sends as the common field or header "token".
 */
public class ApiCall {

    /** A refused request: answered with this error_code and error_msg. */
    public static class ApiError extends Exception {
        public static final String FAILED = "20000";
        public static final String NOT_LOGGED_IN = "10001";
        public static final String MISSING_FIELD = "10002";
        public static final String NOT_FOUND = "10003";

        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }

        public static ApiError failed(String message) {
            return new ApiError(FAILED, message);
        }

        public static ApiError notFound(String message) {
            return new ApiError(NOT_FOUND, message);
        }
    }

    /** A file part of a multipart form. */
    public static class FilePart {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final String contentType;
    /** The raw body; for a form or JSON body its fields are also in the field map. */
    public final byte[] body;
    /** "http://host:port" as the client addressed this server, for the URLs of stored files. */
    public final String baseUrl;
    private final String headerToken;
    private final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
    private final Map<String, FilePart> files = new LinkedHashMap<String, FilePart>();
    private final Store store;

    ApiCall(HttpExchange exchange, Store store) throws IOException {
        this.store = store;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        String host = exchange.getRequestHeaders().getFirst("Host");
        baseUrl = "http://" + (host != null ? host
                : "localhost:" + exchange.getLocalAddress().getPort());
        headerToken = exchange.getRequestHeaders().getFirst("token");
        body = readAll(exchange.getRequestBody());
        addUrlEncoded(exchange.getRequestURI().getRawQuery());
        String lowerType = contentType.toLowerCase();
        if (lowerType.startsWith("application/x-www-form-urlencoded")) {
            addUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (lowerType.startsWith("application/json")) {
            addJson(new String(body, StandardCharsets.UTF_8));
        } else if (lowerType.startsWith("multipart/form-data")) {
            addMultipart();
        }
    }

    /** The last value of a field, or "" when it was not sent. */
    public String text(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? "" : values.get(values.size() - 1);
    }

    /** Every value sent under a name ("m", "m[]", "m[0]"...), in order. */
    public List<String> texts(String name) {
        List<String> values = fields.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    public boolean has(String name) {
        return !text(name).isEmpty();
    }

    /** A field that must be sent non-empty. */
    public String required(String name) throws ApiError {
        String value = text(name).trim();
        if (value.isEmpty()) {
            throw new ApiError(ApiError.MISSING_FIELD, "缺少参数 " + name);
        }
        return value;
    }

    /** A whole number field; fallback when it is absent or not a number. */
    public int number(String name, int fallback) {
        try {
            return Integer.parseInt(text(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A long number field, e.g. an id cursor; fallback when it is absent or not a number. */
    public long longNumber(String name, long fallback) {
        try {
            return Long.parseLong(text(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public FilePart file(String name) {
        return files.get(name);
    }

    public Map<String, FilePart> files() {
        return files;
    }

    /** The login token of this request, from the common field "token" or the header "token". */
    public String token() {
        String token = text("token");
        return token.isEmpty() && headerToken != null ? headerToken : token;
    }

    /** The logged-in user, or null when the request carries no valid token. */
    public Store.User user() {
        return store.userForToken(token());
    }

    /** The logged-in user; refuses the request when there is none. */
    public Store.User requireUser() throws ApiError {
        Store.User user = user();
        if (user == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN,
                    token().isEmpty() ? "请先登录" : "登录已过期，请重新登录");
        }
        return user;
    }

    /** The user's id, or "" when nobody is logged in. */
    public String userId() {
        Store.User user = user();
        return user == null ? "" : user.id;
    }

    private void add(String name, String value) {
        int bracket = name.indexOf('[');
        if (bracket > 0 && name.endsWith("]")) {
            name = name.substring(0, bracket);
        }
        List<String> values = fields.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            fields.put(name, values);
        }
        values.add(value);
    }

    private void addUrlEncoded(String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void addJson(String json) {
        if (json.trim().isEmpty()) {
            return;
        }
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) root).entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    add(entry.getKey(), item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
            } else if (!value.isJsonNull()) {
                add(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
    }

    /** Splits a multipart body at its boundary; parts with a file name are files, others fields. */
    private void addMultipart() {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2; // past the CRLF after the delimiter
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0 || headersStart > body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // the CRLF before the next delimiter
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerParameter(headers, "name");
            String fileName = headerParameter(headers, "filename");
            if (name != null && fileName != null) {
                String partType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        partType = line.substring("content-type:".length()).trim();
                    }
                }
                files.put(name, new FilePart(fileName, partType, content));
            } else if (name != null) {
                add(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerParameter(String headers, String parameter) {
        String marker = " " + parameter + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + parameter + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
