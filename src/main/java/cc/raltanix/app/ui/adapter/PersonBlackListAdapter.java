/*
 * Builds blacklist rows from a list the screen owns. getView recycles row views through a
 * ViewHolder kept in the view's tag, fills in the name and avatar, and puts the row's position on
 * the remove button. One shared click listener serves every row's remove button, so it can tell
 * rows apart only by that tag. Changes to the list appear after notifyDataSetChanged.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonBlackListDataReturn;

import im.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * Rows of the blacklist: avatar, name and a remove button. The button's tag is the row's
 * position; its clicks go to the listener the screen hands in.
 */
public class PersonBlackListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so a screen that removes an entry must call notifyDataSetChanged to keep
	 * getCount and the position tags in step.
	 */
	private ArrayList<PersonBlackListDataReturn.PersonBlackData> blackList;
	private View.OnClickListener removeClickListener;

	public PersonBlackListAdapter(Context context,
			ArrayList<PersonBlackListDataReturn.PersonBlackData> blackList,
			View.OnClickListener removeClickListener) {
		this.inflater = LayoutInflater.from(context);
		this.blackList = blackList;
		this.removeClickListener = removeClickListener;
	}

	@Override
	public int getCount() {
		return blackList.size();
	}

	@Override
	public Object getItem(int position) {
		return blackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its three views are cached in a holder, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_person_blacklist, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PersonBlackListDataReturn.PersonBlackData user = blackList.get(position);
		holder.nameView.setText(user.getUsername());
		ImageLoaderUtils.displayRotatingImage(user.getAvatar(), holder.avatarView);
		// Set on every bind because a recycled button still carries its old row's position; for
		// example, a view first shown at row 2 and reused at row 7 must report 7.
		holder.removeView.setTag(position);
		holder.removeView.setOnClickListener(removeClickListener);
		return convertView;
	}

	private static final class ViewHolder {
		final ImageView avatarView;
		final TextView nameView;
		final TextView removeView;

		ViewHolder(View view) {
			avatarView = (ImageView) view.findViewById(R.id.person_blacklist_avatar);
			nameView = (TextView) view.findViewById(R.id.person_blacklist_name);
			removeView = (TextView) view.findViewById(R.id.person_blacklist_remove);
		}
	}
}
