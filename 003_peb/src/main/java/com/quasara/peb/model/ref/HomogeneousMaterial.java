/*
 * Wraps one reference-material row as a homogeneous material, reading conductivities, specific
 * heat, density bounds and strict-bound flags from fixed array positions. The constructor hands
 * the row to the parent first, then sets the homogeneous flag. The instance and static
 * isSameMassicVolume overloads all end in the static one, which compares density bounds.
 */
package com.quasara.peb.model.ref;

public class HomogeneousMaterial extends RefMaterial {
    Double lambda_u_i = null;
    Double lambda_u_e = null;
    Double massic_heat = null;

    Double massic_volume_min = null;
    Double massic_volume_max = null;
    Boolean isStrictlyLessMin;
    Boolean isStrictlyLessMax;

    public HomogeneousMaterial(Object record[]) {
        super(record);
        homogeneous = true;
        // Slots used are 3 and 4 for the lambdas, 5 and 6 for the density bounds, 7 for specific
        // heat, and 8 and 9 for the flags; a slot holding another type throws ClassCastException
        // on the cast.
        lambda_u_i = (Double) record[3];
        lambda_u_e = (Double) record[4];
        massic_heat = (Double) record[7];
        massic_volume_min = (Double) record[5];
        massic_volume_max = (Double) record[6];
        isStrictlyLessMin = (Boolean) record[8];
        isStrictlyLessMax = (Boolean) record[9];
    }

    @Override
    public RefMaterial factory(Object[] sources) {
        return new HomogeneousMaterial(sources);
    }

    public Double getLambda_u_i() {
        return lambda_u_i;
    }

    public Double getLambda_u_e() {
        return lambda_u_e;
    }

    public Double getMassic_heat() {
        return massic_heat;
    }

    public Double getMassic_volume_min() {
        return massic_volume_min;
    }

    public Double getMassic_volume_max() {
        return massic_volume_max;
    }

    public Boolean getIsStrictlyLessMin() {
        return isStrictlyLessMin;
    }

    public Boolean getIsStrictlyLessMax() {
        return isStrictlyLessMax;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", LAMBDA_Ui=" + lambda_u_i +
                ", LAMBDA_Ue=" + lambda_u_e +
                ", Masse volumique min=" + massic_volume_min +
                ", Masse volumique max=" + massic_volume_max;
    }

    public boolean isSameMassicVolume(HomogeneousMaterial hm) {
        // Arguments go max first, then min, unlike the field order.
        return isSameMassicVolume(hm, massic_volume_max, massic_volume_min);
    }

    public boolean isSameMassicVolume(Double massic_volume_max, Double massic_volume_min) {
        return isSameMassicVolume(this, massic_volume_max, massic_volume_min);
    }

    /**
     * A null material, or both given bounds null, yields false.
     */
    public static boolean isSameMassicVolume(HomogeneousMaterial hm, Double massic_volume_max, Double massic_volume_min) {
        if (hm != null) {
            if (massic_volume_min == null && massic_volume_max == null)
                return false;
            // Only min given: matches when hm also has no max and the same min, e.g. min 1200
            // against hm min 1200, max null gives true, but hm max 1500 gives false.
            if (massic_volume_max == null && hm.getMassic_volume_max() == null && massic_volume_min != null && hm.getMassic_volume_min() != null && massic_volume_min.doubleValue() == hm.getMassic_volume_min().doubleValue())
                return true;
            if (massic_volume_min == null && hm.getMassic_volume_min() == null && massic_volume_max != null && hm.getMassic_volume_max() != null && massic_volume_max.doubleValue() == hm.getMassic_volume_max().doubleValue())
                return true;
            // Both bounds given: both must equal hm's, e.g. 1000/1500 against 1000/1500.
            if (massic_volume_min != null && hm.getMassic_volume_min() != null && massic_volume_min.doubleValue() == hm.getMassic_volume_min().doubleValue() && massic_volume_max != null && hm.getMassic_volume_max() != null && massic_volume_max.doubleValue() == hm.getMassic_volume_max().doubleValue())
                return true;
        }
        return false;
    }

}
