package cc.raltanix.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

/**
 * Radio group whose buttons may sit inside nested containers. Single selection is kept by
 * unchecking the previous button by id.
 */
@SuppressWarnings("deprecation")
public class FlowRadioGroup extends LinearLayout {
	// holds the checked id; the selection is empty by default
	private int checkedId = -1;
	// tracks children radio buttons checked state
	private CompoundButton.OnCheckedChangeListener checkedStateTracker;
	// holds the previously checked id
	private int lastCheckedId = -2;
	// when true, checkedStateTracker discards events
	private boolean updatingChecked = false;
	// when true, childClickListener discards one click event
	private boolean ignoreNextClick = true;
	// add a enum list of all the Radio Button
	private ArrayList<RadioButton> radioButtons;
	// listener of the group
	private OnCheckedChangeListener onCheckedChangeListener;
	// another listener for passing through events
	private PassThroughHierarchyChangeListener passThroughListener;

	/**
	 * {@inheritDoc}
	 */
	public FlowRadioGroup(Context context) {
		// Only this constructor forces vertical. With attributes, the orientation comes from XML.
		super(context);
		setOrientation(VERTICAL);
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		checkedStateTracker = new CheckedStateTracker();
		passThroughListener = new PassThroughHierarchyChangeListener();
		// Must call super. This class's override would set passThroughListener as its own
		// delegate.
		super.setOnHierarchyChangeListener(passThroughListener);
		radioButtons = new ArrayList<RadioButton>();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// the user listener is delegated to our pass-through listener
		passThroughListener.listener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// checks the appropriate radio button as requested in the XML file
		if (checkedId != -1) {
			// updatingChecked makes the tracker ignore this setChecked call.
			updatingChecked = true;
			setCheckedStateForView(checkedId, true);
			updatingChecked = false;
			int previousCheckedId = lastCheckedId;
			setCheckedId(checkedId);
			lastCheckedId = previousCheckedId;
		}

	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Buttons are recorded before super.addView, so the hierarchy listener wires them
		// afterwards. Buttons put into a container after it joined the group are not seen.
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			radioButtons.add(button);
			if (button.getId() == View.NO_ID) {
				button.setId(button.hashCode());
			}

			if (button.isChecked()) {
				updatingChecked = true;
				// When several added buttons are checked, the last one added stays checked.
				if (checkedId != -1) {
					setCheckedStateForView(checkedId, false);
				}
				updatingChecked = false;
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			// This tag is a container, look for any radio buttons in it.
			setCheckedView((ViewGroup) child);
		}

		super.addView(child, index, params);
	}

