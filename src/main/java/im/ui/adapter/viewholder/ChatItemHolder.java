/*
 * Base view holder for one chat message row, drawn on the left or the right by a constructor flag
 * that picks the layout and the nested holder to fill. bind reads an ImMsgBean: its position type
 * picks the bubble shape and whether the avatar and time show. The left side fetches the sender's
 * avatar asynchronously; the right side shows send status and a reject label. Subclasses supply
 * the view that gets the bubble background, and the message attributes that bindActions parses
 * into tappable action buttons after filtering them with removeUpdateActions.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.UriUtils;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import im.im.data.bean.ImMsgBean;
import im.im.data.bean.ImUserBean;
import im.im.manage.ChatManager;
import im.im.serveice.UserService;
import im.im.utils.IMTimeUtils;
import im.net.http.bean.ChatActionsBean;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.ActionView;
import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.List;
import java.util.Map;

public abstract class ChatItemHolder<T extends AVIMTypedMessage> extends CommonViewHolder {
    /**
     * Day bubble drawables with indices 0 to 7. bind takes even indices for left rows and odd ones
     * for right rows, one pair for each of the four position types.
     */
    private final static int[] leftBubbleBackgrounds = new int[]{
            R.drawable.shape_round_corner_bottom_left,
            R.drawable.shape_round_corner_bottom,
            R.drawable.shape_round_corner_top_left,
            R.drawable.shape_round_corner_top,
            R.drawable.shape_round_corner_none_left,
            R.drawable.shape_round_corner_none,
            R.drawable.shape_round_corner_both_left,
            R.drawable.shape_round_corner_both

    };

    /**
     * Night drawables in the same order as the day array, so a bubbleIndex picks the same shape in
     * either theme.
     */
    private final static int[] nightBubbleBackgrounds = new int[]{
            R.drawable.shape_round_corner_bottom_left_night,
            R.drawable.shape_round_corner_bottom_night,
            R.drawable.shape_round_corner_top_left_night,
            R.drawable.shape_round_corner_top_night,
            R.drawable.shape_round_corner_none_left_night,
            R.drawable.shape_round_corner_none_night,
            R.drawable.shape_round_corner_both_left_night,
            R.drawable.shape_round_corner_both_night

    };

    protected View contentView;
    /**
     * Only one of leftHolder and rightHolder is created, according to isLeft; the other stays
     * null, so code must check isLeft before using either.
     */
    protected ChatItemHolder<T>.LeftHodler leftHolder;
    protected ChatItemHolder<T>.RightHodler rightHolder;

    protected boolean isLeft;
    protected ChattingAdapter adapter;

    /**
     * Index of the bubble drawable picked by the latest bind; it is protected so subclasses can
     * read it. The default position type leaves it at its previous value.
     */
    protected int bubbleIndex;

    /**
     * isLeft selects the left or right base layout. initHolder runs after the fields are set
     * because it reads isLeft.
     */
    public ChatItemHolder(Context context, ChattingAdapter adapter, ViewGroup root, boolean isLeft) {
        super(context, root,
                isLeft ? R.layout.listitem_chatting_base_left : R.layout.listitem_chatting_base_right);
        this.adapter = adapter;
        this.isLeft = isLeft;
        initHolder();
    }

    /**
     * Injects the views of itemView into the holder for this side. Calling it again replaces that
     * holder with a new one bound to the same itemView.
     */
    public void initHolder() {
        if (isLeft) {
            leftHolder = new LeftHodler(itemView);
        } else {
            rightHolder = new RightHodler(itemView);
        }
    }

    @Override
    public void bind(Object data, boolean isLast, int position) {
        // data must be an ImMsgBean, or the cast throws.
        ImMsgBean imMsg = (ImMsgBean) data;
        final AVIMTypedMessage message = imMsg.getMessage();
        // A message with an empty sender is treated as sent by the current user, whose id comes
        // from ChatManager.
        final String uid;
        if (TextUtils.isEmpty(message.getFrom())) {
            uid = ChatManager.getInstance().getSelfId();
        } else {
            uid = message.getFrom();
        }

        boolean showTime = true;
        int bubbleBg = 0;
        boolean showAvatar = true;
        int[] backgrounds = getBubbleBackgrounds();
        // The position type picks the bubble shape and whether the avatar and time show. For
        // example, type 22 on a left row takes backgrounds[2], stores bubbleIndex 2, hides the
        // avatar and shows the time. Any type outside 20 to 23 gets no avatar, no time and
        // background 0.
        switch (imMsg.getPositionType()) {
            case 23: {
                bubbleBg = isLeft ? backgrounds[0] : backgrounds[1];
                bubbleIndex = isLeft ? 0 : 1;
                showAvatar = true;
                showTime = false;
                break;
            }
            case 21: {
                bubbleBg = isLeft ? backgrounds[4] : backgrounds[5];
                bubbleIndex = isLeft ? 4 : 5;
                showAvatar = false;
                showTime = false;
                break;
            }
            case 22: {
                bubbleBg = isLeft ? backgrounds[2] : backgrounds[3];
                bubbleIndex = isLeft ? 2 : 3;
                showAvatar = false;
                showTime = true;
                break;
            }
            case 20: {
                bubbleBg = isLeft ? backgrounds[6] : backgrounds[7];
                bubbleIndex = isLeft ? 6 : 7;
                showAvatar = true;
                showTime = true;
                break;
            }
            default: {
                // Resource 0 makes setBackgroundResource remove the root view's background.
                bubbleBg = 0;
                showAvatar = false;
                showTime = false;
                break;
            }
        }

        if (isLeft) {
            if (showAvatar) {
                leftHolder.ivAvatar.setVisibility(View.VISIBLE);
                // The avatar view is tagged with the uid, keyed by its own view id, before the
                // asynchronous fetch starts. The callback uses that tag to tell whether the view
                // has since been bound to another sender.
                leftHolder.ivAvatar.setTag(leftHolder.ivAvatar.getId(), uid);
                UserService.getInstance();
                UserService.fetchUser(uid, new UserService.GetUserCallback() {
                    @Override
                    public void onLoadStart() {

                    }

                    @Override
                    public void onUserLoaded(AVUser user) {
                        try {
                            final ImUserBean userBean = new ImUserBean(user);
                            // Loads the avatar only while the tag still equals this uid, so a
                            // recycled row now showing another message keeps its own avatar. Any
                            // failure here, including a missing tag, is caught and printed.
                            if (leftHolder.ivAvatar.getTag(leftHolder.ivAvatar.getId()).toString().equals(uid)) {
                                loadAvatar(leftHolder.ivAvatar, userBean);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                });
            } else {
                leftHolder.ivAvatar.setVisibility(View.GONE);
            }

        } else {

            // All three status views are hidden first so that a recycled row never keeps an
            // indicator from an earlier message; the switch then shows at most one of them.
            rightHolder.pbSendIng.setVisibility(View.GONE);
            rightHolder.tvSendSuccess.setVisibility(View.GONE);
            rightHolder.ivSendFail.setVisibility(View.GONE);
            switch (message.getMessageStatus()) {
                case AVIMMessageStatusNone:
                    rightHolder.tvSendSuccess.setVisibility(View.VISIBLE);
                    break;
                case AVIMMessageStatusFailed:
                    rightHolder.ivSendFail.setVisibility(View.VISIBLE);
                    // Tapping the failure icon shows the progress bar and asks the adapter's
                    // resendListener to send the same message again. If no listener is set, the
                    // tap does nothing.
                    rightHolder.ivSendFail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (adapter.resendListener != null) {
                                rightHolder.pbSendIng.setVisibility(View.VISIBLE);
                                rightHolder.ivSendFail.setVisibility(View.GONE);
                                adapter.resendListener.resend(message);
                            }
                        }
                    });
                    break;
                case AVIMMessageStatusSending:
                    rightHolder.pbSendIng.setVisibility(View.VISIBLE);
                    break;
                case AVIMMessageStatusSent:
                    rightHolder.tvSendSuccess.setVisibility(View.VISIBLE);
                    break;
                case AVIMMessageStatusReceipt:
                    rightHolder.tvSendSuccess.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }

            // State 101 shows the reject label; 102 and every other state hide it.
            switch (imMsg.getState()) {
                case 102:
                    rightHolder.tvReject.setVisibility(View.GONE);
                    break;
                case 101:
                    rightHolder.tvReject.setVisibility(View.VISIBLE);
                    break;
                default:
                    rightHolder.tvReject.setVisibility(View.GONE);
                    break;
            }

        }

        // The bubble background goes on the view returned by getRootView, not necessarily on
        // itemView.
        setBubbleBackground(bubbleBg);
        bindTime(showTime, imMsg, isLeft ? leftHolder.tvTime : rightHolder.tvTime);
        if (isLast) {//最后一条消息
            if (isLeft) {
                leftHolder.vBottomspit.setVisibility(View.VISIBLE);
            } else {
                rightHolder.vBottomspit.setVisibility(View.VISIBLE);
            }

        } else {
            // The spacer is hidden on rows that are not last, because a recycled row may have
            // shown it before.
            if (isLeft) {
                leftHolder.vBottomspit.setVisibility(View.GONE);
            } else {
                rightHolder.vBottomspit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If userBean is null, the loader gets a null avatar and no click handler is attached. A click
     * opens the user's main page only when the user id is non-empty and
     * JmpUtils.requireLoginWithTarget returns true.
     */
    private void loadAvatar(ImageView ivAvatar, final ImUserBean userBean) {
        if (ivAvatar != null) {
            ImageLoaderUtils.loadAvatar(getContext(), ivAvatar, userBean != null ? userBean.getAvatar() : null);
            if (userBean != null) {
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(userBean.getUser_id())) {
                            boolean isLogin = JmpUtils.requireLoginWithTarget(getContext(), getContext().getResources().getString(R.string.login_tips_others));
                            if (isLogin) {
                                JmpUtils.openPersonMain(getContext(), userBean.getUser_id(), userBean.getDisplayName(), userBean.getAvatar());
                            }

                        }
                    }
                });
            }

        }
    }

    /**
     * Formats the message timestamp with IMTimeUtils. If formatting throws, the time view is
     * hidden.
     */
    private void bindTime(boolean showTime, ImMsgBean imMsg, TextView tvTime) {
        if (showTime) {
            tvTime.setVisibility(View.VISIBLE);
            try {
                tvTime.setText(IMTimeUtils.formatDetailedTime(imMsg.getMessage().getTimestamp()));
            } catch (Exception ex) {
                tvTime.setVisibility(View.GONE);
            }

        } else {
            tvTime.setVisibility(View.GONE);
        }
    }

    protected void setBubbleBackground(int bubbleBg) {
        getRootView().setBackgroundResource(bubbleBg);
    }

    /**
     * The array is chosen from the night-mode flag on each call, so a theme change takes effect on
     * the next bind.
     */
    protected int[] getBubbleBackgrounds() {
        return NightModeUtils.getInstance().isNightMode() ? nightBubbleBackgrounds : leftBubbleBackgrounds;
    }

    /**
     * Subclasses return the view that setBubbleBackground paints.
     */
    protected abstract View getRootView();

    /**
     * Subclasses return a message's attribute map. bindActions reads its iaim_attrs entry as JSON
     * and treats a null map as having no actions.
     */
    protected abstract Map<String, Object> getMessageAttrs(T msg);

    /**
     * The frame that holds the message-specific content on whichever side this holder uses.
     */
    protected ViewGroup getContentParent() {
        return isLeft ? leftHolder.rlContent : rightHolder.rlContent;
    }

    /**
     * 给有actions的item绑定
     */
    protected void bindActions(T msg, LinearLayout actionsBottomContainer, LinearLayout actionsList) {
        // A null bottom container skips everything, including onActionsBound. A null list, missing
        // attributes, missing or unparsable JSON, or no buttons each end in hideActions.
        if (actionsBottomContainer != null) {
            if (actionsList == null) {
                hideActions(msg, actionsBottomContainer, actionsList);
                return;
            }
            Map<String, Object> extras = getMessageAttrs(msg);
            if (extras == null) {
                hideActions(msg, actionsBottomContainer, actionsList);
                return;
            }
            String actionsJson = null;
            try {
                // A missing iaim_attrs key makes toString throw on null. The exception is printed
                // and actionsJson stays null, which is then handled as no actions.
                actionsJson = extras.get("iaim_attrs").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(actionsJson)) {
                hideActions(msg, actionsBottomContainer, actionsList);
                return;
            }
            Gson gson = new Gson();
            ChatActionsBean actions = null;
            try {
                actions = gson.fromJson(actionsJson, ChatActionsBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } finally {
                // This check runs whether parsing succeeded or threw JsonSyntaxException, so a
                // parse error ends in hideActions just as an empty button list does.
                if (actions == null || actions.getButtons() == null || actions.getButtons().size() == 0) {
                    hideActions(msg, actionsBottomContainer, actionsList);
                    return;
                }
            }
            actionsBottomContainer.setVisibility(View.VISIBLE);
            // Old buttons are removed before new ones are added, because the same list view is
            // reused across binds.
            actionsList.removeAllViews();
            List<ChatActionsBean.ActionsEntity> buttons = actions.getButtons();
            //去除升级matchbox的消息
            removeUpdateActions(actionsBottomContainer.getContext(), buttons);
            // removeUpdateActions edits the parsed list in place, so the list can be empty here
            // even though it passed the size check above.
            if (buttons.isEmpty()) {
                hideActions(msg, actionsBottomContainer, actionsList);
                return;
            }
            int i = 0;
            // Exactly two buttons sit side by side, each with weight 1 of a sum of 2, with one
            // vertical divider after the first. Any other count, including one, stacks the buttons
            // vertically.
            if (buttons.size() == 2) {
                actionsList.setOrientation(LinearLayout.HORIZONTAL);
                actionsList.setWeightSum(2f);
                for (ChatActionsBean.ActionsEntity action : buttons) {
                    ActionView actionView = new ActionView(getContext());
                    actionView.setText(action.getTitle());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1f;
                    actionsList.addView(actionView, layoutParams);
                    actionView.setOnClickListener(view -> onActionClick(action, view));

                    if (i == 0) {
                        // The divider is 0.4 dp wide, converted to pixels, and colored for the
                        // current theme.
                        View divide = View.inflate(getContext(), R.layout.ic_spit_vertical, null);
                        divide.setBackgroundColor(NightModeUtils.getInstance().isNightMode() ? getContext().getResources().getColor(R.color.app_color_bg_grayblack) : getContext().getResources().getColor(R.color.app_bg_day));
                        LinearLayout.LayoutParams divideLayouParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 0.4f), ViewGroup.LayoutParams.MATCH_PARENT);
                        actionsList.addView(divide, divideLayouParams);
                    }
                    i++;
                }
            } else {
                actionsList.setOrientation(LinearLayout.VERTICAL);
                for (ChatActionsBean.ActionsEntity action : buttons) {
                    ActionView actionView = new ActionView(getContext());
                    actionView.setText(action.getTitle());
                    actionsList.addView(actionView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAction(action, view);
                        }
                    });

                    // Adds a divider after every button except the last, so three buttons get two
                    // dividers.
                    if (i != buttons.size() - 1) {
                        View divide = View.inflate(getContext(), R.layout.ic_spit_vertical, null);
                        divide.setBackgroundColor(NightModeUtils.getInstance().isNightMode() ? getContext().getResources().getColor(R.color.app_color_bg_grayblack) : getContext().getResources().getColor(R.color.app_bg_day));
                        LinearLayout.LayoutParams divideLayouParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 0.4f));
                        actionsList.addView(divide, divideLayouParams);
                    }
                    i++;
                }
            }
            onActionsBound();
        }
    }

    /**
     * Hook called only after buttons have been laid out; it does nothing here.
     */
    protected void onActionsBound() {

    }

    /**
     * 隐藏actions
     */
    protected void hideActions(T msg, LinearLayout actionsBottomContainer, LinearLayout actionsList) {
        // Only the container is hidden; actionsList keeps whatever children it already had.
        actionsBottomContainer.setVisibility(View.GONE);
    }

    /**
     * Both click paths pass the action's URL to UriUtils.handleUri. This one serves the two-button
     * layout, and handleAction serves the vertical one.
     */
    final void onActionClick(ChatActionsBean.ActionsEntity action, View view) {
        UriUtils.handleUri(getContext(), action.getUrl());
    }

    private void handleAction(ChatActionsBean.ActionsEntity action, View view) {
        UriUtils.handleUri(getContext(), action.getUrl());
    }

    /**
     * 去除旧版本升级Matchbox消息
     */
    public void removeUpdateActions(Context context, List<ChatActionsBean.ActionsEntity> actionList) {
        // Removes entries in place. The index advances only when an entry is kept, because a
        // removal shifts the next entry into slot i. Null entries and entries with no URL are
        // dropped. For example, with app version 7, [null, update link with versioncode_android 5,
        // other link] loses the first two and keeps the third.
        if (actionList != null) {
            int i = 0;
            while (i < actionList.size()) {
                ChatActionsBean.ActionsEntity action = actionList.get(i);
                if (action == null || TextUtils.isEmpty(action.getUrl())) {
                    actionList.remove(i);
                    continue;
                }
                String url = action.getUrl();
                // Only URLs that begin with the update prefix are checked. If the query value is
                // absent or not a number, the exception is printed and the entry is kept.
                if (url.indexOf("matchbox://update?") == 0) {
                    try {
                        Uri uri = Uri.parse(url);
                        Integer version = Integer.valueOf(uri.getQueryParameter("versioncode_android"));
                        // An update link whose version is at or below the installed version code
                        // is removed: 7 against installed 7 is dropped, while 8 is kept.
                        if (version <= Integer.valueOf(StringUtil.getVersionCode(context.getApplicationContext()))) {
                            actionList.remove(i);
                            continue;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                i++;
            }
        }
    }


    /**
     * View references for a left row, filled by ButterKnife.inject from the matching injector.
     */
    class LeftHodler {

        TextView tvTime;
        ImageView ivAvatar;
        FrameLayout rlContent;
        ImageView ivChatReadstatus;
        LinearLayout rlContentParent;
        TextView tvReject;
        View vBottomspit;

        public LeftHodler(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * View references for a right row, including the send-status views that bind shows and hides.
     */
    class RightHodler {

        TextView tvTime;
        ImageView ivAvatar;
        ProgressBar pbSendIng;
        TextView tvSendSuccess;
        ImageView ivSendFail;
        LinearLayout lyStatus;
        FrameLayout rlContent;
        LinearLayout rlContentParent;
        TextView tvReject;
        View vBottomspit;

        public RightHodler(View view) {
            ButterKnife.inject(this, view);
        }
    }


}
