package cc.raltanix.app.view.commonpopwin;

/**
 * An entry of an HchCommonPopwin was tapped.
 */
public interface HchCommonPopwinListener {
    /**
     * @param id the tapped entry's id
     */
    void onItemClick(int id);
}
