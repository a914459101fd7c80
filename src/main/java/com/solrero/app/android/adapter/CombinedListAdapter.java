/*
 * Feeds an Android list with one text row per item, taking titles from one of several lists picked
 * by the mode given at construction. The first constructor supplies the category list and the
 * second the content list, and getCount and getView both branch on mode to read the same list.
 * Each row is inflated once, its TextView kept in a holder stored as the view's tag, and recycled
 * rows reuse it. The bottom separator is hidden on the last row.
 */
package com.solrero.app.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.CategoryItem;
import com.solrero.app.android.utils.ContentItem;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.IssueItem;

import java.util.ArrayList;

public class CombinedListAdapter extends BaseAdapter {

	private ArrayList<IssueItem> unusedItems;
	private ArrayList<CategoryItem> issues;
	private final Context context;

	private final Typeface typeface;
	int mode = 1; // 1 shows the first list, 2 the second, anything else the third
	private ArrayList<ContentItem> links;

	/**
	 * Caches the row's TextView so a recycled row skips findViewById.
	 */
	static class CombinedViewHolder {
		public TextView textView;
	}

	public CombinedListAdapter(ArrayList<CategoryItem> issues, Context context, int mode) {
		this.issues = issues;
		this.context = context;
		this.typeface = FontUtils.getListTypeface(context);
		this.mode = mode;
	}

	/**
	 * The boolean only sets this overload apart from the first constructor, since both ArrayList
	 * parameters erase to the same type and would otherwise clash.
	 */
	public CombinedListAdapter(
			ArrayList<ContentItem> links, Context context, int mode,
			boolean boolRef) {
		this.links = links;
		this.context = context;
		this.typeface = FontUtils.getListTypeface(context);
		this.mode = mode;
	}

	/**
	 * The list named by mode must have been supplied, e.g. mode 2 needs the content-list
	 * constructor.
	 */
	public int getCount() {
		if (mode == 1)
			return issues.size();
		else if (mode == 2)
			return links.size();
		else
			return unusedItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		String body;
		CombinedViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.talkingpointslist_row,
					parent, false);

			viewHolder = new CombinedViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.issueno);

			if (typeface != null) {
				viewHolder.textView.setTypeface(typeface);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CombinedViewHolder) convertView.getTag();
		}

		// Reads the same list getCount sized, so position stays within its bounds.
		if (mode == 1)
			body = issues.get(position).getTitle();
		else if (mode == 2)
			body = links.get(position).getTitle();


		else
			body = unusedItems.get(position).getTitle();

		// A null title or one under two characters, e.g. "" or "A", shows noContentMessage; "AB"
		// is shown as is.
		if (body != null && body.length() > 1) {
			viewHolder.textView.setText(body);
			viewHolder.textView.setTypeface(typeface);
		} else {
			viewHolder.textView.setText(context.getResources().getString(
					R.string.noContentMessage));
			viewHolder.textView.setTypeface(typeface);
		}
		// With 5 items only position 4 gets INVISIBLE, which keeps its space; other rows reset to
		// VISIBLE because a recycled view may still carry the hidden state.
		if (mode == 1) {
			if ( position == issues.size() - 1 )
				convertView.findViewById(R.id.line_text).setVisibility(View.INVISIBLE);
			else
				convertView.findViewById(R.id.line_text).setVisibility(View.VISIBLE);
		}
		else if (mode == 2) {
			if (position == links.size() - 1)
				convertView.findViewById(R.id.line_text).setVisibility(View.INVISIBLE);
			else
				convertView.findViewById(R.id.line_text).setVisibility(View.VISIBLE);
		}
		else {
			if (position == unusedItems.size() - 1)
				convertView.findViewById(R.id.line_text).setVisibility(View.INVISIBLE);
			else
				convertView.findViewById(R.id.line_text).setVisibility(View.VISIBLE);

		}
		return convertView;

	}
}
