/*
 * A RefMaterial for non-homogeneous layers. It adds Rui and a thickness range, read from a record
 * row at the column indices defined in NonHomogeneousMaterialReferenceRecords, and a massic_heat
 * fixed at 1000. Either thickness bound may be null to express an open range, and isSameEpaisseur
 * takes those nulls into account when comparing ranges.
 */
package com.quasara.peb.model.ref;

/**
 * It represents non homogeneous material:
 * <p>
 * <ul>
 * <li> Rui: thermal resistance of layer </li>
 * <li> EpaisseurMin : minimum value (d)  </li>
 * <li> EpaisseurMax : maximum value (d) </li>
 * </ul>
 * </p>
 */
public class NonHomogeneousMaterial extends RefMaterial {

    Double Rui  ;
    Double EpaisseurMin;
    Double EpaisseurMax;
    /**
     * Identical for every instance; the constructor never reads it from the record.
     */
    Double massic_heat = 1000.0; // J/Kg/°K


    public NonHomogeneousMaterial(Object[] record) {
        super(record);
        // Assigned after super(record), so this subclass always reports non-homogeneous regardless
        // of what the superclass constructor set.
        homogeneous = false;
        // The casts require a Double or null at these indices; any other type in the row throws
        // ClassCastException.
        Rui = (Double)record[NonHomogeneousMaterialReferenceRecords.COLUMN_MATERIAL_Rui];
        EpaisseurMin = (Double)record[NonHomogeneousMaterialReferenceRecords.COLUMN_MATERIAL_Epaisseur_min];
        EpaisseurMax = (Double)record[NonHomogeneousMaterialReferenceRecords.COLUMN_MATERIAL_Epaisseur_max];
    }

    @Override
    public RefMaterial factory(Object[] sources) {
        return new NonHomogeneousMaterial(sources);
    }

    public Double getRui() {
        return Rui;
    }


    public Double getEpaisseurMin() {
        return EpaisseurMin;
    }

    public Double getEpaisseurMax() {
        return EpaisseurMax;
    }

    public Double getMassic_heat() {
        return massic_heat;
    }

    @Override
    public String toString() {
        return super.toString()+ " Rui=" + Rui + ", Epaisseur Min=" + EpaisseurMin + ", Epaisseur Max=" + EpaisseurMax + " c=" + massic_heat;
    }

    /**
     * Returns only the lower bound, which is null for an open-below range such as record 15 in the
     * reference table.
     */
    @Deprecated
    public Double getD() {
        return EpaisseurMin;
    }

    /**
     * Compares nhm's bounds with this material's own bounds; if both of this material's bounds are
     * null the result is false.
     */
    public boolean isSameEpaisseur(NonHomogeneousMaterial nhm) {
        return isSameEpaisseur(nhm, EpaisseurMin, EpaisseurMax);
    }

    public boolean isSameEpaisseur(Double EpaisseurMin, Double EpaisseurMax) {
        return isSameEpaisseur(this, EpaisseurMin, EpaisseurMax);
    }

    /**
     * Because && binds tighter than ||, there are three true cases: both ranges have only a min
     * and the mins are equal; both have only a max and the maxes are equal; or both have min and
     * max and each pair is equal. Example: record 15 (null, 0.014) matches (null, 0.014) but not
     * (0.014, null). A null nhm, or both given bounds null, gives false.
     */
    public static boolean isSameEpaisseur(NonHomogeneousMaterial nhm, Double EpaisseurMin, Double EpaisseurMax) {
        if (nhm != null) {
            if (EpaisseurMin == null && EpaisseurMax == null)
                return false;
            if (EpaisseurMax == null && nhm.getEpaisseurMax()==null
                    && EpaisseurMin != null && nhm.getEpaisseurMin()!=null
                    && EpaisseurMin.doubleValue() == nhm.getEpaisseurMin().doubleValue()
                    || EpaisseurMin == null && nhm.getEpaisseurMin()==null
                    && EpaisseurMax != null && nhm.getEpaisseurMax()!=null
                    && EpaisseurMax.doubleValue() == nhm.getEpaisseurMax().doubleValue()
                    || EpaisseurMin != null && nhm.getEpaisseurMin()!=null
                    && EpaisseurMin.doubleValue() == nhm.getEpaisseurMin().doubleValue()
                    && EpaisseurMax != null && nhm.getEpaisseurMax()!=null
                    && EpaisseurMax.doubleValue() == nhm.getEpaisseurMax().doubleValue()) {
                    return true;
            }
        }
        return false;
    }
}
