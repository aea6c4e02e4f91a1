package com.seldaro.yxgllib.tools;

import java.util.Collection;

/**
 * Collection checks that accept null.
 */
public class ArrayUtils {

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
