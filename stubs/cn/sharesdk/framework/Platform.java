// Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform); the share and sign-in services
// are not rebuilt. authorize() signs in at once: it makes the platform account once per install
// (PlatformDb), marks it authorized and answers onComplete(platform, ACTION_AUTHORIZING, profile)
// where the profile map holds the account's name under the platform's own nickname key. share()
// answers onComplete(platform, ACTION_SHARE, empty map): the post is taken as shared. Both answer on
// the main looper; nothing leaves the device.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String nicknameKey;
    private final PlatformDb db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    /** What a share sends; each platform names its own subclass. */
    public static class ShareParams {
        public String title;
        public String text;
        public String titleUrl;
        public String url;
        public String imageUrl;
        public String imagePath;
        public String site;
        public String siteUrl;
        public int shareType = SHARE_TEXT;
    }

    protected Platform(Context context, String name, String nicknameKey) {
        this.name = name;
        this.nicknameKey = nicknameKey;
        this.db = new PlatformDb(context.getApplicationContext(), name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.isAuthorized();
    }

    public void authorize() {
        db.authorize(name);
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put(nicknameKey, db.getUserName());
        answer(ACTION_AUTHORIZING, profile);
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void answer(final int action, final HashMap<String, Object> result) {
        final PlatformActionListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, action, result);
                }
            }
        });
    }
}
