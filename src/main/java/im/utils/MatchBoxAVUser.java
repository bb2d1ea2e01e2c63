package im.utils;

import com.avos.avoscloud.AVUser;

/**
 * The app's chat-cloud user. The chat signs in under the app user's id (the cloud makes the
 * account, carrying "user_id", at the first log-in) and signs out at logout, through the static
 * AVUser calls it inherits.
 */
public class MatchBoxAVUser extends AVUser {
}
