/*
 * Wraps another ListAdapter and inserts a header row before each run of items whose text starts
 * with the same letter. rebuildIndex fills two maps keyed by outer position, one holding header
 * letters and one holding wrapped indexes, and the count, item, id, view type and view calls
 * consult them. An observer on the wrapped adapter rebuilds the maps before notifying this
 * adapter's own observers. Header views handed out are remembered with their letter so
 * hideHeadersFor can hide the one for the current section and update a separate sticky header
 * view.
 */
package com.solrero.app.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.FontUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SectionedListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, ListAdapter {
   private final Context context;
   /**
    * LinkedHashMap keeps insertion order, which is ascending position; hideHeadersFor relies on
    * that order for its early break.
    */
   private final Map<Integer, String> headerTextByPosition = new LinkedHashMap<Integer, String>();
   /**
    * Maps each outer item position to its wrapped index; header positions never appear here.
    */
   private final Map<Integer, Integer> positionToIndex = new LinkedHashMap<Integer, Integer>();
   /**
    * Header views last bound, each with its letter; HashMap iteration order is unspecified.
    */
   private final Map<View, String> viewToHeader = new HashMap<View, String>();
   private final ListAdapter wrappedAdapter;
   /**
    * Receives clicks on item rows with the wrapped position; while it is null, item clicks are
    * dropped.
    */
   private AdapterView.OnItemClickListener itemClickListener;
   /**
    * Wrapped view types plus one; the header type is the last index, viewTypeTotal - 1.
    */
   private int viewTypeTotal;
   private final LayoutInflater inflater;
   private View headerView;

   public SectionedListAdapter(final LayoutInflater inflater, final ListAdapter wrappedAdapter, Context context) {
      this.wrappedAdapter = wrappedAdapter;
      this.inflater = inflater;
      // Rebuilds on every wrapped change, then tells this adapter's observers, so the position maps
      // are in step with the data before the list reads them.
      wrappedAdapter.registerDataSetObserver(new DataSetObserver() {

         @Override
         public void onChanged() {
            super.onChanged();
            rebuildIndex();
            notifyDataSetChanged();
         }

         @Override
         public void onInvalidated() {
            super.onInvalidated();
            rebuildIndex();
            notifyDataSetInvalidated();
         }
      });

      this.context = context;
      // The first build runs here so the adapter has correct counts before any data change.
      rebuildIndex();
   }

   /**
    * Null-safe equality; because prevFirstChar starts as null, the first item always opens a
    * header.
    */
   private boolean sameHeader(String current, String previous) {
      return current == null ? previous == null : current.equals(previous);
   }

   // Inserts a header row before each run of items sharing the same first letter
   private synchronized void rebuildIndex() {
      headerTextByPosition.clear();
      positionToIndex.clear();
      // Counts are recomputed here so a change in the wrapped adapter's type count is picked up on
      // rebuild.
      viewTypeTotal = wrappedAdapter.getViewTypeCount() + 1;
      int indexKey = 0;
      String prevFirstChar = null;
      for (int i = 0; i < wrappedAdapter.getCount(); i++) {
         // For items apple, Avocado, banana this gives: 0 header A, 1 apple, 2 Avocado, 3 header
         // B, 4 banana. Uppercasing with Locale.ENGLISH puts both cases under one header; an empty
         // item text makes substring throw, and an unsorted list repeats letters in several
         // headers.
         String currFirstChar = wrappedAdapter.getItem(i).toString().substring(0, 1).toUpperCase(Locale.ENGLISH);
         if (!sameHeader(currFirstChar, prevFirstChar)) {
            headerTextByPosition.put(indexKey++, currFirstChar);
            prevFirstChar = currFirstChar;
         }
         positionToIndex.put(indexKey++, i);
      }
   }

   @Override
   public synchronized int getCount() {
      // Headers plus items; with the example above, 2 + 3 = 5.
      return (headerTextByPosition.size() + positionToIndex.size());
   }

   @Override
   public synchronized Object getItem(int position) {
      return isHeaderPosition(position) ? headerTextByPosition.get(position) : wrappedAdapter
            .getItem(wrappedPosition(position));
   }

   private synchronized boolean isHeaderPosition(int position) {
      return headerTextByPosition.containsKey(position);
   }

   private synchronized String headerAt(int position) {
      return isHeaderPosition(position) ? headerTextByPosition.get(position) : null;
   }

   @Override
   public long getItemId(int position) {
      // A header's id is the hash of its letter.
      return isHeaderPosition(position) ? headerTextByPosition.get(position).hashCode() : wrappedAdapter
            .getItemId(wrappedPosition(position));
   }

   /**
    * Returns null for header positions, so callers test isHeaderPosition first to avoid unboxing
    * null.
    */
   private Integer wrappedPosition(int position) {
      return positionToIndex.get(position);
   }

   @Override
   public int getItemViewType(int position) {
      return isHeaderPosition(position) ? viewTypeTotal - 1 : wrappedAdapter.getItemViewType(wrappedPosition(position));
   }

   /**
    * A recycled convertView here is always a header view, because headers have a view type of
    * their own.
    */
   private View bindHeaderView(View convertView, String headerText) {
      if (convertView == null) {
         convertView = createHeaderView();
      }
      setHeaderText(headerText, convertView);
      rememberHeaderView(headerText, convertView);
      return convertView;
   }

   private void setHeaderText(String headerText, View v) {
      TextView textView = (TextView) v.findViewById(R.id.listTextView);
      textView.setTypeface(FontUtils.getHeaderTypeface(context));
      textView.setText(headerText);
   }

   private synchronized void rememberHeaderView(String headerText, View convertView) {
      // Re-keys a recycled header view to its new letter, so each view is listed under one letter
      // only.
      if (viewToHeader.containsKey(convertView)) {
         viewToHeader.remove(convertView);
      }
      viewToHeader.put(convertView, headerText);
   }

   private View createHeaderView() {
      return inflater.inflate(R.layout.section_view, null);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      return
              isHeaderPosition
                              (position) ? bindHeaderView(convertView, headerTextByPosition
                            .get(
                                            position)) : wrappedAdapter
            .getView(wrappedPosition(position), convertView, parent);
   }

   @Override
   public int getViewTypeCount() {
      return viewTypeTotal;
   }

   @Override
   public boolean hasStableIds() {
      return wrappedAdapter.hasStableIds();
   }

   @Override
   public boolean isEmpty() {
      return wrappedAdapter.isEmpty();
   }

   @Override
   public void registerDataSetObserver(DataSetObserver observer) {
      super.registerDataSetObserver(observer);
   }

   @Override
   public void unregisterDataSetObserver(DataSetObserver observer) {
      super.unregisterDataSetObserver(observer);
   }

   @Override
   public boolean areAllItemsEnabled() {
      return wrappedAdapter.areAllItemsEnabled();
   }

   @Override
   public boolean isEnabled(int position) {
      // Headers report enabled, so their clicks reach onItemClick.
      return isHeaderPosition(position) || wrappedAdapter.isEnabled(wrappedPosition(position));
   }

   /**
    * Hides the first remembered header view for the letter at pos and shows the rest; when pos is
    * not a header, the letter is null, nothing matches and all become visible. The sticky header
    * then shows the last header at or before pos + 1: with headers at 0 (A) and 3 (B), pos 2 shows
    * B and pos 0 shows A.
    */
   public void hideHeadersFor(int pos) {
      String headerString = headerAt(pos);
      boolean done = false;
      for (Map.Entry<View, String> entry : viewToHeader.entrySet()) {
         if (entry.getValue().equals(headerString) && !done) {
            entry.getKey().setVisibility(View.INVISIBLE);
            done = true;
         } else {
            entry.getKey().setVisibility(View.VISIBLE);
         }
      }
      for (Map.Entry<Integer, String> entry : headerTextByPosition.entrySet()) {
         if (entry.getKey() <= pos + 1) {
            setHeaderText(entry.getValue(), getStickyHeaderView());
         } else {
            break;
         }
      }
   }

   /**
    * Created once on first use and reused for every later update.
    */
   public synchronized View getStickyHeaderView() {
      if (headerView == null) {
         headerView = createHeaderView();
      }
      return headerView;
   }

   /**
    * Header clicks have no action.
    */
   private void onHeaderClick(String headerText) {
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
      if (isHeaderPosition(pos)) {
         onHeaderClick(headerAt(pos));
      } else {
         if (itemClickListener != null) {
            // The listener gets the wrapped position, while id is passed through unchanged.
            itemClickListener.onItemClick(parent, view, wrappedPosition(pos), id);
         }
      }
   }

}
