// Stand-in for the emoticon keyboard library's emoticon set (com.keyboard.bean.EmoticonSetBean): one
// tab of the keyboard, its name, an optional tab icon (drawable://NAME or a file path) and its
// emoticons laid out rows x columns per page (the last cell of each page is the delete key).
package com.keyboard.bean;

import java.util.ArrayList;
import java.util.List;

public class EmoticonSetBean {
    private final String name;
    private final int rows;
    private final int columns;
    private String iconUri;
    private List<EmoticonBean> emoticonList = new ArrayList<EmoticonBean>();

    public EmoticonSetBean(String name, int rows, int columns) {
        this.name = name;
        this.rows = rows;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public List<EmoticonBean> getEmoticonList() {
        return emoticonList;
    }

    public void setEmoticonList(List<EmoticonBean> emoticonList) {
        this.emoticonList = emoticonList;
    }
}
