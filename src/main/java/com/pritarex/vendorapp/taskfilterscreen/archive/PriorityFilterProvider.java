package com.pritarex.vendorapp.taskfilterscreen.archive;

import java.util.ArrayList;

public class PriorityFilterProvider {

    /**
     * Hard coded filter options by priority
     *
     * @return List of filter options for priority
     */
    public ArrayList<PriorityFilterItem> getPriorityOptions() {
        // Builds a new list on every call, so callers may change it freely. Ids 1 to 3 follow list
        // order.
        ArrayList<PriorityFilterItem> list = new ArrayList<>();
        PriorityFilterItem filter1 = new PriorityFilterItem();
        filter1.filterId = 1;
        filter1.label = "High";
        list.add(filter1);

        PriorityFilterItem filter2 = new PriorityFilterItem();
        filter2.filterId = 2;
        filter2.label = "Low";
        list.add(filter2);

        //Both
        PriorityFilterItem filter3 = new PriorityFilterItem();
        filter3.filterId = 3;
        filter3.label = "Both";
        list.add(filter3);


        return list;
    }
}
