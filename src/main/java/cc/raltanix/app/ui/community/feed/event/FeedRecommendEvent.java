package cc.raltanix.app.ui.community.feed.event;

/**
 * Posted on the EventBus when the recommended-follow dialog changed whom the user follows; the
 * friends feed then loads again.
 */
public class FeedRecommendEvent {

    /** Users were followed from the recommendations. */
    public static final int TYPE_FOLLOWED = 1;

    public int type;

    public FeedRecommendEvent(int type) {
        this.type = type;
    }
}
