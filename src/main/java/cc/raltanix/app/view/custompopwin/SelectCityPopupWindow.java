/*
 * Parses the city array once, in the constructor, into two parallel lists, so provinces.get(i) and
 * cities.get(i) describe the same entry. Tapping a province stores its index in selectedProvince
 * and refills the right list from cities at that index. Tapping a city builds the tag from
 * selectedProvince and the city's position, dismisses the window, and then calls the listener. The
 * constructor simulates a tap on the first province so the right list starts out filled.
 */
package cc.raltanix.app.view.custompopwin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import cc.raltanix.app.R;

/**
 * Province and city picker: provinces on the left, the chosen province's cities on the right.
 * Tapping a city closes the window and hands the click listener a view tagged "province-city".
 * The places come from the string-array views_cities, one "province:city,city,..." per entry.
 */
public class SelectCityPopupWindow extends PopupWindow {

    private final List<String> provinces = new ArrayList<String>();
    private final List<String[]> cities = new ArrayList<String[]>();
    /**
     * Index into both parallel lists. Both item listeners share it, and it starts at 0, which
     * matches the first province selected in the constructor.
     */
    private int selectedProvince;

    public SelectCityPopupWindow(Activity activity, final View.OnClickListener listener) {
        super(activity);
        for (String entry : activity.getResources().getStringArray(R.array.views_cities)) {
            // Splits at the first colon, e.g. "A:x,y" gives province "A" and cities {"x", "y"}.
            int colon = entry.indexOf(':');
            provinces.add(entry.substring(0, colon));
            cities.add(entry.substring(colon + 1).split(","));
        }

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        final ListView provinceList = new ListView(activity);
        final ListView cityList = new ListView(activity);
        content.addView(provinceList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        content.addView(cityList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Starts with an empty ArrayList because clear and add on the adapter change its backing
        // list.
        final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        provinceList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, provinces));
        cityList.setAdapter(cityAdapter);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProvince = position;
                // Clears before adding so the right list holds only one province's cities at a
                // time.
                cityAdapter.clear();
                for (String city : cities.get(position)) {
                    cityAdapter.add(city);
                }
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With province "A" and city position 1 of {"x", "y"}, the tag is "A-y". It is set
                // on the tapped row's view, which is the view the listener receives.
                view.setTag(provinces.get(selectedProvince) + "-" + cities.get(selectedProvince)[position]);
                // The window is already closed by the time the listener sees the choice.
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        if (!provinces.isEmpty()) {
            // A null view works here because the province listener uses only the position.
            provinceList.performItemClick(null, 0, 0);
        }

        setContentView(content);
        setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f));
        // 60 percent of the screen height, e.g. 1152 px on a 1920 px screen.
        setHeight((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
