package cc.raltanix.app.network.com.thread;

import cc.raltanix.app.network.com.BaseCom;

/**
 * Base of the post-action calls; they send through BaseCom's requests.
 */
public class PostBaseCom extends BaseCom {
}
