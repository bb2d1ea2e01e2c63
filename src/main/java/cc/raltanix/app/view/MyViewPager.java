/*
 * A ViewPager with horizontal pull-to-refresh on its edge pages. On the first page, a move of more
 * than 20 px between two events shifts the whole pager by 60% of that move through layout().
 * Releasing with the left edge past refreshDistance marks a refresh, and the end of the snap-back
 * animation then reports onRefreshSuccess and broadcasts "refreshHomeData". A Timer blocks further
 * successes for 10 seconds, and a refresh in that window ends in onRefreshFail and "refreshFail".
 * On the last page, pulling left only shows refreshTextView. originalRect holds the pager's bounds
 * from before the pull.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MyViewPager extends ViewPager {
    private IHomeDataRefreshCallBack refreshCallBack;

    //刷新图标
    private ImageView refreshImageView;
    private TextView refreshTextView;

    //原始布局
    private Rect originalRect = new Rect();

    //页数
    private int pageCount = 3;

    //是否相应page自带的touch事件
    private boolean isInViewPagerMode = true;
    //设置允许为刷新
    private boolean refreshEnabled;
    //当前按下时的X值
    private float lastX = 0f;
    //要刷新需要滑动的距离
    private int refreshDistance = 100;
    /**
     * Kept for sending the broadcasts at the end of the animation.
     */
    private Context context;
    /**
     * Set in releaseDrag and cleared when the animation ends; while it is true, move events are
     * ignored. setRefreshing can also set it from outside.
     */
    private boolean refreshing = false;
    private float maxDragOffset;
    /**
     * Cleared on the first page and checked when the animation ends, which hides the indicators
     * and reports the refresh only when it is false.
     */
    private boolean inMiddlePage = false;
    /**
     * Excludes the last page from starting a refresh and decides whether refreshTextView appears.
     */
    private boolean onLastPage = false;

    public MyViewPager(Context context) {
        super(context);
        this.context = context;
        this.refreshEnabled = true;
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.refreshEnabled = true;
    }

    public void setRefreshImageView(ImageView refreshImageView) {
        this.refreshImageView = refreshImageView;
    }

    public void setRefreshTextView(TextView refreshTextView) {
        this.refreshTextView = refreshTextView;
    }

    public void setHomePageRefreshCallBack(IHomeDataRefreshCallBack refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean getRefreshing() {
        return refreshing;
    }

    public void setpagerCount() {
        this.pageCount = getAdapter().getCount();
    }

    public void setRefreshDistance(int position) {
        this.refreshDistance = position;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        ret = super.dispatchKeyEvent(event);
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The DOWN position is taken here, and onTouchEvent's MOVE handling computes
                // deltas from it and updates it on every move.
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //重置滚动
                releaseDrag();
                break;
            case MotionEvent.ACTION_MOVE: {
                //刷新中不处理拖动
                if (refreshing) {
                    break;
                }
                // Only the first and last pages take part. On any other page the pager simply
                // returns to normal paging mode.
                if (getCurrentItem() == 0 || pageCount - 1 == getCurrentItem()) {
                    //用于判断方向
                    float curX = event.getX();
                    // A per-event delta, not a cumulative one, because lastX advances on every
                    // move. The 20 px thresholds below therefore test how far the finger moved
                    // between two events.
                    float dx = curX - lastX;

                    if (dx > 0 && dx > maxDragOffset) {
                        maxDragOffset = dx;
                    }
                    lastX = curX;
                    //第一种情况
                    if (getCurrentItem() == 0) {
                        inMiddlePage = false;
                        onLastPage = false;
                        //向右
                        if (dx > 20) {
                            pullFirstPage(dx);
                        } else if ((!isInViewPagerMode) && (getLeft() + (int) (dx * 0.6f)) >= originalRect.left) {
                            layout(getLeft() + (int) (dx * 0.6f), getTop(), getRight() + (int) (dx * 0.6f), getBottom());
                        }
                    }
                    //不是刷新状态
                    //第二种情况
                    else if (getCurrentItem() == pageCount - 1) {
                        onLastPage = true;
                        //向左
                        if (dx < -20) {
                            pullLastPage(dx);
                        } else if ((!isInViewPagerMode) && (getLeft() + (int) (dx * 0.6f)) <= originalRect.left) {
                            layout(getLeft() + (int) (dx * 0.6f), getTop(), getRight() + (int) (dx * 0.6f), getBottom());
                        }
                    } else {
                        inMiddlePage = true;
                        onLastPage = false;
                        //向左
                        if (dx < -20) {
                            pullFirstPage(dx);
                        } else if ((!isInViewPagerMode) && (getRight() + (int) (dx * 0.6f)) <= originalRect.right) {
                            layout(getLeft() + (int) (dx * 0.6f), getTop(), getRight() + (int) (dx * 0.6f), getBottom());
                        }
                    }
                } else {
                    //更新ViewPager模式
                    isInViewPagerMode = true;
                }
                //非ViewPager模式下自己消费事件
                if (!isInViewPagerMode) {
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void pullFirstPage(float dx) {
        isInViewPagerMode = false;
        // Captured only on the first pull step of a gesture, so later steps keep the true rest
        // position.
        if (originalRect.isEmpty()) {
            originalRect.set(getLeft(), getTop(), getRight(), getBottom());
        }
        // Moves by 60% of the delta, so a 50 px move shifts the pager 30 px.
        layout(getLeft() + (int) (dx * 0.6f), getTop(), getRight() + (int) (dx * 0.6f), getBottom());
        if (!inMiddlePage && refreshImageView != null) {
            refreshImageView.setVisibility(View.VISIBLE);
        }
    }

    private void pullLastPage(float dx) {
        isInViewPagerMode = false;
        if (originalRect.isEmpty()) {
            originalRect.set(getLeft(), getTop(), getRight(), getBottom());
        }
        layout(getLeft() + (int) (dx * 0.6f), getTop(), getRight() + (int) (dx * 0.6f), getBottom());
        if (onLastPage && refreshTextView != null) {
            refreshTextView.setVisibility(View.VISIBLE);
        }
    }

    private void releaseDrag() {
        if (!originalRect.isEmpty()) {
            // Compares the current left, in parent coordinates, with refreshDistance. With a rest
            // left of 0 and the default of 100, a pull of more than 100 px marks a refresh; the
            // last page never does.
            if (getLeft() > refreshDistance && !onLastPage) {
                refreshing = true;//刷新状态
            }

            // Runs only when a pull happened, because animateBack empties originalRect and a
            // release without a pull finds it empty.
            animateBack();
        }
    }

    //回到原位置的动画
    private void animateBack() {
        // Built before the layout call below, so the start offset is the dragged distance from
        // rest. The view is laid out at rest right away, and the animation draws it sliding from
        // the dragged spot back to 0.
        TranslateAnimation mAnim = new TranslateAnimation(getLeft() - originalRect.left, 0, 0, 0);
        mAnim.setDuration(300);
        mAnim.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!inMiddlePage) {
                    if (refreshImageView != null) {
                        refreshImageView.setVisibility(View.GONE);
                    }
                    if (refreshTextView != null) {
                        refreshTextView.setVisibility(View.GONE);
                    }
                    //当左页的时候
                    if (refreshing) {
                        if (refreshEnabled) {
                            refreshing = false;
                            //执行回调逻辑
                            if (refreshCallBack != null) {
                                refreshCallBack.onRefreshSuccess();
                            }
                            // Sends implicit broadcasts with these action strings through the
                            // stored Context.
                            context.sendBroadcast(new Intent("refreshHomeData"));
                            refreshEnabled = false;
                            scheduleRefreshReset();
                        } else {
                            refreshing = false;
                            //执行回调逻辑
                            if (refreshCallBack != null) {
                                refreshCallBack.onRefreshFail();
                            }
                            context.sendBroadcast(new Intent("refreshFail"));
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(mAnim);
        layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        // An empty rect marks that no pull is in progress, for both releaseDrag and the next pull.
        originalRect.setEmpty();
        //完成复原
        isInViewPagerMode = true;

    }

    //10秒内只刷新一次
    private void scheduleRefreshReset() {
        // Each success creates its own Timer. The task runs on that timer's thread, re-enables
        // refreshing and then cancels its own timer.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                refreshEnabled = true;
                timer.cancel();
            }
        };
        // 10000 ms is 10 seconds.
        long delay = 10000L;
        timer.schedule(task, delay);
    }

    /**
     * 刷新回调
     */
    public interface IHomeDataRefreshCallBack {
        /**
         * 刷新成功
         */
        public void onRefreshSuccess();

        /**
         * 刷新失败
         */
        public void onRefreshFail();
    }
}
