// Stand-in for the emoticon keyboard library's builder (com.keyboard.utils.EmoticonsKeyboardBuilder):
// the emoticon sets a keyboard shows, made through its Builder. Building it also registers the sets'
// emoticons with EmoticonsRexgexUtils, which turns their text back into icons in messages.
package com.keyboard.utils;

import com.keyboard.bean.EmoticonSetBean;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsKeyboardBuilder {
    private final List<EmoticonSetBean> emoticonSetBeanList;

    private EmoticonsKeyboardBuilder(List<EmoticonSetBean> emoticonSetBeanList) {
        this.emoticonSetBeanList = emoticonSetBeanList;
        EmoticonsRexgexUtils.register(emoticonSetBeanList);
    }

    public List<EmoticonSetBean> getEmoticonSetBeanList() {
        return emoticonSetBeanList;
    }

    public static class Builder {
        private List<EmoticonSetBean> emoticonSetBeanList = new ArrayList<EmoticonSetBean>();

        public Builder setEmoticonSetBeanList(List<EmoticonSetBean> emoticonSetBeanList) {
            this.emoticonSetBeanList = emoticonSetBeanList;
            return this;
        }

        public EmoticonsKeyboardBuilder build() {
            return new EmoticonsKeyboardBuilder(emoticonSetBeanList);
        }
    }
}
