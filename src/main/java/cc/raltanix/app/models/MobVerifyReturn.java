package cc.raltanix.app.models;

/**
 * Answer of the voice SMS call.
 */
public class MobVerifyReturn extends BaseReturn {
}
