/*
 * Stand-in for the cloud SDK (com.avos.avoscloud): cloud users, kept in memory by LocalCloud.
 * The app's back end registers a cloud account for each app user, named by the app user id, with
 * "user_id" set to that id (LocalCloud.registerUser); a log-in under another name creates that
 * account. The first log-in sets the password, later log-ins must give the same one. The
 * logged-in user is the current user until log-out.
 */
package com.avos.avoscloud;

public class AVUser extends AVObject {

    public static AVUser getCurrentUser() {
        return LocalCloud.currentUser;
    }

    public static void logOut() {
        LocalCloud.currentUser = null;
    }

    public static void logInInBackground(String username, String password, final LogInCallback callback) {
        AVUser user;
        AVException error = null;
        synchronized (LocalCloud.class) {
            user = LocalCloud.account(username);
            LocalCloud.passwords.putIfAbsent(username, password);
            if (!LocalCloud.passwords.get(username).equals(password)) {
                user = null;
                error = new AVException(AVException.WRONG_PASSWORD, "wrong password for " + username);
            } else {
                LocalCloud.currentUser = user;
            }
        }
        final AVUser loggedIn = user;
        final AVException e = error;
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(loggedIn, e);
            }
        });
    }

    public static <T extends AVUser> AVQuery<T> getQuery(Class<T> userClass) {
        return new AVQuery<T>(userClass);
    }
}
