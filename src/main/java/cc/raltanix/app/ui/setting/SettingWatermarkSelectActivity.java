/*
 * Lets the user choose where a watermark with their name and id is placed: top-left,
 * bottom-centre, bottom-right or none. The choice is shown as four rows above a live preview.
 * onCreate marks the row for the intent's value, then asks the server for the stored gravity and
 * redraws if it differs from the local preference. A row tap moves the checkmark, re-renders the
 * preview through MakeWatermarkUtil (which also records the gravity in selectedGravity) and posts
 * that gravity. The local preference changes only after the server accepts it. Both back paths
 * finish with RESULT_OK and an empty intent.
 */
package cc.raltanix.app.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.setting.bean.SettingBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.MakeWatermarkUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.im.RequestParams;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SettingWatermarkSelectActivity extends BaseTitleBarActivity {

	LinearLayout llPreview;

	LinearLayout llImage;

	ImageView ivWatermark;

	ImageView itemOneImg;

	ImageView itemTwoImg;

	ImageView itemThreeImg;

	ImageView itemFourImg;

	TextView itemOneTv;

	TextView itemTwoTv;

	TextView itemThreeTv;

	TextView itemFourTv;

	RelativeLayout itemOne;

	RelativeLayout itemTwo;

	RelativeLayout itemThree;

	RelativeLayout itemFour;

	/**
	 * Replaced in onCreate by the required type extra; only "watermark" (in any case) gets labels
	 * and previews.
	 */
	private String watermarkType = "watermark";

	/**
	 * Replaced by the value extra; it is read only once, in onCreate, to mark the initial row.
	 */
	private String watermarkValue = "None";

	/**
	 * Holds the gravity last rendered by updatePreview; it stays empty until a watermark-type row
	 * or stored value has been shown, and while it is empty saveCurrentGravity sends nothing.
	 */
	private String selectedGravity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting_watermark_select);
		ButterKnife.inject(this);
		setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
		initTitleBar();

		// Load data from intent
		watermarkType = getIntent().getStringExtra("type");
		watermarkValue = getIntent().getStringExtra("value");
		if (TextUtils.isEmpty(watermarkType)) {
			// Intent data is required
			throw new NullPointerException("type can not be null");
		}
		applyWatermarkSelection(watermarkType, watermarkValue);

		// Check for updated values
		fetchSettings(GlobalVariable.getInstance().getUserId());
	}

	private void applyWatermarkSelection(String selectionType, String value) {
		// Show checkmark for current item
		highlightGravity(value);
		// Text items
		if (selectionType.equalsIgnoreCase("watermark")) {
			itemOneTv.setText(getString(R.string.setting_app_watermark_lefttop));
			itemTwoTv.setText(getString(R.string.setting_app_watermark_bottomcenter));
			itemThreeTv.setText(getString(R.string.setting_app_watermark_rightbottom));
			itemFourTv.setText(getString(R.string.setting_app_watermark_none));
			setTitleText(getString(R.string.watermark_setting_title));
		} else {
			// Hide unused rows
			itemOne.setVisibility(View.GONE);
			itemTwo.setVisibility(View.GONE);
			itemThree.setVisibility(View.GONE);
			itemFour.setVisibility(View.GONE);
		}
	}

	private void fetchSettings(String usedId) {
		if (TextUtils.isEmpty(usedId)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", usedId);
		BaseCom.request(this, "/v1/setting/list", params, SettingBean.class, new Response.Listener<SettingBean>() {
			@Override
			public void onResponse(SettingBean result) {
				// A missing data or image block, or an empty gravity, leaves the screen and the
				// preference untouched.
				if (result.getData() == null || result.getData().getImage() == null
						|| TextUtils.isEmpty(result.getData().getImage().getGravity())) {
					return;
				}
				String serverValue = result.getData().getImage().getGravity();
				String localValue = SharePreferenceUtil.getSettingWatermarkPosition(getContext());
				if (serverValue.equals(localValue)) {
					// Same value from server
					return;
				}
				// Stores the server value, then hides every check before re-marking the row from
				// the stored value, so the server's row is the only one checked. For example,
				// local "None" and server "South" store "South" and check the second row.
				SharePreferenceUtil.setSettingWatermarkPosition(getContext(), serverValue);
				hideAllChecks();
				highlightGravity(SharePreferenceUtil.getSettingWatermarkPosition(getContext()));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * An empty user id or gravity sends nothing. The preference is written only in the success
	 * listener, so a failed request shows a toast and keeps the previously stored position.
	 */
	private void saveGravity(String userId, final String gravity) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(gravity)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("type", "gravity");
		params.put("value", gravity);

		BaseCom.request(this, "/v1/setting/set", params, ActionReturn.class, new Response.Listener<ActionReturn>() {
			@Override
			public void onResponse(ActionReturn result) {
				// Save new gravity locally after it has been saved online
				SharePreferenceUtil.setSettingWatermarkPosition(getContext(), gravity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(getString(R.string.toast_setting_failed));
			}
		});
	}

	/**
	 * Maps the four gravity strings to rows 1 to 4, renders that row's preview and shows its
	 * check; any other string changes nothing. Other checks are not hidden here, so callers that
	 * may already show one call hideAllChecks first.
	 */
	private void highlightGravity(String gravity) {
		// Highlight locally stored gravity
		switch (gravity) {
		case "NorthWest":
			updatePreview(watermarkType, 1);
			itemOneImg.setVisibility(View.VISIBLE);
			break;
		case "South":
			updatePreview(watermarkType, 2);
			itemTwoImg.setVisibility(View.VISIBLE);
			break;
		case "SouthEast":
			updatePreview(watermarkType, 3);
			itemThreeImg.setVisibility(View.VISIBLE);
			break;
		case "None":
			updatePreview(watermarkType, 4);
			itemFourImg.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Resets the preview to the plain background. For rows 1 to 3 it then sets selectedGravity and
	 * swaps in the watermarked bitmap; row 4 records "None" and keeps the plain background. Types
	 * other than watermark leave the preview and selectedGravity unchanged.
	 */
	private void updatePreview(String type, int position) {
		if (type.equalsIgnoreCase("watermark")) {
			String nickname = GlobalVariable.getInstance().getLoginInfo().getUsername();
			String uid = GlobalVariable.getInstance().getLoginInfo().getUser_id();
			// Decoded again on each call; it serves both as the visible plain preview and as the
			// image the watermark is drawn onto.
			Bitmap contentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_watermark);
			ivWatermark.setImageBitmap(contentBitmap);
			if (position == 4) {
				// None
				selectedGravity = "None";
			} else {
				if (position == 1) {
					// NorthWest
					selectedGravity = "NorthWest";
				} else if (position == 2) {
					// South
					selectedGravity = "South";
				} else if (position == 3) {
					// SouthEast
					selectedGravity = "SouthEast";
				}
				MakeWatermarkUtil.makeWatermark(this, selectedGravity, nickname, uid, contentBitmap, true)
						.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
					@Override
					public void onNext(Bitmap bitmap) {
						ivWatermark.setImageBitmap(bitmap);
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// A rendering error is only printed, so the preview stays on the plain
						// background.
						e.printStackTrace();
					}
				});
			}
		}
	}

	private void highlightItem(int viewId) {
		// Highlight the selected view
		if (viewId == -1) {
			return;
		}
		hideAllChecks();
		// Highlight selected row
		if (viewId == R.id.setting_select_item_one) {
			itemOneImg.setVisibility(View.VISIBLE);
		} else if (viewId == R.id.setting_select_item_two) {
			itemTwoImg.setVisibility(View.VISIBLE);
		} else if (viewId == R.id.setting_select_item_three) {
			itemThreeImg.setVisibility(View.VISIBLE);
		} else if (viewId == R.id.setting_select_item_four) {
			itemFourImg.setVisibility(View.VISIBLE);
		}
	}

	private void hideAllChecks() {
		itemOneImg.setVisibility(View.GONE);
		itemTwoImg.setVisibility(View.GONE);
		itemThreeImg.setVisibility(View.GONE);
		itemFourImg.setVisibility(View.GONE);
	}

	/**
	 * Order matters: updatePreview sets selectedGravity, which saveCurrentGravity then sends, so
	 * saving first would post the previous selection.
	 */
	public void OnItemSelect(View view) {
		highlightItem(view.getId());

		if (view.getId() == R.id.setting_select_item_one) {
			// Selected first item
			updatePreview(watermarkType, 1);
		} else if (view.getId() == R.id.setting_select_item_two) {
			// Selected second item
			updatePreview(watermarkType, 2);
		} else if (view.getId() == R.id.setting_select_item_three) {
			updatePreview(watermarkType, 3);
		} else if (view.getId() == R.id.setting_select_item_four) {
			updatePreview(watermarkType, 4);
		}
		saveCurrentGravity();
	}

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
		// Reports RESULT_OK with no extras even when nothing changed; any new choice exists only
		// in the stored preference, once the server has accepted it.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	private void saveCurrentGravity() {
		if (!TextUtils.isEmpty(selectedGravity)) {
			saveGravity(GlobalVariable.getInstance().getUserId(), selectedGravity);
		}
	}

	/**
	 * System back follows the same path, so it also returns RESULT_OK instead of the default
	 * cancelled result.
	 */
	@Override
	public void onBackPressed() {
		// Use common routine to finish self
		onLeftButtonClick();
	}
}
