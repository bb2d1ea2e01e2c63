package im.im.data.cache;

/**
 * The chat caches of the logged-in user, cleared at log-out.
 */
public class CacheUtils {

    /** Drops the cached conversations and the current one. */
    public static void clear() {
        ConvCache.clear();
        ConvCache.setCurrentConversation(null);
        ConvCache.setCurrentId(null);
    }
}
