package im.event;

/**
 * Posted when the total count of unread chat messages changed.
 */
public class IMMsgCountChangeEvent {
}
