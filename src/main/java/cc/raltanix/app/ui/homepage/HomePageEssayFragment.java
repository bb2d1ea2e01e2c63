/*
 * Shows one card built from the serialized Info in its arguments. onCreate reads the Info, the
 * show-actions flag and the position, and registers on the EventBus. onCreateView fills the views
 * from that Info, so onCreate must run first. After that the card changes only through events: a
 * HomePageLikeEvent or ShareEvent carrying the card's id moves the heart or share count and the
 * Info's is_zan or is_fav, and the like button stays disabled between a tap and the answer. The
 * topic card reuses all of it by overriding getDataKey and getCardType.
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
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import de.greenrobot.event.EventBus;

/**
 * Card for one article: its image, title, author and date, with like and share counts. Taps on
 * like and share go to toggleLike and the host's share callback, as on the poetry card.
 */
public class HomePageEssayFragment extends BaseHomePageFragment implements View.OnClickListener {
    /**
     * Horizontal margin, in dp, taken off the screen width to give defaultImageWidth.
     */
    private static int imageMarginDp = 30;
    protected TextView titleText;
    private TextView heartText;
    private TextView shareText;
    private ImageView heartImage;
    private ImageView shareImage;
    private ImageView bottomLine;
    private LinearLayout zanLayout;

    /** The arguments key of the card's data. */
    protected String getDataKey() {
        return "homePageArticleData";
    }

    /** The card's type as the server and the share panel name it. */
    protected String getCardType() {
        return "article";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getDataKey is overridable, so a subclass's onCreate reads its own key here; the fragment
        // needs arguments, as getArguments() is used without a check.
        itemInfo = (HomePageDataReturn.ItemData.Info) args.getSerializable(getDataKey());
        // Defaults to true when absent; false hides the like and share rows in onCreateView.
        imageEnabled = args.getBoolean("isCanScroll", true);
        // Defaults to 0 when absent; passed on to toggleLike and the share callback.
        position = args.getInt("position");
        // Without this registration neither onEvent method below is called; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = NightModeUtils.getInstance().getInflater(getContext()).inflate(
                R.layout.homepage_card_fragment_layout, container, false);
        // For example, if dpToPx turns 30 dp into 90 px, a 1080 px wide screen gives 990.
        defaultImageWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(getContext()) - dpToPx(imageMarginDp);
        imageView = (HchImageView) view.findViewById(R.id.homepage_card_hchimageview);
        titleText = (TextView) view.findViewById(R.id.homepage_card_title);
        titleText.setText(itemInfo.getTitle());
        ((TextView) view.findViewById(R.id.homepage_card_author)).setText(itemInfo.getAuthor());
        ((TextView) view.findViewById(R.id.homepage_card_date)).setText(itemInfo.getDate());
        heartText = (TextView) view.findViewById(R.id.heart);
        heartText.setText(itemInfo.getHeart());
        shareText = (TextView) view.findViewById(R.id.share);
        shareText.setText(itemInfo.getForward());
        zanLayout = (LinearLayout) view.findViewById(R.id.homePageZanLayout);
        zanLayout.setOnClickListener(this);
        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.homePageShareLayout);
        shareLayout.setOnClickListener(this);
        // Hosted alone (opened from favourites), the card hides its like and share views.
        if (!imageEnabled) {
            zanLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        }
        heartImage = (ImageView) view.findViewById(R.id.heartImg);
        // Sets the heart from the Info's is_zan before any event can change it.
        updateHeartIcon(itemInfo.getIs_zan());
        shareImage = (ImageView) view.findViewById(R.id.share_img);
        bottomLine = (ImageView) view.findViewById(R.id.bottom_line);
        loadImage();
        return view;
    }

    /**
     * Only 1 and 0 change the icon; any other value leaves the current one. The unliked icon has a
     * night variant, chosen when cachedPrefTwo is 202.
     */
    private void updateHeartIcon(int isZan) {
        if (isZan == 1) {
            heartImage.setImageResource(R.drawable.action_heart_like);
        } else if (isZan == 0) {
            heartImage.setImageResource(cachedPrefTwo == 202 ? R.drawable.action_heart_unlike_night
                    : R.drawable.action_heart_unlike);
        }
    }

    /**
     * 点赞/取消点赞的更新
     */
    public void onEvent(HomePageLikeEvent event) {
        // The id match ignores case. The count is read back from the shown text rather than from
        // the Info, so after a like a shown 12 becomes 13, and an unlike then brings it back to
        // 12.
        if (event != null && itemInfo != null && itemInfo.getId().equalsIgnoreCase(event.getThreadId())) {
            int heart = StringUtil.parseIntSafe(heartText.getText().toString());
            if (event.getLikeState() == 1) {
                heartText.setText((heart + 1) + "");
                itemInfo.setIs_zan(1);
                updateHeartIcon(1);
            } else if (event.getLikeState() == 0) {
                heartText.setText((heart - 1) + "");
                itemInfo.setIs_zan(0);
                updateHeartIcon(0);
            }
        }
        // Runs for every like event, matching or not, and re-enables the button that onClick
        // disabled.
        zanLayout.setClickable(true);
    }

    @Override
    protected void onLikeFailed() {
        // Same re-enable as in onEvent, for the path where no like event comes back.
        zanLayout.setClickable(true);
    }

    /**
     * 分享，收藏更新: 1 favourites, -1 unfavourites, 0 counts a share.
     */
    public void onEvent(ShareEvent event) {
        String threadId = event.getThreadId();
        // Unlike the like event, the id must match exactly, and an empty id is ignored.
        if (itemInfo == null || StringUtil.isEmpty(threadId) || !threadId.equals(itemInfo.getId())) {
            return;
        }
        // A favourite (1) or a share (0) adds one to the same count, and an unfavourite (-1) takes
        // one off, so a shown 5 becomes 4 on -1; other types change nothing.
        int count = StringUtil.parseIntSafe(shareText.getText().toString());
        if (event.getShareType() == 1) {
            itemInfo.setIs_fav(1);
            shareText.setText((count + 1) + "");
        } else if (event.getShareType() == -1) {
            itemInfo.setIs_fav(0);
            shareText.setText((count - 1) + "");
        } else if (event.getShareType() == 0) {
            shareText.setText((count + 1) + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homePageZanLayout:
                // Disabled until the like event arrives or the like fails.
                zanLayout.setClickable(false);
                // Sends the current is_zan; the count and icon are left for the HomePageLikeEvent
                // to change.
                toggleLike(position, getCardType(), itemInfo.getId(), itemInfo.getIs_zan());
                break;
            case R.id.homePageShareLayout:
                if (callBack != null) {
                    // Without a host callback a share tap does nothing.
                    callBack.onHomePageData(position, getCardType());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded, so a fragment that is no longer registered does not call unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CommonUtils.recycleImageView(heartImage);
        CommonUtils.recycleImageView(shareImage);
        CommonUtils.recycleImageView(bottomLine);
        // The main image's holder is recycled only when both the view and its holder are non-null.
        if (imageView != null && imageView.getImageHolder() != null) {
            imageView.getImageHolder().recycleImage();
        }
    }
}
