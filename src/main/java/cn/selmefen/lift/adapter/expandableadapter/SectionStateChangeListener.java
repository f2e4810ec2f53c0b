/*
 * Callback that tells a listener a section's new expanded or collapsed state.
 */
package cn.selmefen.lift.adapter.expandableadapter;

public interface SectionStateChangeListener {
    void onSectionStateChanged(Section section, boolean isOpen);
}
