package login.utils;

import android.content.res.XmlResourceParser;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;

import im.ui.view.sortlist.GroupMemberBean;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the country list shipped in res/xml/countries.xml.
 */
public class XmlUtils {

    /** Separates the country name from its calling code in a list entry's name: "中国 +86". */
    public static final String CODE_SEPARATOR = " +";

    /**
     * The countries in the file's order. Each entry's name is the country name and its calling
     * code ("中国 +86"), so the picker shows and searches both; its sort letter is the file's
     * index letter. A file that can't be read gives the entries read so far.
     */
    public static ArrayList<GroupMemberBean> loadCountries() {
        ArrayList<GroupMemberBean> countries = new ArrayList<GroupMemberBean>();
        XmlResourceParser parser = MatchBoxActivityManager.appContext.getResources().getXml(R.xml.countries);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "country".equals(parser.getName())) {
                    GroupMemberBean country = new GroupMemberBean();
                    country.setName(parser.getAttributeValue(null, "name") + CODE_SEPARATOR
                            + parser.getAttributeValue(null, "code"));
                    country.setSortLetters(parser.getAttributeValue(null, "letter"));
                    countries.add(country);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return countries;
    }
}
