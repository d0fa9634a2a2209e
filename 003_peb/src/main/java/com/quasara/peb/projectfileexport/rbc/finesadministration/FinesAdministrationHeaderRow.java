/*
 * Supplies the fourteen fixed French column labels for the fines administration export, in the
 * order the CSV mapper lays out each row's values.
 */
package com.quasara.peb.projectfileexport.rbc.finesadministration;

import java.util.List;

public class FinesAdministrationHeaderRow {

    public List<String> getHeaderElements() {
        // Reordering these labels requires the same change to the element order in
        // FinesAdministrationCsvMapper.
        return List.of(
                "Réf. du permis d’urbanisme",
                "Unité",
                "Date d'encodage",
                "Bâtiment",
                "Nom de l'unité",
                "Nature des travaux",
                "Affectation",
                "Exigence",
                "Local/Paroi",
                "Type",
                "Surface",
                "Exigé",
                "Atteint",
                "Montant"
        );
    }
}
