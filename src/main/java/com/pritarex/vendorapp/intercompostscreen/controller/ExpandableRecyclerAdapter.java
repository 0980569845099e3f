/*
 * Turns a flat list, in which each group start is followed by its children, into the shorter list
 * a RecyclerView shows. setItems shows only the group starts and resets all state; expandGroup and
 * collapseGroup splice a group's children into or out of visibleItems and the parallel
 * visibleIndexes, then notify RecyclerView of the inserted or removed range. Expanded state is
 * kept by each group's index in items, not by its shown position, which shifts as other groups
 * open and close. toggleGroup is the entry point the header holders use, and with expand mode 1 it
 * also collapses other open groups.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link android.support.v7.widget.RecyclerView.Adapter} whose items form groups.
 * <p/>
 * Items with the view type 1000 or 1002 start a group and are always shown;
 * the items that follow them are shown only while their group is expanded.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
		extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ItemHolder> {
	protected Context context;
	protected List<T> items = new ArrayList<>();
	protected List<T> visibleItems = new ArrayList<>();
	/**
	 * Same length as visibleItems: entry p is the index in items of the item shown at position p.
	 * For types [1000, 5, 5, 1000] with nothing open it is [0, 3]; after expanding position 0 it
	 * is [0, 1, 2, 3].
	 */
	private List<Integer> visibleIndexes = new ArrayList<>();
	/**
	 * Keys are the items indexes of expanded group starts and the stored value is 1; a missing key
	 * reads as -1 in isGroupExpanded, meaning collapsed.
	 */
	private SparseIntArray expandedGroups = new SparseIntArray();
	/**
	 * With 1, toggleGroup collapses other open type-1000 groups after each expand; any other
	 * value, including the default 0, lets groups stay open together.
	 */
	private int expandMode;

	public ExpandableRecyclerAdapter(Context context) {
		this.context = context;
	}

	public static class ListItem {
		public int viewType;

		public ListItem(int viewType) {
			this.viewType = viewType;
		}
	}

	public static void rotateUp(View view) {
		view.animate().setDuration(150L).rotation(180F);
	}

	public static void rotateDown(View view) {
		view.animate().setDuration(150L).rotation(0F);
	}

	public class ItemHolder extends RecyclerView.ViewHolder {
		public ItemHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getItemCount() {
		return visibleItems == null ? 0 : visibleItems.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they follow the row rather than the item and change when a group
		// above expands or collapses.
		return position;
	}

	/**
	 * A simple view holder that rotates an arrow for expanded
	 * state and also has an onClick listener to toggle the groups
	 */
	public class HeaderHolder extends ItemHolder {
		TextView arrowView;
		RelativeLayout headerLayout;

		public HeaderHolder(View itemView) {
			super(itemView);
			//Toggles the group when the whole item is clicked
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the holder's current layout position, which is the visible position
					// toggleGroup expects; this constructor leaves arrowView unset, so nothing is
					// rotated.
					toggleGroup(HeaderHolder.this.getLayoutPosition(), false);
				}
			});
		}

		public HeaderHolder(View itemView, RelativeLayout headerLayout,
				TextView arrowView) {
			super(itemView);
			// arrowView is set only by this constructor, so rotateArrowFor and onHeaderClick need
			// a holder built this way.
			this.arrowView = arrowView;
			this.headerLayout = headerLayout;
			this.headerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onHeaderClick();					
				}
			});
		}

		public void rotateArrowFor(int position) {
			boolean isExpanded = isGroupExpanded(position);
			// Applied without animation, for use when a holder is bound: 90 degrees for an
			// expanded group, 0 for a collapsed one.
			float rotation = isExpanded ? 90f : 0f;
			arrowView.setRotation(rotation);
		}

		protected void onHeaderClick() {
			// toggleGroup returns the new state, so the arrow animates to 180 degrees on expand
			// and back to 0 on collapse.
			if (toggleGroup(getLayoutPosition(), false)) {
				rotateUp(arrowView);
			} else {
				rotateDown(arrowView);
			}
		}
	}

	public void setItems(List<T> items) {
		// Every group starts collapsed: the expanded set is cleared and only group starts are
		// copied into a new list, which replaces the visible list before a full refresh.
		this.items = items;
		List<T> visibleItems = new ArrayList<>();
		expandedGroups.clear();
		visibleIndexes.clear();

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).viewType == 1000 || items.get(i).viewType == 1002) {
				visibleIndexes.add(i);
				visibleItems.add(items.get(i));
			}
		}

		this.visibleItems = visibleItems;
		notifyDataSetChanged();
	}

	public boolean toggleGroup(int visibleGroupIndex, boolean animate) {
		boolean isExpanded;

		if (isGroupExpanded(visibleGroupIndex)) {
			collapseGroup(visibleGroupIndex, animate);
			isExpanded = false;
		} else {
			expandGroup(visibleGroupIndex, animate);
			// Runs after the expand so that the group just opened, at visibleGroupIndex, is the
			// one left open.
			if (expandMode == 1) collapseOthers(visibleGroupIndex);
			isExpanded = true;
		}

		return isExpanded;
	}

	@Override
	public int getItemViewType(int position) {
		return visibleItems.get(position).viewType;
	}

	public void expandGroup(int visibleGroupIndex, boolean animate) {
		// Children are the items after the group start up to the next group start or the end of
		// items; each is inserted right after the ones already added, keeping their order.
		// Example: a group at items index 3 with children at 4 and 5, shown at position 1, puts
		// them at positions 2 and 3.
		int groupIndex = visibleIndexes.get(visibleGroupIndex);
		int visibleAddedItems = 0;
		int i = groupIndex + 1;
		while (i < items.size() && items.get(i).viewType != 1000 && items.get(i).viewType != 1002) {
			visibleAddedItems++;
			visibleItems.add(visibleGroupIndex + visibleAddedItems,
					items.get(i));
			visibleIndexes.add(visibleGroupIndex + visibleAddedItems, i);
			i++;
		}

		notifyItemRangeInserted(visibleGroupIndex + 1, visibleAddedItems);

		// Inserting after the group start leaves its position unchanged, so this reads back the
		// same groupIndex.
		int index = visibleIndexes.get(visibleGroupIndex);
		expandedGroups.put(index, 1);

		if (animate) notifyItemChanged(visibleGroupIndex);
	}

	public void collapseGroup(int visibleGroupStartIndex, boolean animate) {
		// Removes at the same position once per child, because each removal shifts the next child
		// down into that slot. The child count comes from items, so the group must currently be
		// expanded.
		int groupStartIndex = visibleIndexes.get(visibleGroupStartIndex);
		int visibleCollapsedItems = 0;
		int i = groupStartIndex + 1;
		while (i < items.size() && items.get(i).viewType != 1000 && items.get(i).viewType != 1002) {
			visibleCollapsedItems++;
			visibleItems.remove(visibleGroupStartIndex + 1);
			visibleIndexes.remove(visibleGroupStartIndex + 1);
			i++;
		}

		notifyItemRangeRemoved(visibleGroupStartIndex + 1, visibleCollapsedItems);

		int index = visibleIndexes.get(visibleGroupStartIndex);
		expandedGroups.delete(index);

		if (animate) notifyItemChanged(visibleGroupStartIndex);
	}

	/**
	 * Checks the state of a group
	 * 
	 * @param visibleGroupIndex
	 *            the index of the group within the items that are currently
	 *            visible (not including collapsed child items)
	 * @return true when the group is in the expanded state
	 */
	protected boolean isGroupExpanded(int visibleGroupIndex) {
		int groupIndex = visibleIndexes.get(visibleGroupIndex);
		return expandedGroups.get(groupIndex, -1) >= 0;
	}

	public void collapseOthers(int exceptGroup) {
		// Walks from the last position backwards so a collapse only shifts positions already
		// visited, keeping i and exceptGroup valid. Only groups of type 1000 are checked, so an
		// open type-1002 group stays open.
		for (int i = visibleItems.size() - 1; i >= 0; i--) {
			if (i != exceptGroup) {
				if (getItemViewType(i) == 1000
						&& isGroupExpanded(i)) collapseGroup(i, true);
			}
		}
	}

	public void setExpandMode(int mode) {
		this.expandMode = mode;
	}

	protected View getInflatedLayout(int layoutId, ViewGroup parent) {
		// attachToRoot is false: the parent supplies the layout params and RecyclerView attaches
		// the view itself.
		return LayoutInflater.from(context).inflate(layoutId, parent, false);
	}
}
