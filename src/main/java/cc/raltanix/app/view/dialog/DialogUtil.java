/*
 * Static helpers that build a dialog and show it at once. Most confirm-style helpers (showDialog,
 * delete, not-interested and choice) go through the six-argument showConfirmDialog, which skips an
 * empty title or message and fills in default button labels. showImageDialog builds its own dialog
 * around a downsampled bitmap, and the menu helpers use item lists. The loading helpers show a
 * CustomLoadingDialog and return a DialogDismissListener that closes it on the main thread. A null
 * listener is accepted everywhere; its button or item then only closes the dialog.
 */
package cc.raltanix.app.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;

/**
 * The app's standard dialogs. A confirm button calls the listener's onConfirm, a cancel button
 * its onCancel; closing a dialog with the back key calls neither.
 */
public class DialogUtil {

    /**
     * At most one of the two methods runs per dialog, matching the button pressed.
     */
    public interface DialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public interface DialogCancelListener {
        /**
         * The user closed the loading dialog (back key), e.g. to stop the requests it waits for.
         */
        void onCancel();
    }

    /**
     * Closes the dialog it was returned for; safe to call from any thread and more than once.
     */
    public interface DialogDismissListener {
        void dismiss();
    }

    /**
     * Small window with a spinner and a message. Cancelling it with the back key calls the
     * cancel listener.
     */
    public static class CustomLoadingDialog extends Dialog {

