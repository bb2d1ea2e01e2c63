/*
 * Searches the user's contacts by keyword and shows the matches in two sections, people the user
 * follows and the user's fans, with the keyword highlighted. doSearch reads the edit text and
 * calls searchFriends. Its network callback routes to showFriendList when the list is non-empty
 * and to showEmptyState otherwise. Each row carries a copy of its user as the view tag, and row
 * clicks read that tag. onFollowResult and onUnfollowResult rewrite the tag after a relation
 * change. The view fields are set by ButterKnife.inject in onCreate and must not be used before
 * it.
 */
package im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.common.activity.BaseActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

import im.im.data.bean.ImUserBean;
import im.net.com.ImCom;
import im.net.http.bean.ImFriendsBean;
import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements IRelationCallBack so that UserRelationUtils.follow and unfollow can report back to
 * this activity along with the params map they were given.
 */
public class SearchFriendActivity extends BaseActivity implements IRelationCallBack {
	
	ClearEditText search;
	ImageView backButton;
	Button searchButton;
	TextView followsTitle;
	TextView fansTitle;
	TextView spitView;
	TextView emptyView;
	LinearLayout followsLayout;
	LinearLayout fansLayout;
	ScrollView contentScroll;
	/**
	 * Created lazily when the first result list arrives and reused for later searches.
	 */
	private LayoutInflater inflater;		

