/*
 * Builds a sectioned list in which each entry is either a header or a legislator, all drawn from
 * one ListItem list supplied by the caller. getItemViewType tells them apart through isHeader, and
 * getViewTypeCount declares the two types so the ListView only hands getView a recycled view of
 * the matching kind. Headers get a title in header_view; legislator rows get a photo, name,
 * "title, state" details and a party line, with their views cached in a holder in the row tag.
 */
package com.solrero.app.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.HeaderItem;
import com.solrero.app.android.utils.Legislator;
import com.solrero.app.android.utils.LegislatorItem;
import com.solrero.app.android.utils.ListItem;

import java.util.List;

public class LegislatorListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Read by position; an item must be a HeaderItem when isHeader is true and a LegislatorItem
	 * otherwise, or the casts in getView throw ClassCastException.
	 */
	private final List<ListItem> items;
	private final Context context;

	public LegislatorListAdapter(Context context, List<ListItem> items) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, e.g. the third row has id 2.
		return position;
	}

	// header rows are type 0, legislator rows type 1
	@Override
	public int getItemViewType(int position) {
		return (!((ListItem) getItem(position)).isHeader() ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, 0 and 1; the ListView keeps a
		// separate recycle pool for each.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ListItem item = (ListItem) getItem(position);
		// A non-null convertView here comes from the header pool, so it is already a header_view
		// row.
		if (getItemViewType(position) == 0) {

			if (rowView == null) {
				rowView = inflater.inflate(R.layout.header_view, parent, false);
			}

			String title = ((HeaderItem) item).getTitle();

			Log.d("Header title is ", title);

			TextView titleView = ((TextView) rowView
					.findViewById(R.id.title));
			// Header rows keep no holder, so the view lookup and typeface are done on every bind.
			titleView.setTypeface(FontUtils.getHeaderTypeface(context));
			titleView.setText(title);
			rowView.setClickable(false);

		} else {
			final Legislator legislator = ((LegislatorItem) item).getLegislator();

			LegislatorViewHolder holder;
			if (rowView == null) {

				rowView = inflater.inflate(R.layout.legislator_list_row,
						parent, false);
				holder = new LegislatorViewHolder();
				holder.photo = (ImageView) rowView
						.findViewById(R.id.profileImage);
				holder.name = (TextView) rowView
						.findViewById(R.id.legislator_name);
				holder.name.setTypeface(FontUtils.getNameTypeface(context));

				holder.details = (TextView) rowView
						.findViewById(R.id.legislator_detials);
				holder.details.setTypeface(FontUtils.getDetailTypeface(context));

				// Unlike LegislatorAdapter, which hides legislator_sub_2, this adapter keeps it
				// visible and fills it with the party.
				holder.subtitle = (TextView) rowView
						.findViewById(R.id.legislator_sub_2);
				holder.subtitle.setTypeface(FontUtils.getDetailTypeface(context));

				rowView.setTag(holder);

			} else {
				holder = (LegislatorViewHolder) rowView.getTag();
			}

			// Exceptions during binding are printed and swallowed, leaving the row with any
			// content it already held.
			try {
				System.out.println("In GETVIEW");
				Picasso.with(context)
						.load(legislator.getPhotoUrl())
						.placeholder(R.drawable.default_profilepic).into(holder.photo);
				holder.name.setText(legislator.getName());
				// For example, title "Senator" and state "OH" show as "Senator, OH"; a null part
				// prints as "null".
				holder.details
						.setText(legislator.getTitle() + ", " + legislator.getState());
				// Only the exact party string "Democratic" is replaced with the localized
				// R.string.democrat, and other parties are shown as given. A null party shows
				// nothing.
				if ("Democratic".equals(legislator.getParty()))
					holder.subtitle.setText(context.getString(R.string.democrat));
				else
					holder.subtitle.setText(legislator.getParty());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rowView;
	}

	/**
	 * Holds the four legislator row views; header rows never carry it because they come from their
	 * own recycle pool.
	 */
	private static class LegislatorViewHolder {
		ImageView photo;
		TextView name;
		TextView subtitle;
		TextView details;
	}

}
