package com.quasara.peb.ui.swing.result.service.etech;

import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecord;

import java.util.List;

/**
 * Builds the overview rows for one exigence. Implementations are obtained through
 * ExigenceServiceFactory.
 */
public interface ExigenceResultService {

    /**
     * Get a list of records to display in the overview.
     *
     * @param exigence The exigence to extract the data from.
     * @return A non-null list of effectively displayed records.
     */
    List<ExigenceResultRecord> getRecords(IExigence exigence);

    /**
     * Get the data to display in the overview.
     *
     * @param exigence  The exigence to extract the data from.
     * @param applicable The string to display if the exigence is applicable.
     * @return The data to display.
     */
    default String getExigenceDisplayValue(IExigence exigence, String applicable) {
        // Supplies "-" for not applicable and "?" for not calculated. Services that override only
        // the four-argument form still get these defaults.
        return getExigenceDisplayValue(exigence, applicable, "-", "?");
    }

    /**
     * Get the data to display in the overview.
     *
     * @param exigence    The exigence to extract the data from.
     * @param applicable    The string to display if the exigence is applicable.
     * @param notApplicable The string to display if the exigence is not applicable.
     * @param notCalculate  The string to display if the exigence could not be calculated.
     * @return The data to display.
     */
    default String getExigenceDisplayValue(IExigence exigence, String applicable, String notApplicable, String notCalculate) {
        // This default has no not-calculated state and never returns notCalculate. Services whose
        // result can be missing must override it.
        if (exigence.isApplicable()) {
            return applicable;
        } else {
            return notApplicable;
        }
    }
}
