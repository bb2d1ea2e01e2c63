/*
 * Stand-in for the cloud SDK (com.avos.avoscloud): an object of the in-process cloud, a map of
 * fields. Saving adds it to the saved objects that AVQuery runs over.
 */
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVObject {

    private final Map<String, Object> fields = new HashMap<String, Object>();

    public Object get(String key) {
        return fields.get(key);
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public void saveInBackground() {
        LocalCloud.save(this);
    }
}
