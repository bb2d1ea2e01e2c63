/*
 * Builds the popup in code: a white vertical column with a title (the new-version label plus the
 * version name), the version notes, and a row of three equal buttons. The caller attaches one
 * click listener through setOnButtonClickListener and tells the buttons apart by their view ids.
 * On the update button it can call startUpdate, which hands the version's URL to any app that can
 * view it. Nothing in the class calls dismiss, so closing the window after a button press is up to
 * the caller.
 */
package cc.raltanix.app.view.custompopwin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.CheckVersionReturn;

/**
 * "New version" window: the version's name and notes with three buttons, update
 * (checkversion_sure), ignore (checkversion_ignore) and cancel (checkversion_cancel). The buttons
 * report to the click listener, which decides what each does.
 */
public class CheckVersionPopwin extends PopupWindow {

    private final Activity activity;
    /**
     * Supplies the title and the notes, and later the download URL for startUpdate.
     */
    private final CheckVersionReturn.VersionData versionData;
    private final Button updateButton;
    private final Button ignoreButton;
    private final Button cancelButton;

    /**
     * @param force true keeps the window open until a button is used (no closing by an outside
     *              tap or the back key)
     */
    public CheckVersionPopwin(Activity activity, CheckVersionReturn.VersionData versionData, boolean force) {
        super(activity);
        this.activity = activity;
        this.versionData = versionData;
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        String name = versionData.getName();
        // An empty or null name leaves just the label; otherwise a space and the name follow it.
        titleView.setText(activity.getString(R.string.views_new_version) + (TextUtils.isEmpty(name) ? "" : " " + name));
        content.addView(titleView);

        TextView notesView = new TextView(activity);
        // Puts half the padding above the notes and the full padding below; at density 2.0 that is
        // 16 px and 32 px.
        notesView.setPadding(0, padding / 2, 0, padding);
        notesView.setText(versionData.getDesc());
        content.addView(notesView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons are added left to right in this order, so cancel sits leftmost and update
        // rightmost, each taking a third of the row.
        cancelButton = addButton(buttons, R.id.checkversion_cancel, R.string.common_canal);
        ignoreButton = addButton(buttons, R.id.checkversion_ignore, R.string.views_ignore_version);
        updateButton = addButton(buttons, R.id.checkversion_sure, R.string.views_update_now);
        content.addView(buttons);

        setContentView(content);
        // 85 percent of the screen width, e.g. 918 px on a 1080 px screen; the cast truncates any
        // fraction.
        setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and outside touch are both switched off when force is set.
        setFocusable(!force);
        setOutsideTouchable(!force);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private Button addButton(LinearLayout parent, int id, int textRes) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * One listener serves all three buttons, so it has to switch on v.getId() against the
     * checkversion ids. Calling this again replaces the earlier listener on each button.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        updateButton.setOnClickListener(listener);
        ignoreButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Opens the new version's download address.
     */
    public void startUpdate() {
        // A null or empty URL returns without doing anything, and the window stays as it is.
        String url = versionData.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
