/*
 * Base screen for entering a password. onCreate registers the screen with the login flow, injects
 * passwordEdit and confirmView, and listens to the password field. Each edit restyles the confirm
 * button, which turns active once the text reaches minPasswordLength.
 */
package login.ui.activity.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;

/**
 * The password step: one password field and a confirm button, which turns active once the
 * password is long enough. Subclasses bind the confirm click.
 */
public class PasswordBaseActivity extends LoginBaseActivity implements TextWatcher {

    /**
     * Subclasses may change this value. With 6, five characters keep the button dark and the sixth
     * turns it active.
     */
    protected int minPasswordLength = 6;

    protected ClearEditText passwordEdit;
    TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(getClass().getName());
        setContentView(R.layout.activity_set_password);
        // Must come after setContentView so the views exist, and before addTextChangedListener,
        // which would otherwise be called on a null field.
        ButterKnife.inject(this);
        passwordEdit.addTextChangedListener(this);
        showConfirmActive(false);
    }

    private void showConfirmActive(boolean active) {
        boolean night = NightModeUtils.getInstance().isNightMode();
        // Only the background drawable changes, picked for day or night mode; handling the click
        // is left to subclasses.
        confirmView.setBackgroundResource(active
                ? (night ? R.drawable.bg_button_rectangle_selector_night : R.drawable.bg_button_rectangle_selector_day)
                : (night ? R.drawable.bg_button_rectangle_dark_night : R.drawable.bg_button_rectangle_dark));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        showConfirmActive(s.length() >= minPasswordLength);
    }
}
