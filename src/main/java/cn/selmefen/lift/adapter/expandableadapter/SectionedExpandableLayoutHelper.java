/*
 * Keeps contact lists grouped under named sections and shows them in a RecyclerView grid with
 * expandable headers. Sections live in an insertion-ordered map from Section to its contacts, plus
 * a map from name to Section. The add and remove methods only change these maps, so nothing on
 * screen changes until notifyDataSetChanged flattens the maps into the row list the adapter reads
 * and redraws. The helper is also the adapter's section listener, so toggling a header updates the
 * Section's flag and triggers the same rebuild.
 */
package cn.selmefen.lift.adapter.expandableadapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.selmefen.lift.models.ContactBean;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedExpandableLayoutHelper implements SectionStateChangeListener{

	/**
	 * LinkedHashMap keeps insertion order, so sections render in the order addSection was called.
	 */
	private LinkedHashMap<Section, ArrayList<ContactBean>> mSectionDataMap ;
	/**
	 * This same list object is handed to the adapter, which reads it directly, so generateDataList
	 * must clear and refill it rather than assign a new list.
	 */
	private ArrayList<Object> mDataArrayList ;
	private SectionedExpandableGridAdapter mSectionedExpandableGridAdapter;
	private HashMap<String,Section> mSectionMap;
	private RecyclerView recyclerView;

	public SectionedExpandableLayoutHelper(Context context, RecyclerView recyclerView,
										   ItemClickListener itemClickListener, int columnCount) {
		mSectionDataMap = new LinkedHashMap<>();
		mDataArrayList = new ArrayList<>();
		mSectionMap = new HashMap<>();
		this.recyclerView = recyclerView;
		// The layout manager must exist before the adapter is built, because the adapter's
		// constructor installs the span lookup that stretches headers across all columns.
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnCount);
		recyclerView.setLayoutManager(gridLayoutManager);
		mSectionedExpandableGridAdapter = new SectionedExpandableGridAdapter(context, mDataArrayList, gridLayoutManager, itemClickListener, this);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
		recyclerView.setAdapter(mSectionedExpandableGridAdapter);
	}

	public void notifyDataSetChanged(){
		generateDataList();
		mSectionedExpandableGridAdapter.notifyDataSetChanged();
	}

	public void addSection(String sectionName, ArrayList<ContactBean> items){
		mSectionMap.put(sectionName,new Section(sectionName));
		// The caller's list is stored by reference, so later addItem/removeItem calls change that
		// same list.
		mSectionDataMap.put(mSectionMap.get(sectionName), items);
	}

	public void addItem(String sectionName, ContactBean uiContent){
		// The section must have been added first; for an unknown name both lookups yield null and
		// list.add throws NullPointerException.
		ArrayList<ContactBean> list = mSectionDataMap.get(mSectionMap.get(sectionName));
		list.add(uiContent);
	}

	public void removeItem(String sectionName, ContactBean uiContent){
		ArrayList<ContactBean> list = mSectionDataMap.get(mSectionMap.get(sectionName));
		list.remove(uiContent);
	}

	public void removeSection(String sectionName){
		// The Section key is removed from the data map before the name entry, because finding it
		// needs the name map.
		mSectionDataMap.remove(mSectionMap.get(sectionName));
		mSectionMap.remove(sectionName);
	}
	
	/**
	 * For example, section A expanded with two contacts and section B collapsed with three gives
	 * the rows [A, a1, a2, B], so getItemCount is 4.
	 */
	private void generateDataList() {
		
		// Add the sections and its items to be rendered.
		mDataArrayList.clear();
		for (Map.Entry<Section, ArrayList<ContactBean>> entry : mSectionDataMap.entrySet()) {
			Section section = entry.getKey();
			mDataArrayList.add(section);			// Adding Section as an item in the List
			
			// Iterate only if its open and add its items
			if (section.isExpanded) {
				ArrayList<ContactBean> uiContentList = entry.getValue();
				for (ContactBean uiContent : uiContentList) {
					mDataArrayList.add(uiContent);			// Adding Items
				}
			}
		}
	}

	@Override
	public void onSectionStateChanged(Section section, boolean isOpen) {
		// The flag is set before rebuilding, because generateDataList reads isExpanded to decide
		// whether to add the section's contacts.
		section.isExpanded = isOpen;
		notifyDataSetChanged();
	}
	
}
