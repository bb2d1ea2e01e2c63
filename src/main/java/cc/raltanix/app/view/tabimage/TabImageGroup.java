package cc.raltanix.app.view.tabimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of TabImageView tabs. A click on a tab shows it pressed, shows every other tab unpressed,
 * then reports the tab's index.
 */
public class TabImageGroup extends LinearLayout {
    private onCheckedTabListener checkedTabListener;
    private List<TabImageView> tabViews = new ArrayList<TabImageView>();
    private List<Integer> tabIds = new ArrayList<>();
    private int checkedIndex=0;

    public TabImageGroup(Context context) {
        super(context);
    }

    public TabImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public onCheckedTabListener getCheckedTabListener() {
        return checkedTabListener;
    }

    public void setCheckedTabListener(onCheckedTabListener checkedTabListener) {
        this.checkedTabListener = checkedTabListener;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Only stores the index. It does not change which tab looks pressed and does not call the
     * listener.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only TabImageView children are tracked. Each tab's id is recorded too, but clicks are
        // matched by the tab view itself, so ids need not be set or distinct.
        if (child instanceof TabImageView) {
            tabViews.add((TabImageView) child);
            tabIds.add(child.getId());
            child.setOnClickListener(tabClickListener);
        }
        super.addView(child, index, params);
    }


    /**
     * 监听Tab选择事件
     */
    public interface onCheckedTabListener {
        public void onTabChecked(int index);
    }

    /**
     * Tab选择事件，染色
     */
    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // indexOf compares the clicked view with each tracked tab, so matching is by instance.
            int index= tabViews.indexOf(v);
            if(index!=-1){
                selectTab(index);
            }
        }
    };

    /**
     * Every tab is reset first so exactly one ends up pressed. The listener runs after the visuals
     * change. The index comes from tabViews.
     */
    private void selectTab(int index) {
        for (TabImageView tabView : tabViews) {
            tabView.setUnpressed();
        }
        if(tabViews.size()!=0) {
            checkedIndex = index;
            tabViews.get(index).setPressed();
            if (checkedTabListener != null) {
                checkedTabListener.onTabChecked(index);
            }
        }
    }
}
