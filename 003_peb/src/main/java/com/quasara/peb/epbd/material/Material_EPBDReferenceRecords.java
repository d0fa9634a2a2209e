/*
 * Builds and holds the single shared list of EPBD materials. Rows from three worksheet tabs are
 * read as records and each is turned into a MaterialEPBD carrying names, group, type, thermal
 * values, thicknesses, volumic mass, validity dates and a source link. The list is created once,
 * when the singleton is constructed, by the inherited createList. constructList and getImporter
 * are this class's overrides for the inherited record loading.
 */
package com.quasara.peb.epbd.material;

import com.quasara.peb.epbd.AbstractEPBDReferenceRecords;
import com.quasara.peb.epbd.ExcelImporter;
import com.quasara.peb.epbd.IEPBDRecord;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;
import com.quasara.peb.model.libraries.elements.MaterialSourceLink;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.util.measurement.Chrono;

import java.util.ArrayList;
import java.util.List;

public class Material_EPBDReferenceRecords extends AbstractEPBDReferenceRecords<MaterialEPBD> {

    /**
     * Eager static instance, so the material list is built during class initialisation, on the
     * first use of getInstance.
     */
    private static final Material_EPBDReferenceRecords instance = new Material_EPBDReferenceRecords();


    /**
     * Created once with the validity-check flag off. getMaterials hands out this same list object
     * on every call.
     */
    private final List<MaterialEPBD> materials = createList(false);

    @Override
    protected List<MaterialEPBD> constructList(boolean checkValidRecord) {

        // With no EPBD file in the current version there is nothing to read, so an empty mutable
        // list is returned and no timing is recorded.
        if (!DatabaseServices.getInstance().getEpbdVersion().isEPBDFilePresent()) {
            return new ArrayList<>();
        }

        // The flag is appended to the label, so the measure is named, for example, "Loading EPBD
        // from excelfalse".
        Chrono chrono = Chrono.at(Material_EPBDReferenceRecords.class).measure("Loading EPBD from excel" + checkValidRecord).start();

        // Records from the three tabs are concatenated in a fixed order: FACTORY_BUILD,
        // IN_SITU_BUILD, then HOMOGENEOUS_NON_HOMOGENEOUS. The addAll calls need this first list
        // to be mutable.
        List<IEPBDRecord> records = getRecords(Material_TabDefinition.FACTORY_BUILD);

        chrono.slice("after FACTORY BUILD");

        records.addAll(getRecords(Material_TabDefinition.IN_SITU_BUILD));

        chrono.slice("after IN SITU BUILD");

        records.addAll(getRecords(Material_TabDefinition.HOMOGENEOUS_NON_HOMOGENEOUS));

        chrono.slice("after HOMOGENEOUS NON HOMOGENEOUS");

        List<MaterialEPBD> materialEPBDs = new ArrayList<>();

        for (IEPBDRecord iepbdRecord : records) {
            // Records are dropped here only when checking is requested; with the flag off, every
            // record read is converted.
            if (checkValidRecord && !isValidRecord(iepbdRecord)) {
                continue;
            }
            // Material_ExcelImporter only ever produces Material_Record, so this cast holds for
            // records read through it; any other record type would throw ClassCastException.
            Material_Record record = (Material_Record) iepbdRecord;
            MaterialEPBD material = new MaterialEPBD();

            material.setId(record.identifier);
            // The default name reuses the French product text, so it always equals the French
            // name. For example, brand "A" with French product "B" gives "A / B". A null part
            // prints as "null".
            material.setReferenceName(record.brand + " / " + record.productId_fr);
            material.setReferenceName_fr(record.brand + " / " + record.productId_fr);
            material.setReferenceName_nl(record.brand + " / " + record.productId_nl);
            material.setAttributeValue(ElementAttributes.MATERIAL_GRP, record.MATERIAL_GRP, Source.ATTRIBUTE_DEPENDANCY);
            material.setAttributeValue(ElementAttributes.MATERIAL_TYPE, record.MATERIAL_TYPE, Source.ATTRIBUTE_DEPENDANCY);
            material.setAttributeValue(ElementAttributes.Rui, record.rui, Source.ATTRIBUTE_DEPENDANCY);
            material.setAttributeValue(ElementAttributes.LAMBDA_Ui, record.lambdaUi, Source.ATTRIBUTE_DEPENDANCY);

            material.setValidityDateEPBD(record.validityDateStart, record.validityDateEnd);

            MaterialOrigin type;

            // Homogeneity is decided only by whether a lambdaUi value was read, independently of
            // the group MaterialGroupConverter chose. A row without lambdaUi becomes a
            // non-homogeneous material.
            if (record.lambdaUi != null) {
                type = MaterialOrigin.HOMOGENEOUS_MATERIAL;
                material.setAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, true);
            } else {
                type = MaterialOrigin.NONHOMOGENEOUS_MATERIAL;
                material.setAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, false);
            }

            // Thickness and mass values are tagged Source.EPBD, while group, type, Rui and
            // lambdaUi above are tagged ATTRIBUTE_DEPENDANCY.
            material.setAttributeValue(ElementAttributes.EpaisseurMin, record.minThickness, Source.EPBD);
            material.setAttributeValue(ElementAttributes.EpaisseurMax, record.maxThickness, Source.EPBD);
            material.setAttributeValue(ElementAttributes.EPAISSEUR, record.thickness, Source.EPBD);
            material.setAttributeValue(ElementAttributes.VOLUMIC_MASS, record.volumicMass, Source.EPBD);

            // The link pairs the origin chosen above with the row identifier, the same value used
            // as the material id.
            MaterialSourceLink sourceLink = new MaterialSourceLink(type, record.identifier);
            material.setSourceLink(sourceLink);
            materialEPBDs.add(material);
        }

        // Ends the measure and logs the tab slices together with the total time.
        chrono.stop("All operation completed").report().summarizeToLog();

        return materialEPBDs;
    }


    @Override
    public ExcelImporter getImporter() {
        // A new importer is created on each call; it holds no state between calls.
        return new Material_ExcelImporter();
    }


    public static Material_EPBDReferenceRecords getInstance() {
        return instance;
    }

    public List<MaterialEPBD> getMaterials() {
        return materials;
    }

}
