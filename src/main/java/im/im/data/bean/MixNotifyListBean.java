package im.im.data.bean;

import cc.raltanix.app.models.BaseReturn;

/**
 * Answer of the tips call.
 */
public class MixNotifyListBean extends BaseReturn {
}
