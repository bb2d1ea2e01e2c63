package cc.raltanix.app.view.dialog.selectdialog;

/**
 * A menu entry of a select dialog was chosen.
 */
public interface ISelectItemListener {
    void onSelected();
}
