/*
 * Linear layout pairing a content TextView with a toggle TextView; it folds long text to
 * maxCollapsedLines and animates between folded and full height. setText marks the view for
 * remeasure. onMeasure then counts lines, records fullTextHeight and collapsedHeight, and shows
 * the toggle only when the text exceeds the limit. A click on either child flips the expanded
 * flag, stores it per list position in an optional SparseBooleanArray, and runs
 * ExpandCollapseAnimation, which drives this view's layout height and the content's max height
 * together.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	/**
	 * The content TextView.
	 */
	protected TextView contentView;
	/**
	 * The toggle TextView.
	 */
	protected TextView toggleView;

	/**
	 * True means the folded display: onMeasure limits lines while it is set, and a click that sets
	 * it animates to collapsedHeight.
	 */
	private boolean expanded = true;
	private SparseBooleanArray expandStates;
	private int position;

	private static final String EXPAND_TEXT = "显示更多";
	private static final String COLLAPSE_TEXT = "收起";

	private int maxCollapsedLines;
	private int animationDuration;
	private float textAlpha;

	private boolean animating = false;
	private boolean needsMeasure;

	private int collapsedHeight;
	private int fullTextHeight;
	/**
	 * Height of this view minus the content's height, captured after layout and subtracted so the
	 * content's max height tracks the animated outer height.
	 */
	private int paddingOffset;

	private static final String TAG = ExpandableTextView.class.getSimpleName();
	private IListViewSelectionCallBack selectionCallBack;

	public interface IListViewSelectionCallBack {
		void onItemSelected(int position);
	}

	public void setListViewSelectionCallBack(IListViewSelectionCallBack callBack) {
		selectionCallBack = callBack;
	}

	public ExpandableTextView(Context context) {
		super(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	@Override
	public void onClick(View v) {
		// A hidden toggle means the text fits, so there is nothing to fold or unfold.
		if (toggleView.getVisibility() != View.VISIBLE)
			return;

		expanded = !expanded;
		toggleView.setText(expanded ? EXPAND_TEXT : COLLAPSE_TEXT);

		if (expandStates != null) {
			expandStates.put(position, expanded);
		}

		animating = true;
		Animation anim;
		if (expanded) {
			if (selectionCallBack != null) {
				selectionCallBack.onItemSelected(position);
			}
			anim = new ExpandCollapseAnimation(this, getHeight(), collapsedHeight);
		} else {
			// Unfolding grows the view by the hidden part of the text. For example, a 300 px view
			// with 250 px of content and 600 px of full text ends at 650 px.
			anim = new ExpandCollapseAnimation(this, getHeight(), getHeight() + fullTextHeight - contentView.getHeight());
			if (selectionCallBack != null) {
				// Unfolding reports -1, while folding reports the stored position.
				selectionCallBack.onItemSelected(-1);
			}
		}
		// Fill-after keeps the final height applied once the animation ends.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				applyAlphaAnimation(contentView, textAlpha);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clearAnimation();
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		clearAnimation();
		startAnimation(anim);
		if (clickListener != null) {
			clickListener.onTextClick(v);
		}
	}

	private OnClick clickListener;

	public void setOnClick(OnClick listener) {
		clickListener = listener;

	}

	public interface OnClick {
		void onTextClick(View v);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Children receive no touches while an animation runs, which blocks repeated toggles
		// mid-animation.
		return animating;
	}

	protected class ExpandCollapseAnimation extends Animation {
		private final View target;
		private final int startHeight;
		private final int endHeight;

		public ExpandCollapseAnimation(View target, int startHeight, int endHeight) {
			this.target = target;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			setDuration(animationDuration);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear interpolation: going from 300 to 650 at time 0.5 gives 475.
			final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
			contentView.setMaxHeight(newHeight - paddingOffset);
			if (Float.compare(textAlpha, 1.f) != 0) {
				// Alpha climbs from textAlpha to full opacity as the animation finishes.
				applyAlphaAnimation(contentView, textAlpha + interpolatedTime * (1.f - textAlpha));
			}
			// Writing the layout height directly leaves a fixed height, which the three-argument
			// setText resets to WRAP_CONTENT.
			target.getLayoutParams().height = newHeight;
			target.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If no change, measure and return
		if (!needsMeasure || getVisibility() == GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Setup with optimistic case
		needsMeasure = false;
		toggleView.setVisibility(View.GONE);
		contentView.setMaxLines(Integer.MAX_VALUE);
		// Measure
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (contentView.getLineCount() == 1) {
			contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			contentView.setGravity(Gravity.LEFT);
		}
		// Text within the limit keeps the toggle hidden and the line count unlimited.
		if (contentView.getLineCount() <= maxCollapsedLines)
			return;
		// Saves the text height to move it when collapsing and expanding
		fullTextHeight = calcFullTextHeight(contentView);
		// Adjust text
		if (expanded) {
			contentView.setMaxLines(maxCollapsedLines);
			contentView.setEllipsize(TextUtils.TruncateAt.END);
		}
		// Again, measure
		toggleView.setVisibility(View.VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (expanded) {
			// Posting defers reading heights until after layout, when getHeight returns real
			// sizes.
			contentView.post(new Runnable() {
				@Override
				public void run() {
					paddingOffset = getHeight() - contentView.getHeight();
				}
			});
			// Save the height for animation
			collapsedHeight = getMeasuredHeight();
		}
	}

	private void readAttributes(AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		// Defaults are 15 folded lines, 300 ms and a starting alpha of 0.7. The one-argument
		// constructor skips this call.
		maxCollapsedLines = a.getInt(0, 15);
		animationDuration = a.getInt(1, 300);
		textAlpha = a.getFloat(2, 0.7f);
		a.recycle();
	}

	private void findViews() {
		// The inflated layout must contain children with ids expandable_text and expand_collapse.
		// onFinishInflate calls this before any setText.
		contentView = (TextView) findViewById(R.id.expandable_text);
		contentView.setOnClickListener(this);
		toggleView = (TextView) findViewById(R.id.expand_collapse);
		toggleView.setText(expanded ? EXPAND_TEXT : COLLAPSE_TEXT);
		toggleView.setOnClickListener(this);
	}

	private static void applyAlphaAnimation(View view, float alpha) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		view.startAnimation(alphaAnimation);
	}

	/**
	 * Sets the text of the expandable text view
	 *
	 * @param text
	 *            The text to be displayed
	 */
	public void setText(CharSequence text) {
		needsMeasure = true;
		contentView.setText(text);
		// TextUtils.isEmpty treats null as empty, so null or empty text hides the whole view.
		setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets the text of the expandable text view and restores its expand state
	 *
	 * @param text
	 *            The text to be displayed
	 * @param expandStates
	 *            The boolean array to keep track of expand state(expanded or
	 *            not)
	 * @param position
	 *            The position of the entry in the boolean array.
	 */
	public void setText(CharSequence text, SparseBooleanArray expandStates, int position) {
		this.expandStates = expandStates;
		this.position = position;
		// A position with no stored state, or no array at all, starts folded.
		boolean isExpanded = expandStates != null ? expandStates.get(position, true) : true;
		clearAnimation();
		expanded = isExpanded;
		toggleView.setText(expanded ? EXPAND_TEXT : COLLAPSE_TEXT);
		setText(text);
		// Clears any fixed height left by an earlier animation, so the new text measures freely.
		getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		requestLayout();
	}

	/**
	 * Returns the contentView text, or an empty string if it is not set up
	 *
	 * @return CharSequence
	 */
	public CharSequence getText() {
		if (contentView == null) {
			return "";
		}
		return contentView.getText();
	}

	/**
	 * Simple height measurement method
	 *
	 * @param tv
	 *            the TextView to measure
	 */
	private static int calcFullTextHeight(TextView tv) {
		// The line top at index lineCount is the bottom of the last line; the compound paddings
		// are added to it. This needs the TextView's layout, so it runs only after a measure.
		return tv.getLayout().getLineTop(tv.getLineCount()) + tv.getCompoundPaddingTop() + tv.getCompoundPaddingBottom();
	}
}
