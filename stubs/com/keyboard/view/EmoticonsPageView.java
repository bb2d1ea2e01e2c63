// Stand-in for the emoticon keyboard library's pager (com.keyboard.view.EmoticonsPageView): a
// ViewPager over every set of the builder, each set cut into pages of rows x columns cells whose last
// cell is the delete key (an EmoticonBean of type FACE_TYPE_DEL). A cell is built in code: an
// ImageView with id item_iv_face (the icon) over a TextView with id item_tv_content (the text), ids
// taken from the app's resources by name; IView.onItemDisplay may restyle it. The indicator listener
// hears page counts and positions within the shown set; IView hears taps and set changes.
package com.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.bean.EmoticonSetBean;
import com.keyboard.utils.EmoticonsKeyboardBuilder;
import com.keyboard.utils.EmoticonsRexgexUtils;
import com.keyboard.view.I.IView;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsPageView extends ViewPager {
    private static final EmoticonBean DELETE_KEY = new EmoticonBean(EmoticonBean.FACE_TYPE_DEL, null, "\u232B");

    private final List<List<EmoticonBean>> pages = new ArrayList<List<EmoticonBean>>();
    private final List<EmoticonSetBean> pageSets = new ArrayList<EmoticonSetBean>();
    private final List<Integer> setFirstPages = new ArrayList<Integer>();
    private OnEmoticonsPageViewListener indicatorListener;
    private IView iViewListener;
    private int currentSet = -1;
    private int currentPage;

    public interface OnEmoticonsPageViewListener {
        /** The pager was filled; the first set has this many pages. */
        void emoticonsPageViewInitFinish(int count);

        /** Another set shows; it has this many pages. */
        void emoticonsPageViewCountChanged(int count);

        /** Jumped to this page of the shown set. */
        void playTo(int position);

        /** Moved from one page of the shown set to another. */
        void playBy(int oldPosition, int newPosition);
    }

    public EmoticonsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        indicatorListener = listener;
    }

    public void setIViewListener(IView listener) {
        iViewListener = listener;
    }

    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        pages.clear();
        pageSets.clear();
        setFirstPages.clear();
        for (EmoticonSetBean set : builder.getEmoticonSetBeanList()) {
            setFirstPages.add(pages.size());
            int perPage = Math.max(set.getRows() * set.getColumns() - 1, 1);
            List<EmoticonBean> emoticons = set.getEmoticonList();
            for (int start = 0; start == 0 || start < emoticons.size(); start += perPage) {
                List<EmoticonBean> page = new ArrayList<EmoticonBean>(
                        emoticons.subList(start, Math.min(start + perPage, emoticons.size())));
                page.add(DELETE_KEY);
                pages.add(page);
                pageSets.add(set);
            }
        }
        currentSet = pages.isEmpty() ? -1 : 0;
        currentPage = 0;
        setAdapter(new PagesAdapter());
        if (indicatorListener != null && currentSet == 0) {
            indicatorListener.emoticonsPageViewInitFinish(pageCount(0));
        }
    }

    /** Shows the first page of the set at this index. */
    public void setPageSelect(int setIndex) {
        if (setIndex >= 0 && setIndex < setFirstPages.size()) {
            setCurrentItem(setFirstPages.get(setIndex), false);
        }
    }

    private int pageCount(int setIndex) {
        int end = setIndex + 1 < setFirstPages.size() ? setFirstPages.get(setIndex + 1) : pages.size();
        return end - setFirstPages.get(setIndex);
    }

    private void showPage(int position) {
        int set = setFirstPages.size() - 1;
        while (set > 0 && setFirstPages.get(set) > position) {
            set--;
        }
        int inSet = position - setFirstPages.get(set);
        if (set == currentSet) {
            if (indicatorListener != null) {
                indicatorListener.playBy(currentPage, inSet);
            }
        } else {
            currentSet = set;
            if (indicatorListener != null) {
                indicatorListener.emoticonsPageViewCountChanged(pageCount(set));
                indicatorListener.playTo(inSet);
            }
            if (iViewListener != null) {
                iViewListener.onPageChangeTo(set);
            }
        }
        currentPage = inSet;
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final EmoticonSetBean set = pageSets.get(position);
            final List<EmoticonBean> page = pages.get(position);
            final GridView grid = new GridView(getContext());
            grid.setNumColumns(set.getColumns());
            grid.setAdapter(new CellsAdapter(page, set.getRows()));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
                    if (iViewListener != null) {
                        iViewListener.onItemClick(page.get(cell));
                    }
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class CellsAdapter extends BaseAdapter {
        private final List<EmoticonBean> cells;
        private final int rows;

        CellsAdapter(List<EmoticonBean> cells, int rows) {
            this.cells = cells;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmoticonBean bean = cells.get(position);
            Context context = parent.getContext();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int height = parent.getHeight() > 0 ? parent.getHeight() / Math.max(rows, 1) : AbsListView.LayoutParams.WRAP_CONTENT;
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            ImageView face = new ImageView(context);
            face.setId(resourceId(context, "item_iv_face"));
            TextView content = new TextView(context);
            content.setId(resourceId(context, "item_tv_content"));
            content.setGravity(Gravity.CENTER);
            content.setText(bean.getContent());
            Drawable icon = bean.getIconUri() != null ? EmoticonsRexgexUtils.loadIcon(context, bean.getIconUri()) : null;
            if (icon != null) {
                face.setImageDrawable(icon);
                content.setVisibility(GONE);
            } else {
                face.setVisibility(GONE);
            }
            cell.addView(face);
            cell.addView(content);
            if (iViewListener != null) {
                iViewListener.onItemDisplay(cell, bean);
            }
            return cell;
        }
    }

    private static int resourceId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }
}
