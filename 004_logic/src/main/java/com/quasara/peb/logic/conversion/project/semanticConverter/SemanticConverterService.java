/*
 * Works out which PebVersion a semantic converter class belongs to by comparing the class's simple
 * name with the PebVersion constant names, and caches each match in a map kept by a lazily created
 * single instance.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.util.version.PebVersion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SemanticConverterService {
    private final Map<Class<? extends SemanticConverter>, PebVersion> semanticConverterMap = new HashMap<>();
    private static SemanticConverterService instance;

    private SemanticConverterService() { }

    public static SemanticConverterService getInstance() {

        if (instance == null) {
            instance = new SemanticConverterService();
        }
        return instance;
    }

    public PebVersion getAssociatedPebVersion(final Class<? extends SemanticConverter> clazz) {

        if (semanticConverterMap.containsKey(clazz)) {
            return semanticConverterMap.get(clazz);
        }

        // Removes "SemanticConverter" from the class name and upper-cases it, and removes
        // "PEB_VERSION" from each constant name: SemanticConverter_10_0_3 gives "_10_0_3", which
        // would match a constant named PEB_VERSION_10_0_3.
        final List<PebVersion> list = Arrays.stream(PebVersion.values())
                .filter(pebVersion -> clazz.getSimpleName().replace("SemanticConverter", "").toUpperCase()
                        .equals(pebVersion.name().replace("PEB_VERSION", ""))).toList();

        // When nothing matches, or more than one constant matches, the method throws before
        // caching, so the same lookup fails again on every later call.
        if (list.isEmpty()) {
            throw new IllegalArgumentException("No associated PebVersion for the class : " + clazz.getSimpleName());
        }

        if (list.size() > 1) {
            throw new IllegalArgumentException("Several associated PebVersions for the class : " + clazz.getSimpleName());
        }

        final PebVersion associatedPebVersion = list.getFirst();

        semanticConverterMap.put(clazz, associatedPebVersion);

        return associatedPebVersion;
    }
}
