/*
 * Shows a two-layer share popup and carries out whichever option the user taps. setConfig must run
 * before show: it stores the config, builds the bottom grid window from the config's models, and
 * watches the config's activity so that the config and windows are dropped when that activity is
 * destroyed. show adds a full-screen backdrop window and then the grid window, and dismissing the
 * grid also dismisses the backdrop. A tap dispatches on the model's platform code to a ShareUtil
 * share call, a login-gated collect or uncollect request, opening the collection screen or copying
 * the link. Share results come back through a Handler that shows toasts and records completed
 * shares.
 */
package cc.raltanix.app.view.sharepopwin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.volley.RequestErrorListener;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.volley.Response;

import im.utils.JmpUtils;

import java.util.HashMap;

public class SharePopwin implements AdapterView.OnItemClickListener
{
    /**
     * Single shared instance, created lazily by getInstance. Every caller reuses the same config
     * and windows, so each new setConfig replaces the previous one.
     */
    private static SharePopwin instance;
    
    /**
     * Set by setConfig and cleared when its activity is destroyed. show, onItemClick and both
     * toast helpers depend on it.
     */
    private ShareModelConfig config = null;
    
    /**
     * shareWindow holds the grid and is built in setConfig. tempWindow is the full-screen
     * backdrop, rebuilt on every show.
     */
    private PopupWindow shareWindow, tempWindow;
    
