package com.kg.v1.util;

import java.util.Collection;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /** Gives the key that find compares. */
    public interface KeyGetter<T, K> {
        K getKey(T item);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The first item whose key equals the key of target, or null. */
    public static <T, K> T find(List<T> list, T target, KeyGetter<T, K> keyGetter) {
        if (list == null || target == null) {
            return null;
        }
        K key = keyGetter.getKey(target);
        for (T item : list) {
            K k = keyGetter.getKey(item);
            if (k == null ? key == null : k.equals(key)) {
                return item;
            }
        }
        return null;
    }
}
