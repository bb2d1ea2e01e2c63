/*
 * A voice-message play button for chat, built as a RelativeLayout. It inflates a left- or
 * right-pointing bubble layout depending on a styleable attribute and picks colours and icons from
 * the saved night-mode setting. setDuration sets the bubble width from the clip's length in
 * seconds, clamped between min and max widths that are shared by all instances and computed from
 * the screen width. showPlaying and showStopped swap the icon, and a click hands the stored path
 * to the CallBack.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

public class PlayButton extends RelativeLayout implements View.OnClickListener {

    /**
     * Static fields shared by every instance and set by the first one constructed; 0 means not yet
     * computed.
     */
    public static int minBubbleWidth=0;//气泡最小宽度
    public static int maxBubbleWidth=0;//气泡最大宽度
    @Bind(R.id.iv_play)
    ImageView playIcon;
    @Bind(R.id.fl_bg)
    TextView bubbleView;
    @Bind(R.id.tv_counttime)
    TextView durationText;
    private Context context;
    private String path;
    private boolean nightMode = false;
    private LayoutInflater inflater;
    private boolean leftAligned;//气泡方向是否向左
    private boolean canPlay;//是否显示
    private CallBack callback;

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Read before inflation because it picks which layout to inflate.
        leftAligned = readAlignmentAttr(context, attrs);

        nightMode = NightModeUtils.getInstance().isNightModeSaved(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if (leftAligned) {
            view = inflater.inflate(R.layout.view_playbtn_left, this);
        } else {
            view = inflater.inflate(R.layout.view_playbtn_right, this);
        }
        // Fills the @Bind fields from the inflated view; nothing may touch them before this line.
        ButterKnife.inject(this, view);
        durationText.setTextColor(getResources().getColor(nightMode ? R.color.app_color_text_grayblack : R.color.gray_day));
        showStopped();
        setOnClickListener(this);

        if(minBubbleWidth==0||maxBubbleWidth==0){
            //获得屏幕宽
            Display display=((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // For a 1080 px screen, the minimum is 1080 / 16 = 67 px and the maximum is 1080 minus
            // dip2px(context, 200).
            int windowWidth=display.getWidth();

            minBubbleWidth=windowWidth/16;
            maxBubbleWidth=windowWidth-DisplayUtil.dip2px(context,200);
        }
    }

    //判断气泡方向
    private boolean readAlignmentAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatPlayBtn);
        boolean isLeft = true;
        // Only attributes actually present in XML are visited. Index 0 of ChatPlayBtn is read as
        // the alignment, and it stays true when absent.
        for (int index = 0; index < a.getIndexCount(); ++index) {
            int attr = a.getIndex(index);
            switch (attr) {
                case 0:
                    isLeft = a.getBoolean(attr, false);
                    break;
            }
        }
        // The TypedArray is recycled once the value has been read.
        a.recycle();
        return isLeft;
    }

    public void setIsCanPlay(boolean isCanPlay) {
        this.canPlay = isCanPlay;
        if (canPlay) {
            playIcon.setVisibility(VISIBLE);
            bubbleView.setVisibility(VISIBLE);
            durationText.setVisibility(VISIBLE);
        } else {
            playIcon.setVisibility(INVISIBLE);
            // The bubble becomes GONE and so frees its space, while the icon and text stay
            // INVISIBLE and keep theirs.
            bubbleView.setVisibility(View.GONE);
            durationText.setVisibility(INVISIBLE);
        }
    }

    public void setPath(String s) {
        path = s;
    }

    public void setDuration(int duration) {
        // Zero or negative durations are shown and sized as 1 second.
        if (duration <= 0) duration = 1;
        String tmp = context.getString(R.string.chat_record_playbtn_counttime);
        durationText.setText(String.format(tmp, duration));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        // 8 dp per second, raised to minBubbleWidth and then capped at maxBubbleWidth; a very long
        // clip always gets the maximum width.
        int bubbleWidth = DisplayUtil.dip2px(context, 8 * duration);
        if(bubbleWidth<minBubbleWidth){
            bubbleWidth = minBubbleWidth;
        }
        lp.width = bubbleWidth>maxBubbleWidth?maxBubbleWidth:bubbleWidth;
        bubbleView.setLayoutParams(lp);
    }

    public void showPlaying() {
        if (leftAligned) {
            playIcon.setImageResource(nightMode ? R.drawable.chatting_record_playbtn_playing_left_night : R.drawable.chatting_record_playbtn_playing_left);
        } else {
            playIcon.setImageResource(nightMode ? R.drawable.chatting_record_playbtn_playing_right_night : R.drawable.chatting_record_playbtn_playing_right);
        }
    }

    public void showStopped() {
        if (leftAligned) {
            playIcon.setImageResource(nightMode ? R.drawable.chatting_record_playbtn_playstop_left_night : R.drawable.chatting_record_playbtn_playstop_left);
        } else {
            playIcon.setImageResource(nightMode ? R.drawable.chatting_record_playbtn_playstop_right_night : R.drawable.chatting_record_playbtn_playstop_right);
        }
    }

    public void onClick(View v) {
        if (callback != null) {
            // Passes the stored path, which is null if setPath was never called.
            callback.onPlayClicked(path);
        }
    }

    public void setCallback(CallBack callBack) {
        this.callback = callBack;
    }

    public interface CallBack {
        void onPlayClicked(String formatPath);
    }

}
