/*
 * Lists share targets from a caller-supplied ShareItem list, each row showing a title, an icon and
 * a bottom separator. getView inflates share_list_item once per row and keeps its views in a
 * holder in the tag. It then colors the label by whether the item is enabled and either sets the
 * icon or hides it, depending on hideIcons. The separator is hidden on the last row.
 */
package com.solrero.app.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.ShareItem;

import java.util.List;

/**
 * Adapter of list of items that can be shared
 */
public class ShareListAdapter extends BaseAdapter {

	Context context;
	List<ShareItem> items;

	boolean showIcons;

    /**
     * Nothing in this class sets it, so it starts false; when true, icons are removed and every
     * label gets the same color whatever its enabled state.
     */
    boolean hideIcons;

	public ShareListAdapter(Context context, List<ShareItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	public static class ShareListViewHolder {
		public TextView label;
		ImageView icon;
        public TextView lineView;
	}

	public View getView(int position, View view, ViewGroup parent) {
		View row = view;
		ShareListViewHolder holder = null;
		// Fetched on every call, even when the row is recycled.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (row == null) {
			row = inflater.inflate(R.layout.share_list_item, null);
			holder = new ShareListViewHolder();
			holder.label = (TextView)row.findViewById(R.id.share_text);
            holder.label.setTypeface(FontUtils.getListTypeface(context));
			holder.icon = (ImageView)row.findViewById(R.id.share_image);
			row.setTag(holder);
            holder.lineView = (TextView)row.findViewById(R.id.view_text11);
		} else {
			holder = (ShareListViewHolder)row.getTag();
		}

		Log.d("instagram", String.valueOf(showIcons));

		ShareItem share = (ShareItem)getItem(position);

        // Both branches set a color, so a recycled row never keeps the color of the item it showed
        // before.
        if(!share.isEnabled()) {
            holder.label.setTextColor(Color.parseColor("#CDCDCD"));
        }
        else {
            holder.label.setTextColor(Color.parseColor("#464646"));
        }
		holder.label.setText(share.getTitle());

            // With hideIcons the enabled or disabled color set above is overwritten, so disabled
            // items look the same as enabled ones.
            if(hideIcons) {
                holder.icon.setVisibility(View.GONE);
                holder.label.setTextColor(Color.parseColor("#464646"));
            }
            else {
                holder.icon.setImageResource(share.getIconResource());
            }
        // With 3 items only position 2 hides its separator; other rows reset it to VISIBLE for
        // recycling.
        if ( position == items.size() - 1 )
            holder.lineView.setVisibility(View.INVISIBLE);
        else
            holder.lineView.setVisibility(View.VISIBLE);
		return row;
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
		// indexOf returns the first equal item, so two equal items share the lower index as their
		// id; for distinct items this is the position.
		return items.indexOf(getItem(position));
	}

}
