package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

/**
 * A page of a thread's forwards.
 */
public class ThreadForwardListBean extends BaseReturn {
}
