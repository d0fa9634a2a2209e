/*
 * Runs toFields or toAttributes across a Set, a List or a single IConvertable, calling the
 * matching method on each object in iteration order. The single-object overloads skip null, but
 * the Set and List overloads check neither the collection nor its elements.
 */
package com.quasara.peb.model.libraries;

import java.util.List;
import java.util.Set;

public class ConverterUtils {

    public static <T extends IConvertable> void toFields(final Set<T> convertables) {
        for (final T convertable : convertables) {
            convertable.toFields();
        }
    }

    public static <T extends IConvertable> void toAttributtes(Set<T> convertables) {
        for (final T convertable : convertables) {
            convertable.toAttributes();
        }
    }

    /**
     * A null argument is ignored, so callers can pass an optional object without checking it
     * first.
     */
    public static <T extends IConvertable> void toAttributtes(final T convertable) {
        if (convertable != null) {
            convertable.toAttributes();
        }
    }

    public static <T extends IConvertable> void toFields(final List<T> convertables) {

        for (final T convertable : convertables) {
            convertable.toFields();
        }
    }

    public static <T extends IConvertable> void toAttributtes(final List<T> convertables) {
        for (final T convertable : convertables) {
            convertable.toAttributes();
        }
    }

    /**
     * A null argument is ignored, like the single-object toAttributtes overload.
     */
    public static <T extends IConvertable> void toFields(final T convertable) {
        if (convertable != null) {
            convertable.toFields();
        }
    }

}