    /**
     * The callback currently registered, kept so that the next watchActivity call can unregister
     * it first.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    
    /**
     * Drops the config and the windows once the config's activity is destroyed.
     */
    private void watchActivity(final Activity activity)
    {
        final Application app = activity.getApplication();
        
        // Unregistering the previous callback keeps at most one of these registered, so an earlier
        // activity stops being watched once a new config arrives.
        if (lifecycleCallbacks != null)
        {
            app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
        {
            public void onActivityDestroyed(Activity a)
            {
                // Lifecycle callbacks fire for every activity in the application, so every
                // activity except the watched one is ignored.
                if (a != activity)
                {
                    return;
                }
                
                app.unregisterActivityLifecycleCallbacks(this);
                
                // Clears the field only when no newer callback has already replaced this one.
                if (lifecycleCallbacks == this)
                {
                    lifecycleCallbacks = null;
                }
                
                // A later setConfig may have bound a different activity, so only a config that
                // still points at the destroyed activity is dropped. After that, show throws until
                // setConfig runs again.
                if (config != null && config.getActivity() == activity)
                {
                    config = null;
                    shareWindow = null;
                    tempWindow = null;
                }
            }
            
            public void onActivityCreated(Activity a, Bundle b) {}
            
            public void onActivityStarted(Activity a) {}
            
            public void onActivityResumed(Activity a) {}
            
            public void onActivityPaused(Activity a) {}
            
            public void onActivityStopped(Activity a) {}
            
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        };
        
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
    
    public static SharePopwin getInstance()
    {
        if (instance == null)
        {
            instance = new SharePopwin();
        }
        
        return instance;
    }
    
    /**
     * Uses the application context, which outlives the activity, for request error listeners. It
     * fails with a NullPointerException if the config has already been cleared.
     */
    private Context getContext()
    {
        return config.getActivity().getApplicationContext();
    }
    
    public void show(View anchor)
    {
        // No config means shareWindow was never built or has been dropped, so this fails early
        // with a clear message instead of failing further down.
        if (config == null)
        {
            throw new RuntimeException(getClass() + "--you must set config first");
        }
        
        // A new backdrop and window are made on every show, replacing the tempWindow reference
        // from any earlier call.
        View tempView = LayoutInflater.from(config.getActivity()).inflate(R.layout.temp_popwin_layout, null);
        
        tempWindow = new PopupWindow(tempView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        tempWindow.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
        
        // The backdrop is shown before the grid window. The grid's dismiss listener later closes
        // whichever tempWindow this call stored.
        tempWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        
        shareWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
    
    public SharePopwin setConfig(ShareModelConfig config)
    {
        if (config == null)
        {
            throw new RuntimeException(getClass() + "--config cannot be null");
        }
        
        this.config = config;
        
        watchActivity(config.getActivity());
        
        View contentView = NightModeUtils.getInstance().getInflater(config.getActivity()).inflate(R.layout.share_layout, null);
        
        GridView gv_share = (GridView)contentView.findViewById(R.id.share_gridview);
        
        // More than five models switch the grid to four columns, and otherwise it uses five. For
        // example, seven models give 4 columns and five models give 5.
        gv_share.setNumColumns((config.getShareModels().size() > 5) ? 4 : 5);
        
        gv_share.setOnItemClickListener(this);
        
        ShareUIAdapter adapter = new ShareUIAdapter(config.getActivity(), config.getShareModels());
        
        gv_share.setAdapter(adapter);
        
        shareWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        // PopupWindow only dismisses on an outside touch when it has a background, so an empty
        // drawable is supplied.
        shareWindow.setBackgroundDrawable(new BitmapDrawable());
        
        shareWindow.setOutsideTouchable(true);
        
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            public void onDismiss()
            {
                // tempWindow must already have been set by show, because closing the grid closes
                // the backdrop with it.
                tempWindow.dismiss();
            }
        });
        
        shareWindow.setAnimationStyle(R.style.popwin_anim_style_down);
        
        shareWindow.update();
        
        shareWindow.setTouchable(true);
        
        // Being focusable lets the window receive key events such as back.
        shareWindow.setFocusable(true);
        
        return this;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rid)
    {
        // Dismissing first also removes the backdrop through the dismiss listener, before any
        // share screen opens.
        if (shareWindow.isShowing())
        {
            shareWindow.dismiss();
        }
        
        if (config == null)
        {
            throw new RuntimeException(getClass() + "-- config cannot be null");
        }
        
        // A position past the end of the model list maps to code 0, which matches no case, so the
        // tap does nothing.
        int platform = (position < config.getShareModels().size()) ? ((ShareModel) config.getShareModels().get(position)).getPlatform() : 0;
        
        switch (platform)
        {
            case 10:// 新浪微博
                // Each share case passes a new PlatformAction, which writes its platform name into
                // the shared config bundle. forwardShare reads that name back on success.
                ShareUtil.getInstance().shareToWeibo(config.getBundle(), config.getActivity(), new PlatformAction(config.getBundle(), "weibo"));
                break;
            
            case 12:// 微信好友
                ShareUtil.getInstance().shareToWechat(config.getBundle(), config.getActivity(), new PlatformAction(config.getBundle(), "weiFriends"));
                break;
            
            case 11:// 微信朋友圈
                ShareUtil.getInstance().shareToWechatMoments(config.getBundle(), config.getActivity(), new PlatformAction(config.getBundle(), "weixin"));
                break;
            
            case 13:// qq空间
                ShareUtil.getInstance().shareToQZone(config.getBundle(), config.getActivity(), new PlatformAction(config.getBundle(), "Qzone"));
                break;
            
            case 20:// 收藏
                // requireLogin gates the request, and when it returns false nothing is sent.
                if (JmpUtils.requireLogin(config.getActivity()))
                {
                    collect(config.getBundle());
                }
                break;
            
            case 21:// 取消收藏
                if (JmpUtils.requireLogin(config.getActivity()))
                {
                    cancelCollect(config.getBundle());
                }
                break;
            
            case 22:// 打开我的收藏
                ShareUtil.getInstance().openCollection(config.getActivity());
                break;
            
            case 23:// 复制链接
                ShareUtil.getInstance().copyText(config.getBundle(), config.getActivity());
                // The toast follows the copy call directly, since copyText returns no result.
                showToast("复制完成");
                break;
            
        }
    }
    
    /**
     * Exception types are matched by their simple class name as a string, so the SDK exception
     * classes are never referenced. A null object or any unknown type shows the generic failure
     * text.
     */
    private void showShareError(Object obj)
    {
        if (obj == null)
        {
            showToast(R.string.share_failed);
            
            return;
        }
        
        String name = obj.getClass().getSimpleName();
        
        if ("WechatClientNotExistException".equals(name)
            || "WechatTimelineNotSupportedException".equals(name))
        {
            showToast(R.string.wechat_client_inavailable);
        }
        else if ("GooglePlusClientNotExistException".equals(name))
        {
            showToast(R.string.google_plus_client_inavailable);
        }
        else if ("QQClientNotExistException".equals(name))
        {
            showToast(R.string.qq_client_inavailable);
        }
        else
        {
            showToast(R.string.share_failed);
        }
    }
    
    /**
     * Bridges share SDK callbacks to the handler by message code: 1 means success and carries the
     * bundle, 2 means cancel, and 3 means error and carries the throwable.
     */
    public class PlatformAction implements PlatformActionListener
    {
        public Bundle data;
        
        public PlatformAction(Bundle bundle, String platformName)
        {
            // The bundle is kept by reference, so the put below also changes the config's bundle
            // and overwrites any platform name left by an earlier tap.
            this.data = bundle;
            this.data.putString("platformName", platformName);
        }
        
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
        {
            Message msg = new Message();
            msg.what = 1;
            msg.setData(data);
            handler.sendMessage(msg);
        }
        
        @Override
        public void onError(Platform platform, int i, Throwable throwable)
        {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = throwable;
            handler.sendMessage(msg);
        }
        
        @Override
        public void onCancel(Platform platform, int i)
        {
            Message msg = new Message();
            msg.what = 2;
            
            // Cancel is reported unless the platform is Sina Weibo. A null platform is still
            // reported.
            if (platform == null || !SinaWeibo.NAME.equalsIgnoreCase(platform.getName()))
            {// 新浪微博的取消回调不提示
                handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Bound to the Looper of the thread that first calls getInstance, so SDK callbacks arriving on
     * other threads reach the toasts and requests on that thread.
     */
    Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 1:// 成功
                {
                    showToast(R.string.share_completed);
                    
                    forwardShare(msg.getData());
                }
                    break;
                
                case 2:// 取消操作
                {
                    showToast(R.string.share_canceled);
                }
                    break;
                
                case 3:// 出错
                {
                    showShareError(msg.obj);
                }
                    break;
            }
            
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing in a plain Handler.
            return false;
        }
    });
    
    private void forwardShare(Bundle data)
    {
        if (data == null)
        {
            throw new RuntimeException(getClass() + "--bundle cannot be null");
        }
        
        // id and type come from the config bundle and platformName comes from PlatformAction. A
        // missing position reads as 0.
        String id = data.getString("id");
        String type = data.getString("type");
        String target = data.getString("platformName");
        int position = data.getInt("position");
        
        // All three values must be non-empty. Otherwise the share is not recorded and an exception
        // is thrown on the handler's thread.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type) || TextUtils.isEmpty(target))
        {
            throw new RuntimeException(getClass() + "--id or type or platform is null  "
                + data.toString());
        }
        
        // The local event is reported before the forward request is queued, and the request is
        // tagged with this instance.
        ShareEvent.onShare(id, type, position);
        
        ShareVolleyTask.forward(this, id, type, target);
    }
    
    private void collect(Bundle bundle)
    {
        if (bundle == null)
        {
            throw new RuntimeException(getClass() + "--bundle cannot be null");
        }
        
        final String id = bundle.getString("id");
        final String type = bundle.getString("type");
        final int position = bundle.getInt("position");
        // topic_id may be absent, in which case it is passed on as null.
        final String topic_id = bundle.getString("topic_id");
        
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type))
        {
            throw new RuntimeException(getClass() + "--id or type is null");
        }
        
