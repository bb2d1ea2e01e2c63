package im.im.data.bean;

import cc.raltanix.app.models.BaseReturn;

/**
 * Answer of the old-user init call.
 */
public class OldVersionConvBean extends BaseReturn {
}
