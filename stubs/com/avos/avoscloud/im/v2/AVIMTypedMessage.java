/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): a message of a known type with optional
 * attributes. Its content is JSON ({"type":..,"attrs":{..}} plus each type's own fields), which
 * AVIMMessageManager.parseTypedMessage turns back into a message of the same type.
 */
package com.avos.avoscloud.im.v2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {

    private final int messageType;
    private Map<String, Object> attrs;

    /** For a custom message type, which declares its own getMessageType(). */
    public AVIMTypedMessage() {
        this(0);
    }

    protected AVIMTypedMessage(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    @Override
    public String getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", getMessageType());
            if (attrs != null) {
                json.put("attrs", new JSONObject(attrs));
            }
            writeContent(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Adds this type's own fields to the content. */
    protected void writeContent(JSONObject json) throws JSONException {
    }

    /** Reads back what getContent wrote. */
    protected void readContent(JSONObject json) throws JSONException {
        attrs = json.has("attrs") ? toMap(json.getJSONObject("attrs")) : null;
    }

    protected static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
