package im.event;

/**
 * Posted when a conversation changed.
 */
public class ConvChangeEvent {
}