        /**
         * The row holds a spinner followed by the message, which is indented by the same 16 dp
         * used as padding around the row.
         */
        public CustomLoadingDialog(Context context, String message, final DialogCancelListener cancelListener) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(context));
            TextView messageView = new TextView(context);
            messageView.setPadding(padding, 0, 0, 0);
            messageView.setText(message);
            content.addView(messageView);
            setContentView(content);
            // The dialog can be cancelled, but not by a touch outside it. Calling dismiss() from
            // code does not run the cancel listener; only a cancel does.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            if (cancelListener != null) {
                setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelListener.onCancel();
                    }
                });
            }
        }
    }

    /**
     * Uses the default labels for both buttons.
     */
    public static void showConfirmDialog(Context context, DialogClickListener listener, String title, String message) {
        showConfirmDialog(context, listener, title, message, null, null);
    }

    /**
     * @param cancelText null for the default "cancel"
     * @param confirmText null for the default "OK"
     */
    public static void showConfirmDialog(Context context, final DialogClickListener listener, String title,
                                         String message, String cancelText, String confirmText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Only a null label falls back to the string resource. An empty string is kept, which
        // gives a button with no text.
        builder.setNegativeButton(cancelText != null ? cancelText : context.getString(R.string.common_canal),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        builder.setPositiveButton(confirmText != null ? confirmText : context.getString(R.string.common_enter),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
        // show() creates and displays the dialog. Nothing is returned, so callers cannot close it
        // from code.
        builder.show();
    }

    /**
     * Does the same as the four-argument showConfirmDialog.
     */
    public static void showDialog(Context context, DialogClickListener listener, String title, String message) {
        showConfirmDialog(context, listener, title, message, null, null);
    }

    public static void showDialog(Context context, DialogClickListener listener, String title, String message,
                                  String cancelText, String confirmText) {
        showConfirmDialog(context, listener, title, message, cancelText, confirmText);
    }

    /**
     * Asks the user to make a choice first, e.g. to pick an image: the confirm button (labelled
     * confirmText) leads to it.
     *
     * @param note a second line under the message, or null
     */
    public static void showChoiceDialog(Context context, DialogClickListener listener, String title,
                                        String confirmText, String message, String cancelText, String note) {
        // The note goes on its own line: message "M" and note "N" give M, a line break, then N.
        // With an empty message the note stands alone, and an empty note leaves the message as it
        // was.
        String text = message;
        if (!TextUtils.isEmpty(note)) {
            text = TextUtils.isEmpty(message) ? note : message + "\n" + note;
        }
        // The argument order differs here: confirmText comes before message, but it is last in
        // showConfirmDialog.
        showConfirmDialog(context, listener, title, text, cancelText, confirmText);
    }

    /**
     * Confirm dialog that shows the image file at imagePath under the message.
     */
    public static void showImageDialog(Context context, final DialogClickListener listener, String title,
                                       String message, String imagePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // The image is decoded at most about 480 px per side. A missing or undecodable file gives
        // null, and the dialog then shows without an image.
        Bitmap bitmap = decodeSampled(imagePath, 480);
        if (bitmap != null) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
            builder.setView(imageView);
        }
        builder.setNegativeButton(R.string.common_canal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        builder.setPositiveButton(R.string.common_enter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        builder.show();
    }

    /**
     * Decodes in two passes. The first reads only the size; then the sample factor doubles while
     * either side divided by it is still above maxSize. For a 2000 x 1500 image and maxSize 480,
     * sample goes 2, 4, 8 (250 x 187). The second pass then decodes at one eighth of the size.
     */
    private static Bitmap decodeSampled(String path, int maxSize) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A message with a single OK button.
     */
    public static void showTipDialog(Context context, String message) {
        // With a null click listener the button only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.common_enter, null)
                .show();
    }

    /**
     * The title asks for confirmation and there is no message. The confirm button reads as delete,
     * while cancel keeps its default label.
     */
    public static void showDeleteDialog(Context context, DialogClickListener listener) {
        showConfirmDialog(context, listener, context.getString(R.string.views_delete_confirm), null,
                null, context.getString(R.string.views_delete));
    }

    public static void showNotInterestedDialog(Context context, DialogClickListener listener) {
        // Calls the four-argument form, so both buttons keep their default labels.
        showConfirmDialog(context, listener, context.getString(R.string.views_not_interested_confirm), null);
    }

    /**
     * A one-item menu ("delete"); choosing it calls the listener.
     */
    public static void showSelectDialog(Context context, final ISelectItemListener listener) {
        // There is only one item, so which is always 0 and is not checked.
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{context.getString(R.string.views_delete)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onSelected();
                                }
                            }
                        })
                .show();
    }

    /**
     * Menu for a topic: follow or unfollow it (by isFollowed), or mark it as not interesting.
     */
    public static void showTopicActionDialog(Context context, String topicName, boolean isFollowed,
                                             final ISelectItemListener followListener,
                                             final ISelectItemListener notInterestedListener) {
        // Item 0 is follow or unfollow depending on isFollowed, and item 1 is not interested. The
        // click handler relies on this order.
        CharSequence[] items = {
                context.getString(isFollowed ? R.string.views_unfollow_topic : R.string.views_follow_topic),
                context.getString(R.string.views_not_interested)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(topicName)) {
            builder.setTitle(topicName);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // followListener runs for both follow and unfollow and is not told which of the
                // two was shown.
                ISelectItemListener listener = which == 0 ? followListener : notInterestedListener;
                if (listener != null) {
                    listener.onSelected();
                }
            }
        }).show();
    }

    /**
     * Builds the dialog without showing it; the caller handles show and dismiss.
     */
    public static CustomLoadingDialog createLoadingDialog(Context context, DialogCancelListener cancelListener) {
        return new CustomLoadingDialog(context, context.getString(R.string.views_loading), cancelListener);
    }

    public static DialogDismissListener showLoadingDialog(Context context, DialogCancelListener cancelListener) {
        return showLoadingDialog(context, cancelListener, context.getString(R.string.views_loading));
    }

    public static DialogDismissListener showLoadingDialog(Context context, DialogCancelListener cancelListener,
                                                          String message) {
        // The dialog is shown at once, and the returned object is the caller's only handle on it.
        final CustomLoadingDialog dialog = new CustomLoadingDialog(context, message, cancelListener);
        dialog.show();
        // Handler on the main looper, used when dismiss is called from another thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new DialogDismissListener() {
            @Override
            public void dismiss() {
                Runnable close = new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check makes a second dismiss, or a dismiss after a
                        // back-key cancel, do nothing.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                };
                // On the main thread the dialog closes at once. From any other thread the close is
                // posted, so it happens on a later main-loop pass, after dismiss has returned.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    close.run();
                } else {
                    mainHandler.post(close);
                }
            }
        };
    }

    /**
     * Same as showLoadingDialog, with the processing message instead of the loading one.
     */
    public static DialogDismissListener showProgressDialog(Context context, DialogCancelListener cancelListener) {
        return showLoadingDialog(context, cancelListener, context.getString(R.string.views_processing));
    }

    public static DialogDismissListener showProgressDialog(Context context, DialogCancelListener cancelListener,
                                                           String message) {
        return showLoadingDialog(context, cancelListener, message);
    }
}
