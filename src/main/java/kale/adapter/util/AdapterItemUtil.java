package kale.adapter.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each item-type key (null included) a stable index, in the order the keys are first seen.
 */
public class AdapterItemUtil {

    private final List<Object> typeKeys = new ArrayList<Object>();

    public int getTypeIndex(Object itemTypeKey) {
        int index = typeKeys.indexOf(itemTypeKey);
        if (index == -1) {
            typeKeys.add(itemTypeKey);
            index = typeKeys.size() - 1;
        }
        return index;
    }
}
