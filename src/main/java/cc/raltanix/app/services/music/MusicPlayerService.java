package cc.raltanix.app.services.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.ProgressBar;

import cc.raltanix.app.view.LoadingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the music cards. The screens send it broadcasts: ACTION_PLAY_ITEM hands over a track list
 * (extra "musicList") for a place (extra "where": "homepage" or "collection"), ACTION_PLAY_POSITION
 * plays track "position" of that place's list and ACTION_PLAY_BUTTON pauses or resumes. Each change
 * of state is broadcast as ACTION_PLAY_CHANGE; the card that started the track hands in its
 * progress bar and loading text, which the service keeps up to date.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final String ACTION_PLAY_ITEM = "cc.raltanix.app.ACTION_PLAY_ITEM";
	public static final String ACTION_PLAY_POSITION = "cc.raltanix.app.ACTION_PLAY_POSITION";
	public static final String ACTION_PLAY_BUTTON = "cc.raltanix.app.ACTION_PLAY_BUTTON";
	public static final String ACTION_PLAY_CHANGE = "cc.raltanix.app.ACTION_PLAY_CHANGE";

	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_PAUSED = 3;
	private static final int PROGRESS_INTERVAL = 500;

	/** True from the service's creation to its destruction. */
	public static boolean isRunning = false;
	private static int playState = STATE_IDLE;
	private static String currentMusicId;
	private static LoadingTextView loadingTextView;
	private static ProgressBar progressBar;

	private final Map<String, List<MusicInfo>> musicLists = new HashMap<String, List<MusicInfo>>();
	private MediaPlayer mediaPlayer;
	/** False while the current track is still being prepared, so a resume must wait for it. */
	private boolean prepared;
	private final Handler progressHandler = new Handler();

	public static boolean isRunning() {
		return isRunning;
	}

	public static boolean isPlaying() {
		return isRunning && playState == STATE_PLAYING;
	}

	public static boolean isPaused() {
		return isRunning && playState == STATE_PAUSED;
	}

	public static boolean isPreparing() {
		return isRunning && playState == STATE_PREPARING;
	}

	/** Whether the track loaded (playing, preparing or paused) is the card with this id. */
	public static boolean isCurrentMusic(String id) {
		return currentMusicId != null && currentMusicId.equals(id);
	}

	public static void setLoadingTextView(LoadingTextView textView) {
		loadingTextView = textView;
	}

	public static void setProgressBar(ProgressBar bar) {
		progressBar = bar;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PLAY_ITEM);
		filter.addAction(ACTION_PLAY_POSITION);
		filter.addAction(ACTION_PLAY_BUTTON);
		registerReceiver(playReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(playReceiver);
		progressHandler.removeCallbacks(progressTask);
		releasePlayer();
		playState = STATE_IDLE;
		currentMusicId = null;
		loadingTextView = null;
		progressBar = null;
		isRunning = false;
		super.onDestroy();
	}

	private final BroadcastReceiver playReceiver = new BroadcastReceiver() {
		@Override
		@SuppressWarnings("unchecked")
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String where = intent.getStringExtra("where");
			if (ACTION_PLAY_ITEM.equals(action)) {
				List<MusicInfo> list = (List<MusicInfo>) intent.getSerializableExtra("musicList");
				musicLists.put(where, list == null ? new ArrayList<MusicInfo>() : list);
			} else if (ACTION_PLAY_POSITION.equals(action)) {
				List<MusicInfo> list = musicLists.get(where);
				int position = intent.getIntExtra("position", -1);
				if (list != null && position >= 0 && position < list.size() && list.get(position) != null) {
					play(list.get(position));
				} else {
					// Nothing to play: the card goes back to its play button.
					notifyChange();
				}
			} else if (ACTION_PLAY_BUTTON.equals(action)) {
				togglePause();
			}
		}
	};

	private void play(MusicInfo music) {
		releasePlayer();
		currentMusicId = music.getId();
		prepared = false;
		if (TextUtils.isEmpty(music.getMusicUri())) {
			stopTrack();
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(music.getMusicUri());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stopTrack();
			return;
		}
		playState = STATE_PREPARING;
		if (loadingTextView != null) {
			loadingTextView.startLoading();
		}
		notifyChange();
	}

	/** Playing or preparing pauses; paused resumes (once the track is prepared). */
	private void togglePause() {
		if (mediaPlayer == null) {
			return;
		}
		if (playState == STATE_PLAYING) {
			mediaPlayer.pause();
			playState = STATE_PAUSED;
		} else if (playState == STATE_PREPARING) {
			playState = STATE_PAUSED;
		} else if (playState == STATE_PAUSED) {
			if (prepared) {
				startTrack();
				return;
			}
			playState = STATE_PREPARING;
		}
		notifyChange();
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		prepared = true;
		if (loadingTextView != null) {
			loadingTextView.stopLoading();
		}
		// A pause tapped while preparing keeps the track paused.
		if (playState == STATE_PREPARING) {
			startTrack();
		} else {
			notifyChange();
		}
	}

	private void startTrack() {
		mediaPlayer.start();
		playState = STATE_PLAYING;
		progressHandler.removeCallbacks(progressTask);
		progressHandler.post(progressTask);
		notifyChange();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (progressBar != null) {
			progressBar.setProgress(progressBar.getMax());
		}
		stopTrack();
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		stopTrack();
		return true;
	}

	/** Ends the current track: the cards show their play button again. */
	private void stopTrack() {
		releasePlayer();
		playState = STATE_IDLE;
		currentMusicId = null;
		if (loadingTextView != null) {
			loadingTextView.stopLoading();
		}
		notifyChange();
	}

	private void releasePlayer() {
		progressHandler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void notifyChange() {
		sendBroadcast(new Intent(ACTION_PLAY_CHANGE));
	}

	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer == null || playState != STATE_PLAYING) {
				return;
			}
			int duration = mediaPlayer.getDuration();
			if (progressBar != null && duration > 0) {
				progressBar.setProgress((int) ((long) mediaPlayer.getCurrentPosition() * progressBar.getMax() / duration));
			}
			progressHandler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};
}
