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
        ArchiveFilterItem archiveFilter = new ArchiveFilterItem();
        archiveFilter.filterId = 1;
        archiveFilter.label = "Archive";
        list.add(archiveFilter);

        ArchiveFilterItem nonArchiveFilter = new ArchiveFilterItem();
        nonArchiveFilter.filterId = 2;
        nonArchiveFilter.label = "Non Archive";
        list.add(nonArchiveFilter);

        return list;
    }


}
