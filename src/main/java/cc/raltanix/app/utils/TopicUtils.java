/*
 * Renders topic titles into TextViews, appending image spans for the topic-type icon (chosen by
 * night mode) and, for some entries, a creator badge, and formats view-count lines. Each icon is
 * added by appending a placeholder string whose characters are all covered by a VerticalImageSpan,
 * so the image is drawn in place of the word. shareTopic builds a minimal topic record and opens
 * the share popup over the given view.
 */
package cc.raltanix.app.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.network.bean.TopicListBean;

import com.keyboard.view.VerticalImageSpan;

public class TopicUtils {

    /**
     * Clears the view when the name is null or empty. Otherwise it sets the name and, if
     * TopicTypeUtil returns a nonzero drawable id, appends a space and the icon. Exceptions from
     * building the span are caught and printed, leaving the plain name shown.
     */
    public static void setTopicText(TextView textView, String topicName, String topicType) {
        if (textView != null) {
            if (android.text.TextUtils.isEmpty(topicName)) {
                textView.setText("");
            } else {
                textView.setText(topicName);
                int topicIcon = TopicTypeUtil.getTopicTypeIcon(topicType, NightModeUtils.getInstance().isNightMode());
                if (topicIcon != 0) {
                    try {
                        // 占位文字被图标替换后追加到标题后
                        SpannableString topicIconSpan = new SpannableString("icon");
                        // The span runs from 0 to 4, covering all four placeholder characters, so
                        // none of that text is drawn.
                        topicIconSpan.setSpan(new VerticalImageSpan(textView.getContext(), topicIcon), 0, topicIconSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.append(" ");
                        textView.append(topicIconSpan);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uses the same icon step as setTopicText, with name and type read from the entity. A null
     * entity clears the view; any exception while filling the view is caught and printed.
     */
    public static void setTopicEntity(TextView textView, TopicListBean.DataEntity.ListEntity topic) {
        if (textView != null) {
            if (topic == null) {
                textView.setText("");
            } else {
                try {
                    textView.setText(topic.getTopic_name());
                    int topicIcon = TopicTypeUtil.getTopicTypeIcon(topic.getTopic_type(), NightModeUtils.getInstance().isNightMode());
                    if (topicIcon != 0) {
                        try {
                            SpannableString topicIconSpan = new SpannableString("icon");
                            topicIconSpan.setSpan(new VerticalImageSpan(textView.getContext(), topicIcon), 0, topicIconSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            textView.append(" ");
                            textView.append(topicIconSpan);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Entries whose type is add or followadd also get the creator badge, appended
                    // directly after the type icon with no space, giving name, space, type icon,
                    // badge.
                    if ("add".equals(topic.getType()) || "followadd".equals(topic.getType())) {
                        try {
                            SpannableString iconSpan = new SpannableString("icon");
                            iconSpan.setSpan(new VerticalImageSpan(textView.getContext(), R.drawable.icon_topic_creator), 0, iconSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            textView.append(iconSpan);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String sendTimeSetKey = "TOPIC_SENDTIME_SET";
    /**
     * Case-insensitive, so IMAGE also counts here. setTopicByType compares case-sensitively, so
     * the two can give different answers for the same string.
     */
    public static boolean isImageType(String type) {
        if ("image".equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }
    /**
     * Only a null name clears the view; an empty name is set as empty text. Only the exact type
     * image gets the right-side drawable; imagetext and every other type are drawn without one.
     */
    public static void setTopicByType(TextView textView, String topicName, String topicType) {
        if (textView != null) {
            if (topicName == null) {
                textView.setText("");
            } else {
                if ("image".equals(topicType)) {
                    TextUtils.setTextWithRightDrawable(textView, topicName, TopicTypeUtil.getTopicTypeIcon(topicType, NightModeUtils.getInstance().isNightMode()));
                } else if ("imagetext".equals(topicType)) {
                    TextUtils.setTextNoDrawable(textView, topicName);
                } else {
                    TextUtils.setTextNoDrawable(textView, topicName);
                }
            }
        }
    }
    public static int displayLimit = 4;

    /**
     * For viewCount 120 this builds 120 次浏览, followed by " · " and the type label when
     * TopicTypeUtil says the type should be shown.
     */
    public static void setTopicViewCount(TextView viewCountTv, String viewCount, String ttype) {
        if (viewCountTv != null) {
            StringBuilder textSb = new StringBuilder();
            textSb.append(viewCount).append(" 次浏览");
            if (TopicTypeUtil.shouldShowTopicType(ttype)) {
                textSb.append(" · ").append(TopicTypeUtil.getTopicTypeLabel(viewCountTv.getContext(), ttype));
            }
            viewCountTv.setText(textSb.toString());
        }
    }

    /** Opens the share panel for a topic over the screen that holds anchor. */
    public static void shareTopic(android.view.View anchor, String topicId, String topicName) {
        // Returns without showing anything when the anchor is null or its context is not itself an
        // Activity.
        if (anchor == null || !(anchor.getContext() instanceof android.app.Activity)) {
            return;
        }
        android.app.Activity activity = (android.app.Activity) anchor.getContext();
        // Declared final so the close callback can dismiss this same popup. Only the id and name
        // are filled into the share record.
        final cc.raltanix.app.view.commonpopwin.HchCommonPopwin popwin = new cc.raltanix.app.view.commonpopwin.HchCommonPopwin(activity);
        cc.raltanix.app.models.TopicInformationReturn.TopicInfomationDetails topic = new cc.raltanix.app.models.TopicInformationReturn.TopicInfomationDetails();
        topic.setTopic_id(topicId);
        topic.setTopic_name(topicName);
        popwin.setShareView(cc.raltanix.app.view.commonpopwin.view.HchShareView.create(activity,
                cc.raltanix.app.view.commonpopwin.view.HchBundleUtil.buildTopicShareBundle(topic),
                new cc.raltanix.app.view.commonpopwin.view.HchCloseCallBack() {
                    @Override
                    public void onClose() {
                        if (popwin.isShowing()) {
                            popwin.dismiss();
                        }
                    }
                }));
        popwin.show(anchor);
    }
}
