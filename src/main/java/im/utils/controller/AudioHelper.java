package im.utils.controller;

import android.media.MediaPlayer;

/**
 * Plays one voice message at a time.
 */
public class AudioHelper {

    /** Told when a playback ends: it finished, failed or was stopped. */
    public interface CallBack {
        void onStopped(String path, String messageId);
    }

    private static AudioHelper instance;

    private MediaPlayer player;
    private String playingPath;
    private String playingMessageId;
    private CallBack callBack;

    public static synchronized AudioHelper getInstance() {
        if (instance == null) {
            instance = new AudioHelper();
        }
        return instance;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The file of the current playback, or null. */
    public String getPlayingPath() {
        return playingPath;
    }

    /**
     * Starts the file, ending any playback before it without telling its callback. callBack hears
     * when this one ends.
     */
    public void play(String path, String messageId, CallBack callBack) {
        reset();
        playingPath = path;
        playingMessageId = messageId;
        this.callBack = callBack;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stop();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                stop();
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    /** Ends the current playback and tells its callback. */
    public void stop() {
        CallBack stoppedCallBack = callBack;
        String stoppedPath = playingPath;
        String stoppedMessageId = playingMessageId;
        reset();
        if (stoppedCallBack != null) {
            stoppedCallBack.onStopped(stoppedPath, stoppedMessageId);
        }
    }

    /** Ends the current playback without telling its callback. */
    public void reset() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // Not started yet: there is nothing to stop.
            }
            player.release();
            player = null;
        }
        playingPath = null;
        playingMessageId = null;
        callBack = null;
    }
}
