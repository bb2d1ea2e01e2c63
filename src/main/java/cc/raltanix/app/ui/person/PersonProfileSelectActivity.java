/*
 * Shows a list of choices for one profile field and saves the tapped one. onCreate reads the field
 * type and current value, then adds one tappable row per choice through addChoice: two fixed
 * values for "sex", or one row per entry of a string-array resource for "emotion", where each
 * entry is both the value and the label. A tap goes to choose, which closes at once for the
 * current value and otherwise hands the choice to the base class's update call for that field.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

/**
 * Chooser for the sex ("sex": male or female) or the relationship status ("emotion"). Tapping a
 * choice other than the current one sends it to the server; on success the screen closes with
 * result 20 and the new value (see PersonProfileBaseActivity.finishWithResult).
 */
public class PersonProfileSelectActivity extends PersonProfileBaseActivity {

    private static final String[] SEX_VALUES = {"male", "female"};
    private static final int[] CHOICE_IDS = {R.id.person_select_choice_0, R.id.person_select_choice_1,
            R.id.person_select_choice_2, R.id.person_select_choice_3};

    public static void open(Activity old, String type, String value) {
        startEditActivity(old, type, value, PersonProfileSelectActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_person_profile_select);
        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
        initTitleBar();
        // Must run before the branch below, which reads type; a type that is neither "sex" nor
        // "emotion" closes the screen with no rows.
        readIntentExtras();

        LinearLayout list = (LinearLayout) findViewById(R.id.person_profile_select_list);
        if ("sex".equalsIgnoreCase(type)) {
            setTitleText(getString(R.string.person_select_sex_title));
            addChoice(list, SEX_VALUES[0], getString(R.string.person_sex_male));
            addChoice(list, SEX_VALUES[1], getString(R.string.person_sex_female));
        } else if ("emotion".equalsIgnoreCase(type)) {
            setTitleText(getString(R.string.person_select_emotion_title));
            for (String emotion : getResources().getStringArray(R.array.person_emotion_values)) {
                addChoice(list, emotion, emotion);
            }
        } else {
            finish();
        }
    }

    /** One row; the current value is marked with a check. */
    private void addChoice(LinearLayout list, final String choice, String label) {
        TextView row = new TextView(this);
        // 16dp converted to pixels for the screen's density, e.g. 32px at density 2.0; the 48dp
        // row height below is converted the same way.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        row.setPadding(padding, 0, padding, 0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(R.color.color_white);
        row.setTextColor(getResources().getColor(R.color.gray_day));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Compared case-insensitively, as in choose, so a stored "Male" still marks the "male" row
        // with the check.
        row.setText(choice.equalsIgnoreCase(value) ? label + "  ✓" : label);
        // Ids are taken from CHOICE_IDS in the order rows are added: the first row gets choice_0,
        // the second choice_1, and so on.
        row.setId(CHOICE_IDS[list.getChildCount()]);
        row.setTag(choice);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose(choice);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        // One raw pixel between rows, not converted from dp.
        params.bottomMargin = 1;
        list.addView(row, params);
    }

    private void choose(String choice) {
        // Tapping the current choice sends nothing and just closes; any other choice goes to
        // updateSex for "sex" and to updateEmotion for every other type.
        if (choice.equalsIgnoreCase(value)) {
            finish();
        } else if ("sex".equalsIgnoreCase(type)) {
            updateSex(choice);
        } else {
            updateEmotion(choice);
        }
    }
}
