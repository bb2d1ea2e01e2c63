package cc.raltanix.app.view.commonpopwin.view;

/**
 * The share panel is done (a target was chosen or it was cancelled); its holder closes it.
 */
public interface HchCloseCallBack {
    void onClose();
}
