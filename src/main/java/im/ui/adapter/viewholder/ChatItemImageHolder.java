/*
 * Shows an image message inside a chat row and manages the row's actions bar. initHolder inflates
 * the image layout into the base holder's content area and injects the views. bind loads either
 * the local file or the remote image with a thumbnail, wires tap-to-preview and a long-press menu
 * for forwarding or deleting, and passes the message to bindActions. The onActionsBound and
 * hideActions overrides size the image and pick its corner shape: twice as wide as high with the
 * actions shape, or square with the plain shape; the actions bar is then matched to the image
 * width after layout.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.bumptech.glide.Glide;

import im.im.data.bean.ImMsgBean;
import im.ui.activity.SystemShareActivity;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.msgpopupwindow.MsgPopupWindowBase;
import im.utils.IMUtils;
import im.utils.JmpUtils;
import im.utils.PhotoUtils;

import java.io.File;
import java.util.Map;

public class ChatItemImageHolder extends ChatItemHolder {


    /**
     * Background shapes for the shade overlay, indexed by bubbleIndex; all four tables hold eight
     * entries in the same order, so one index picks the matching shape whichever table
     * getCornerDrawables returns.
     */
    private static final int[] cornerDrawables = new int[]{
            R.drawable.shape_image_round_corner_bottom_left,
            R.drawable.shape_image_round_corner_bottom_right,
            R.drawable.shape_image_round_corner_top_left,
            R.drawable.shape_image_round_corner_top_right,
            R.drawable.shape_image_round_corner_none_left,
            R.drawable.shape_image_round_corner_none_right,
            R.drawable.shape_image_round_corner_both_left,
            R.drawable.shape_image_round_corner_both_right};

    /**
     * Night-mode table used when no actions bar is shown.
     */
    private static final int[] nightCornerDrawables = new int[]{
            R.drawable.shape_image_round_corner_bottom_left_night,
            R.drawable.shape_image_round_corner_bottom_right_night,
            R.drawable.shape_image_round_corner_top_left_night,
            R.drawable.shape_image_round_corner_top_right_night,
            R.drawable.shape_image_round_corner_none_left_night,
            R.drawable.shape_image_round_corner_none_right_night,
            R.drawable.shape_image_round_corner_both_left_night,
            R.drawable.shape_image_round_corner_both_right_night};

    /**
     * Table used when the actions bar is shown in day mode, in the same order as cornerDrawables.
     */
    private static final int[] actionsCornerDrawables = new int[]{
            R.drawable.shape_image_round_corner_bottom_left_actions,
            R.drawable.shape_image_round_corner_bottom_right_actions,
            R.drawable.shape_image_round_corner_top_left_actions,
            R.drawable.shape_image_round_corner_top_right_actions,
            R.drawable.shape_image_round_corner_none_left_actions,
            R.drawable.shape_image_round_corner_none_right_actions,
            R.drawable.shape_image_round_corner_both_left_actions,
            R.drawable.shape_image_round_corner_both_right_actions};

    /**
     * Table used when the actions bar is shown in night mode.
     */
    private static final int[] actionsNightCornerDrawables = new int[]{
            R.drawable.shape_image_round_corner_bottom_left_night,
            R.drawable.shape_image_round_corner_bottom_right_night,
            R.drawable.shape_image_round_corner_top_left_night,
            R.drawable.shape_image_round_corner_top_right_night,
            R.drawable.shape_image_round_corner_none_left_night,
            R.drawable.shape_image_round_corner_none_right_night,
            R.drawable.shape_image_round_corner_both_left_night,
            R.drawable.shape_image_round_corner_both_right_night};

    /**
     * Set by the generated injector during initHolder and set back to null by its reset.
     */
    ImageView ivImage;
    View shadeView;
    LinearLayout actionsRoot;
    LinearLayout actions;

    /**
     * Casts to AVIMImageMessage, so any other typed message reaching this holder throws
     * ClassCastException.
     */
    @Override
    protected Map getMessageAttrs(AVIMTypedMessage message) {
        return getMessageAttrs((AVIMImageMessage) message);
    }

    /**
     * Routes the base call through bindImageActions, which runs the base hiding logic and then
     * restores the square image and the plain corner shape.
     */
    @Override
    protected void hideActions(AVIMTypedMessage message, LinearLayout root, LinearLayout container) {
        bindImageActions((AVIMImageMessage) message, root, container);
    }

    public ChatItemImageHolder(Context context, ChattingAdapter adapter, ViewGroup root, boolean leftHolder) {
        super(context, adapter, root, leftHolder);
    }

    @Override
    public void initHolder() {
        super.initHolder();
        // The layout is inflated without a parent and attached afterwards; the inject call must
        // follow the addView so these ids are in place when the lookup runs.
        contentView = View.inflate(getContext(), R.layout.listitem_chatting_msg_image, null);
        getContentParent().addView(contentView);
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bind(Object data, boolean isLeft, int position) {
        super.bind(data, isLeft, position);
        // Expects data to be an ImMsgBean that wraps an image message. A null message skips
        // everything below, so the listeners set by the previous bind stay in place.
        AVIMImageMessage message = (AVIMImageMessage) ((ImMsgBean) data).getMessage();
        if (message != null) {
            String url = null;
            String thumbnailUrl = null;
            final String localFilePath = IMUtils.getLocalFilePath2(message);
            // The local copy is used only when its path is non-empty and the file still exists; in
            // that case url is the file path and thumbnailUrl stays null.
            if (!TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists()) {
                url = localFilePath;
                Glide.with(getContext()).load(localFilePath).centerCrop()
                        .crossFade().into(ivImage);
            } else {

                try {
                    // Asks for a 100x100 thumbnail of the message file. If this call throws,
                    // neither url nor thumbnailUrl is set; if getFileUrl throws, only the
                    // thumbnail is set. Glide is still called below with whatever values were set.
                    thumbnailUrl = PhotoUtils.getThumbnailUrl(message.getAVFile(), 100, 100);
                    url = message.getFileUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Load the full image with the thumbnail shown first
                Glide.with(getContext()).load(url).dontAnimate().centerCrop().crossFade()
                        .thumbnail(Glide.with(getContext()).load(thumbnailUrl)).into(ivImage);
            }
            // Copied into final locals because an anonymous listener can only capture effectively
            // final variables, and url is assigned more than once above.
            final String urlCopy = url;
            final String thumbnailUrlCopy = thumbnailUrl;
            // The listener is set again on every bind because the holder is reused for other
            // messages; each new listener replaces the one that held the previous message's URLs.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JmpUtils.openPhotoScan(getContext(), thumbnailUrlCopy, urlCopy);
                }
            });
            ivImage.requestLayout();
            // The menu compares the tapped label with these same strings, so the labels passed to
            // setItems and the checks below must come from the same resources.
            final String forwardText = getContext().getString(R.string.common_forward);
            final String deleteText = getContext().getString(R.string.common_del);
            getContentParent().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MsgPopupWindowBase popupWindow = new MsgPopupWindowBase(getContext());
                    popupWindow.setItems(new MsgPopupWindowBase.OnItemClickListener() {
                        @Override
                        public void onItemClick(String item) {
                            if (item.equals(forwardText)) {
                                try {
                                    // Only a locally stored image can be forwarded
                                    if (!TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists()) {
                                        Uri uri = Uri.fromFile(new File(localFilePath));
                                        SystemShareActivity.shareImage(getContext(), uri);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (item.equals(deleteText)) {
                                // getAdapterPosition is read when the item is tapped, so it gives
                                // the row's current position rather than the position that was
                                // passed to bind.
                                adapter.deleteMessage(ChatItemImageHolder.this.getAdapterPosition());
                            }
                        }
                    }, forwardText, deleteText);
                    popupWindow.showAt(ivImage);
                    // Returns false, so the long press is reported as not consumed.
                    return false;
                }
            });
            bindActions(message, actionsRoot, actions);
        }
    }


    @Override
    protected View getRootView() {
        return contentView;
    }

    @Override
    protected void setBubbleBackground(int bubbleIndex) {
        super.setBubbleBackground(bubbleIndex);
    }

    /**
     * Picks the pair of tables by hasActions, then the table within the pair by the current night
     * mode; for example, hasActions true in day mode returns actionsCornerDrawables.
     */
    protected int[] getCornerDrawables(boolean hasActions){
        return hasActions ? (NightModeUtils.getInstance().isNightMode() ? actionsNightCornerDrawables :
                actionsCornerDrawables) : (NightModeUtils.getInstance().isNightMode() ? nightCornerDrawables : cornerDrawables);
    }

    private void applyCornerBackground(boolean hasActions) {
        // bubbleIndex comes from the base class; a value outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        int res = getCornerDrawables(hasActions)[bubbleIndex];
        shadeView.setBackgroundResource(res);
    }

    // Matches the actions bar width to the measured image width
    Runnable widthTask = new Runnable() {
        @Override
        public void run() {
            // Runs from a post, after a layout pass; reading the width straight after
            // setLayoutParams would return the width from before the change.
            int width = ivImage.getMeasuredWidth();
            actions.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    };

    @Override
    protected void onActionsBound() {
        // Doubles the width from the layout height, so a height of 300px gives a width of 600px.
        // This needs a fixed height, because WRAP_CONTENT and MATCH_PARENT are negative constants.
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        params.width = params.height * 2;
        ivImage.setLayoutParams(params);
        applyCornerBackground(true);
        // Removing the task before posting leaves at most one widthTask pending when the holder is
        // rebound quickly.
        ivImage.removeCallbacks(widthTask);
        ivImage.post(widthTask);
    }

    protected void bindImageActions(AVIMImageMessage im, LinearLayout root, LinearLayout container) {
        // Runs the base hiding logic first, then sets the width equal to the height (300px by
        // 300px, for example), which undoes any doubling that onActionsBound left on a reused
        // holder.
        super.hideActions(im, root, container);
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        params.width = params.height;
        ivImage.setLayoutParams(params);
        applyCornerBackground(false);
    }

    /**
     * A null message gives null attributes instead of an exception.
     */
    protected Map<String, Object> getMessageAttrs(AVIMImageMessage msg) {
        return msg == null ? null : msg.getAttrs();
    }
}
