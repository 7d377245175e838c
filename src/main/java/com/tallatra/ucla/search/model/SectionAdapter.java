/*
 * Backs a list that mixes section header rows with physician rows and filters it by name prefix.
 * setRows stores a master list and shows a deep copy of it, so filtering can clear and refill the
 * displayed rows without touching the master. performFiltering scans the master list on the
 * Filter's background thread, and publishResults swaps the displayed rows and notifies the view.
 * getView inflates one of two layouts depending on row type and caches the child views in a holder
 * tagged on each row view.
 */
package com.tallatra.ucla.search.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallatra.ucla.search.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SectionAdapter extends BaseAdapter implements Filterable{
	
	public static abstract class Row implements Cloneable{ }
	
	public static final class Section extends Row{
		public final String text;
		
		public Section(final String text){
			this.text = text;
		}
		
		protected Section(Section another){
			super();
			this.text = new String(another.text);
		}
	}
	
	public static final class Item extends Row{
		public final Physician physician;		
		public Item(final Physician physician){
			this.physician = physician;			
		}
		
		protected Item(Item another){
			super();
			// The copy gets a new Physician built from the original, so displayed rows do not
			// share physician objects with the master list.
			this.physician = new Physician(another.physician);
		}
	}
		
	/**
	 * Rows currently shown; rebuilt by resetList and cleared and refilled by the filter.
	 */
	private List<Row> mRows;
	
	/**
	 * Master rows as passed to setRows; this class only reads them.
	 */
	private List<Row> mDefaultRows;
	
	private boolean bLocationList;
	
	/**
	 * Any row that is not an Item is cast to Section, so only these two Row subclasses may appear
	 * in the list.
	 */
	public  static List<Row> cloneList(List<Row> another){
		
		List<Row> list = new ArrayList<SectionAdapter.Row>(another.size());
		
		for(Row row : another){
			if(row instanceof Item){
				list.add(new Item((Item)row));
			}else{
				list.add(new Section((Section)row));
			}
		}
		
		return list;
	}
	
	
	public int getSectionForPosition(int position){
		return 1;
	}
	
	/**
	 * The list is kept by reference and its deep copy is what getCount and getView see;
	 * notifyDataSetChanged is not called here.
	 */
	public void setRows(List<Row> rows){
		mDefaultRows = rows;
		resetList();
	}
	
	public void setLocationList(boolean locationList){
		bLocationList = locationList;
	}
	
	protected void resetList(){
		mRows = cloneList(mDefaultRows);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mRows != null ? mRows.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Row getItem(int position) {
		return mRows != null ? mRows.get(position) : null;
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		// Section rows are type 1 and physician rows type 0; getViewTypeCount must stay 2 so a
		// recycled view always matches the layout getView expects for that type.
		return getItem(position) instanceof Section ? 1 : 0;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Filterable#getFilter()
	 */
	@Override
	public Filter getFilter() {
		
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Displayed rows are replaced by the matched physicians alone, so section headers
				// disappear from filtered results. When nothing matches, the display stays
				// cleared. The null marker instead restores the full copy of the master list,
				// sections included.
				if(results != null){
					List<Physician> physicians = (List<Physician>) results.values;					
					if(mRows != null){
						mRows.clear();
						if(physicians != null){
							for(Physician physician : physicians){
								// A null entry marks an empty constraint: show the full list again
								if(physician == null){
									SectionAdapter.this.resetList();									
								}else{									
									mRows.add(new Item(physician));
								}
							}							
						}						
					}
				}
				notifyDataSetChanged();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Physician> FilteredArrayNames = new ArrayList<Physician>();
				// Matching is case-insensitive, lowering both the constraint and the names with US
				// locale rules.
				String constraintStr = constraint.toString().toLowerCase(Locale.US);
				int size = mDefaultRows != null ? mDefaultRows.size() : 0;				
				for (int i = 0; i < size; i++) {
					Row row = mDefaultRows.get(i);
					if(row instanceof Item){
						Item item = (Item)row;
						// The name is split into last and first parts, and a row matches when
						// either part starts with the constraint; "jo" matches "Smith, John"
						// through the first name and "sm" through the last.
						String[] names = item.physician.getFullNameLastFirst().split(", ");   
		                
						if(!TextUtils.isEmpty(constraintStr) && 
								(names[0].toLowerCase(Locale.US).startsWith(constraintStr) || (names.length > 1 && names[1].toLowerCase(Locale.US).startsWith(constraintStr)))){
		                   FilteredArrayNames.add(item.physician);
		                }else{
		                	// For an empty constraint, one null marker is added at the first Item
		                	// row and scanning stops. If the master list holds no Item rows, the
		                	// result is empty and the display is left cleared.
		                	if(TextUtils.isEmpty(constraintStr)){
			                	FilteredArrayNames.add(null);
			                	break;
			                }   
		                }
					}					
				}

				results.count = FilteredArrayNames.size();
				results.values = FilteredArrayNames;

				return results;
			}
		};
		return filter;
	}



	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Physician rows use a holder with name, specialty and distance views; the distance view
		// is shown only after setLocationList(true).
		if(getItemViewType(position) == 0){
			ViewHolder holder = null;
			if(view == null){
				LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.physician_list_item, null);
				holder = new ViewHolder();
				holder.nameTextView = (TextView) view.findViewById(R.id.listNameTextView);
				holder.specialtyTextView = (TextView)view.findViewById(R.id.specialtySubTextView);
				holder.distanceTextView = (TextView)view.findViewById(R.id.distanceTextView);
				view.setTag(holder);				
			}else{
				holder = (ViewHolder) convertView.getTag();
			}		
			
			holder.nameTextView.setText("");
			holder.specialtyTextView.setText("");
			
			final Item item = (Item) getItem(position);
			holder.nameTextView.setText(item.physician.getFullNameWithDegree());
			holder.specialtyTextView.setText(item.physician.getPrimarySpecialty());
			Log.d("PHYSICIAN", item.physician.toString());
			if(bLocationList){
				holder.distanceTextView.setVisibility(View.VISIBLE);
				holder.distanceTextView.setText(item.physician.getDistanceString());
			}else{
				holder.distanceTextView.setVisibility(View.GONE);
			}
					
		}else{
			ViewHolder holder = null;
			if(view == null){
				LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Section rows are inflated with the parent for layout parameters but not
				// attached; the cast requires the layout's root to be a LinearLayout.
				view = (LinearLayout)inflater.inflate(R.layout.row_section, parent, false);
				holder = new ViewHolder();
				holder.sectionTextView = (TextView) view.findViewById(R.id.textView1);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			Section section = (Section)getItem(position);
			holder.sectionTextView.setText(section.text);
			
		}		
				
		return view;
	}	
	
	private static class ViewHolder{
		TextView nameTextView;
		TextView specialtyTextView;
		TextView distanceTextView;
		TextView sectionTextView;
	}
}
