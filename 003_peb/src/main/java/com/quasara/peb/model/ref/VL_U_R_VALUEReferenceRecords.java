/*
 * Holds one eagerly built instance whose constructor fills the inherited records table with
 * five-entry rows: a wall classification constant, a regulation period constant, then three
 * numeric columns, any of which may be null. Rows are grouped by period (01, 04, 06, 07, 12), and
 * within each period every classification appears at most once, so a classification and period
 * pair names a single row. Later periods list only some classifications; for example,
 * PAROI_TRANSLUCIDE_NON_VITRAGES has rows only for periods 04 and 07, and period 12 has just three
 * rows.
 */
package com.quasara.peb.model.ref;

import static com.quasara.peb.model.attr.ElementAttributes.*;
import static com.quasara.peb.model.exigences.ParoiClassification.*;

/**
 * A singleton: the private constructor means getInstance is the only way to reach the table, and
 * it is built once at class load.
 */
public class VL_U_R_VALUEReferenceRecords extends AbstractU_R_VALUEReferenceRecords {
    /**
     * Created during static initialisation, so the table exists before the first getInstance call,
     * with no lazy check or locking.
     */
    private static VL_U_R_VALUEReferenceRecords instance =
            new VL_U_R_VALUEReferenceRecords();
    /**
     * Returns the same shared object on every call; callers must not change its records, or every
     * other caller sees the change.
     */
    public static VL_U_R_VALUEReferenceRecords getInstance() {
        return instance;
    }

    /**
     * Assigns rows rather than building them on demand, so the whole table is in memory once the
     * class loads.
     */
    private VL_U_R_VALUEReferenceRecords()
    {

        // Each row is positional: index 0 is the classification, 1 the period, and 2 to 4 the
        // numeric columns. A null means that column has no value for the row. For example,
        // PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL in period 01 has only index 4 set (1.3), but in period
        // 04 it has both index 2 (0.4) and index 4 (1.5). Readers must therefore null-check each
        // column, not just the first.
        records =
                new Object[][]{
                        {PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT, VL_REGULATION_PERIODE_01, 2.2, 1.3, null},
                        {PAROI_OPAQUE_TOITURES_PLAFONDS, VL_REGULATION_PERIODE_01, 0.27, null, null},
                        {PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL, VL_REGULATION_PERIODE_01, 0.32, null, null},
                        {PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL, VL_REGULATION_PERIODE_01, null, null, 1.3},
                        {PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE, VL_REGULATION_PERIODE_01, null, null, 1.2},
                        { PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR, VL_REGULATION_PERIODE_01, 0.35, null, null},
                        {PAROI_OPAQUE_AUTRE_PLANCHERS, VL_REGULATION_PERIODE_01, 0.35, null, 1.3},
                        {PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE, VL_REGULATION_PERIODE_01, 2.2, null, null},
                        {PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX, VL_REGULATION_PERIODE_01, 2.2, 1.3, null},
                        {PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK, VL_REGULATION_PERIODE_01, 2.2, null, null},
                        {PAROI_ENTRE_DEUX_VOLUMES_PROTEGES, VL_REGULATION_PERIODE_01, 1.0, null, null},
                        {PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE, VL_REGULATION_PERIODE_01, 1.0, null, null},

                        {PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT, VL_REGULATION_PERIODE_04, 1.8, 1.1, null},
                        {PAROI_OPAQUE_TOITURES_PLAFONDS, VL_REGULATION_PERIODE_04, 0.24, null, null},
                        {PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL, VL_REGULATION_PERIODE_04, 0.24, null, null},
                        {PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL, VL_REGULATION_PERIODE_04, 0.4, null, 1.5},
                        {PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE, VL_REGULATION_PERIODE_04, null, null, 1.4},
                        { PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR, VL_REGULATION_PERIODE_04, 0.3, null, null},
                        {PAROI_OPAQUE_AUTRE_PLANCHERS, VL_REGULATION_PERIODE_04, 0.3, null, 1.75},
                        {PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE, VL_REGULATION_PERIODE_04, 2.0, null, null},
                        {PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX, VL_REGULATION_PERIODE_04, 2.0, 1.1, null},
                        {PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK,VL_REGULATION_PERIODE_04, 2.0, null, null},
                        {PAROI_TRANSLUCIDE_NON_VITRAGES, VL_REGULATION_PERIODE_04, 2.0, 1.6, null},
                        {PAROI_ENTRE_DEUX_VOLUMES_PROTEGES, VL_REGULATION_PERIODE_04, 1.0, null, null},
                        {PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE, VL_REGULATION_PERIODE_04, 1.0, null, null},

                        {PAROI_ENTRE_DEUX_VOLUMES_PROTEGES, VL_REGULATION_PERIODE_06, 0.6, null, null},
                        {PAROI_MUUR_BUITEN, VL_REGULATION_PERIODE_06, 0.24, null, null},
                        {PAROI_MUUR_TUSSEN_NAVULLING, VL_REGULATION_PERIODE_06, 0.55, null, null},
                        {PAROI_DAK_BUITEN, VL_REGULATION_PERIODE_06, 0.24, null, null},
                        {PAROI_DAK_TUSSEN_NAVULLING, VL_REGULATION_PERIODE_06, 0.24, null, null},
                        {PAROI_VLOER_BUITEN, VL_REGULATION_PERIODE_06, 0.3, null, null},
                        {PAROI_PLAFOND_BUITEN, VL_REGULATION_PERIODE_06, 0.24, null, null},
                        {PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING, VL_REGULATION_PERIODE_06, 0.24, null, null},
                        {PAROI_OPAQUE_TOITURES_PLAFONDS_LB, VL_REGULATION_PERIODE_06, 0.4, null, null},
                        {PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_LB, VL_REGULATION_PERIODE_06, 0.4, null, null},
                        {PAROI_DAK_TUSSEN_NAVULLING_LB, VL_REGULATION_PERIODE_06, 0.4, null, null},
                        {PAROI_DAK_BUITEN_LB, VL_REGULATION_PERIODE_06, 0.4, null, null},
                        {PAROI_PLAFOND_BUITEN_LB, VL_REGULATION_PERIODE_06, 0.4, null, null},
                        {PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING_LB, VL_REGULATION_PERIODE_06, 0.4, null, null},

                        {PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL, VL_REGULATION_PERIODE_07, 0.24, null, null},
                        { PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT , VL_REGULATION_PERIODE_07, 1.5, 1.1, null},
                        {PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE,VL_REGULATION_PERIODE_07, 0.24, null, null},
                        { PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR, VL_REGULATION_PERIODE_07, 0.24, null, null},
                        {PAROI_OPAQUE_AUTRE_PLANCHERS, VL_REGULATION_PERIODE_07, 0.24, null, null},
                        {PAROI_TRANSLUCIDE_NON_VITRAGES, VL_REGULATION_PERIODE_07, 2.0, 1.4, null},
                        {PAROI_VLOER_BUITEN, VL_REGULATION_PERIODE_07, 0.24, null, null},

                        {PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_MUR, VL_REGULATION_PERIODE_12, 0.6, null, null},
                        {PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_PLAFOND_OU_SOL, VL_REGULATION_PERIODE_12, 1.0, null, null},
                        {PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_ENTRE_ESPACE_INDUSTRIEL_ET_ESPACE_NON_INDUSTRIEL, VL_REGULATION_PERIODE_12, 1.0, null, null},
                };
    }

}
