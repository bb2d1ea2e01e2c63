/*
 * Abstract title-bar fragment that plugs into a ScrollableHelper container, optionally given a
 * header height, and must implement refreshData.
 */
package cc.raltanix.app.ui.common.fragment;

import com.scrollablelayout.ScrollableHelper;

public abstract class BaseStickHeaderFragment extends BaseTitleBarFragment implements ScrollableHelper.ScrollableContainer {
    int headerHeight;

    public BaseStickHeaderFragment() {
    }

    public BaseStickHeaderFragment(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public abstract void refreshData();
}
