/*
 * Converts elements of older projects and records which follow-up checks the conversion wizard has
 * to present. executeOnce rewrites manufacturer values of mixed production systems, replaces the
 * type and group of some generic materials with those of their EPBD reference record, runs the
 * permit-period correction on projects and tests buildings for electromobility. Along the way it
 * raises three flags, and only ever to true. getWizardElements reads those flags to build the
 * wizard entries, so it reports only what earlier executeOnce calls have recorded.
 * needsToBeShownInConversionWindow is the filter that picks which materials appear on the in-situ
 * page.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.epbd.material.Material_EPBDReferenceRecords;
import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_11_5_3 extends SemanticConverter {

    /**
     * If a Material having type MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER was found
     */
    public boolean isMATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER_in_situ_factor_converted = false;
    /**
     * If electromobility applies to a building
     */
    private boolean isRWBuildingDestinationTypeNeeded;
    /**
     * If period change for rwp2021
     */
    public boolean isPeriodCorrected = false;

    @Override
    public Object executeOnce(IContextHolder element, Object... params) {
        // Re-set MixedProductionSystem values manufacturer and manufacturerID for Systems 2017
        if (element instanceof MixedProductionSystem && VersionDependantValues.getInstance().isSystems2017()) {
            MixedProductionSystem mixedSystem = (MixedProductionSystem) element;
            // Each value is read and handed straight back to its own setter, so any change comes
            // only from what the setters do beyond storing the value.
            mixedSystem.setManufacturer(mixedSystem.getManufacturer());
            mixedSystem.setManufacturerIdentifier(mixedSystem.getManufacturerIdentifier());
        }

        //Convert materials with type MATERIAL_AUTRE, MATERIAL_LAINE_MINERALE, MATERIAL_POLYSTYRENE_EXPANSE, MATERIAL_PERLITE,
        //MATERIAL_CELLULOSE, MATERIAL_FIBRES_ANIMALES_VEGETABLES to the proper subtype by using Material reference
        if (element instanceof Material) {

            // The type is read once, before any update, so the in-situ check at the end of this
            // block tests the original type and not the one copied from the EPBD record.
            ElementAttributes materialType = ((Material) element).getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);

            boolean toConvert = false;
            // A null type skips the switch and leaves toConvert false, so the material is not
            // converted.
            if (materialType != null) switch (materialType) {
                case MATERIAL_AUTRE:
                case MATERIAL_LAINE_MINERALE:
                case MATERIAL_POLYSTYRENE_EXPANSE:
                case MATERIAL_PERLITE:
                case MATERIAL_CELLULOSE:
                case MATERIAL_FIBRES_ANIMALES_VEGETABLES:
                    toConvert = true;
                    break;
                default:
                    break;
            }
            // Check if the material has EPBD reference and if it needs to be converted. If not abort conversion.
            if (toConvert && ((Material) element).getReference() != null) {
                // Linear scan of every EPBD record; when no id matches, the material keeps its
                // type and group unchanged.
                List<MaterialEPBD> EPBDMaterials = Material_EPBDReferenceRecords.getInstance().getMaterials();
                Long projectMaterialId = ((Material) element).getReference().getReferenceId();
                for (MaterialEPBD EPBDMaterial : EPBDMaterials) {
                    Long EPBDMaterialId = EPBDMaterial.getId();
                    // Go through material list, when material.id == project.material.reference.id, update type and group attributes of project material.
                    if (projectMaterialId != null && projectMaterialId.equals(EPBDMaterialId)) {
                        ElementAttributes EPBDMaterialType = EPBDMaterial.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
                        IElementAttributes EPBDMaterialGroup = EPBDMaterial.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
                        ((Material) element).setAttributeValue(ElementAttributes.MATERIAL_TYPE, EPBDMaterialType);
                        ((Material) element).setAttributeValue(ElementAttributes.MATERIAL_GRP, EPBDMaterialGroup);
                        // Ids are expected to be unique, so the scan stops at the first match.
                        break;
                    }
                }
            }

            // check if this material should be put under review by the wizard
            if (materialType == ElementAttributes.MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER) {
                setMATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER_in_situ_factor_converted(true);
            }

        }

        if (element instanceof Project) {
            PermisRequestDateUtil.executePeriodCorrection((Project) element);

            // The correction itself runs for every project; only the flag that adds the
            // period-change note to the wizard depends on this RW regulation check.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021()) {
                setPeriodCorrected(true);
            }

        }

        if (element instanceof Building) {
            // A new BuildingServices is built for each building, and one applicable building is
            // enough to raise the flag.
            BuildingServices buildingService = new BuildingServices((Building) element);
            if (buildingService.isElectroMobilityApplicable()) {
                setRWBuildingDestinationTypeNeeded(true);
            }
        }
        return null;
    }

    /**
     * If the material should be shown in the conversion window
     *
     * @param material the material
     * @return true if it should
     */
    public boolean needsToBeShownInConversionWindow(Material material) {
        // A null material, a material of another type, or a material without a layer returns
        // false.
        if (material != null) {

            ElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
            if (materialType == ElementAttributes.MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER) {

                if (material.getLayer() != null) {

                    // The compared values are tested by identity, so a layer whose type is null
                    // also counts as non-masonry. A bloc beton material in an insulation layer
                    // returns true, and the same material in a masonry layer returns false.
                    if (material.getLayer().getAttributeValue(ElementAttributes.LAYER_TYPE) != ElementAttributes.LAYER_TYPE_MASONRY) {
                        return true;
                    }
                }

            }

        }
        return false;
    }

    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
        List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        if (isMATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER_in_situ_factor_converted()) {
            // The method reference acts as a filter, so a raised flag still shows only the
            // materials that pass needsToBeShownInConversionWindow, with the two in-situ
            // attributes attached to the entry.
            WizardElement<Material> wizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("wizard.insitu"), this::needsToBeShownInConversionWindow, Material.class, ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA, ElementAttributesExtend.F_IN_SITU);
            // Labels for this entry come from MaterialServices instead of the default name.
            wizardElement.setLabelNameFunction(MaterialServices::getMaterialLabelName);
        }
        if (isRWBuildingDestinationTypeNeeded()) {
            // Unlike the in-situ entry, no filter predicate is passed here.
            WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("wizard.message.electromobilite"), Building.class, ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE);
        }

        if (isPeriodCorrected()) {
            // The message key is passed as it is, not resolved through Messages like the titles
            // above.
            WizardElementService.getInstance().addMessageToWizard(wizardElements, "wizard.info.period.change");
        }

        return wizardElements;
    }

    public boolean isMATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER_in_situ_factor_converted() {
        return isMATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER_in_situ_factor_converted;
    }

    public boolean isRWBuildingDestinationTypeNeeded() {
        return isRWBuildingDestinationTypeNeeded;
    }

    public boolean isPeriodCorrected() {
        return isPeriodCorrected;
    }


    /**
     * Also public as a field; executeOnce only ever sets it to true through this setter.
     */
    public void setMATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER_in_situ_factor_converted(boolean isMATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER_in_situ_factor_converted) {
        this.isMATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER_in_situ_factor_converted = isMATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER_in_situ_factor_converted;
    }

    public void setRWBuildingDestinationTypeNeeded(boolean isRWBuildingDestinationTypeNeeded) {
        this.isRWBuildingDestinationTypeNeeded = isRWBuildingDestinationTypeNeeded;
    }


    public void setPeriodCorrected(boolean isPeriodCorrected) {
        this.isPeriodCorrected = isPeriodCorrected;
    }
}
