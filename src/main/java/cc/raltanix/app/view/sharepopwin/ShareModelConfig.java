package cc.raltanix.app.view.sharepopwin;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * What the share panel shows and shares: its entries in grid order, the activity it shows over
 * and the shared data (title, text, imageUrl, type, id, position).
 */
public class ShareModelConfig {

    private final Activity activity;
    private final List<ShareModel> shareModels;
    private final Bundle bundle;

    private ShareModelConfig(Builder builder) {
        this.activity = builder.activity;
        this.shareModels = builder.shareModels;
        this.bundle = builder.bundle;
    }

    public Activity getActivity() {
        return activity;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public List<ShareModel> getShareModels() {
        return shareModels;
    }

    public static class Builder {
        private final Activity activity;
        private final List<ShareModel> shareModels = new ArrayList<ShareModel>();
        private Bundle bundle = new Bundle();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Code 0 stands for no entry and is left out. */
        public Builder add(int platform) {
            if (ShareFinal.Platform.isNotNone(platform)) {
                shareModels.add(new ShareModel(platform));
            }
            return this;
        }

        public Builder setData(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public ShareModelConfig build() {
            return new ShareModelConfig(this);
        }
    }
}
