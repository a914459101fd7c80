/*
 * Shows the titles of a list of IssueItem objects, one text row each, in the body typeface from
 * FontUtils. Rows reuse a holder kept in the view tag; a title that is null or only one character
 * shows the noContentMessage string instead, and the divider under the last row is hidden.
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
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.IssueItem;

import java.util.ArrayList;

public class TalkingPointsAdapter2 extends BaseAdapter {

    /**
     * The caller's list is kept as given, so later changes to it are read on the next bind.
     */
    private final ArrayList<IssueItem> talkingPoints;
    private final Context context;
    private final Typeface typeface;

    public TalkingPointsAdapter2(ArrayList<IssueItem> talkingPoints,Context context) {


        this.talkingPoints = talkingPoints;
        this.context=context;
        // May be null, which is why row creation checks it before applying it.
        typeface=FontUtils.getBodyTypeface(context);

    }

    @Override
    public int getCount() {
        return talkingPoints.size();
    }

    /**
     * Rows are reached only by position; no item or id is exposed.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TalkingPointViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.talkingpointslist_row, parent, false);
            holder = new TalkingPointViewHolder();
            holder.talkingPointView = (TextView) convertView.findViewById(R.id.issueno);
            if (typeface != null) {
                holder.talkingPointView.setTypeface(typeface);
            }
            convertView.setTag(holder);
        } else {
            holder = (TalkingPointViewHolder) convertView.getTag();
        }

        final String talkingPoint = talkingPoints.get(position).getTitle();

        // The length test treats empty and one-character titles as missing, so a title of A shows
        // the no-content message.
        if(talkingPoint != null && talkingPoint.length()>1) {
            holder.talkingPointView.setText(talkingPoint);
            holder.talkingPointView.setTypeface(typeface);
        }
        else{
            holder.talkingPointView.setText(context.getResources().getString(R.string.noContentMessage));
            holder.talkingPointView.setTypeface(typeface);
        }

        // No divider below the last row
        if(position == talkingPoints.size()-1){
            convertView.findViewById(R.id.line_text).setVisibility(View.INVISIBLE);
        }
        else {
            convertView.findViewById(R.id.line_text).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class TalkingPointViewHolder {
        public TextView talkingPointView;
    }
}
