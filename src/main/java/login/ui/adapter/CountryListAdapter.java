/*
 * List adapter for the country picker, built on SortGroupBaseAdapter's memberList. Each row shows
 * an entry name holding a country and its calling code, and rows are grouped under sticky headers
 * by their sort letters. A tap turns that name into a small JSON string and passes it to the
 * CallBack.
 */
package login.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.raltanix.app.R;

import im.ui.view.sortlist.GroupMemberBean;
import im.ui.view.sortlist.SortGroupBaseAdapter;

import java.util.List;

import login.utils.XmlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The country picker's rows, grouped under their index letter. A tapped row goes to the CallBack
 * as {"name":"中国","code":"86"}.
 */
public class CountryListAdapter extends SortGroupBaseAdapter implements StickyListHeadersAdapter {

    public interface CallBack {
        /**
         * Receives the text that toJson builds, or null if building the JSON failed.
         */
        void onItemSelected(String countryCodeJson);
    }

    private CallBack callBack;

    public CountryListAdapter(Context context, List<GroupMemberBean> countries) {
        super(context);
        // A null list skips setData and leaves the adapter's data as the base class set it up.
        if (countries != null) {
            setData(countries);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_country, parent, false);
        }
        final GroupMemberBean country = memberList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_country_name)).setText(country.getName());
        convertView.findViewById(R.id.v_country_split).setVisibility(country.isSplitHidden() ? View.GONE : View.VISIBLE);
        // The listener is set again on every bind, because a recycled row must report the country
        // it shows now, not the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemSelected(toJson(country.getName()));
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_country_header, parent, false);
        }
        String letter = memberList.get(position).getSortLetters();
        // The common countries stand under a non-letter mark; their group is titled in words.
        ((TextView) convertView).setText(letter.matches("[a-zA-Z]+") ? letter
                : context.getString(R.string.register_country_common));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal sort letters get equal ids and therefore share one header.
        return memberList.get(position).getSortLetters().hashCode();
    }

    /** "中国 +86" as {"name":"中国","code":"86"}. */
    private static String toJson(String entryName) {
        // lastIndexOf splits at the last separator, so a country name that itself contains the
        // separator is kept whole in "name".
        int separator = entryName.lastIndexOf(XmlUtils.CODE_SEPARATOR);
        try {
            JSONObject country = new JSONObject();
            country.put("name", entryName.substring(0, separator));
            country.put("code", entryName.substring(separator + XmlUtils.CODE_SEPARATOR.length()));
            return country.toString();
        } catch (JSONException e) {
            // On a JSON error, null is returned and the tapped row passes null to the CallBack.
            e.printStackTrace();
            return null;
        }
    }
}
