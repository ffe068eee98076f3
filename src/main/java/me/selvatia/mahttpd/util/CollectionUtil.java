package me.selvatia.mahttpd.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers for collections.
 */
public class CollectionUtil {

    /**
     * Returns a new collection holding the elements of a, then those of b, in that order.
     */
    public static <T> Collection<T> mergeCollections(Collection<? extends T> a, Collection<? extends T> b) {
        List<T> merged = new ArrayList<>(a);
        merged.addAll(b);
        return merged;
    }
}
