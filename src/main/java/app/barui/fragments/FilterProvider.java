package app.barui.fragments;

import app.bar.model.Valued;

import app.barlist.ui.FilterOption;

import java.util.List;

/**
 *  Provides a list of filters that belong together and finds a filter again by its stored key.
 *
 */
public interface FilterProvider<T extends Valued> {

    /**
     * @return The list of possible filters for this provider
     */
    List<FilterOption<T>> getFilters();

    /** Given the key of a previous stored filter, we need to be able to return the filter
     *  object again when re-starting the fragment.
     * @param key The key stored when `getValue()` was called on that filter object previously
     * @return The found filter object
     */
    T findFilter(String key);
}
