/*
 * Shows one poetry item (a cover image inside a scroll view, plus like and forward counts) with
 * like and share actions. onCreate reads the item and flags from the arguments and subscribes to
 * EventBus. onCreateView binds the views and starts the image load, and onDestroy unsubscribes and
 * recycles the images. Counts change only through HomePageLikeEvent and ShareEvent. The like
 * layout stays unclickable between a click and the event or failure that answers it.
 */
package cc.raltanix.app.ui.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.imageloader.HchImageView;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import de.greenrobot.event.EventBus;

public class HomePagePoetryFragment extends BaseHomePageFragment implements View.OnClickListener{
    /**
     * defaultImageWidth is the screen width minus dpToPx(30). If dpToPx(30) returns 90 on a
     * 1080-pixel-wide screen, the width is 990.
     */
    private static int imageMarginDp = 30;
    TextView heartText;
    TextView shareText;
    private LinearLayout poetryLayout;
    private MyScrollView scrollView;
    private LinearLayout zanLayout;
    private LinearLayout shareLayout;
    private ImageView heartImage;
    private ImageView shareImage;
    private ImageView bottomLine;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        itemInfo = (HomePageDataReturn.ItemData.Info) args.getSerializable("homePagePoetryData");
        // "isCanScroll" defaults to true. The single-item activity passes false, which removes the
        // like and share layouts.
        imageEnabled = args.getBoolean("isCanScroll",true);
        position = args.getInt("position");
        EventBus.getDefault().register(this);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = NightModeUtils.getInstance().getInflater(getContext()).inflate(
                R.layout.homepage_poetry_activity_layout, container, false);
        defaultImageWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(getContext()) - dpToPx(imageMarginDp);
        imageView = (HchImageView) view.findViewById(R.id.homepage_poetry_hchimageview);
        scrollView = (MyScrollView) view.findViewById(R.id.homepage_poetry_scrollview);
        scrollView.setVerticalScrollBarEnabled(true);
        poetryLayout = (LinearLayout)view.findViewById(R.id.homepage_poetry_layout);
        heartText=(TextView) view.findViewById(R.id.heart);
        heartText.setText(itemInfo.getHeart());
        shareText=(TextView) view.findViewById(R.id.share);
        shareText.setText(itemInfo.getForward());
        shareLayout =(LinearLayout) view.findViewById(R.id.homePageShareLayout);
        // 设置分享按钮回调
        shareLayout.setOnClickListener(this);
        bottomLine =(ImageView) view.findViewById(R.id.bottom_line);
        zanLayout =(LinearLayout) view.findViewById(R.id.homePageZanLayout);
        zanLayout.setOnClickListener(this);
        LinearLayout bottomLayout=(LinearLayout) view.findViewById(R.id.bottom_layout);
        // GONE frees the space of the hidden layouts, whereas the music fragment uses INVISIBLE
        // and keeps it.
        if(!imageEnabled){
            zanLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        }
        //点赞
        heartImage =(ImageView) view.findViewById(R.id.heartImg);
        // Must follow the lookup of heartImage, which updateHeartIcon writes into.
        updateHeartIcon(itemInfo.getIs_zan());
        shareImage =(ImageView) view.findViewById(R.id.share_img);
        reloadImage();
        return view;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 0 picks the unlike icon by cachedPrefTwo: 201 gives the plain icon, 202 the "_night" one,
     * and any other value leaves the icon unchanged. 1 shows the same like icon whatever
     * cachedPrefTwo is. Other isZan values change nothing.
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

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called for a subscriber that EventBus
        // no longer holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CommonUtils.recycleImageView(heartImage);
        CommonUtils.recycleImageView(shareImage);
        CommonUtils.recycleImageView(bottomLine);
        imageView.getImageHolder().recycleImage();
    }

    /**
     * 点赞/取消点赞的更新/取消点赞
     *
     * @param event
     */
    public void onEvent(HomePageLikeEvent event) {
        if (event != null) {
            int flag = event.getLikeState();
            String threadId = event.getThreadId();
            // Ids are matched ignoring case. The count comes from the text shown, so "7" becomes
            // "8" on flag 1 and "6" on flag 0, and is_zan is stored for the next toggleLike call.
            // Other flag values change nothing except clickability.
            if (itemInfo.getId().equalsIgnoreCase(threadId)) {
                if (flag == 1) {
                    int heart = StringUtil.parseIntSafe(heartText.getText()
                            .toString());
                    heart = heart + 1;
                    heartText.setText(heart + "");
                    itemInfo.setIs_zan(1);
                    updateHeartIcon(1);

                } else if (flag == 0) {
                    int heart = StringUtil.parseIntSafe(heartText.getText()
                            .toString());
                    heart = heart - 1;
                    heartText.setText(heart + "");
                    itemInfo.setIs_zan(0);
                    updateHeartIcon(0);
                }
            }
        }
        // Runs for every like event, so the like layout becomes clickable again even when the event is
        // for another thread.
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
        // Ids are matched case-sensitively, and empty ids are skipped. Flags 1 and -1 add or
        // remove one and set is_fav, and flag 0 counts a forward. All three adjust the same
        // shareText, which was filled from getForward(); for example, "3" becomes "4", "2" or "4".
        // Exceptions are swallowed.
        if (!StringUtil.isEmpty(threadId) && threadId.equals(itemInfo.getId())) {
            try {
                if (flag == 1) {

                    itemInfo.setIs_fav(1);
                    int fav = StringUtil.parseIntSafe(shareText.getText().toString());
                    fav += 1;
                    shareText.setText(fav + "");
                } else if (flag == -1) {
                    itemInfo.setIs_fav(0);
                    int fav = StringUtil.parseIntSafe(shareText.getText().toString());
                    fav -= 1;
                    shareText.setText(fav + "");

                } else if (flag == 0) {
                    int forward = StringUtil.parseIntSafe(shareText.getText().toString());
                    forward = forward + 1;
                    shareText.setText(forward + "");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 点赞，分享
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homePageZanLayout:
                // Disabled until the like event handler or a failed like enables it again.
                zanLayout.setClickable(false);
                // The count and icon are not touched here; they change when the matching
                // HomePageLikeEvent arrives.
                toggleLike(position, "poetry", itemInfo.getId(), itemInfo.getIs_zan());
                break;
            case R.id.homePageShareLayout:
                // Passes this fragment's position and the type "poetry" to callBack. The forward
                // count changes only through a later ShareEvent.
                callBack.onHomePageData(position, "poetry");
                break;
            default:
                break;
        }
    }
}
