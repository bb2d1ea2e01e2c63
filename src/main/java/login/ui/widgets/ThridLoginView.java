/*
 * A LinearLayout that inflates the third-party login layout and starts WeChat, Weibo or QZone
 * sign-in through ShareSDK. Each login method first tells the optional listener that login is
 * starting, then hands the ShareSDK platform to a LoginCallback built in the constructor. The
 * listener given to setPlatformActionListener is kept here for that start notice and is also
 * passed on to the LoginCallback. The constructor casts its Context to Activity, so the view must
 * be inflated with an Activity context.
 */
package login.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 三方登录视图
 */

public class ThridLoginView extends LinearLayout {
        private Context context;
        private LayoutInflater inflater;
        private LoginCallback loginCallback;
        ImageView wechatView;
        ImageView weiboView;
        ImageView qzoneView;
        private ShareSdkPlatformActionListener platformListener;

        public ThridLoginView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.view_thridlogin, this);
            ButterKnife.inject(this, view);
            // The cast throws ClassCastException if the view is inflated with a non-Activity
            // context, such as the application context.
            loginCallback = new LoginCallback((Activity) context);
        }

        /**
         * 微信登录
         */
        public void loginWechat() {
            // Login still goes ahead when no listener is set; when one is set, onLoginStart always
            // fires before the platform call.
            if (platformListener != null) {
                platformListener.onLoginStart();
            }
            loginCallback.login(ShareSDK.getPlatform(Wechat.NAME));
        }

        /**
         * 微博登录
         */
        public void loginWeibo() {
            if (platformListener != null) {
                platformListener.onLoginStart();
            }
            loginCallback.login(ShareSDK.getPlatform(SinaWeibo.NAME));
        }

        /**
         * QQ登录
         */
        public void loginQZone() {
            if (platformListener != null) {
                platformListener.onLoginStart();
            }
            loginCallback.login(ShareSDK.getPlatform(QZone.NAME));
        }

        /**
         * 设置三方登录回调对象
         * @param l  ShareSdkPlatformActionListener
         */
        public void setPlatformActionListener(ShareSdkPlatformActionListener l) {
            this.platformListener = l;
            // The same listener serves two roles: this view uses it for onLoginStart, and
            // LoginCallback receives it as a ShareSDK PlatformActionListener.
            if (loginCallback != null) {
                loginCallback.setPlatformActionListener(l);
            }
        }

        /**
         * 三方登录回调，登录开始时通知
         */
        public interface ShareSdkPlatformActionListener extends PlatformActionListener {
            /**
             * Called by each login method before ShareSDK.getPlatform; extending
             * PlatformActionListener lets one object also take ShareSDK's platform callbacks.
             */
            void onLoginStart();
        }
}
