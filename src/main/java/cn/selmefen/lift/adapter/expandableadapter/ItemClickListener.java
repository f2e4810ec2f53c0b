package cn.selmefen.lift.adapter.expandableadapter;

import cn.selmefen.lift.models.ContactBean;

/**
 * Interface for item click listener in the section.
 */
public interface ItemClickListener {
	void itemClicked(ContactBean item);
	void itemButtonClicked(ContactBean item);
    /**
     * Section taps in the adapter flip the toggle instead of calling this overload.
     */
    void itemClicked(Section section);
}
