/*
 * Gives feedback for an incoming message by playing the default notification sound and vibrating,
 * each only when its saved setting is on.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

/**
 * 播放消息通知的音乐
 */
public class NotificationUtil
{
    /**
     * Single 300 ms vibration, gated only by the vibration setting; it plays no sound, and context
     * must be non-null.
     */
    public static void vibrate2(Context context)
    {
        if (SharePreferenceUtil.isSettingNotificationVibration(context))
        {
            Vibrator myVibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            myVibrator.vibrate(300);
        }
    }

    /**
     * 播放消息通知的音乐
     */
    public static void playNotification(Context context)
    {
        // A null context does nothing at all.
        if (context != null)
        {
            if (SharePreferenceUtil.isSettingNotificationSound(context))
            {
                // 通知音乐
                Uri notification = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                try
                {
                    Ringtone r = RingtoneManager.getRingtone(context,
                            notification);
                    // The Ringtone is tried first; when getRingtone returns null, a MediaPlayer
                    // plays the same default URI and releases itself on completion so its
                    // resources are freed.
                    if (r != null)
                    {
                        r.play();
                    }
                    else
                    {
                        MediaPlayer player = MediaPlayer
                                .create(
                                        context,
                                        RingtoneManager
                                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                                mp.release();
                            }
                        });
                        player.start();

                    }
                }
                catch (Exception e1)
                {
                    // A playback failure is only logged, and the vibration below still runs
                    // because it sits outside the try.
                    e1.printStackTrace();
                }
            }

            if (SharePreferenceUtil.isSettingNotificationVibration(context))
            {
                // 振动
                Vibrator myVibrator = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // Pattern: wait 0 ms, vibrate 200 ms, pause 100 ms, vibrate 100 ms; repeat index
                // -1 plays it once.
                long[] pattern = { 0, 200, 100, 100 };
                myVibrator.vibrate(pattern, -1);
            }
        }

    }
}
