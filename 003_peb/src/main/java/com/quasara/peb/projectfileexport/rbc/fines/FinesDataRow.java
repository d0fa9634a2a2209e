/*
 * Immutable flat row of fine data for one exigence, with every column kept as a preformatted
 * string except the fine, which stays a Double.
 */
package com.quasara.peb.projectfileexport.rbc.fines;

import lombok.Builder;

/**
 * Lombok generates a builder so rows can be assembled by component name; any component not set on
 * the builder is left null.
 */
@Builder
public record FinesDataRow(
        String permisUrbanismeReference,
        String unitIdentifier,
        String encodingDate,
        String buildingName,
        String unitName,
        String constructionType,
        String functionalZoneClassTypeLabel,

        String exigenceName,
        String spaceOrParoisName,
        String spaceOrParoisType,
        String surface,
        String exigenceReferenceValue,
        String exigenceCurrentValue,
        Double fine,
        String exigenceUnitSI
) {

}
