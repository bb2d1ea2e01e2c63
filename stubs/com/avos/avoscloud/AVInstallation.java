/* Stand-in for the cloud SDK (com.avos.avoscloud): this device's push installation, saved in the in-process cloud. */
package com.avos.avoscloud;

public class AVInstallation extends AVObject {

    private static AVInstallation current;

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
            current.put("installationId", LocalCloud.newId());
        }
        return current;
    }
}
