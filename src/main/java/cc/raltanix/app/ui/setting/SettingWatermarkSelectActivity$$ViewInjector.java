/*
 * Binds fifteen views from the watermark settings layout into SettingWatermarkSelectActivity: two
 * layout containers, the watermark preview image, and, for each of four rows, a check image, a
 * label and the row layout itself. inject looks each view up by id and casts it to the field's
 * type; reset nulls the same fifteen fields, so the activity must not use them after reset.
 */
package cc.raltanix.app.ui.setting;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SettingWatermarkSelectActivity$$ViewInjector<T extends cc.raltanix.app.ui.setting.SettingWatermarkSelectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup uses findRequiredView, so the layout must contain all fifteen ids. The first
    // missing id aborts injection with the quoted field description in the error.
    view = finder.findRequiredView(source, R.id.ll_preview, "field 'll_preview'");
    // castView casts to the declared field type, so a view of the wrong class also fails here
    // rather than at first use.
    target.llPreview = finder.castView(view, R.id.ll_preview, "field 'll_preview'");
    view = finder.findRequiredView(source, R.id.ll_image, "field 'll_image'");
    target.llImage = finder.castView(view, R.id.ll_image, "field 'll_image'");
    // The activity first sets the plain background bitmap on this view, then replaces it with the
    // watermarked bitmap once that is rendered.
    view = finder.findRequiredView(source, R.id.iv_watermark, "field 'iv_watermark'");
    target.ivWatermark = finder.castView(view, R.id.iv_watermark, "field 'iv_watermark'");
    // The four check images are switched between VISIBLE and GONE by the activity to mark the
    // chosen watermark position.
    view = finder.findRequiredView(source, R.id.setting_select_item_one_img, "field 'setting_select_item_one_img'");
    target.itemOneImg = finder.castView(view, R.id.setting_select_item_one_img, "field 'setting_select_item_one_img'");
    view = finder.findRequiredView(source, R.id.setting_select_item_two_img, "field 'setting_select_item_two_img'");
    target.itemTwoImg = finder.castView(view, R.id.setting_select_item_two_img, "field 'setting_select_item_two_img'");
    view = finder.findRequiredView(source, R.id.setting_select_item_three_img, "field 'setting_select_item_three_img'");
    target.itemThreeImg = finder.castView(view, R.id.setting_select_item_three_img, "field 'setting_select_item_three_img'");
    view = finder.findRequiredView(source, R.id.setting_select_item_four_img, "field 'setting_select_item_four_img'");
    target.itemFourImg = finder.castView(view, R.id.setting_select_item_four_img, "field 'setting_select_item_four_img'");
    // The activity fills these labels with position names only when the screen type is watermark.
    view = finder.findRequiredView(source, R.id.setting_select_item_one_tv, "field 'setting_select_item_one_tv'");
    target.itemOneTv = finder.castView(view, R.id.setting_select_item_one_tv, "field 'setting_select_item_one_tv'");
    view = finder.findRequiredView(source, R.id.setting_select_item_two_tv, "field 'setting_select_item_two_tv'");
    target.itemTwoTv = finder.castView(view, R.id.setting_select_item_two_tv, "field 'setting_select_item_two_tv'");
    view = finder.findRequiredView(source, R.id.setting_select_item_three_tv, "field 'setting_select_item_three_tv'");
    target.itemThreeTv = finder.castView(view, R.id.setting_select_item_three_tv, "field 'setting_select_item_three_tv'");
    view = finder.findRequiredView(source, R.id.setting_select_item_four_tv, "field 'setting_select_item_four_tv'");
    target.itemFourTv = finder.castView(view, R.id.setting_select_item_four_tv, "field 'setting_select_item_four_tv'");
    // The whole row layouts, whose ids OnItemSelect compares; the activity hides all four for any
    // type other than watermark.
    view = finder.findRequiredView(source, R.id.setting_select_item_one, "field 'setting_select_item_one'");
    target.itemOne = finder.castView(view, R.id.setting_select_item_one, "field 'setting_select_item_one'");
    view = finder.findRequiredView(source, R.id.setting_select_item_two, "field 'setting_select_item_two'");
    target.itemTwo = finder.castView(view, R.id.setting_select_item_two, "field 'setting_select_item_two'");
    view = finder.findRequiredView(source, R.id.setting_select_item_three, "field 'setting_select_item_three'");
    target.itemThree = finder.castView(view, R.id.setting_select_item_three, "field 'setting_select_item_three'");
    view = finder.findRequiredView(source, R.id.setting_select_item_four, "field 'setting_select_item_four'");
    target.itemFour = finder.castView(view, R.id.setting_select_item_four, "field 'setting_select_item_four'");
  }

  /**
   * Clears every field that inject set, in the same grouping.
   */
  @Override public void reset(T target) {
    target.llPreview = null;
    target.llImage = null;
    target.ivWatermark = null;
    target.itemOneImg = null;
    target.itemTwoImg = null;
    target.itemThreeImg = null;
    target.itemFourImg = null;
    target.itemOneTv = null;
    target.itemTwoTv = null;
    target.itemThreeTv = null;
    target.itemFourTv = null;
    target.itemOne = null;
    target.itemTwo = null;
    target.itemThree = null;
    target.itemFour = null;
  }
}
