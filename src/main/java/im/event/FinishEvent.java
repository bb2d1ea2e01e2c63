package im.event;

/**
 * Posted to close the open chat screen.
 */
public class FinishEvent {
}
