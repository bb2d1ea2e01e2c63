/*
 * Edits the user's signature on the shared profile edit screen. initView fills the field with
 * updatedValue, which setupViews reads from the intent's "value" extra, limits input to 30
 * characters and shows the running count. afterTextChanged compares each edit with the starting
 * text to enable or disable saving, and saveValue submits the text under the "signature" key with
 * the current user id.
 */
package cc.raltanix.app.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.utils.NightModeUtils;

import com.keyboard.utils.Utils;

/**
 * 个性说明说明页面
 * */
public class SignatureEditActivity extends PersonProfileActivity {

	/**
	 * True whenever the text differs from the starting value; reported through isSignatureMode.
	 */
	private boolean isChanged = false;
	private int textCount = 0;
	private String currentText;
	/**
	 * Starting text; separate from the inherited originalValue, which setupViews fills from the
	 * "type" extra.
	 */
	private String originalValue2;
	private final int maxLength = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_common_edit);
		initView();
	}

	private void initView() {
		setTitleText(getString(R.string.user_signature));
		editText.setHint("");
		editText.setMinLines(4);

		setSaveButtonText(getString(R.string.common_save));
		countText.setText(String.format(getString(R.string.user_signature_count),
				textCount));
		countText.setGravity(Gravity.RIGHT);

		setSaveEnabled(false);
		currentText = originalValue2 = updatedValue;
		editText.setText(originalValue2);
		editText.setSelection(editText.getText().toString().length());
		editText.addTextChangedListener(this);
		
		editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Enter-key editor actions are reported as handled; all other actions fall through
				// to default handling.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
		            return true;
		        }
				return false;
			}
		});
		
		Utils.openSoftKeyboard(editText);
		
		// The watcher was added after setText, so the initial text never reaches afterTextChanged;
		// this call shows its length, e.g. 5 for "hello".
		updateCount();
		

		// Set after the initial setText, so a stored value longer than 30 characters is not cut;
		// only new input is limited.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	private void updateCount() {
		// Null or empty text counts as 0.
		textCount = TextUtils.isEmpty(currentText) ? 0 : currentText.length();
		countText.setText(String.format(getString(R.string.user_signature_count),
				textCount));
	}

	@Override
	public void setupViews() {
		Intent intent = getIntent();
		originalValue = intent.getStringExtra("type");
		updatedValue = intent.getStringExtra("value");
	}

	@Override
	public boolean isSignatureMode() {
		return isChanged;
	}

	@Override
	public void saveValue() {
		submitChange("signature", currentText, GlobalVariable.getInstance()
				.getUserId());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		currentText = s.toString();
		// Editing back to the exact starting text disables saving again.
		if (currentText.equals(originalValue2)) {
			isChanged = false;
		} else {
			isChanged = true;
		}
		setSaveEnabled(isChanged);
		updateCount();
	
	}
}
