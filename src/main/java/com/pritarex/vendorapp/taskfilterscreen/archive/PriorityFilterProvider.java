/*
 * Builds the three fixed priority filter options as PriorityFilterItem objects in a set order:
 * High with id 1, Low with id 2 and Both with id 3.
 */
package com.pritarex.vendorapp.taskfilterscreen.archive;

import java.util.ArrayList;

public class PriorityFilterProvider {

    /**
     * Hard coded filter options by priority
     *
     * @return List of filter options for priority
     */
    public ArrayList<PriorityFilterItem> getPriorityOptions() {
        // A new list and new items are created on every call, so a caller can change them without
        // affecting later calls.
        ArrayList<PriorityFilterItem> list = new ArrayList<>();
        PriorityFilterItem highFilter = new PriorityFilterItem();
        highFilter.filterId = 1;
        highFilter.label = "High";
        list.add(highFilter);

        PriorityFilterItem lowFilter = new PriorityFilterItem();
        lowFilter.filterId = 2;
        lowFilter.label = "Low";
        list.add(lowFilter);

        //Both
        PriorityFilterItem bothFilter = new PriorityFilterItem();
        bothFilter.filterId = 3;
        bothFilter.label = "Both";
        list.add(bothFilter);


        return list;
    }
}
