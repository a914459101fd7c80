/*
 * Shows one row per item with a title and, for the content list, an icon chosen by the item's
 * content type. Like CombinedListAdapter it holds a category list or a content list depending on
 * the constructor used, and mode decides which one getCount and getView read, so the two must
 * agree. Rows come from talkingpointslist_row1 and are recycled through a holder that caches the
 * text and icon views. Titles shorter than two characters are replaced by the noContentMessage
 * string, and the last row's separator is hidden.
 */
package com.solrero.app.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.CategoryItem;
import com.solrero.app.android.utils.ContentItem;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.IssueItem;

import java.util.ArrayList;

public class SocialShareAdapter extends BaseAdapter {

	private ArrayList<IssueItem> unusedItems;
	private ArrayList<CategoryItem> issues;
	private final Context context;

	private final Typeface typeface;
	int mode = 1; // 1 shows the first list, 2 the second, anything else the third
	private ArrayList<ContentItem> links;

	/**
	 * Caches the row's text and icon views so recycled rows skip findViewById.
	 */
	static class SocialShareViewHolder {
		public TextView textView;
		public ImageView iconView;
	}

	public SocialShareAdapter(ArrayList<CategoryItem> issues, Context context, int mode) {
		this.issues = issues;
		this.context = context;
		this.typeface = FontUtils.getListTypeface(context);
		this.mode = mode;
	}

	/**
	 * The trailing boolean only sets this overload apart from the first one, whose ArrayList
	 * parameter erases to the same type.
	 */
	public SocialShareAdapter(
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

	/**
	 * Always null; getView indexes the lists itself.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		String body;
		SocialShareViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.talkingpointslist_row1,
					parent, false);

			viewHolder = new SocialShareViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.issueno);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.share_image_test);

			// Applied once at inflation; binding below sets it again on every row.
			if (typeface != null) {
				viewHolder.textView.setTypeface(typeface);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SocialShareViewHolder) convertView.getTag();
		}

		// Uses the same mode branch as getCount, so position indexes the list whose size was
		// reported.
		if (mode == 1)
			body = issues.get(position).getTitle();
		else if (mode == 2)
			body = links.get(position).getTitle();


		else
			body = unusedItems.get(position).getTitle();

		// A null title or one under two characters, e.g. "A", shows noContentMessage; "AB" is
		// shown as is.
		if (body != null && body.length() > 1) {
			viewHolder.textView.setText(body);
			viewHolder.textView.setTypeface(typeface);
		} else {
			viewHolder.textView.setText(context.getResources().getString(
					R.string.noContentMessage));
			viewHolder.textView.setTypeface(typeface);
		}

		// The icon is chosen from links, so only the links list (mode 2) shows icons. A type that
		// matches none of the strings below leaves the icon image as it already was.
		viewHolder.iconView.setVisibility(View.VISIBLE);
		// This if has no braces and covers the whole else-if chain below, so in any other mode no
		// image is chosen.
		if (mode == 2)
		if (links.get(position).getContentType().equals("facebook")) {
			viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context,
					R.drawable.share_on_facebook));

		} else if (links.get(position).getContentType().equals("twitter")) {
			viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context,
					R.drawable.share_on_twitter));

		} 
		else if (links.get(position).getContentType().equals("linkedin")) {
			viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context,
					R.drawable.connect_on_linkedin));

		} 
		else if (links.get(position).getContentType().equals("instagram")) {
			viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context,
					R.drawable.follow_us_on_instagram));

		} 
		else if (links.get(position).getContentType().equals("url")) {
			// The url type removes the icon with GONE; the VISIBLE set above brings it back when
			// the view is recycled for another type.
			viewHolder.iconView.setVisibility(View.GONE);
		} else if (links.get(position).getContentType().equals("twitterfeed")) {
			viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context,
					R.drawable.live_updates));

		}
		// With 4 items only position 3 hides its separator; other rows reset it to VISIBLE, since
		// a recycled view may still carry the hidden state.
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
