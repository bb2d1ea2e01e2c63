/*
 * Shows one music item (cover image, title, author, like and forward counts) with a play button
 * that follows the state of MusicPlayerService. onCreate reads the item and flags from the
 * arguments and registers an ACTION_PLAY_CHANGE receiver and an EventBus subscription, and
 * onDestroy releases both. onCreateView binds the views. The play button's tag holds a state from
 * 1 to 4: updatePlayButton writes it and onPlayButtonClick reads it, so refreshPlayState (run on
 * resume and on each play-change broadcast) and the click handlers share it. Counts change only
 * through EventBus events.
 */
package cc.raltanix.app.ui.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.services.music.MusicPlayerService;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.imageloader.HchImageView;
import cc.raltanix.app.view.LoadingTextView;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import de.greenrobot.event.EventBus;

public class HomePageMusicFragment extends BaseHomePageFragment implements View.OnClickListener {
    /**
     * Horizontal margin for the cover image. defaultImageWidth is the screen width minus
     * dpToPx(50), so if dpToPx(50) returns 150 on a 1080-pixel-wide screen, the width is 930.
     */
    private static int imageMarginDp = 50;

    private ProgressBar progressBar;
    private LoadingTextView loadingText;
    private TextView heartText;
    private TextView shareText;
    /**
     * Sent as the "position" extra of ACTION_PLAY_POSITION when playback starts from this
     * fragment. It is -1 when the arguments carry no "musicUrlIndex".
     */
    private int musicUrlIndex;
    private ImageView heartImage;
    private ImageView shareImage;
    private ImageButton playButton;
    private TextView titleText;
    private TextView authorText;
    private LinearLayout zanLayout;
    private LinearLayout shareLayout;
    private ImageView bottomLine;
    /**
     * Registered on the activity in onCreate and unregistered in onDestroy, so play-change
     * broadcasts reach this fragment for its whole lifetime, not only while it is visible.
     */
    private UpdateUIReceiver updateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        itemInfo = (HomePageDataReturn.ItemData.Info) args.getSerializable("homePageMusicData");
        // "isCanScroll" defaults to true. When false, the like and share layouts are hidden and
        // playback is reported as coming from "collection" instead of "homepage".
        imageEnabled = args.getBoolean("isCanScroll",true);
        position=args.getInt("position");
        musicUrlIndex=args.getInt("musicUrlIndex",-1);
        IntentFilter fliter=new IntentFilter();
        fliter.addAction("cc.raltanix.app.ACTION_PLAY_CHANGE");
        updateReceiver=new UpdateUIReceiver();
        // Registered in onCreate rather than onCreateView, so the receiver and the EventBus
        // subscription exist before the views do; onDestroy undoes both.
        getActivity().registerReceiver(updateReceiver, fliter);
        EventBus.getDefault().register(this);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = NightModeUtils.getInstance().getInflater(getContext()).inflate(
                R.layout.homepage_music_activity_layout, container, false);
        defaultImageWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(getContext()) - dpToPx(imageMarginDp);
        imageView = (HchImageView) view
                .findViewById(R.id.homepage_music_hchimageview);
        playButton = (ImageButton)view
                .findViewById(R.id.playBtn);
        playButton.setOnClickListener(this);
        heartText=(TextView) view.findViewById(R.id.heart);
        heartText.setText(itemInfo.getHeart());
        shareText=(TextView) view.findViewById(R.id.share);
        shareText.setText(itemInfo.getForward());
        shareImage =(ImageView) view.findViewById(R.id.share_img);
        zanLayout =(LinearLayout) view.findViewById(R.id.homePageZanLayout);
        zanLayout.setOnClickListener(this);
        shareLayout =(LinearLayout) view.findViewById(R.id.homePageShareLayout);
        // 设置分享按钮回调
        shareLayout.setOnClickListener(this);
        bottomLine =(ImageView) view.findViewById(R.id.bottom_line);
        bottomLine.setVisibility(View.GONE);
        // INVISIBLE keeps the space of the hidden like and share layouts, so the rest of the
        // layout keeps its position.
        if(!imageEnabled){
            zanLayout.setVisibility(View.INVISIBLE);
            shareLayout.setVisibility(View.INVISIBLE);
        }
        heartImage =(ImageView) view.findViewById(R.id.heartImg);
        // Must follow the lookup of heartImage, because updateHeartIcon writes into it.
        updateHeartIcon(itemInfo.getIs_zan());
        progressBar=(ProgressBar) view.findViewById(R.id.musicProgress);
        loadingText = (LoadingTextView) view.findViewById(R.id.loadingText);
        titleText = (TextView) view.findViewById(R.id.homepage_music_title);
        titleText.setText(itemInfo.getTitle().trim());
        authorText = (TextView) view.findViewById(R.id.homepage_music_author);
        authorText.setText(itemInfo.getAuthor().trim());
        loadImage();
        return view;
    }

    /**
     * Maps the service state to a button state: playing gives 1, preparing gives 2 with the
     * loading animation, and paused gives 3. If the service is not running or holds another item,
     * the state is 4 and the progress resets to 0. When this item is current, its loading text and
     * progress bar are first handed to MusicPlayerService. A current item that is neither playing,
     * preparing nor paused leaves the button and its tag unchanged.
     */
    private void refreshPlayState() {
        if(MusicPlayerService.isRunning && MusicPlayerService.isCurrentMusic(itemInfo.getId())){
            MusicPlayerService.setLoadingTextView(loadingText);
            MusicPlayerService.setProgressBar(progressBar);
            if(MusicPlayerService.isPlaying()){
                loadingText.stopLoading();
                updatePlayButton(1);
            }else if(MusicPlayerService.isPreparing()){
                loadingText.startLoading();
                updatePlayButton(2);
            }else if(MusicPlayerService.isPaused()){
                loadingText.stopLoading();
                updatePlayButton(3);
            }
        }else{
            loadingText.stopLoading();
            progressBar.setProgress(0);
            updatePlayButton(4);
        }
    }

    /**
     * Starts this item from scratch. It broadcasts ACTION_PLAY_POSITION with musicUrlIndex and the
     * source ("homepage" or "collection", from imageEnabled), hands the loading text and progress
     * bar to MusicPlayerService, and shows state 2 so that the next click pauses.
     */
    private void sendPlayPosition() {
        Intent intent=new Intent("cc.raltanix.app.ACTION_PLAY_POSITION");
        intent.putExtra("position", musicUrlIndex);
        intent.putExtra("where", imageEnabled?"homepage":"collection");
        getActivity().sendBroadcast(intent);
        MusicPlayerService.setLoadingTextView(loadingText);
        MusicPlayerService.setProgressBar(progressBar);
        updatePlayButton(2);
    }

    /**
     * Sends the same ACTION_PLAY_BUTTON broadcast as pausePlayback; the two differ only in the
     * state they show, 1 here and 3 there.
     */
    private void startPlayback() {
        Intent serviceIntent = new Intent("cc.raltanix.app.ACTION_PLAY_BUTTON");
        getActivity().sendBroadcast(serviceIntent);
        updatePlayButton(1);
        loadingText.stopLoading();
    }

    /**
     * Also reached from state 2, so a click while the item is still preparing sends the
     * play-button broadcast and shows state 3.
     */
    private void pausePlayback() {
        Intent serviceIntent = new Intent("cc.raltanix.app.ACTION_PLAY_BUTTON");
        getActivity().sendBroadcast(serviceIntent);
        updatePlayButton(3);
        loadingText.stopLoading();
    }


    /**
     * Dispatches on the tag last written by updatePlayButton: 1 or 2 pauses, 3 resumes, and 4
     * starts this item through sendPlayPosition. If no state has been written yet, the tag is null
     * and unboxing it throws NullPointerException. The catch prints the exception, so the click
     * does nothing.
     */
    private void onPlayButtonClick() {
        if(playButton!=null){
            try {
                switch ((Integer)playButton.getTag()) {
                    case 1:
                        pausePlayback();
                        break;
                    case 2:
                        pausePlayback();
                        break;
                    case 3:
                        startPlayback();
                        break;
                    case 4:
                        sendPlayPosition();
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * States 1 and 2 show the stop drawable and states 3 and 4 the play drawable, using the
     * "_night" variant when cachedPrefTwo is 202. The tag is stored even when cachedPrefTwo is
     * neither 201 nor 202, and then the background stays as it was. Any other state value changes
     * nothing.
     */
    private void updatePlayButton(int state) {

        switch (state) {
            case 1:
            case 2:
                playButton.setTag(state);
                if(cachedPrefTwo==201){
                    playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_stopbtn));
                }else if(cachedPrefTwo == 202){
                    playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_stopbtn_night));
                }

                break;
            case 3:
            case 4:
                playButton.setTag(state);
                if(cachedPrefTwo==201){
                    playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_playbtn));
                }else if(cachedPrefTwo == 202){
                    playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_playbtn_night));
                }
                break;

            default:
                break;
        }
    }
    /**
     * 0 shows the unlike icon in the variant picked by cachedPrefTwo (201 plain, 202 "_night"). 1
     * shows the same like icon whatever cachedPrefTwo is. Other values leave the icon as it is.
     */
    private void updateHeartIcon(int isZan) {
        switch (isZan) {
            case 0:
                if(cachedPrefTwo==201){
                    heartImage.setImageResource(R.drawable.action_heart_unlike);
                }else if(cachedPrefTwo==202){
                    heartImage.setImageResource(R.drawable.action_heart_unlike_night);
                }

                break;
            case 1:
                heartImage.setImageResource(R.drawable.action_heart_like);

                break;
        }

    }
    /**
     * 点赞/取消点赞的更新
     *
     * @param event
     */
    public void onEvent(HomePageLikeEvent event) {
        if (event != null) {
            int flag = event.getLikeState();
            String threadId = event.getThreadId();
            // Ids are compared ignoring case. The counter is adjusted from the text shown rather
            // than from itemInfo, so a displayed "12" becomes "13" on flag 1 and "11" on flag 0.
            if (itemInfo.getId().equalsIgnoreCase(threadId)) {
                if (flag == 1) {
                    int heart = StringUtil.parseIntSafe(heartText.getText()
                            .toString());
                    heart = heart + 1;
                    heartText.setText(heart+"");
                    // is_zan is updated so that the next click passes the new state to toggleLike.
                    itemInfo.setIs_zan(1);
                    updateHeartIcon(1);
                } else if (flag == 0) {
                    int heart = StringUtil.parseIntSafe(heartText.getText()
                            .toString());
                    heart = heart - 1;
                    heartText.setText(heart+"");
                    itemInfo.setIs_zan(0);
                    updateHeartIcon(0);
                }
            }
        }
        // Runs for every like event, including null events and events for other threads, so the
        // layout disabled in onClick is always enabled again.
        zanLayout.setClickable(true);
    }

    @Override
    protected void onLikeFailed() {
        zanLayout.setClickable(true);
    }

    /**
     * 分享，收藏更新
     *
     * @param event
     */
    public void onEvent(ShareEvent event) {
        int flag = event.getShareType();
        String threadId = event.getThreadId();
        // Only events for this item's id are applied, and here the comparison is case-sensitive.
        // All three branches change the one shareText counter, which starts from getForward().
        // Flag 1 adds one and marks the item favourited, -1 subtracts one and clears the mark, and
        // 0 adds one without touching is_fav. For example, "5" becomes "6", "4" or "6". Any
        // exception is swallowed.
        if (!StringUtil.isEmpty(threadId) && threadId.equals(itemInfo.getId())) {
            try {
                if (flag == 1) {

                    itemInfo.setIs_fav(1);
                    int fav = StringUtil.parseIntSafe(shareText.getText().toString());
                    fav += 1;
                    shareText.setText(fav+"");
                } else if (flag == -1) {
                    itemInfo.setIs_fav(0);
                    int fav = StringUtil.parseIntSafe(shareText.getText().toString());
                    fav -= 1;
                    shareText.setText(fav+"");
                } else if (flag == 0) {
                    int forward = StringUtil.parseIntSafe(shareText.getText()
                            .toString());
                    forward = forward + 1;
                    shareText.setText(forward+"");
                }
            } catch (Exception e) {
            }
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playBtn:
                onPlayButtonClick();
                break;
            case R.id.homePageZanLayout:
                // Stays disabled until a HomePageLikeEvent arrives or the like fails.
                zanLayout.setClickable(false);
                // The current is_zan goes to toggleLike. The count and icon are not changed here,
                // only when the matching HomePageLikeEvent arrives.
                toggleLike(position,"music", itemInfo.getId(),itemInfo.getIs_zan());
                break;
            case R.id.homePageShareLayout:
                // Hands this fragment's position and the type "music" to callBack. The forward
                // count is changed only by a later ShareEvent.
                callBack.onHomePageData(position,"music");
                break;
            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the service state on every resume, so the button matches the player when the
        // fragment returns to the front.
        refreshPlayState();
        if(isPrefTwoChanged()){
            refreshPrefTwo();
        }
    }

    @Override
    public void onStop() {
        imageView.setTag(R.id.tag_thumb, "");
        super.onStop();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(updateReceiver!=null){
            // getActivity() is still attached here because a fragment's onDestroy runs before
            // onDetach. This undoes the registration made in onCreate.
            getActivity().unregisterReceiver(updateReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        progressBar=null;
        loadingText=null;

        CommonUtils.recycleImageView(heartImage);
        CommonUtils.recycleImageView(shareImage);
        CommonUtils.recycleImageView(bottomLine);
        CommonUtils.recycleImageView(playButton);
        imageView.getImageHolder().recycleImage();
    }

    /**
     * Non-static so that it can call refreshPlayState on this fragment. The action check repeats
     * the IntentFilter built in onCreate.
     */
    public class UpdateUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("cc.raltanix.app.ACTION_PLAY_CHANGE")){
                refreshPlayState();
            }
        }
    }
}
