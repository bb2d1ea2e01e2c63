package cc.raltanix.app.utils;

/**
 * Event types posted on the EventBus between screens.
 */
public class Events {

    /**
     * Posted when the user's password was changed.
     */
    public static class EventModifyPassword {
        private final boolean modified;

        public EventModifyPassword(boolean modified) {
            this.modified = modified;
        }

        public boolean isModified() {
            return modified;
        }
    }
}
