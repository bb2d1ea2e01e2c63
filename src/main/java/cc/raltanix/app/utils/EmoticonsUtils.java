/*
 * Builds one emoticon set of Unicode emoji faces on first use, caches it in a static list and
 * hands that list to every keyboard builder. init is synchronized and returns early once the list
 * exists, so repeated calls reuse the same set.
 */
package cc.raltanix.app.utils;

import android.content.Context;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.bean.EmoticonSetBean;
import com.keyboard.utils.EmoticonsKeyboardBuilder;

import java.util.ArrayList;

/**
 * The emoticon sets of the chat keyboard: one set of Unicode emoji faces, built once at start.
 */
public class EmoticonsUtils {

    /**
     * Inclusive range: 0x1F64F - 0x1F600 + 1 gives 80 faces.
     */
    private static final int FIRST_FACE = 0x1F600;
    private static final int LAST_FACE = 0x1F64F;
    private static final int LINES_PER_PAGE = 3;
    private static final int FACES_PER_LINE = 7;

    private static ArrayList<EmoticonSetBean> emoticonSets;

    public static synchronized void init(Context context) {
        if (emoticonSets != null) {
            return;
        }
        ArrayList<EmoticonBean> faces = new ArrayList<EmoticonBean>();
        for (int codePoint = FIRST_FACE; codePoint <= LAST_FACE; codePoint++) {
            // These code points lie above the Basic Multilingual Plane, so toChars yields a
            // surrogate pair and each face string has length 2.
            String face = new String(Character.toChars(codePoint));
            faces.add(new EmoticonBean(EmoticonBean.FACE_TYPE_NOMAL, face, face));
        }
        EmoticonSetBean faceSet = new EmoticonSetBean("emoji", LINES_PER_PAGE, FACES_PER_LINE);
        // The set's icon is the first face's icon.
        faceSet.setIconUri(faces.get(0).getIconUri());
        faceSet.setEmoticonList(faces);
        emoticonSets = new ArrayList<EmoticonSetBean>();
        emoticonSets.add(faceSet);
    }

    public static EmoticonsKeyboardBuilder getBuilder(Context context) {
        // Called here so the builder never gets a null list even if init was not called at start.
        init(context);
        return new EmoticonsKeyboardBuilder.Builder()
                .setEmoticonSetBeanList(emoticonSets)
                .build();
    }
}
