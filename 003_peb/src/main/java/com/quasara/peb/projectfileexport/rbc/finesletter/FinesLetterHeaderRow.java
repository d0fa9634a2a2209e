/*
 * Builds the six localized column labels for the fines letter export by looking up attribute
 * labels and message strings through the shared helper. The labels follow the order in which the
 * letter CSV mapper writes each row's values.
 */
package com.quasara.peb.projectfileexport.rbc.finesletter;

import com.quasara.peb.projectfileexport.rbc.common.RBCProjectFileExportHelper;

import java.util.List;

public class FinesLetterHeaderRow {

    private RBCProjectFileExportHelper rbcProjectFileExportHelper
            = new RBCProjectFileExportHelper();

    public List<String> getHeaderElements() {
        return List.of(
                rbcProjectFileExportHelper.getAttribLabel("FunctionalZone"),
                rbcProjectFileExportHelper.getMessageString("SpacesHandler") + "/"
                        + rbcProjectFileExportHelper.getAttribLabel("Parois"),
                rbcProjectFileExportHelper.getAttribLabel("Exigence"),
                rbcProjectFileExportHelper.getMessageString("requirement.level.requested"),
                rbcProjectFileExportHelper.getMessageString("requirement.level.reached"),
                rbcProjectFileExportHelper.getMessageString("fine_amount")
        );
    }
}
