/*
 * Turns a share bundle into Share SDK parameters for each supported platform and starts the share;
 * it also copies links and opens the collection screen. Each share method fills the platform's
 * ShareParams from bundle keys such as title, text, type, id, url and imageUrl, attaches the
 * caller's listener and calls share, so results arrive only through that listener. Link and image
 * values go through buildShareUrl and imageUrlOrDefault, so a missing url or imageUrl falls back
 * to built or default values. The QQ path and the WeChat logo path first write the app icon to a
 * fixed file path and share that file.
 */
package cc.raltanix.app.view.sharepopwin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonalCollectionActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.view.shareimage.BaseShareHolder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil
{
    /**
     * Lazily created shared instance. It holds no state of its own.
     */
    private static ShareUtil instance = null;
    
    public static ShareUtil getInstance()
    {
        if (instance == null)
        {
            instance = new ShareUtil();
        }
        
        return instance;
    }
    
    /**
     * A holder with both a bitmap and a non-empty path shares the local file. Otherwise the
     * bundle's imageUrl is used if present, and with neither the post carries no image.
     */
    public void shareToWeibo(Bundle bundle, BaseShareHolder shareHolder, Activity context,
        PlatformActionListener listener)
    {
        SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
        
        weibo.text = buildWeiboText(bundle);
        
        if (shareHolder != null && shareHolder.image != null && !TextUtils.isEmpty(shareHolder.imagePath))
        {
            weibo.imagePath = shareHolder.imagePath;
        }
        else
        {
            if (!TextUtils.isEmpty(bundle.getString("imageUrl")))
            {
                weibo.imageUrl = bundle.getString("imageUrl");
            }
        }
        
        Platform sinaPlatform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        
        sinaPlatform.setPlatformActionListener(listener);
        
        sinaPlatform.share(weibo);
    }
    
    public void shareToWeibo(Bundle bundle, Activity context, PlatformActionListener listener)
    {
        shareToWeibo(bundle, null, context, listener);
    }
    
    /**
     * Starts authorization only when the platform exists and its stored auth is not valid, and
     * returns true in that case. An already authorized or unknown platform returns false without
     * any call.
     */
    public boolean authorize(Activity context, String platformName, PlatformActionListener listener)
    {
        boolean result = false;
        
        Platform platform = ShareSDK.getPlatform(context, platformName);
        
        if (platform != null && !platform.isAuthValid())
        {
            result = true;
            
            platform.setPlatformActionListener(listener);
            
            platform.authorize();
        }
        
        return result;
    }
    
    public void shareToWechatMoments(Bundle bundle, BaseShareHolder shareHolder, Activity context,
        PlatformActionListener listener)
    {
        // 微信朋友圈
        WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
        
        wechatMoments.title = bundle.getString("title");
        
        wechatMoments.text = bundle.getString("text");
        
        // Local image mode needs both a bitmap and a non-empty path. Otherwise a web page card is
        // shared with the built link and an image or its fallback.
        if (shareHolder != null && shareHolder.image != null && !TextUtils.isEmpty(shareHolder.imagePath))
        {
            wechatMoments.shareType = Platform.SHARE_IMAGE;
            
            wechatMoments.imagePath = shareHolder.imagePath;
        }
        else
        {
            wechatMoments.shareType = Platform.SHARE_WEBPAGE;
            
            wechatMoments.url = buildShareUrl(bundle);
            
            wechatMoments.imageUrl = imageUrlOrDefault(bundle.getString("imageUrl"));
        }
        
        Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
        
        platform.setPlatformActionListener(listener);
        
        platform.share(wechatMoments);
    }
    
    public void shareToWechatMoments(Bundle bundle, Activity context, PlatformActionListener listener)
    {
        shareToWechatMoments(bundle, null, context, listener);
    }
    
    public void shareToWechat(Bundle bundle, BaseShareHolder shareHolder, Activity context,
        PlatformActionListener listener)
    {
        // 微信好友
        Wechat.ShareParams wechat = new Wechat.ShareParams();
        
        wechat.title = bundle.getString("title");
        
        wechat.text = bundle.getString("text");
        
        // Same choice as for moments: a local image when the holder is complete, otherwise a web
        // page card.
        if (shareHolder != null && shareHolder.image != null && !TextUtils.isEmpty(shareHolder.imagePath))
        {
            wechat.shareType = Platform.SHARE_IMAGE;
            
            wechat.imagePath = shareHolder.imagePath;
        }
        else
        {
            wechat.shareType = Platform.SHARE_WEBPAGE;
            
            wechat.url = buildShareUrl(bundle);
            
            wechat.imageUrl = imageUrlOrDefault(bundle.getString("imageUrl"));
        }
        
        Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
        
        platform.setPlatformActionListener(listener);
        
        platform.share(wechat);
    }
    
    public void shareToWechat(Bundle bundle, Activity context, PlatformActionListener listener)
    {
        shareToWechat(bundle, null, context, listener);
    }
    
    public void shareToWechatWithLogo(Bundle bundle, Activity context, PlatformActionListener listener)
    {
        // The icon file is written before its path is used, since the share reads that file.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        saveLogo(bitmap);
        
        Wechat.ShareParams wechat = new Wechat.ShareParams();
        
        wechat.title = bundle.getString("title");
        
        wechat.text = bundle.getString("text");
        
        wechat.shareType = Platform.SHARE_WEBPAGE;
        
        wechat.url = imageUrlOrDefault(bundle.getString("url"));
        
        wechat.imagePath = "/sdcard/demoapp_logo.jpg";
        
        Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
        
        platform.setPlatformActionListener(listener);
        
        platform.share(wechat);
    }
    
    public void shareToQQ(Bundle bundle, Activity context, PlatformActionListener listener)
    {
        // Same icon file step as shareToWechatWithLogo. The QQ title link is taken straight from
        // the titleUrl key, without a fallback.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        saveLogo(bitmap);
        
        QQ.ShareParams qq = new QQ.ShareParams();
        
        qq.title = bundle.getString("title");
        
        qq.text = bundle.getString("text");
        
        qq.titleUrl = bundle.getString("titleUrl");
        
        qq.imagePath = "/sdcard/demoapp_logo.jpg";
        
        Platform platform = ShareSDK.getPlatform(context, QQ.NAME);
        
        platform.setPlatformActionListener(listener);
        platform.share(qq);
    }
    
    /**
     * Writes the bitmap as a JPEG at quality 100 only when the file does not exist yet, so later
     * calls reuse the first file. A failed write deletes the partial file so that the next call
     * tries again.
     */
    protected void saveLogo(Bitmap savedFile)
    {
        FileOutputStream aFileOutStr = null;
        
        String folder = "/sdcard/";
        File folderFile = new File(folder);
        if (!folderFile.exists())
            folderFile.mkdir();
        File createFile = new File(folder, "demoapp_logo.jpg");
        if (!createFile.exists())
        {
            try
            {
                createFile.createNewFile();
                
                aFileOutStr = new FileOutputStream(createFile);
                // A false return from compress is turned into an IOException so that the catch
                // block removes the file.
                if (!savedFile.compress(Bitmap.CompressFormat.JPEG, 100, aFileOutStr))
                    throw new IOException("compress failed");
                aFileOutStr.flush();
                aFileOutStr.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                createFile.delete();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                createFile.delete();
            }
            finally
            {
                // The finally block closes the stream on every path, and any close error there is
                // ignored.
                if (aFileOutStr != null)
                {
                    try
                    {
                        aFileOutStr.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
        }
    }
    
    /**
     * The title is fixed text and the body comes from buildQzoneText. site, siteUrl and imageUrl
     * all receive the same image address or its fallback.
     */
    public void shareToQZone(Bundle bundle, Activity context, PlatformActionListener listener)
    {
        QZone.ShareParams qZone = new QZone.ShareParams();
        
        qZone.title = "来自DemoApp";
        
        qZone.text = buildQzoneText(bundle);
        
        qZone.titleUrl = buildShareUrl(bundle);
        
        qZone.site = imageUrlOrDefault(bundle.getString("imageUrl"));
        
        qZone.siteUrl = imageUrlOrDefault(bundle.getString("imageUrl"));
        
        qZone.imageUrl = imageUrlOrDefault(bundle.getString("imageUrl"));
        
        Platform platform = ShareSDK.getPlatform(context, QZone.NAME);
        
        platform.setPlatformActionListener(listener);
        
        platform.share(qZone);
    }
    
    public void openCollection(Activity context)
    {
        context.startActivity(new Intent(context, PersonalCollectionActivity.class));
    }
    
    public void copyText(Bundle bundle, Activity context)
    {
        // Copies the same link that the web page shares use.
        CommonUtils.copyToClipboard(buildShareUrl(bundle), context);
    }
    
    /**
     * A non-empty url in the bundle wins. Otherwise the link is built from id, with a type
     * parameter added only for topic or thread. For example, id 42 with type topic ends in
     * ?id=42&type=topic, while type music ends in ?id=42.
     */
    private String buildShareUrl(Bundle bundle)
    {   
        String type = bundle.getString("type");
        
        String url = bundle.getString("url");
        String id = bundle.getString("id");
        
        return (TextUtils.isEmpty(url))
            ? ("http://www.demoapp.example/share.php?id=" + id + ((type != null && (type.equals("topic") || type.equals("thread"))) ? "&type=" + type : ""))
            : url;
    }
    
    private String buildWeiboText(Bundle bundle)
    {
        String type = bundle.getString("type");
        
        String url = bundle.getString("url");
        
        String id = bundle.getString("id");
        
        // The text is the bundle title followed by a fixed mention suffix.
        return (bundle.getString("title") + " @DemoApp");
    }
    
    private String imageUrlOrDefault(String imageUrl)
    {
        // Null or empty input returns the fixed app icon address.
        return (TextUtils.isEmpty(imageUrl)) ? "http://down.demoapp.example/image/icon.png" : imageUrl;
    }
    
    private String buildQzoneText(Bundle bundle)
    {
        String type = bundle.getString("type");
        String user_name = bundle.getString("user_name");
        String title = bundle.getString("title");
        
        // Thread types, including thread_old, append a slash and user_name to the title. Topic and
        // every other type return the title unchanged.
        if (ShareFinal.ShareType.isThreadType(type))
        {
            title += "/" + user_name;
        }
        else if (ShareFinal.ShareType.isTopicType(type))
        {
        }
        
        return title;
    }
}
