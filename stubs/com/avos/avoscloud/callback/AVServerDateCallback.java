/* Stand-in for the cloud SDK (com.avos.avoscloud.callback): answer of AVOSCloud.getServerDateInBackground. */
package com.avos.avoscloud.callback;

import com.avos.avoscloud.AVException;

import java.util.Date;

public abstract class AVServerDateCallback {
    public abstract void done(Date date, AVException e);
}