        Response.Listener<ActionReturn> successListener = new Response.Listener<ActionReturn>()
        {
            @Override
            public void onResponse(ActionReturn arg0)
            {
                handleResponse(arg0);
            }
            
            public void handleResponse(ActionReturn arg0)
            {
                // Only a successful result produces a toast and an event. Failed results stay
                // silent, and network errors go to the RequestErrorListener.
                if (arg0.isSuccess())
                {
                    showToast(R.string.action_collect_success);
                    
                    ShareEvent.onCollect(id, type, position);
                }
            }
        };
        
        ShareVolleyTask.collect(this, id, topic_id, type, successListener, new RequestErrorListener(getContext()));
    }
    
    private void cancelCollect(Bundle bundle)
    {
        if (bundle == null)
        {
            throw new RuntimeException(getClass() + "--bundle cannot be null");
        }
        
        final String id = bundle.getString("id");
        final String type = bundle.getString("type");
        final int position = bundle.getInt("position");
        final String topic_id = bundle.getString("topic_id");
        
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type))
        {
            throw new RuntimeException(getClass() + "--id or type is null");
        }
        
        Response.Listener<ActionReturn> successListener = new Response.Listener<ActionReturn>()
        {
            @Override
            public void onResponse(ActionReturn arg0)
            {
                handleResponse(arg0);
            }
            
            public void handleResponse(ActionReturn arg0)
            {
                // Same rule as collect: an unsuccessful result shows nothing.
                if (arg0.isSuccess())
                {
                    showToast(R.string.action_collect_cancel);
                    
                    ShareEvent.onCancelCollect(id, type, position);
                }
            }
        };
        
        ShareVolleyTask.cancelCollect(this, id, topic_id, type, successListener, new RequestErrorListener(getContext()));
    }
    
    private void showToast(String text)
    {
        // Responses can arrive after the config is cleared or while its activity is finishing, so
        // the toast is skipped in those cases.
        if (config != null && config.getActivity() != null && !config.getActivity().isFinishing())
        {
            ToastUtil.showToast(config.getActivity(), text);
        }
    }
    
    private void showToast(int resId)
    {
        if (config != null && config.getActivity() != null && !config.getActivity().isFinishing())
        {
            ToastUtil.showToast(config.getActivity(), resId);
        }
    }
}
