package cn.selmefen.lift.adapter.expandableadapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.selmefen.lift.R;
import cn.selmefen.lift.models.ContactBean;

import java.util.ArrayList;

/**
 * Adapter for holding and rendering sections and items of sections with expand / collapse.
 */
public class SectionedExpandableGridAdapter extends RecyclerView.Adapter<SectionedExpandableGridAdapter.ViewHolder> {
	
	private final Context mContext;
	private final ItemClickListener mItemClickListener;
	private final SectionStateChangeListener mSectionStateChangeListener;
	private ArrayList<Object> mDataArrayList;
	
	/**
	 * Layout resource ids double as view types, so onCreateViewHolder can inflate the view type
	 * directly.
	 */
	private static final int VIEW_TYPE_SECTION = R.layout.layout_section;
	private static final int VIEW_TYPE_ITEM = R.layout.layout_item;

	public static final int[] NAME_TITLE_BG = {R.drawable.shape_item_bg0, R.drawable.shape_item_bg1,
			R.drawable.shape_item_bg2, R.drawable.shape_item_bg3,
			R.drawable.shape_item_bg4, R.drawable.shape_item_bg5,
			R.drawable.shape_item_bg6, R.drawable.shape_item_bg7,
			R.drawable.shape_item_bg8, R.drawable.shape_item_bg9};//头像背景图

	
	public SectionedExpandableGridAdapter(Context context, ArrayList<Object> dataArrayList,
										  final GridLayoutManager gridLayoutManager, ItemClickListener itemClickListener,
										  SectionStateChangeListener sectionStateChangeListener) {
		mContext = context;
		mItemClickListener = itemClickListener;
		mSectionStateChangeListener = sectionStateChangeListener;
		mDataArrayList = dataArrayList;
		
		// GridLayoutManager check for re-spanning section
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// A section spans the whole row so it always starts its own line; each contact
				// takes one column.
				return isSection(position) ? gridLayoutManager.getSpanCount() : 1;
			}
		});
	}
	
	/**
	 * Check if the position in list is section or not.
	 * @param position of the item
	 * @return true if the item is section else false
	 */
	private boolean isSection(int position) {
		// The list belongs to the helper, which rebuilds it in place; this adapter only reads it.
		return mDataArrayList.get(position) instanceof Section;
	}
	
	/**
	 * ViewHolder for holding the instance of layouts.
	 */
	protected static class ViewHolder extends RecyclerView.ViewHolder {
		
		// item view elements
		TextView itemTextView;
		TextView phoneView;
		TextView nameTitle;
		TextView text_department;
		TextView workRecordView;
		// section view elements
		TextView sectionTextView;
		ToggleButton sectionToggleButton;
		
		// item clicked item's view (section or items element view)
		View view;
		int viewType;
		
		/**
		 * ViewHolder constructor initializing the view elements based on view type.
		 * @param view view
		 * @param itemTypeParam item type
		 */
		public ViewHolder(View view, int itemTypeParam) {
			super(view);
			
			viewType = itemTypeParam;
			this.view = view;
			
			// based on view type assigning elements
			if (itemTypeParam == VIEW_TYPE_ITEM) {
				itemTextView = (TextView)view.findViewById(R.id.text_item);
				phoneView = (TextView) view.findViewById(R.id.tv_contact_phone);
				nameTitle = (TextView) view.findViewById(R.id.tv_contact_name_title);
				text_department = (TextView)view.findViewById(R.id.text_department);
				workRecordView = (TextView) view.findViewById(R.id.tv_work_record);
			} else {
				sectionTextView = (TextView)view.findViewById(R.id.text_section);
				sectionToggleButton = (ToggleButton)view.findViewById(R.id.toggle_button_section);
			}
		}
	}
	
	@Override
	public SectionedExpandableGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
		
		return new ViewHolder(view, viewType);
	}
	
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		
		// based on view type assigning values for elements
		switch (holder.viewType) {
			case VIEW_TYPE_ITEM: {
                // The cast holds because getItemViewType returns VIEW_TYPE_ITEM only for entries
                // that are not a Section.
                final ContactBean item = (ContactBean) mDataArrayList.get(position);
				// A null name leaves the avatar text empty instead of throwing.
				if(item.getName()!=null){
					if (item.getName().length()>2){
						// Shows the last two characters, so a four-character name shows only its
						// final two; names of two characters or fewer are shown whole.
						holder.nameTitle.setText(item.getName().substring(item.getName().length()-2,item.getName().length()));
					}else {
						holder.nameTitle.setText(item.getName());
					}
				}else {
					holder.nameTitle.setText("");
				}

				// The background cycles by list position, not by contact, so a contact's colour
				// shifts when a section above it expands or collapses. The modulus of 10 matches
				// the length of NAME_TITLE_BG.
				holder.nameTitle.setBackgroundResource(NAME_TITLE_BG[position%10]);
				holder.itemTextView.setText(item.getName());
				holder.text_department.setText(item.getDepartmentName());
				holder.phoneView.setText(item.getMobile());

				// Listeners are set again on every bind because holders are recycled across
				// positions and would otherwise keep an earlier contact.
				holder.workRecordView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mItemClickListener.itemButtonClicked(item);
					}
				});

				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mItemClickListener.itemClicked(item);
					}
				});
				break;
            }
			case VIEW_TYPE_SECTION: {
				// A tap on the section row only flips the toggle; the toggle's listener then
				// reports the change to the helper, which rebuilds the list.
				final Section section = (Section) mDataArrayList.get(position);
				holder.sectionTextView.setText(section.getName());
				
				// click listeners for sections
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// toggle on click of section (root) view
						holder.sectionToggleButton.setChecked(holder.sectionToggleButton.isChecked() ? false : true);
					}
				});
				
				// reset listener and set the check data
				holder.sectionToggleButton.setOnCheckedChangeListener(null);
				// The listener was cleared just before this, so restoring the bound state does not
				// report a change and start an endless rebuild.
				holder.sectionToggleButton.setChecked(section.isExpanded);
				
				holder.sectionToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						mSectionStateChangeListener.onSectionStateChanged(section, isChecked);
					}
				});
				break;
            }
		}
	}
	
	@Override
	public int getItemCount() {
		return mDataArrayList.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
	}
}
