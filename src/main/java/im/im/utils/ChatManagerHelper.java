package im.im.utils;

/**
 * The app's side of the chat manager, created once with it.
 */
public interface ChatManagerHelper {
}
