/*
 * Produces an ordered list of dotted lookup keys from a base key plus the qualifiers of a project:
 * region, version, HVRHVN, each period and an optional element type. Each candidate is built by
 * its own fresh builder, which drops the whole candidate if any appended part is null or empty, so
 * combinations needing a missing qualifier simply don't appear. When an element type is given,
 * every candidate carrying it comes before the ones without it. Within each group,
 * region-qualified keys come first. The bare base key is never part of the result.
 */
package com.quasara.peb.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.util.Strings;

public class ResourceKeyBuilder {

    private static ResourceKeyBuilder builder(String baseKey) {
        return new ResourceKeyBuilder(baseKey);
    }

    private final StringBuilder builder;
    /**
     * Once any part is missing this stays false for good, so later parts are neither appended nor
     * able to revive the key.
     */
    private boolean allPartsPresent = true;

    private ResourceKeyBuilder(String baseKey) {
        this.builder = new StringBuilder();
        this.builder.append(baseKey);
    }

    public ResourceKeyBuilder append(String part) {
        // Example: builder("k").append("EU").append(null).append("x") builds empty, while
        // builder("k").append("EU").append("2") builds "k.EU.2".
        this.allPartsPresent = allPartsPresent && (part != null && !part.isEmpty());
        if (this.allPartsPresent) {
            this.builder.append('.').append(part);
        }
        return this;
    }

    public Optional<String> build() {
        if (this.allPartsPresent) {
            return Optional.of(builder.toString());
        } else {
            return Optional.empty();
        }
    }


    /**
     * Example: key "label", region "BE", version "v1", HVRHVN null, periods ["P1"] and element
     * type "wall" give label.BE.v1.wall, label.BE.P1.wall, label.BE.wall, label.v1.wall,
     * label.P1.wall, label.wall, label.BE.v1, label.BE.P1, label.BE, label.v1 and label.P1.
     * getPeriods must not return null, since it is iterated in for-each loops.
     */
    public static List<String> buildKeyCombinations(String key, String elementType, IProjectInformation projectInformation) {
        var region = projectInformation.getRegion();
        var version = projectInformation.getVersion();
        var hvrhvn = projectInformation.getHVRHVN();
        List<String> strategies = new ArrayList<>();

        // A null or empty element type skips this whole block, so only the keys without an element
        // type are produced.
        if (Strings.isNotEmpty(elementType)) {
            builder(key)
                    .append(region)
                    .append(version)
                    .append(elementType)
                    .build().ifPresent(strategies::add);

            builder(key)
                    .append(region)
                    .append(hvrhvn)
                    .append(elementType)
                    .build().ifPresent(strategies::add);

            for (String period : projectInformation.getPeriods()) {
                builder(key)
                        .append(region)
                        .append(period)
                        .append(elementType)
                        .build().ifPresent(strategies::add);
            }

            builder(key)
                    .append(region)
                    .append(elementType)
                    .build().ifPresent(strategies::add);

            builder(key)
                    .append(version)
                    .append(elementType)
                    .build().ifPresent(strategies::add);

            builder(key)
                    .append(hvrhvn)
                    .append(elementType)
                    .build().ifPresent(strategies::add);

            for (String period : projectInformation.getPeriods()) {
                builder(key)
                        .append(period)
                        .append(elementType)
                        .build().ifPresent(strategies::add);
            }

            builder(key)
                    .append(elementType)
                    .build().ifPresent(strategies::add);
        }

        // These keys without an element type are always appended, after any element-type keys.
        builder(key)
                .append(region)
                .append(version)
                .build().ifPresent(strategies::add);

        builder(key)
                .append(region)
                .append(hvrhvn)
                .build().ifPresent(strategies::add);

        for (String period : projectInformation.getPeriods()) {
            builder(key)
                    .append(region)
                    .append(period)
                    .build().ifPresent(strategies::add);
        }

        builder(key)
                .append(region)
                .build().ifPresent(strategies::add);

        builder(key)
                .append(version)
                .build().ifPresent(strategies::add);

        builder(key)
                .append(hvrhvn)
                .build().ifPresent(strategies::add);

        for (String period : projectInformation.getPeriods()) {
            builder(key)
                    .append(period)
                    .build().ifPresent(strategies::add);
        }

        return strategies;

    }


}
