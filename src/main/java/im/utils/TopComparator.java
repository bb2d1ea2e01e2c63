package im.utils;

import java.util.Comparator;

import im.im.data.bean.RoomBean;

/**
 * Puts pinned conversations before the others. The sort is stable, so each group keeps its order.
 */
public class TopComparator implements Comparator<RoomBean> {

    @Override
    public int compare(RoomBean first, RoomBean second) {
        if (first.isTop() == second.isTop()) {
            return 0;
        }
        return first.isTop() ? -1 : 1;
    }
}
