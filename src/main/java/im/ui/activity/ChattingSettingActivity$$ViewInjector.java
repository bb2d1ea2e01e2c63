/*
 * Binds the chat-settings screen's views to the fields of a ChattingSettingActivity and wires its
 * click handlers. inject looks up each required view by resource id from source and casts it into
 * the matching field. The avatar row, the clear-history row and the report row also get a
 * debouncing click listener that calls the target's handler. reset nulls every field that inject
 * set, so the activity stops holding those views.
 */
package im.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class ChattingSettingActivity$$ViewInjector<T extends ChattingSettingActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view is kept in a local so the same instance is both cast into avatarLayout and
        // given the click listener; findRequiredView fails with the quoted description when the id
        // is absent from the layout.
        view = (View) finder.findRequiredView(source, R.id.person_main_layout_avatar, "field 'person_main_layout_avatar' and method 'person_main_layout_avatarOnClick'");
        target.avatarLayout = finder.castView(view, R.id.person_main_layout_avatar,
                "field 'person_main_layout_avatar'");
        // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, so a double
        // tap opens the profile once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAvatarClick();
            }
        });
        target.avatarImage = finder.castView((View) finder.findRequiredView(source, R.id.person_modify_img_avatar,
                "field 'person_modify_img_avatar'"), R.id.person_modify_img_avatar, "field 'person_modify_img_avatar'");
        target.nameText = finder.castView((View) finder.findRequiredView(source, R.id.person_main_tv_name,
                "field 'person_main_tv_name'"), R.id.person_main_tv_name, "field 'person_main_tv_name'");
        target.codeText = finder.castView((View) finder.findRequiredView(source, R.id.person_main_tv_code,
                "field 'person_main_tv_code'"), R.id.person_main_tv_code, "field 'person_main_tv_code'");
        // The three switches are cast to SwitchView; castView fails with the given description if
        // the view found under the id is another type.
        target.chatToTopSwitch = finder.castView((View) finder.findRequiredView(source, R.id.sv_chattotop,
                "field 'sv_chattotop'"), R.id.sv_chattotop, "field 'sv_chattotop'");
        target.disturbModeSwitch = finder.castView((View) finder.findRequiredView(source, R.id.sv_disturbmode,
                "field 'sv_disturbmode'"), R.id.sv_disturbmode, "field 'sv_disturbmode'");
        target.blacklistSwitch = finder.castView((View) finder.findRequiredView(source, R.id.sv_blacklist,
                "field 'sv_blacklist'"), R.id.sv_blacklist, "field 'sv_blacklist'");
        view = (View) finder.findRequiredView(source, R.id.rl_clear,
                "field 'rl_clear' and method 'rl_clearOnClick'");
        target.clearHistoryLayout = finder.castView(view, R.id.rl_clear, "field 'rl_clear'");
        // A tap on the clear row only opens the confirmation popup; deletion happens later, in
        // that popup's item 1.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showClearHistoryDialog();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_report,
                "field 'rl_report' and method 'rl_reportOnClick'");
        target.reportLayout = finder.castView(view, R.id.rl_report, "field 'rl_report'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReportClick();
            }
        });
    }

    /**
     * Clears only the field references; the click listeners stay set on the views.
     */
    @Override
    public void reset(T target) {
        target.avatarLayout = null;
        target.avatarImage = null;
        target.nameText = null;
        target.codeText = null;
        target.chatToTopSwitch = null;
        target.disturbModeSwitch = null;
        target.blacklistSwitch = null;
        target.clearHistoryLayout = null;
        target.reportLayout = null;
    }
}
