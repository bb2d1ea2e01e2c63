/*
 * Touch events drive the recording: a press starts a MediaRecorder, moves update the prompt, and
 * release or cancel stops it and chooses between finish and cancel. The recorder field is non-null
 * only while recording, so a second press opens no second recorder and stopping does nothing when
 * nothing started. setSavePath must be called before the press; without a path nothing is
 * recorded. Every recording writes to the same path, so the listener has to use the file before
 * the next press.
 */
package im.ui.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

import cc.raltanix.app.R;

/**
 * Press-and-hold voice button. Holding it records from the microphone into the save path;
 * releasing it reports the file and its length in seconds. Sliding off the top of the button
 * before releasing, or a recording under one second, cancels and deletes the file.
 */
public class RecordButton extends Button {

    public interface RecordEventListener {
        void onRecordFinish(String path, int duration);

        void onRecordCancel();
    }

    private static final long MIN_RECORD_MILLIS = 1000;

    private String savePath;
    private RecordEventListener listener;
    private MediaRecorder recorder;
    private long startTime;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.views_record_hold);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setRecordEventListener(RecordEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button's top, so a negative value means the finger is above
                // it and the prompt asks to release to cancel.
                setText(event.getY() < 0 ? R.string.views_record_release_cancel : R.string.views_record_release);
                break;
            case MotionEvent.ACTION_UP:
                // The same test on release decides whether the recording is kept or cancelled.
                stopRecording(event.getY() < 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecording(true);
                break;
            default:
                break;
        }
        // Always returning true claims the whole gesture, so the move, up and cancel events keep
        // coming here.
        super.onTouchEvent(event);
        return true;
    }

    private void startRecording() {
        if (savePath == null || recorder != null) {
            return;
        }
        setText(R.string.views_record_release);
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
            // Taken after start() so the measured length covers only real recording time.
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            setText(R.string.views_record_hold);
        }
    }

    private void stopRecording(boolean cancelled) {
        setText(R.string.views_record_hold);
        if (recorder == null) {
            return;
        }
        // Measured before stop() so the time stop takes is not counted.
        long length = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
            cancelled = true;
        }
        recorder.release();
        recorder = null;
        // Example: held 800 ms, under 1000, so the file is deleted and onRecordCancel runs; held
        // 2700 ms gives onRecordFinish(path, 2), since the division truncates.
        if (cancelled || length < MIN_RECORD_MILLIS) {
            new File(savePath).delete();
            if (listener != null) {
                listener.onRecordCancel();
            }
        } else if (listener != null) {
            listener.onRecordFinish(savePath, (int) (length / 1000));
        }
    }
}
