/*
 * Shows the legislators in the shared LegislatorData.legislators list, one row each with a photo,
 * name and position. The constructor keeps a reference to that list and getCount reads its size,
 * while getView reads each entry from LegislatorData.legislators itself. Rows are inflated from
 * legislator_list_row once, with fonts, a fixed detail color and a hidden second subtitle set at
 * that point, then recycled through a holder kept in the view tag.
 */
package com.solrero.app.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.Legislator2;
import com.solrero.app.android.utils.LegislatorData;

import java.util.ArrayList;

/**
 * This is the Legislator Adapter for the list of legislators
 * */
public class LegislatorAdapter extends BaseAdapter {


    private final Context context;

    /**
     * Taken from LegislatorData.legislators at construction; getCount uses this reference while
     * getView reads the static field again.
     */
    private final ArrayList<Legislator2> legislators;

    /**
     * Created once from the context and reused for every inflation.
     */
    private final LayoutInflater inflater;

    public LegislatorAdapter(Context context) {
        this.context = context;

        legislators = LegislatorData.legislators;
        inflater = LayoutInflater.from(this.context);
    }



    public int getCount() {
        return legislators.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LegislatorRowHolder legislatorRowHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.legislator_list_row, parent, false);
            legislatorRowHolder = new LegislatorRowHolder();
            legislatorRowHolder.photo = (ImageView) convertView.findViewById(R.id.profileImage);

            legislatorRowHolder.name = (TextView) convertView.findViewById(R.id.legislator_name);
            legislatorRowHolder.name.setTypeface(FontUtils.getNameTypeface(context));

            legislatorRowHolder.details = (TextView) convertView .findViewById(R.id.legislator_detials);
            legislatorRowHolder.details.setTypeface(FontUtils.getDetailTypeface(context));
                // Set only at inflation; binding never changes the color, so recycled rows keep
                // it.
                legislatorRowHolder.details.setTextColor(Color.parseColor("#000000"));

            // Hidden here, and nothing in binding shows it again, so it stays GONE on recycled
            // rows.
            View sub2View = convertView .findViewById(R.id.legislator_sub_2);
            sub2View.setVisibility(View.GONE);

            convertView.setTag(legislatorRowHolder);
        } else {
            legislatorRowHolder = (LegislatorRowHolder) convertView.getTag();
        }

        // Any exception while binding is printed and swallowed, and the row is returned with
        // whatever image and text it already had.
        try {
            System.out.println("In GETVIEW" + LegislatorData.legislators.get(position).getPhotoUrl());
            // Picasso shows default_profilepic while the URL loads, and loading into the holder's
            // ImageView replaces any earlier request on a recycled row.
            Picasso.with(context).load(LegislatorData.legislators.get(position).getPhotoUrl()).placeholder(R.drawable.default_profilepic).into(legislatorRowHolder.photo);
            legislatorRowHolder.name.setText(LegislatorData.legislators.get(position).getName());
            legislatorRowHolder.details.setText(LegislatorData.legislators.get(position).getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Caches the three row views found at inflation.
     */
    private static class LegislatorRowHolder {
        ImageView photo;
        TextView name;
        TextView details;
    }

}
