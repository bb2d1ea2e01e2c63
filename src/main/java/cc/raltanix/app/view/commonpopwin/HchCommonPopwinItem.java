package cc.raltanix.app.view.commonpopwin;

/**
 * One entry of an HchCommonPopwin.
 */
public class HchCommonPopwinItem {

    /**
     * Regular entry: dark, normal-size text.
     */
    public static final int STYLE_NORMAL = 1;
    /**
     * Secondary entry (title, cancel): grey, smaller text.
     */
    public static final int STYLE_SECONDARY = 2;

    private final int id;
    private final String text;
    private final int style;

    /**
     * @param id reported to the listener when the entry is tapped
     * @param style STYLE_NORMAL or STYLE_SECONDARY
     */
    public HchCommonPopwinItem(int id, String text, int style) {
        this.id = id;
        this.text = text;
        this.style = style;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getStyle() {
        return style;
    }
}
