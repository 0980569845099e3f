package io.lorlarel.sdk.model;

import java.util.List;

// Represents an items list.
public class ItemList<T> {
    /**
     * Stays null when the response body carries no items array.
     */
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
