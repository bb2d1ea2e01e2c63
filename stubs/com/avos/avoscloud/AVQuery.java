/*
 * Stand-in for the cloud SDK (com.avos.avoscloud): a query over the objects saved in the
 * in-process cloud (LocalCloud), of one class, with equal-to and contained-in clauses. Every
 * cache policy answers from the same in-memory objects.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

    public enum CachePolicy {
        NETWORK_ELSE_CACHE, NETWORK_ONLY
    }

    private final Class<T> objectClass;
    private final Map<String, Object> equalTo = new HashMap<String, Object>();
    private final Map<String, Collection<?>> containedIn = new HashMap<String, Collection<?>>();
    private CachePolicy cachePolicy = CachePolicy.NETWORK_ELSE_CACHE;

    AVQuery(Class<T> objectClass) {
        this.objectClass = objectClass;
    }

    /**
     * Stored but never read by find(), unlike the SDK, where the policy chooses between network
     * and cache.
     */
    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        containedIn.put(key, values);
        return this;
    }

    public List<T> find() throws AVException {
        List<T> found = new ArrayList<T>();
        for (AVObject object : LocalCloud.savedObjects()) {
            if (objectClass.isInstance(object) && matches(object)) {
                found.add(objectClass.cast(object));
            }
        }
        return found;
    }

    /**
     * The search runs at once on the calling thread and only the callback is posted to the main
     * looper, unlike the SDK, which searches in the background.
     */
    public void findInBackground(final FindCallback<T> callback) {
        List<T> found = null;
        AVException error = null;
        try {
            found = find();
        } catch (AVException e) {
            error = e;
        }
        final List<T> objects = found;
        final AVException e = error;
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(objects, e);
            }
        });
    }

    private boolean matches(AVObject object) {
        for (Map.Entry<String, Object> clause : equalTo.entrySet()) {
            Object value = object.get(clause.getKey());
            if (value == null ? clause.getValue() != null : !value.equals(clause.getValue())) {
                return false;
            }
        }
        for (Map.Entry<String, Collection<?>> clause : containedIn.entrySet()) {
            if (!clause.getValue().contains(object.get(clause.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
