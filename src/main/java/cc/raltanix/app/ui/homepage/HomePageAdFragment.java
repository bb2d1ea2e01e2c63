/*
 * Builds an ad card from its arguments. onCreate reads the serialized item and its position, and
 * onCreateView inflates the shared card layout and fixes the image width. It then hides author,
 * date and the bottom bar, and starts the base class's loadImage. onDestroy recycles the image the
 * holder keeps.
 */
package cc.raltanix.app.ui.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.imageloader.HchImageView;

/**
 * Card for an ad: its image and title only, without likes or share. A tap on the image opens it.
 */
public class HomePageAdFragment extends BaseHomePageFragment {
    /**
     * Subtracted from the screen width for the image. For example, a 1080 px screen with dpToPx
     * giving 90 px for 30 dp yields 990 px.
     */
    private static int imageMarginDp = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments with "homePageAdData" and "position" must be set before the fragment is
        // created; getArguments returning null would throw here.
        itemInfo = (HomePageDataReturn.ItemData.Info) args.getSerializable("homePageAdData");
        position = args.getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = NightModeUtils.getInstance().getInflater(getContext()).inflate(
                R.layout.homepage_card_fragment_layout, container, false);
        defaultImageWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(getContext()) - dpToPx(imageMarginDp);
        imageView = (HchImageView) view.findViewById(R.id.homepage_card_hchimageview);
        ((TextView) view.findViewById(R.id.homepage_card_title)).setText(itemInfo.getTitle());
        view.findViewById(R.id.homepage_card_author).setVisibility(View.GONE);
        view.findViewById(R.id.homepage_card_date).setVisibility(View.GONE);
        view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        loadImage();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only when a view and its holder exist, which is not the case if onCreateView
        // never ran.
        if (imageView != null && imageView.getImageHolder() != null) {
            imageView.getImageHolder().recycleImage();
        }
    }
}
