package im.bean;

/**
 * The kind of a conversation, stored as a number in its "type" attribute.
 */
public enum ConvType {
    Single(0), Group(1);

    private final int value;

    ConvType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a number that is no kind. */
    public static ConvType fromInt(int value) {
        for (ConvType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
