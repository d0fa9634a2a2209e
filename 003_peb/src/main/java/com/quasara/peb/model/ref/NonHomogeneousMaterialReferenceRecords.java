/*
 * Singleton table of non-homogeneous material rows laid out as id, group, sub-group, then the
 * three columns named by the COLUMN_ constants. Every query scans the rows and builds a fresh
 * NonHomogeneousMaterial from each matching row, tagged with this table's origin, so callers never
 * receive the row arrays themselves. Sub-groups are matched by reference on column 2 and ids by
 * long value on column 0. getMaterialAdditionalDescription turns one row, found by id, into a
 * thickness label.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;

import java.util.ArrayList;
import java.util.List;

import static com.quasara.peb.model.attr.ElementAttributes.*;

public class NonHomogeneousMaterialReferenceRecords extends AbstractMaterialReferenceRecords<NonHomogeneousMaterial>
        implements IRefMaterialRecords<NonHomogeneousMaterial> {

    /**
     * Created eagerly at class initialisation; the private constructor sets origin and records
     * once.
     */
    private static NonHomogeneousMaterialReferenceRecords instance = new NonHomogeneousMaterialReferenceRecords();
    /**
     * These indices are also read by NonHomogeneousMaterial's constructor, so the row layout below
     * must keep thickness min, thickness max and Rui at positions 3, 4 and 5.
     */
    public static final int COLUMN_MATERIAL_Epaisseur_min = 3;
    public static final int COLUMN_MATERIAL_Epaisseur_max = 4;
    public static final int COLUMN_MATERIAL_Rui = 5;

    public static NonHomogeneousMaterialReferenceRecords getInstance() {
        return instance;
    }

    private NonHomogeneousMaterialReferenceRecords() {
        origin = MaterialOrigin.NONHOMOGENEOUS_MATERIAL;
        // Rows sharing a sub-group must stay adjacent because getDefaultRefMaterials returns only
        // the first contiguous run. getMaterialById returns the first row with a given id.
        records = new Object[][] {
           // #id, materialGroup,sous-groupetype,Epaisseur min, Epaisseur max, Rui
                    { 1L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LOURD, 0.14d, 0.14d, 0.11d },
                    { 2L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LOURD,  0.19d, 0.19d, 0.14d },
                    { 3L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LOURD,  0.29d, 0.29d, 0.20d },
                    { 4L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LEGER,  0.14d, 0.14d, 0.30d },
                    { 5L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LEGER,  0.19d, 0.19d, 0.35d },
                    { 6L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LEGER,  0.29d, 0.29d, 0.45d },
                    { 7L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_UN_CREUX_TERRE_CUITE,  0.08d, 0.08d, 0.08d },
                    { 8L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_UN_CREUX_TERRE_CUITE,  0.12d, 0.12d, 0.11d },
                    { 9L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_DEUX_CREUX_TERRE_CUITE,  0.12d, 0.12d, 0.13d },
                    { 10L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_DEUX_CREUX_TERRE_CUITE,  0.16d, 0.16d, 0.16d },
                    { 11L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_DEUX_CREUX_TERRE_CUITE,  0.20d, 0.20d, 0.19d },
                    { 12L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLANCHER_BRUT_PREFABRIQUES_BETON_LOURD_ELEMENTS_CREUX,  0.12d, 0.12d, 0.11d },
                    { 13L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLANCHER_BRUT_PREFABRIQUES_BETON_LOURD_ELEMENTS_CREUX,  0.16d, 0.16d, 0.13d },
                    { 14L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLANCHER_BRUT_PREFABRIQUES_BETON_LOURD_ELEMENTS_CREUX,  0.20d, 0.20d, 0.15d },
                    { 15L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLATRE_ENTRE_COUCHES_CARTONS,  null,  0.014d, 0.05d },
                    { 16L, MATERIAL_GRP_NON_HOMOGENE, MATERIAL_PLATRE_ENTRE_COUCHES_CARTONS,  0.014d,  null, 0.08d }
        };
    }

    @Override
    public List<NonHomogeneousMaterial> getRefMaterials(IElementAttributes group, IElementAttributes key) {

        List<NonHomogeneousMaterial> materials = new ArrayList<>();
        for (Object[] record : records) {
            if (record[2] == key) {

                NonHomogeneousMaterial material = new NonHomogeneousMaterial(record);
                material.setOrigin(getOrigin());
                materials.add(material);

            }
        }

        return materials;
    }

    @Override
    public NonHomogeneousMaterial getMaterialById(Long id) {

        for (Object[] record : records) {
            // id is unboxed, so a null id throws NullPointerException; an unknown id ends the scan
            // and the method returns null.
            if (((Long)record[0]).longValue() == id.longValue()) {

                NonHomogeneousMaterial material = new NonHomogeneousMaterial(record);
                material.setOrigin(getOrigin());
                return material;
            }
        }
        return null;
    }

    @Override
    public List<NonHomogeneousMaterial> getDefaultRefMaterials(IElementAttributes elem) {

        List<NonHomogeneousMaterial> materials = new ArrayList<>();
        for (int i = 0; i < records.length; i++) {
            Object[] record = records[i];

            if (record[2] == elem) {
                // records of the same sub-group are contiguous
                while (record[2] == elem) {

                    NonHomogeneousMaterial material = new NonHomogeneousMaterial(record);
                    material.setOrigin(getOrigin());
                    materials.add(material);
                    if (++i >= records.length)
                        break;
                    record = records[i];

                }
                return materials;
            }
        }
        return null;
    }

    @Override
    public List<MaterialDRT> getAllMaterials() {
        // Builds one MaterialDRT per row, in table order, with no filtering.
        List<MaterialDRT> materials = new ArrayList<>();
        for (Object[] record : records) {
            NonHomogeneousMaterial nonHomMaterial =  new NonHomogeneousMaterial(record);
            nonHomMaterial.setOrigin(getOrigin());
            materials.add(new MaterialDRT(nonHomMaterial));
        }
        return materials;
    }

    @Override
    public String getMaterialAdditionalDescription(Long id) {
        NonHomogeneousMaterial m = getMaterialById(id);
        if (m == null) {
            return null;
        }
        // e.g. id 15 gives "d < 0.014", id 16 gives "0.014 ≤ d", and id 1 (0.14, 0.14) gives "0.14
        // " with a trailing space.
        Double epaisseurMax = m.getEpaisseurMax();
        Double epaisseurMin = m.getEpaisseurMin();

        if (epaisseurMin == null && epaisseurMax == null)
            return null;

        if (epaisseurMax == null)
            return epaisseurMin + " \u2264 d";
        if (epaisseurMin == null)
            return "d < " + epaisseurMax ;
        // intValue truncates toward zero, so bounds with the same whole part, such as 0.14 and
        // 0.19, count as equal here; the final range label is reached only when the whole parts
        // differ.
        if (epaisseurMin.intValue() == epaisseurMax.intValue())
            return epaisseurMin +" ";

        return epaisseurMin + " \u2264 d \u2264 " + epaisseurMax;
    }

}
