/*
 * Shows a searchable, letter-indexed country list and returns the picked entry to the calling
 * activity. start opens the screen for a result under requestCode. onCreate binds the views, then
 * initViews wires up a search header, the adapter, a scroll listener and the side bar. Typing
 * filters the loaded countries, and updateList pushes the rows to the adapter and rebuilds the
 * side bar's letters. Touching a letter scrolls to that section, and choosing a row sets RESULT_OK
 * with the row's JSON under countryExtraKey and finishes.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarResizeActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;

import im.ui.view.sortlist.GroupMemberBean;
import im.ui.view.sortlist.SideBar;

import java.util.ArrayList;
import java.util.HashMap;

import login.ui.adapter.CountryListAdapter;
import login.utils.XmlUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CountryListActivity extends BaseTitleBarResizeActivity implements SideBar.OnTouchingLetterChangedListener {

	public static int requestCode = 100;
	public static String countryExtraKey = "data";
	
	StickyListHeadersListView stickyListView;
	SideBar sideBar;
	
	/**
	 * The full list is loaded once by getCountryList. filteredList is a single reused list that
	 * each filter call clears, refills and returns.
	 */
	ArrayList<GroupMemberBean> countryList;
	ArrayList<GroupMemberBean> filteredList;
	private CountryListAdapter adapter;
	
	private View searchHeaderView;
	
	public static void start(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CountryListActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout takes the day or night
		// theme. inject must come after setContentView because it looks the views up in that
		// layout, and initViews needs the bound fields.
		this.setTheme(NightModeUtils.getInstance().getThemeRes());
		this.setContentView(R.layout.activity_countrylist);
		ButterKnife.inject(this);
		
		String title = getString(R.string.register_country_choose);
		this.setTitleText(title);
		
		String btnString = getString(R.string.common_canal);
		this.setLeftButtonText(btnString);
		
		initViews();
	}
	
	private void initViews() {
		searchHeaderView = NightModeUtils.getInstance().getInflater(getApplicationContext()).inflate(R.layout.ic_search_country, null);
		stickyListView.addHeaderView(searchHeaderView);
		sideBar.setOnTouchingLetterChangedListener(this);
		adapter = new CountryListAdapter(this, null);
		adapter.setCallBack(new CountryListAdapter.CallBack() {
			@Override
			public void onItemSelected(String countryCodeJson) {
				// A selection whose JSON is null is ignored, and the screen stays open.
				if (countryCodeJson != null) {
					Intent intent = new Intent();
					intent.putExtra(countryExtraKey, countryCodeJson);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		stickyListView.setAdapter(adapter);
		stickyListView.setDivider(null);
		stickyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The side bar shows only when the rows overflow the screen. For example, 230
				// countries with 12 visible shows it, and a search narrowed to 3 rows hides it.
				if(totalItemCount > visibleItemCount){
					sideBar.setVisibility(View.VISIBLE);
				}else{
					sideBar.setVisibility(View.GONE);
				}
			}
		});
		
		ClearEditText cet_keyword = (ClearEditText) searchHeaderView.findViewById(R.id.cet_keyword);
		if (cet_keyword != null) {
			cet_keyword.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					ArrayList<GroupMemberBean> list = filterCountries(s.toString());
					updateList(list);
				}
			});
		}
		
		updateList(getCountryList());
	}
	
	private ArrayList<GroupMemberBean> filterCountries(String key) {
		if (filteredList == null) {
			filteredList = new ArrayList<GroupMemberBean>();
		} else {
			filteredList.clear();
		}
		for (GroupMemberBean bean : countryList) {
			// This is a case-sensitive substring match on the name. An empty key gives indexOf 0,
			// so clearing the search brings back every country.
			int find = bean.getName().indexOf(key);
			if (find >= 0) {
				filteredList.add(bean);
			}
		}
		return filteredList;
	}
	
	private ArrayList<GroupMemberBean> getCountryList() {
		if (countryList == null) {
			countryList = XmlUtils.loadCountries();
		}
		return countryList;
	}
	
	private void updateList(ArrayList<GroupMemberBean> list) {
		if (list == null) {
			list = new ArrayList<GroupMemberBean>();
		}
		adapter.setData(list);
		
		//重新设置字母定位
		HashMap<String, String> sortData = new HashMap<String, String>();
		for (GroupMemberBean groupMemberBean : list) {
			String letter = groupMemberBean.getSortLetters();
			// Any sort letter that is not made of plain ASCII letters goes under one fixed marker
			// key, so all such rows share a single side-bar entry. For example, letters A, A, B
			// and # give the keys A, B and the marker.
			if(!letter.matches("[a-zA-Z]+")){
				//自定义字母
				letter = "\u2606\ufe0f";
			}
			
			if(!sortData.containsKey(letter)){
				sortData.put(letter, letter);
			}
		}
		sideBar.setSortData(sortData);
	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		if(adapter != null){
			try {
				// Touching the marker scrolls to position 0, which is the search header.
				if (!TextUtils.isEmpty(s) && !s.matches("[a-zA-Z]+")) {
					//自定义字母
					stickyListView.setSelection(0);
					return;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			int position = adapter.getPositionForSection(s.charAt(0));  
			  
	        if (position != -1) {  
	        	// Adapter positions do not count the search header, so the header count is added.
	        	// A section starting at 5 with one header selects list row 6.
	        	stickyListView.setSelection(position + stickyListView.getHeaderViewsCount());
	        }
		}
	}
}
