package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

/**
 * A page of a user's threads.
 */
public class ThreadListBean extends BaseReturn {
}
