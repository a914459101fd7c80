/*
 * Shows the videos held in the static VideoCache.videos list as rows with a title, a description
 * and a thumbnail loaded by Picasso. Each cached entry is itself a list of strings read by index.
 * Rows alternate two background colors by position, and the thumbnail gets the app theme color as
 * its background.
 */
package com.solrero.app.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.VideoCache;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
	
	static class VideoViewHolder
    {
        TextView titleView;
        TextView descriptionView;
        ImageView thumbnailView;
    }
 
    private final Context context;
    /**
     * Refers to the same list object as VideoCache.videos, so the count reflects the cache at call
     * time; getView reads VideoCache.videos directly.
     */
    private ArrayList<Object> videoData;
    private LayoutInflater inflater;
    private final Typeface titleTypeface;
    private final Typeface descriptionTypeface;

	 public VideoListAdapter(Context context)
     {
         this.context = context;
	         inflater = (LayoutInflater) context
	                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	         try {
		         videoData = VideoCache.videos;
			 }
			 catch(Exception e) {
				 e.printStackTrace();
			 }

        titleTypeface = FontUtils.getTitleTypeface(context);
        descriptionTypeface = FontUtils.getBodyTypeface(context);
     }
 
     @Override
     public int getCount()
     {
         // If the cache was null when the adapter was built, this throws NullPointerException.
         return videoData.size() ;
     }
 
     @Override
     public Object getItem(int position)
     {
         // The position doubles as both item and id.
         return position;
     }
 
     @Override
     public long getItemId(int position)
     {
         return position;
     }
 

     
     @SuppressWarnings("unchecked")
	@Override
     public View getView(int position, View convertView, ViewGroup parent)
     {
         VideoViewHolder holder;
         // Each entry holds title, description, (unused here) and thumbnail URL
         ArrayList<String> videoDataSingle = (ArrayList<String>) VideoCache.videos.get(position);
         // Fonts and the thumbnail background are applied only when a row is inflated; recycled
         // rows keep them.
         if(convertView==null)
         {
             holder = new VideoViewHolder();
             convertView=inflater.inflate(R.layout.video_list_row,parent,false);
             holder.titleView =  (TextView)convertView.findViewById(R.id.video_title);
             if (titleTypeface != null)
                 holder.titleView.setTypeface(titleTypeface);
             holder.descriptionView = (TextView)convertView.findViewById(R.id.video_description);
             holder.thumbnailView = (ImageView)convertView.findViewById(R.id.imageView1);
             holder.thumbnailView.setBackgroundColor(getThemeColor(context));
             if (descriptionTypeface != null)
                 holder.descriptionView.setTypeface(descriptionTypeface);
             convertView.setTag(holder);

         }
         else
              holder=(VideoViewHolder)convertView.getTag();
                    
             // Even and odd rows get different colors, set on every bind because a recycled row
             // may have sat at the other parity.
             if(position % 2 == 0)
				convertView.findViewById(R.id.video_list_row).setBackgroundColor(Color.parseColor("#F3F7FA"));
			else
				  convertView.findViewById(R.id.video_list_row).setBackgroundColor(Color.parseColor("#FFFFFF"));

         // Index 0 is the title, 1 the description and 3 the thumbnail URL; an entry with fewer
         // than four strings throws IndexOutOfBoundsException.
         holder.titleView.setText(videoDataSingle.get(0));

         holder.descriptionView.setText(videoDataSingle.get(1));
         System.err.println("IMAGE URL"+ videoDataSingle.get(3));
         // An empty URL skips loading the image.
         if(!videoDataSingle.get(3).equals(""))
         Picasso.with(context).load(videoDataSingle.get(3)).into(holder.thumbnailView);

         return convertView;
     }

    /**
     * Uses ContextCompat.getColor from API 23 and Resources.getColor(int) on older versions.
     */
    private static int getThemeColor(Context context) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, R.color.app_theme_color);
        }
        else{
            return context.getResources().getColor(R.color.app_theme_color);
        }
    }

}
