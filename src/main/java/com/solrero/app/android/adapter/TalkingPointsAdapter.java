/*
 * Shows a caller-supplied list of ContactEntry items as single-line rows of talkingpointslist_row
 * in the list typeface. getView recycles rows through the holder class nested in IssueListAdapter,
 * stored in the view tag, replaces titles shorter than two characters with the noContentMessage
 * string, and hides the separator under the last row.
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
import com.solrero.app.android.utils.ContactEntry;
import com.solrero.app.android.utils.FontUtils;

import java.util.ArrayList;

public class TalkingPointsAdapter extends BaseAdapter {

	private final ArrayList<ContactEntry> items;
	private final Context context;
	private final Typeface typeface;

	public TalkingPointsAdapter(ArrayList<ContactEntry> items, Context context) {
		this.items = items;
		this.context = context;
		this.typeface = FontUtils.getListTypeface(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

    	String body;
        // Reuses the holder type nested in IssueListAdapter; only its textView field is filled
        // here.
        IssueListAdapter.ViewHolder viewHolder;

        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.talkingpointslist_row, parent, false);

            viewHolder = new IssueListAdapter.ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.issueno);
            // FontUtils may return null, in which case the TextView keeps its layout font at
            // inflation.
            if(typeface != null) {
            	viewHolder.textView.setTypeface(typeface);
            }

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (IssueListAdapter.ViewHolder) convertView.getTag();
        }

        // For example, a title "A" shows noContentMessage, while "Bills" is shown as is.
        body = items.get(position).getTitle();

        if (body != null && body.length() > 1) {
        	viewHolder.textView.setText(body);
        	viewHolder.textView.setTypeface(typeface);

        } else {
        	viewHolder.textView.setText(context.getResources().getString(R.string.noContentMessage));
        	viewHolder.textView.setTypeface(typeface);
        }  
        // With 2 items only position 1 hides its separator; the VISIBLE branch resets rows
        // recycled from a former last position.
        if ( position == items.size() - 1 )
            convertView.findViewById(R.id.line_text).setVisibility(View.INVISIBLE);
        else
            convertView.findViewById(R.id.line_text).setVisibility(View.VISIBLE);
        
        return convertView;
	}
}
