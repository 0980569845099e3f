package com.pritarex.vendorapp.taskfilterscreen.archive;

import java.util.ArrayList;

public class ArchiveFilterProvider {

    /**
     * Hard coded filter options by archive state
     *
     * @return List of filter options for archive state
     */
    public ArrayList<ArchiveFilterItem> getArchiveOptions() {
        // Builds a new list on every call, so callers may change it freely. Ids 1 and 2 identify
        // the two options.
        ArrayList<ArchiveFilterItem> list = new ArrayList<>();
        ArchiveFilterItem filter1 = new ArchiveFilterItem();
        filter1.filterId = 1;
        filter1.label = "Archive";
        list.add(filter1);

        ArchiveFilterItem filter2 = new ArchiveFilterItem();
        filter2.filterId = 2;
        filter2.label = "Non Archive";
        list.add(filter2);

        return list;
    }


}