	/**
	 * Recursively collects buttons at any depth by the same rules as addView.
	 */
	private void setCheckedView(ViewGroup viewGroup) {
		int childCount = viewGroup.getChildCount();

		for (int i = 0; i < childCount; i++) {
			if (viewGroup.getChildAt(i) instanceof RadioButton) {
				final RadioButton button = (RadioButton) viewGroup.getChildAt(i);
				radioButtons.add(button);
				if (button.getId() == View.NO_ID) {
					button.setId(button.hashCode());
				}

				if (button.isChecked()) {
					updatingChecked = true;
					if (checkedId != -1) {
						setCheckedStateForView(checkedId, false);
					}
					updatingChecked = false;
					setCheckedId(button.getId());
				}
			} else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				// This tag is a container, look for any radio buttons in it.
				setCheckedView((ViewGroup) viewGroup.getChildAt(i));
			}
		}

	}

	private void setCheckedId(ViewGroup viewGroup) {
		// add the listener to the radio buttons only when it is a radio button
		int childCount = viewGroup.getChildCount();

		for (int i = 0; i < childCount; i++) {
			if (viewGroup.getChildAt(i) instanceof RadioButton) {
				final RadioButton button = (RadioButton) viewGroup.getChildAt(i);
				// Buttons without an id get their hashCode so findViewById can locate them for
				// unchecking.
				if (button.getId() == -1) {
					button.setId(button.hashCode());
				}
				button.setOnCheckedChangeListener(checkedStateTracker);
				// Only buttons inside containers get this click listener. Direct RadioButton
				// children get the tracker alone.
				button.setOnClickListener(childClickListener);
			} else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				// This tag is a container, look for any radio buttons in it.
				setCheckedId((ViewGroup) viewGroup.getChildAt(i));
			}
		}

	}

	// Returns a radio button found in the given container, or null if there is none
	public RadioButton findRadioButton(ViewGroup viewGroup) {
		int childCount = viewGroup.getChildCount();
		RadioButton button = null;

		for (int i = 0; i < childCount; i++) {
			if (viewGroup.getChildAt(i) instanceof RadioButton) {
				button = ((RadioButton) viewGroup.getChildAt(i));
			} else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				// This tag is a container, look for any radio buttons in it.
				button = findRadioButton((ViewGroup) viewGroup.getChildAt(i));
				findRadioButton((ViewGroup) viewGroup.getChildAt(i));
				return button;
			}
		}

		return button;

	}

	// Detaches every radio button at any depth of the given container from this group
	private void detachRadioButtons(ViewGroup viewGroup) {
		int childCount = viewGroup.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof RadioButton) {
				((RadioButton) view).setOnCheckedChangeListener(null);
				radioButtons.remove(view);
			} else if (view instanceof ViewGroup) {
				detachRadioButtons((ViewGroup) view);
			}
		}
	}

	/**
	 * Returns the number of radio buttons in this group.
	 *
	 * @return the number of radio buttons that belongs to this group
	 */
	public int getRadioButtonCount() {
		// Entries are added in addView and setCheckedView and removed when they leave the group.
		return radioButtons.size();
	}

	/**
	 * Returns the radio button at the specified index.
	 *
	 * @param index
	 *            the index of the radio button
	 * @return the radio button at the specified index
	 */
	public RadioButton getRadioButtonAt(int index) {
		return radioButtons.get(index);
	}

	private OnClickListener childClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// The tracker arms this on every checked change. Tapping an unchecked button swallows
			// its click. Re-tapping the checked button changes nothing, so its click reports
			// checkedId.
			if (ignoreNextClick) {
				ignoreNextClick = false;
				return;
			}

			if (null != onCheckedChangeListener) {
				onCheckedChangeListener.onRadioButtonChecked(checkedId);
			}

		}

	};

	/**
	 * Sets the listener of this group.
	 *
	 * @param listener
	 *            the listener to notify of checked changes and clicks
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	/**
	 * Stores the current checked id as the last one, sets the new one and notifies the listener.
	 *
	 * @param tempId
	 *            the unique id of the newly checked radio button
	 *
	 * @see #getCheckedRadioButtonId()
	 */
	private void setCheckedId(int tempId) {
		//save current into last, then set new
		if (lastCheckedId == checkedId) {
			//do nothing
		}
		// lastCheckedId starts at -2. After the first selection it is -1, the empty checkedId.
		lastCheckedId = checkedId;
		checkedId = tempId;

		if (onCheckedChangeListener != null) {
			// Fires on every call, even when the id is the same as before.
			onCheckedChangeListener.onCheckedChanged2(this, checkedId);
		}
	}

	/**
	 * findViewById searches all descendants. Checking a button from outside runs the tracker,
	 * which unchecks the previous one and records the new id. Unknown ids and non-RadioButtons are
	 * ignored.
	 */
	public void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = findViewById(viewId);
		if (checkedView != null && checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	/**
	 * Returns the identifier of the selected radio button in this group. Upon empty selection, the returned value is -1.
	 *
	 * @return the unique id of the selected radio button in this group
	 */
	public int getCheckedRadioButtonId() {

		return checkedId;
	}

	/**
	 * Returns the identifier of the radio button checked before the current one.
	 * getCheckedRadioButtonId function will return the current checked id
	 *
	 * @return the unique id of the last checked radio button before the current one in this group, -1 if the current is the
	 *         first checked radio button, or -2 if no radio button was checked yet
	 */
	public int getCheckedRadioButtonLastId() {
		return lastCheckedId;
	}

	/**
	 * <p>
	 * This set of layout parameters defaults the width and the height of the children to
	 * {@link #WRAP_CONTENT} when they are not specified in the XML file. Otherwise, this class uses the value read from the
	 * XML file.
	 * </p>
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {

		/**
		 * {@inheritDoc}
		 */
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * {@inheritDoc}
		 */
		public LayoutParams(int w, int h) {
			super(w, h);
		}

		@Override
		protected void setBaseAttributes(TypedArray arg0, int widthAttr, int heightAttr) {
			// A missing width or height becomes WRAP_CONTENT instead of raising the base class's
			// missing-attribute error.
			if (arg0.hasValue(widthAttr)) {
				width = arg0.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (arg0.hasValue(heightAttr)) {
				height = arg0.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}

	}

	/**
	 * <p>
	 * Interface definition for a callback to be invoked when the checked radio button changed in this group.
	 * </p>
	 */
	public interface OnCheckedChangeListener {
		/**
		 * <p>
		 * Called when the checked radio button has changed.
		 * </p>
		 *
		 * @param group
		 *            the group in which the checked radio button has changed
		 * @param checkedId
		 *            the unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged2(FlowRadioGroup group, int checkedId);

		public void onRadioButtonChecked(int checkedId);
	}

	/**
	 * @see android.widget.LinearLayout#generateLayoutParams(android.util.AttributeSet)
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FlowRadioGroup.LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof FlowRadioGroup.LayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new FlowRadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// deselect the previous selection or discard the event while the checked state is being updated
			ignoreNextClick = true;
			if (updatingChecked) {
				return;
			}
			if (!isChecked) {
				return;
			}

			// The previous button is unchecked under updatingChecked, so its own tracker call
			// returns early.
			updatingChecked = true;
			if (checkedId != -1) {
				setCheckedStateForView(checkedId, false);
			}
			updatingChecked = false;
			int id = buttonView.getId();
			setCheckedId(id);
		}
	}

	private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
		private ViewGroup.OnHierarchyChangeListener listener;

		@Override
		public void onChildViewAdded(View parent, View child) {
			// Attach the checked state tracker to radio buttons, also inside containers
			if (parent == FlowRadioGroup.this && child instanceof RadioButton) {
				int id = child.getId();
				if (id == View.NO_ID) {
					child.setId(child.hashCode());
				}
				((RadioButton) child).setOnCheckedChangeListener(checkedStateTracker);
			} else if (parent == FlowRadioGroup.this && child instanceof ViewGroup) {
				setCheckedId((ViewGroup) child);
			}

			if (listener != null) {
				listener.onChildViewAdded(parent, child);
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			// Remove the checked state listener from the removed radio button
			if (parent == FlowRadioGroup.this && child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(null);
				radioButtons.remove(child);
			} else if (parent == FlowRadioGroup.this && child instanceof ViewGroup) {
				detachRadioButtons((ViewGroup) child);
			}

			// The user listener runs after the internal handling.
			if (listener != null) {
				listener.onChildViewRemoved(parent, child);
			}
		}
	}
}
