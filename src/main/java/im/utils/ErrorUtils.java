package im.utils;

/**
 * Tells the user, with a toast, that a chat operation failed. Each method takes the failure's
 * cause, which may be null; a cause with a message shows that message.
 */
public class ErrorUtils {

    public static boolean isSuccess(Exception e) {
        return e == null;
    }

    public static void showError(Exception e) {
        show("出错了", e);
    }

    public static void showDataError(Exception e) {
        show("数据错误", e);
    }

    public static void showFileError(Exception e) {
        show("文件错误", e);
    }

    public static void showParamError(Exception e) {
        show("参数错误", e);
    }

    public static void showQueryError(Exception e) {
        show("查询失败", e);
    }

    public static void conversationIdEmpty() {
        show("会话不存在", null);
    }

    public static void createMessageFailed(Exception e) {
        show("消息创建失败", e);
    }

    public static void fileNotExist(Exception e) {
        show("文件不存在", e);
    }

    private static void show(String message, Exception e) {
        if (e != null && e.getMessage() != null) {
            message = message + ": " + e.getMessage();
        }
        Utils.showToast(message);
    }
}
