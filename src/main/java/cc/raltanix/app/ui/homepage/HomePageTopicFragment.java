/*
 * Card for a topic that differs from the article card only in its arguments key, its card type,
 * and a title that opens the topic's detail screen.
 */
package cc.raltanix.app.ui.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;

/**
 * Card for the day's topic: laid out as the article card; a tap on its title opens the topic.
 */
public class HomePageTopicFragment extends HomePageEssayFragment {

    @Override
    protected String getDataKey() {
        return "homePageTopicData";
    }

    @Override
    protected String getCardType() {
        return "topic";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is added after super.onCreateView, where titleText is found; before that
        // call it would still be null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemInfo != null) {
                    TopicDetailsActivity.launch(getActivity(), itemInfo.getId(), itemInfo.getTitle());
                }
            }
        });
        return view;
    }
}
