/*
 * Base for home-page card fragments: it holds one item's info, loads that item's thumbnail into an
 * HchImageView sized from the item's own dimensions, and sends like or unlike requests for it.
 * onAttach keeps the activity as an IHomePageCallBack when it implements that interface. A like or
 * unlike reply is parsed asynchronously by MJsonUtil into an ActionReturn, then either posts a
 * HomePageLikeEvent or routes to onLikeFailed, which subclasses override. Clicking the image opens
 * its URL in CommonWebView.
 */
package cc.raltanix.app.ui.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.imageloader.HchImageClickListener;
import cc.raltanix.app.utils.imageloader.HchImageHolder;
import cc.raltanix.app.utils.imageloader.HchImageView;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.interfaces.IHomePageCallBack;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.JmpUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseHomePageFragment extends BaseFragment {
	protected IHomePageCallBack callBack;
	/**
	 * Item shown by this card; loadImage, reloadImage and computeImageHeight return early or fall
	 * back when it is null, and onDestroy clears it.
	 */
	protected HomePageDataReturn.ItemData.Info itemInfo;
    protected boolean imageEnabled = true;
    protected HchImageView imageView;
    protected int position;
    protected String itemId;

	/**
	 * Static, so one value is shared by every card; it must be set before images load, since it is
	 * both the bound width and the base of computeImageHeight.
	 */
	public static int defaultImageWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When the activity does not implement IHomePageCallBack the cast failure is swallowed and
		// callBack keeps its previous value, null on a fresh fragment.
		try {
            callBack = (IHomePageCallBack) activity;
		} catch (ClassCastException e) {
		}
	}

    /**
     * position and id are stored in fields, but the reply callbacks use the captured final
     * parameters, so a later call that overwrites the fields does not change which item an earlier
     * reply reports.
     */
    public void toggleLike(final int position, String type, final String id, int is_zan) {
        this.position = position;
        this.itemId = id;

        // is_zan 0 sends "zan", and any other value sends "unzan". Only a result of "1" posts the
        // like event to the rest of the app; any other result or a failure calls onLikeFailed.
        if (is_zan == 0) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", type);
            map.put("id", id);
            map.put("ac", "zan");
            sendRequest(map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
					MJsonUtil.fromJsonAsync(response,
							ActionReturn.class, new MJsonUtil.MJsonCallBack() {
                                @Override
                                public void onSuccess(Object bean) {
									ActionReturn model = (ActionReturn) bean;
                                    // getData and getResult must be non-null, and only the exact
                                    // string 1 counts; a result of 0, for example, goes to
                                    // onLikeFailed.
                                    if (model.getData().getResult().equals("1")) {
                                        showToast("赞!");
                                        HomePageLikeEvent.postLike(id, position);
                                    } else {
                                        onLikeFailed();
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode,
                                                      String errorMessage) {
                                    showErrorMessage(errorCode, errorMessage);
                                    onLikeFailed();
                                }
                            });
                }
            }, likeErrorListener);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", type);
            map.put("id", id);
            map.put("ac", "unzan");
            sendRequest(map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
					MJsonUtil.fromJsonAsync(response,
							ActionReturn.class, new MJsonUtil.MJsonCallBack() {
                                @Override
                                public void onSuccess(Object bean) {
									ActionReturn model = (ActionReturn) bean;
                                    if (model.getData().getResult().equals("1"))
                                        HomePageLikeEvent.postUnlike(id, position);
                                    else
                                        onLikeFailed();
                                }

                                @Override
                                public void onFailure(int errorCode,
                                                      String errorMessage) {
                                    showErrorMessage(errorCode, errorMessage);
                                    onLikeFailed();
                                }
                            });
                }
            }, likeErrorListener);
        }
    }

    /** Shows the default error toast of a failed like or unlike, then calls onLikeFailed. */
    private final Response.ErrorListener likeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            errorListener.onErrorResponse(error);
            onLikeFailed();
        }
    };

    /** Called when a like or unlike is refused or fails, so the card can take another tap. */
    protected void onLikeFailed() {
    }


	public void loadImage() {
		// With no item or no thumbnail URL there is nothing to load, and the image view is left
		// untouched.
		if (itemInfo == null || TextUtils.isEmpty(itemInfo.getThumb())) {
			return;
		}
        HchImageHolder holder = new HchImageHolder();
        holder.url = itemInfo.getThumb();
        holder.localPath = itemInfo.getTitle();
        holder.width = defaultImageWidth;
        holder.height = computeImageHeight();
        // imageView must already be set by a subclass; the holder is bound with the shared display
        // options and this fragment's click listener before the load starts.
        imageView.bind(holder, MatchBoxInfos.ImageLoaderOptions.getDisplayOptions(), imageClickListener);
        imageView.reloadImage();
	}

    public void reloadImage() {
        if (itemInfo == null || TextUtils.isEmpty(itemInfo.getThumb())) {
            return;
        }
        HchImageHolder holder = new HchImageHolder();
        holder.url = itemInfo.getThumb();
        holder.localPath = itemInfo.getTitle();
        holder.width = defaultImageWidth;
        holder.height = computeImageHeight();

        // Unlike loadImage, setTag is called on the view before binding; otherwise both methods
        // build the same holder.
        imageView.setTag();
        imageView.bind(holder, MatchBoxInfos.ImageLoaderOptions.getDisplayOptions(), imageClickListener);
        imageView.reloadImage();
    }
	 /**
	  * Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5, plus 0.5 is 23.0, truncated
	  * to 23.
	  */
	 public int dpToPx(int dp) {
	        float density = getContext().getResources().getDisplayMetrics().density;
	        return (int)( dp * density + 0.5f);
	 }
	public HchImageClickListener imageClickListener = new HchImageClickListener() {

        @Override
        public void onImageClick(String uri, String localPath) {
            // The image URL is used as both the page address and the page title.
            openWebPage(uri, uri);
        }
    };

	/**
	 * Scales the item's height by defaultImageWidth over the item's width, keeping the aspect
	 * ratio; for example a width of 720 and an image of 360 by 180 gives 2.0 times 180, so 360.
	 */
	public int computeImageHeight() {
		if (itemInfo == null) {
			// Missing info, or a width or height that parses to 0, yields a square of
			// defaultImageWidth, which also keeps the division away from zero.
			return defaultImageWidth;
		}

		int imgW = StringUtil.parseIntSafe(itemInfo.getWidth());
		if (imgW == 0) {
			return defaultImageWidth;
		}

		int imgH = StringUtil.parseIntSafe(itemInfo
				.getHeight());
		if (imgH == 0) {
			return defaultImageWidth;
		}

		return (int) (((float) (defaultImageWidth) / imgW) * imgH);
	}

    private void openWebPage(String uri, String title) {
        cc.raltanix.app.ui.common.CommonWebView.start2(getActivity(), uri, title, "");
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the item makes any later loadImage or reloadImage return at once.
		itemInfo = null;
	}
}
