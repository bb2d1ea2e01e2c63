// Stand-in for the emoticon keyboard library's emoticon (com.keyboard.bean.EmoticonBean): its event
// type (normal, the page's delete key, or user-defined), an optional icon (drawable://NAME or a file
// path) and the text it inserts.
package com.keyboard.bean;

public class EmoticonBean {
    public static final long FACE_TYPE_NOMAL = 0;
    public static final long FACE_TYPE_DEL = 1;
    public static final long FACE_TYPE_USERDEF = 2;

    private final long eventType;
    private final String iconUri;
    private final String content;

    public EmoticonBean(long eventType, String iconUri, String content) {
        this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
    }

    public long getEventType() {
        return eventType;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
