package cc.raltanix.app.ui.person;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;

/**
 * Title-bar screen for editing one text: an edit field, a count line and a save button (from
 * activity_common_edit). The save button calls onSave; subclasses watch the
 * text as the edit field's TextWatcher.
 */
public abstract class CommonEditActivity extends BaseTitleBarActivity implements TextWatcher {

    protected EditText editText;
    protected TextView countText;
    private TextView saveButton;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        editText = (EditText) findViewById(R.id.et_common_edit);
        countText = (TextView) findViewById(R.id.tv_common_edit_count);
        saveButton = (TextView) findViewById(R.id.tv_common_edit_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    public void setSaveButtonText(String text) {
        saveButton.setText(text);
    }

    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    protected abstract void onSave();
}
