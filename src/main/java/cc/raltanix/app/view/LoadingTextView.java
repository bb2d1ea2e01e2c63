/*
 * Cycles a TextView through a set of text frames while loading, and also offers helpers that
 * switch the text between bold and normal. startLoading resets the frame, shows the view and
 * starts a java.util.Timer that sends an empty message every period milliseconds. The Handler
 * advances frameIndex and shows the matching frame, so the timer thread itself never calls
 * setText. The running flag lets onAttachedToWindow restart the timer after reattachment, while
 * onDetachedFromWindow stops the timer and drops queued messages.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingTextView extends TextView {
	
	
	/**
	 * Frames shown in turn, one per tick; setText(String[]) replaces the whole array.
	 */
	private String[] loadingTexts = new String[]{
			"加载中 .","加载中 . .","加载中 . . ."
	};
	
	private Timer timer;
	private boolean running = false;
	/**
	 * Tick interval in milliseconds. It is read only when startTimer schedules the task, so
	 * setPeriod takes effect on the next start.
	 */
	private int period = 500;
	private int frameIndex = 0;

	/**
	 * Built without a Looper argument, so it uses the looper of the thread that constructs the
	 * view; the timer posts here instead of updating the view from its own thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Pre-increment: startLoading already shows frame 0, and the timer's first tick, with
			// zero delay, moves straight to frame 1.
			setLoadingText(++frameIndex);
		};
	};
	
	public LoadingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LoadingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoadingTextView(Context context) {
		super(context);
	}
	
	private void startTimer(){
		// Cancels any earlier timer first so that two timers never tick the same view.
		stopTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0,period);
	}
	
	private void stopTimer(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTimer();
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}
	
	private void setLoadingText(int frameIndex){
		// The modulo wraps the ever-growing index; with three frames, index 4 shows frame 1.
		setText(loadingTexts[frameIndex % loadingTexts.length]);
	}
	
	/**
	 * 将TextView显示的字体设置成为粗体
	 */
	public void setTextBold(String text) {
		setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		getPaint().setFakeBoldText(true);
		if (!TextUtils.isEmpty(text)) {
			setText(text);
		}
	}

	public void setTextNoBold(String text) {
		setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		getPaint().setFakeBoldText(false);
		// Unlike setTextBold, this also makes the view visible. Empty or null text leaves the
		// current text unchanged.
		setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			setText(text);
		}
	}
	
	/**
	 * 开始加载动画
	 */
	public void startLoading() {
		if(!running){
			running = true;
			frameIndex = 0;
			setLoadingText(frameIndex);
			setVisibility(View.VISIBLE);
			stopTimer();
			startTimer();
		}
	}
	
	/**
	 * 停止加载动画
	 */
	public void stopLoading(){
		// running is always cleared and the timer stopped. The view is only hidden when it is not
		// already GONE.
		running = false;
		stopTimer();
		if(getVisibility() != View.GONE){
			setVisibility(View.GONE);
		}
	}

	public void setText(String[] loadingTexts) {
		this.loadingTexts = loadingTexts;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}
	
	

}
