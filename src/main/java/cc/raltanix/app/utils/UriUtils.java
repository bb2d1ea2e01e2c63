/*
 * Routes a link string to a destination. http and https links open through an external view
 * intent; matchbox links dispatch on their host to in-app screens, the share popup, the update
 * check or the store comment page; anything else shows a not-supported toast. Query values that
 * carry names, avatars, info text or URLs pass through decodeUrl before use. parseHchParams
 * separately pulls three hch_ query values from a URL and returns them only as a complete set.
 */
package cc.raltanix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.upgrade.UpgradeUtil;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.commonpopwin.view.HchCloseCallBack;
import cc.raltanix.app.view.commonpopwin.view.HchShareView;

import im.ui.activity.ChattingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UriUtils {
    /*页面链接协议头*/
    enum SCHEME {http, https, matchbox}

    /**
     * Compared by name through toString, so each constant must match the link host exactly,
     * including case.
     */
    enum MATCHBOX_HOST {web, message, topic, post, user, app, share, update, comment}

    public static void handleUri(final Context mContext, String uri) {
        // A null context or an empty link does nothing.
        if (mContext == null || android.text.TextUtils.isEmpty(uri)) {
            return;
        }
        if (DebugUtils.isDebug()) {
            CLog.info("UriUtils", "parseUri:" + uri);
        }
        Uri parsedUri = Uri.parse(uri);
        if (parsedUri == null) {
            return;
        }
        final String scheme = parsedUri.getScheme();
        // The scheme is compared case-sensitively against the enum names, so a scheme that differs
        // only in case falls through to the not-supported toast.
        if (SCHEME.http.toString().equals(scheme) || SCHEME.https.toString().equals(scheme)) {
            openInBrowser(mContext, uri);
        } else if (SCHEME.matchbox.toString().equals(scheme)) {//应用内页面链接
            final String host = parsedUri.getHost();
            if (MATCHBOX_HOST.web.toString().equals(host)) {
                // The url value is decoded again after getQueryParameter's own decoding, so a +
                // that survives the first pass becomes a space. The title is used as given.
                CommonWebView.start2(mContext, UriUtils.decodeUrl(parsedUri.getQueryParameter("url")), parsedUri.getQueryParameter("title"), "");
            } else if (MATCHBOX_HOST.message.toString().equals(host)) {
                // The message, topic and user branches cast mContext to Activity, so these links
                // need an Activity context.
                ChattingActivity.startChattingByUserId((Activity) mContext, parsedUri.getQueryParameter("user_id"),
                        UriUtils.decodeUrl(parsedUri.getQueryParameter("nickname")), UriUtils.decodeUrl(parsedUri.getQueryParameter("avatar")), parsedUri.getBooleanQueryParameter("isfollow", false));
            } else if (MATCHBOX_HOST.topic.toString().equals(host)) {
                TopicDetailsActivity.launchFromActivity((Activity) mContext, parsedUri.getQueryParameter("topic_id"), UriUtils.decodeUrl(parsedUri.getQueryParameter("topic_name")));
            } else if (MATCHBOX_HOST.post.toString().equals(host)) {
                ThreadDetailsActivity.startWithId(mContext, parsedUri.getQueryParameter("post_id"));
            } else if (MATCHBOX_HOST.user.toString().equals(host)) {
                // This branch reads the id from userid, while the message and share branches read
                // user_id.
                PersonMainActivity.startPage((Activity) mContext, UriUtils.decodeUrl(parsedUri.getQueryParameter("nickname")), parsedUri.getQueryParameter("userid"), UriUtils.decodeUrl(parsedUri.getQueryParameter("avatar")));
            } else if (MATCHBOX_HOST.share.toString().equals(host)) {
                String userId = parsedUri.getQueryParameter("user_id");
                String username = UriUtils.decodeUrl(parsedUri
                        .getQueryParameter("nickname"));
                String avatar = UriUtils.decodeUrl(parsedUri.getQueryParameter("avatar"));
                String topicId = parsedUri.getQueryParameter("topic_id");
                String topicName = UriUtils.decodeUrl(parsedUri.getQueryParameter("topic_name"));
                String topicInfo = UriUtils.decodeUrl(parsedUri.getQueryParameter("topic_info"));
                // Unlike the casting branches above, share returns quietly when the context is not
                // an Activity.
                if (mContext == null || !(mContext instanceof Activity)) {
                    return;
                }
                final HchCommonPopwin popwin = new HchCommonPopwin(mContext);

                TopicInformationReturn.TopicInfomationDetails topicInformationDetails = new TopicInformationReturn.TopicInfomationDetails();
                topicInformationDetails.setUser_id(userId);
                topicInformationDetails.setUser_name(username);
                // The nickname fills both the user_name and username fields of the share record.
                topicInformationDetails.setUsername(username);
                topicInformationDetails.setAvatar(avatar);
                topicInformationDetails.setTopic_id(topicId);
                topicInformationDetails.setTopic_name(topicName);
                topicInformationDetails.setInfo(topicInfo);
                popwin.setShareView(HchShareView.create((Activity) mContext, HchBundleUtil.buildTopicShareBundle(topicInformationDetails), new HchCloseCallBack() {
                    @Override
                    public void onClose() {
                        if (popwin != null && popwin.isShowing()) {
                            popwin.dismiss();
                        }
                    }
                }));
                // The popup is anchored on the activity's content root view.
                popwin.show(((Activity) mContext).findViewById(android.R.id.content));
            } else if (MATCHBOX_HOST.update.toString().equals(host)) {
                UpgradeUtil.checkUpdate(mContext);
            } else if (MATCHBOX_HOST.comment.toString().equals(host)) {
                ApplicationUtils.openMarketComment(mContext);
            } else {
                // Any other host, including a link with no host at all, ends here.
                showNotSupported(mContext);
            }
        } else {
            showNotSupported(mContext);
        }
    }

    public static void showNotSupported(Context mContext) {
        // Resolves the string first, so the String overload of ToastUtil is used.
        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.common_notsupport_and_update));
    }

    /**
     * Returns null for null input. URLDecoder turns + into a space and %XX sequences into UTF-8
     * characters. A malformed % sequence throws IllegalArgumentException to the caller, while the
     * checked encoding exception is caught and the input is returned unchanged.
     */
    public static String decodeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns gravity, username and userid, in that order, from hch_gravity, hch_username and
     * hch_userid. It returns null when the URL is empty or any of the three is missing or empty;
     * for example, ?hch_gravity=top&hch_username=a&hch_userid=7 gives {top, a, 7}.
     */
    public static String[] parseHchParams(String httpurl) {
        String result[] = null;

        if (!android.text.TextUtils.isEmpty(httpurl)) {
            Uri parsedUri = Uri.parse(httpurl);
            String params[] = new String[3];
            params[0] = parsedUri.getQueryParameter("hch_gravity");
            params[1] = parsedUri.getQueryParameter("hch_username");
            params[2] = parsedUri.getQueryParameter("hch_userid");
            if (!android.text.TextUtils.isEmpty(params[0])
                    && !android.text.TextUtils.isEmpty(params[1])
                    && !android.text.TextUtils.isEmpty(params[2])) {
                result = params;
            }
        }
        return result;
    }

    public static void openInBrowser(Context context, String url) {
        // No check is made for a matching activity; when none is installed, startActivity throws
        // ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
