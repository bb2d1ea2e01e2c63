/*
 * Shows a two-row choice screen for a setting named by the launching intent; only the textsize
 * type is handled. onCreate reads the type and current value, marks the matching row, and labels
 * the rows or hides them for other types. A row tap moves the checkmark, stores the text size for
 * the textsize type, and finishes with RESULT_OK and the type in the result intent.
 */
package cc.raltanix.app.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

public class SettingSelectActivity extends BaseTitleBarActivity {

	/**
	 * Replaced in onCreate by the intent's type extra; if that extra is empty, onCreate throws
	 * before any row is set up.
	 */
	private String selectionType = "textsize";

	/**
	 * The value 1 marks the first row and 2 the second; any other value, including the default 0,
	 * marks no row.
	 */
	private int selectedValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting_select);
		setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
		initTitleBar();

		// Load data from intent
		selectionType = getIntent().getStringExtra("type");
		selectedValue = getIntent().getIntExtra("value", 0);
		if (TextUtils.isEmpty(selectionType)) {
			// Intent data is required
			throw new NullPointerException("type can not be null");
		}
		applySelection(selectionType, selectedValue);
	}

	private void applySelection(String selectionType, int value) {
		// Show checkmark for current item
		showCheckmark(value);
		// Text items
		if (selectionType.equalsIgnoreCase("textsize")) {
			((TextView) findViewById(R.id.setting_select_item_one_tv)).setText("小");
			((TextView) findViewById(R.id.setting_select_item_two_tv)).setText("大");
			setTitleText("Gift文章字号");
		} else {
			// Hide text items
			findViewById(R.id.setting_select_item_one).setVisibility(View.GONE);
			// For every type other than textsize, both rows are hidden, so no choice can be made.
			findViewById(R.id.setting_select_item_two).setVisibility(View.GONE);
		}
	}

	private void showCheckmark(int value) {
		// Show the checkmark for current value
		switch (value) {
		case 1:
			findViewById(R.id.setting_select_item_one_img).setVisibility(View.VISIBLE);
			break;
		case 2:
			findViewById(R.id.setting_select_item_two_img).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Row 1 stores 101 and row 2 stores 103 as the text size; any other value or type stores
	 * nothing.
	 */
	private void saveSelection(String selectionType, int value) {
		if (selectionType.equalsIgnoreCase("textsize")) {
			if (value == 1) {
				// small
				SharePreferenceUtil.setSettingTextSize(getContext(), (int) 101);
			} else if (value == 2) {
				// Large
				SharePreferenceUtil.setSettingTextSize(getContext(), (int) 103);
			}
		}
	}

	private void highlightSelected(int viewId) {
		// Highlight the selected view
		if (viewId == -1) {
			return;
		}
		// Highlight selected row
		if (viewId == R.id.setting_select_item_one) {
			findViewById(R.id.setting_select_item_one_img).setVisibility(View.VISIBLE);
			findViewById(R.id.setting_select_item_two_img).setVisibility(View.GONE);
		} else if (viewId == R.id.setting_select_item_two) {
			findViewById(R.id.setting_select_item_one_img).setVisibility(View.GONE);
			findViewById(R.id.setting_select_item_two_img).setVisibility(View.VISIBLE);
		}
	}

	public void OnItemSelect(View view) {
		highlightSelected(view.getId());

		if (view.getId() == R.id.setting_select_item_one) {
			// Selected first item
			if (selectionType.equalsIgnoreCase("textsize")) {
				// Small
				saveSelection(selectionType, 1);
			}

		} else if (view.getId() == R.id.setting_select_item_two) {
			// Selected second item
			if (selectionType.equalsIgnoreCase("textsize")) {
				// Large
				saveSelection(selectionType, 2);
			}
		}
		// The result carries only the type, so the chosen value is available to the caller only
		// through the stored preference.
		Intent data = new Intent();
		data.putExtra("type", selectionType);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
		// Finishes without setResult, so the caller receives the default RESULT_CANCELED.
		finish();
	}

}
