/* Stand-in for the cloud SDK (com.avos.avoscloud): answer of AVUser.logInInBackground. */
package com.avos.avoscloud;

public abstract class LogInCallback {
    public abstract void done(AVUser user, AVException e);
}