	@Override
	protected void onCreate(Bundle sis) {
		super.onCreate(sis);
		// The theme is applied before setContentView so the inflated layout picks up the day or
		// night styles. ButterKnife.inject comes after setContentView because it looks the views
		// up in that layout.
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_common_search);
		ButterKnife.inject(this);
		initViews();
	}

	private void initViews() {
		search.setHint(getString(R.string.searchfriend_search_hint));
		search.setFocusable(true);
		search.setFocusableInTouchMode(true);
		// Focusing the field and opening the keyboard lets the user type as soon as the screen
		// opens.
		search.requestFocus();
		backButton.setImageResource(NightModeUtils.getInstance().getBackgroundRes());
		Utils.openSoftKeyboard(search);
	}

	private void searchFriends(final String keyword){
		// Without login info the search is skipped silently, and neither results nor the empty
		// hint are shown.
		if(GlobalVariable.getInstance().getLoginInfo()==null){
			return;
		}
			
		// The response object is cast to ImFriendsBean.ReturnData. A null result, null data, null
		// list, empty list or any network error all lead to the empty hint.
		ImCom.searchContacts(this, "friends", keyword, new Response.Listener() {
			@Override
			public void onResponse(Object obj) {
				handleSearchResult((ImFriendsBean.ReturnData)obj);
			}
			private void handleSearchResult(ImFriendsBean.ReturnData result){
				if (result != null) {
					ImFriendsBean friends = result.getData();
					if (friends != null && friends.getList() != null && friends.getList().size() > 0) {
						showFriendList(friends.getList(),keyword);
						return;
					}
				}
				showEmptyState(true,keyword);
			}
				
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showEmptyState(true,keyword);				
			}
		});
	}

	private void showEmptyState(boolean show, String keyword) {
		if (show) {
			// The keyword is formatted into the hint and then colored in place. indexOf returns -1
			// when the formatted text lacks the keyword, and the clamp to 0 then colors the first
			// keyword.length() characters instead.
			String emptyhint = String.format(getString(R.string.searchfriend_search_empty_result), keyword);
			int start = emptyhint.indexOf(keyword);
			if (start <= 0)
				start = 0;
			SpannableString style = new SpannableString(emptyhint);
			// Night mode picks a different highlight color for the dark theme.
			style.setSpan(new ForegroundColorSpan(NightModeUtils.getInstance().isNightModeSaved(this) ? 
					getResources().getColor(R.color.gray_day): getResources().getColor(R.color.app_color_text_bluegrey)),
					start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			emptyView.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.GONE);
			emptyView.setText(style);
			return;
		}

		// With show false, both the hint and the results are hidden and the hint text is cleared.
		// keyword is not read on this path, so callers may pass null.
		contentScroll.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		emptyView.setText("");
	}
	private void showFriendList(ArrayList<ImUserBean> list,String keyword){
		// Resets the screen first; the results scroll view is shown again only at the end, after
		// both sections are rebuilt.
		showEmptyState(false,null);
		if(list==null){
			return;
		}
		// Rows from an earlier search are removed so that each search starts with empty sections.
		followsLayout.removeAllViews();
		fansLayout.removeAllViews();
		if(inflater==null){
			inflater = LayoutInflater.from(this);
		}
		
		// These flags mark whether the next row added is the first in its section; that first row
		// has its ivSpit divider hidden.
		boolean follow_one = true;
		boolean fans_one = true;
		// first pass fills the follows section, second pass the fans section
		for(int i=0;i<2;i++){
			// Every bean is inflated on both passes, but a row is added only when its relation
			// matches the pass. A followfans user therefore gets two separate rows, one in each
			// section, while nodo or empty relations are never shown.
			for(final ImUserBean bean : list){
				final View itemView = inflater.inflate(R.layout.ic_common_user_listitem, null);
				ImageView ivSpit = (ImageView)itemView.findViewById(R.id.iv_spit);
				final ImageView ivAvatar = (ImageView)itemView.findViewById(R.id.iv_avatar);
				TextView tvName = (TextView)itemView.findViewById(R.id.tv_name);
				TextView tvDetail = (TextView)itemView.findViewById(R.id.tv_detail);
                final ImageView ivRelation = (ImageView)itemView.findViewById(R.id.iv_relation);
                
                String name = bean.getUsername();
                // The match ignores case by upper-casing both sides. For name "Alice" and keyword
                // "li", "ALICE".indexOf("LI") is 1, so characters 1 to 3, "li", are colored.
                int nameStart = name.toUpperCase().indexOf(keyword.toUpperCase());
                if(nameStart>=0){
                	SpannableString ss = new SpannableString(name);
                	ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_blue_light)),  nameStart, nameStart+keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                	tvName.setText(ss);
                }else{
                	tvName.setText(name);
                }
                
                // The same highlight is applied to the formatted user id line, so a keyword that
                // matches the id rather than the name is still marked.
                String detail = String.format(getString(R.string.chatting_setting_user_id), bean.getUser_id());
                int detailStart = detail.toUpperCase().indexOf(keyword.toUpperCase());
                if(detailStart>=0){
                	SpannableString ss = new SpannableString(detail);
                	ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_blue_light)),  detailStart, detailStart+keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                	tvDetail.setText(ss);
                }else{
                	tvDetail.setText(detail);
                }

                String relation = bean.getRelation();
                UserRelationUtils.setRelationIcon(ivRelation, bean.getRelation());
                
                // The tag holds a copy, so relation changes written by the follow callbacks update
                // that row's copy, not the bean in the result list.
                final ImUserBean ubean = new ImUserBean();
                ubean.copy(bean);
				itemView.setTag(ubean);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The relation is read from the tag rather than from the loop bean, so it
						// reflects any follow or unfollow done since the row was built.
						ImUserBean item = (ImUserBean) itemView.getTag();
						String relation = item.getRelation();
						if(TextUtils.isEmpty(relation))
							return;
						// fans and nodo open the person's profile, follow and followfans open a
						// chat, and any other value does nothing.
						if(relation.equals("fans") || relation.equals("nodo")){
							Intent intent = new Intent(SearchFriendActivity.this,
									PersonMainActivity.class);
							intent.putExtra("username", item.getUsername());
							intent.putExtra("userid", item.getUser_id());
							intent.putExtra("avatar", item.getAvatar());
							startActivity(intent);
						}else if(relation.equals("follow") || relation.equals("followfans")){
							ChattingActivity.startChattingWithUser(SearchFriendActivity.this, item);
						}
					}
				});

				ivRelation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final HashMap<String, Object> params = new HashMap<String, Object>();
						// The user id in params comes back in the callback map, and onFollowResult
						// and onUnfollowResult use it to find the rows.
						params.put(UserRelationUtils.KEY_USER_ID, bean.getUser_id());
						final ImUserBean item = (ImUserBean) itemView.getTag();
						String relation = item.getRelation();
						if(TextUtils.isEmpty(relation))
							return;
						// Without a follow yet (fans or nodo), tapping the icon follows at once.
						// With a follow, a popup appears first, and only choosing item id 2
						// unfollows.
						if(relation.equals("fans") || relation.equals("nodo")){
							UserRelationUtils.follow(SearchFriendActivity.this,item.getUser_id(),params,SearchFriendActivity.this);
						}else if(relation.equals("follow") || relation.equals("followfans")){
							// The first popup item only shows the quoted username; choosing it
							// does nothing, because the listener handles only id 2.
							HchCommonPopwin popWin = new HchCommonPopwin(getAppContext());
							popWin.addItem(new HchCommonPopwinItem(1, "\"" + item.getUsername() + "\"", 1));
							popWin.addItem(new HchCommonPopwinItem(2, "取消关注", 1));
							popWin.setListener(new HchCommonPopwinListener() {

								@Override
								public void onItemClick(int id) {
									switch (id) {
									case 2:
										UserRelationUtils.unfollow(SearchFriendActivity.this,item.getUser_id(),params,SearchFriendActivity.this);
										break;
									}
								}

							});
							// The popup is anchored to the results scroll view rather than to the
							// tapped row.
							popWin.show(contentScroll);
						}
					}
				});

				im.utils.ImageLoaderUtils.displayRotatingImage(bean.getAvatar(),ivAvatar);
				
				if(!TextUtils.isEmpty(relation)){
					if (i == 0) {
						if (relation.equals("follow")) {
                            // The first row added to the follows section hides its divider and
                            // clears follow_one; every later row there shows the divider.
                            if(follow_one){
                            	follow_one = false;
                            	ivSpit.setVisibility(View.GONE);
                            }else{
                            	ivSpit.setVisibility(View.VISIBLE);
                            }
                            followsLayout.addView(itemView);
						} else if (relation.equals("followfans")) {
                            if(follow_one){
                            	follow_one = false;
                            	ivSpit.setVisibility(View.GONE);
                            }else{
                            	ivSpit.setVisibility(View.VISIBLE);
                            }
                            followsLayout.addView(itemView);
						}
					}
					
					// The second pass fills the fans section the same way, using fans_one as its
					// own first-row flag.
					if (i == 1) {
						if (relation.equals("fans")) {
                            if(fans_one){
                            	fans_one = false;
                            	ivSpit.setVisibility(View.GONE);
                            }else{
                            	ivSpit.setVisibility(View.VISIBLE);
                            }
                            fansLayout.addView(itemView);
						} else if (relation.equals("followfans")) {
                            if(fans_one){
                            	fans_one = false;
                            	ivSpit.setVisibility(View.GONE);
                            }else{
                            	ivSpit.setVisibility(View.VISIBLE);
                            }
                            fansLayout.addView(itemView);
						}
					}

				}
			}
		}
		// The spacer between sections shows only when both sections have rows, and each title
		// shows only when its own section is non-empty.
		spitView.setVisibility(View.GONE);
		if(followsLayout.getChildCount()>0){
			followsTitle.setVisibility(View.VISIBLE);
		}else{
			followsTitle.setVisibility(View.GONE);
		}
		
		if(fansLayout.getChildCount()>0){
			fansTitle.setVisibility(View.VISIBLE);
			if(followsLayout.getChildCount()>0){
				spitView.setVisibility(View.VISIBLE);
			}
		}else{
			fansTitle.setVisibility(View.GONE);
		}
		contentScroll.setVisibility(View.VISIBLE);
	}
	
	public void goBack() {
		finish();
	}

	public void doSearch() {
		// Blank text is ignored. The keyboard is hidden before the request so it does not cover
		// the results.
		String keyword = search.getText().toString();
		if(TextUtils.isEmpty(keyword))
			return;
		Utils.hideSoftKeyboard(this);
		searchFriends(keyword);
	}
	@Override
	public void onFollowResult(boolean success, HashMap<String, Object> map, String msg) {
		// After a successful follow, every row in either section whose tag user id equals the
		// returned id gets a new relation and icon. Both layouts are scanned because a followfans
		// user has a row in each.
		if(success){
			String userId = null;
			try {
				// The id comes back from the params map built in the icon click. An empty id still
				// gets the toast but updates no rows.
				userId = (String) map.get(UserRelationUtils.KEY_USER_ID);
				if (TextUtils.isEmpty(userId)) {
					im.utils.Utils.showToast(msg);
					return;
				}
				boolean update = false;
				for(int i=0;i<followsLayout.getChildCount();i++){
					ImUserBean item = (ImUserBean) followsLayout.getChildAt(i).getTag();
					if (item.getUser_id().toString().equals(userId)) {
						// getChangedRelation derives the next relation from the current one. The
						// result is written both to the icon and to the tag, so later clicks act
						// on it.
						String newrelation = UserRelationUtils.getChangedRelation(item.getRelation(), 11);
						UserRelationUtils.setRelationIcon((ImageView)followsLayout.getChildAt(i).findViewById(R.id.iv_relation), newrelation);
						((ImUserBean) followsLayout.getChildAt(i).getTag()).setRelation(newrelation);
						update = true;
					}
				}
				for(int i=0;i<fansLayout.getChildCount();i++){
					ImUserBean item = (ImUserBean) fansLayout.getChildAt(i).getTag();
					if (item.getUser_id().toString().equals(userId)) {
						String newrelation = UserRelationUtils.getChangedRelation(item.getRelation(), 11);
						UserRelationUtils.setRelationIcon((ImageView)fansLayout.getChildAt(i).findViewById(R.id.iv_relation), newrelation);
						((ImUserBean) fansLayout.getChildAt(i).getTag()).setRelation(newrelation);
						update = true;
					}
				}
				// The message is toasted here after an update, and at the end otherwise, including
				// when an exception in the scan is swallowed.
				if(update){
					im.utils.Utils.showToast(msg);
					return;
				}
			} catch (Exception e) {
			}
		}
	    im.utils.Utils.showToast(msg);
	}

	@Override
	public void onUnfollowResult(boolean success, HashMap<String, Object> map, String msg) {
		// Runs the same scan as onFollowResult, fans first, with getChangedRelation given 12
		// instead of 11.
		if(success){
			String userId = null;
			try {
				userId = (String) map.get(UserRelationUtils.KEY_USER_ID);
				if (TextUtils.isEmpty(userId)) {
					im.utils.Utils.showToast(msg);
					return;
				}
				boolean update = false;
				for(int i=0;i<fansLayout.getChildCount();i++){
					ImUserBean item = (ImUserBean) fansLayout.getChildAt(i).getTag();
					if (item.getUser_id().toString().equals(userId)) {
						String newrelation = UserRelationUtils.getChangedRelation(item.getRelation(), 12);
						UserRelationUtils.setRelationIcon((ImageView)fansLayout.getChildAt(i).findViewById(R.id.iv_relation), newrelation);
						((ImUserBean) fansLayout.getChildAt(i).getTag()).setRelation(newrelation);
						update = true;
					}
				}
				
				for(int i=0;i<followsLayout.getChildCount();i++){
					ImUserBean item = (ImUserBean) followsLayout.getChildAt(i).getTag();
					if (item.getUser_id().toString().equals(userId)) {
						String newrelation = UserRelationUtils.getChangedRelation(item.getRelation(), 12);
						UserRelationUtils.setRelationIcon((ImageView)followsLayout.getChildAt(i).findViewById(R.id.iv_relation), newrelation);
						((ImUserBean) followsLayout.getChildAt(i).getTag()).setRelation(newrelation);
						update = true;
					}
				}
				// Unlike onFollowResult, a successful unfollow that updated rows returns without a
				// toast. Only failures, an empty id or no matching row reach the toast below.
				if(update){
					return;
				}
			} catch (Exception e) {
			}
		}
		
		// Also reached when the scan throws, since the catch only swallows the exception.
		im.utils.Utils.showToast(msg);
	}

}
