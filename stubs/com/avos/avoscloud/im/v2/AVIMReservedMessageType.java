/* Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): the built-in kinds of typed message, by their type number. */
package com.avos.avoscloud.im.v2;

public enum AVIMReservedMessageType {
    TextMessageType(-1), ImageMessageType(-2), AudioMessageType(-3), FileMessageType(-4);

    private final int type;

    AVIMReservedMessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Null for a type number that is not built in. */
    public static AVIMReservedMessageType getAVIMReservedMessageType(int type) {
        for (AVIMReservedMessageType reserved : values()) {
            if (reserved.type == type) {
                return reserved;
            }
        }
        return null;
    }
}
