/*
 * Answers static lookup questions about element attributes. The material checks read a Material's
 * MATERIAL_TYPE attribute and report whether that type falls in a fixed group of material
 * constants; isGroup routes a group key to one of these checks. The option builders return lists
 * of attribute constants, chosen from flags on the Building, a cooling installation's eco-design
 * service, and the regulation version held by the VersionDependantValues singleton. No method
 * reads or writes state held by this class, so calls can come in any order.
 */
package com.quasara.peb.model.attr;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every public method is static, so callers can use the class directly; the instance offers
 * nothing more.
 */
public class AttributeServices {
    /**
     * Created eagerly when the class loads, so instance() always returns this same object and
     * never null.
     */
    private static AttributeServices me = new AttributeServices();

    /**
     * Private, so the only instance is the one held in me.
     */
    private AttributeServices() {
    }

    public static AttributeServices instance() {
        return me;
    }

    /**
     * Check is the material provided is part of a specific material group
     *
     * @param material The material to test
     * @param groupKey The group of materials
     * @return true if the group contains the material, false otherwise
     */
    public static boolean isGroup(Material material, IElementAttributes groupKey) {
        // Compares by reference, so groupKey must be the same constant object, not just an equal
        // name. Only the metal and natural-stone groups are routed. Any other key returns false,
        // even groups this class can check, such as masonry or thermal insulation.
        if (groupKey == ElementAttributes.MATERIAL_GRP_METAL) {
            return isMetal(material);
        } else if (groupKey == ElementAttributes.MATERIAL_GRP_NATURAL_STONES) {
            return isPierreNaturelle(material);
        }
        return false;

    }

    /**
     * Check is the material provided is part of the group defined as metals
     *
     * @param material The material to test
     * @return true if the group contains the material, false otherwise
     */
    public static boolean isMetal(Material material) {
        // Stays false unless the switch hits one of the listed cases. A material with no type, or
        // with a type outside the list, therefore counts as not a metal.
        boolean res = false;
        // The material itself must be non-null, since the attribute is read from it directly. A
        // null result means the material has no type and is handled just below.
        IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
                ElementAttributes.class);
        if (materialType != null) {
            // Switches on the resolved enum constant, so each case label matches exactly one
            // material type. Unlisted types fall to default and leave res false.
            switch (materialType.getElementAttributes()) {
                case MATERIAL_PLOMB:
                case MATERIAL_CUIVRE:
                case MATERIAL_ACIER:
                case MATERIAL_ALUMINIUM:
                case MATERIAL_FONTE:
                case MATERIAL_ZINC:
                case MATERIAL_CUIVRE_ROUGE:
                case MATERIAL_CUIVRE_JAUNE_LAITON:
                case MATERIAL_ACIER_INOXIDABLE:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Check is the material provided is part of the group defined as natural stones
     *
     * @param material The material to test
     * @return true if the group contains the material, false otherwise
     */
    public static boolean isPierreNaturelle(Material material) {
        // Same pattern as isMetal: false unless the material's type is one of the six stone types
        // below.
        boolean res = false;
        IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
                ElementAttributes.class);
        // A material with no type set is not a natural stone.
        if (materialType != null) {
            switch (materialType.getElementAttributes()) {
                case MATERIAL_PIERRE_LOURDE:
                case MATERIAL_PETIT_GRANIT:
                case MATERIAL_MARBRE:
                case MATERIAL_PIERRE_DURE:
                case MATERIAL_PIERRE_FERME:
                case MATERIAL_PIERRE_DEMI_FERME:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Check is the material provided is part of the group defined as Brique terres cuite
     *
     * @param material The material to test
     * @return true if the group contains the material, false otherwise
     */
    public static boolean isBriqueTerreCuite(Material material) {
        // Only one type qualifies here. That type also appears in the masonry group, so such a
        // material returns true from both isBriqueTerreCuite and isMaconnerie.
        boolean res = false;
        IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
                ElementAttributes.class);
        if (materialType != null) {
            switch (materialType.getElementAttributes()) {
                case MATERIAL_BRIQUE_TERRE_CUITE:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Check is the material provided is part of the group defined as Maconnerie
     *
     * @param material The material to test
     * @return true if the group contains the material, false otherwise
     */
    public static boolean isMaconnerie(Material material) {
        // True for clay brick, sand-lime brick and the four concrete block types listed. Poured
        // concrete types are not included; they are checked by isElementConstruction.
        boolean res = false;
        IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
                ElementAttributes.class);
        if (materialType != null) {
            switch (materialType.getElementAttributes()) {
                case MATERIAL_BRIQUE_TERRE_CUITE:
                case MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE:
                case MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE:
                case MATERIAL_BLOC_BETON_ARGILE_EXPANSE:
                case MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER:
                case MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Check is the material provided is part of the group defined as Elements de construction
     *
     * @param material The material to test
     * @return true if the group contains the material, false otherwise
     */
    public static boolean isElementConstruction(Material material) {
        // Covers the two normal heavy concrete types, reinforced and not, plus lightweight
        // concrete panels and slabs. Concrete blocks belong to the masonry group instead.
        boolean res = false;
        IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
                ElementAttributes.class);
        if (materialType != null) {
            switch (materialType.getElementAttributes()) {
                case MATERIAL_BETON_LOURD_NORMAL_ARME:
                case MATERIAL_BETON_LOURD_NORMAL_NONARME:
                case MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Check is the material provided is part of the group defined as enduits
     *
     * @param material The material to test
     * @return true if the group contains the material, false otherwise
     */
    public static boolean isEnduit(Material material) {
        // True only for the two mortar types and plaster; any other type, or no type, gives false.
        boolean res = false;
        IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
                ElementAttributes.class);
        if (materialType != null) {
            switch (materialType.getElementAttributes()) {
                case MATERIAL_MORTIER_CIMENT:
                case MATERIAL_MORTIER_CHAUX:
                case MATERIAL_PLATRE:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Check is the material provided is part of the group defined as bois derives du bois
     *
     * @param material The material to test
     * @return true if the group contains the material, false otherwise
     */
    public static boolean isBoisDeriveBois(Material material) {
        // Groups structural timber and the wood-based panel types: plywood, particle board,
        // cement-bonded fibre board, OSB and wood fibre board.
        boolean res = false;
        IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
                ElementAttributes.class);
        if (materialType != null) {
            switch (materialType.getElementAttributes()) {
                case MATERIAL_BOIS_CHARPENTE_FEUILLUS_DURS_RESINEUX:
                case MATERIAL_PANNEAU_CONTREPLAQUE:
                case MATERIAL_PANNEAU_PARTICULES_OU_AGGLOMERE:
                case MATERIAL_PANNEAU_FIBRES_LIEES_CIMENT:
                case MATERIAL_PANNEAU_OSB:
                case MATERIAL_PANNEAU_FIBRES_BOIS:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Check is the material provided is part of the group defined as isolants thermiques
     *
     * @param material The material to test
     * @return true if the group contains the material, false otherwise
     */
    public static boolean isIsolantThermique(Material material) {
        // Twelve insulation types qualify. A material with no type, or with any other type, is
        // reported as not insulating.
        boolean res = false;
        IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
                ElementAttributes.class);
        if (materialType != null) {
            switch (materialType.getElementAttributes()) {
                case MATERIAL_LIEGE:
                case MATERIAL_LAINE_MINERALE:
                case MATERIAL_POLYSTYRENE_EXPANSE:
                case MATERIAL_POLYETHYLENE_EXTRUDE:
                case MATERIAL_MOUSSE_PHENOLIQUE_REVETU:
                case MATERIAL_MOUSSE_PHENOLIQUE_REVETU_CELL_FERM:
                case MATERIAL_POLYURETHANE_REVETU:
                case MATERIAL_POLYSTYRENE_EXTRUDE:
                case MATERIAL_VERRE_CELLULAIRE:
                case MATERIAL_PERLITE:
                case MATERIAL_VERMICULITE:
                case MATERIAL_VERMICULITE_EXPANSEE:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Membership test over a fixed set of ventilation flow, leak, section and design attributes.
     * An attribute outside the set, or null, returns false.
     */
    public static boolean isAttributeToBeRoundedForVentilation(IElementAttributes attribute) {
        // A new list is built on every call, so the method keeps no shared collection. contains
        // relies on equals, which for these constants matches the exact constant.
        List<IElementAttributes> list = new ArrayList<IElementAttributes>(Arrays.asList(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE_MEASURED,
                ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE, ElementAttributes.DEBIT_ALIMENTATION_RECYCLING,
                ElementAttributes.DEBIT_EVACUATION_MECANIQUE, ElementAttributes.DEBIT_EVACUATION_RECYCLING,
                ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE_MEASURED, ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL,
                ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN, ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT,
                ElementAttributes.LOCATION_VSUPPLY_DESIGN, ElementAttributes.LOCATION_VEXTR_DESIGN,
                ElementAttributes.PRESSURE_CONDITION_BUILDING, ElementAttributes.SECTION_OT,
                ElementAttributes.SECTION_ER, ElementAttributes.TUBE_FLOW, ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K,
                ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K, ElementAttributes.V_MES_EXTRACT,
                ElementAttributes.V_MES_INSUFFL, ElementAttributesExtend.PIPE_DEBIT, ElementAttributes.Q1_10pa,
                ElementAttributes.Q1_2pa, ElementAttributes.V_D10pa, ElementAttributes.V_D2pa,
                ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN, ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT,
                ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM, ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM));
        return list.contains(attribute);
    }

    /**
     * Returns the five attributes that describe a ventilation pre-design, in the order listed.
     */
    public static List<IElementAttributes> getVentilationPreDesignAttributes() {
        // A fresh mutable list per call, so a caller can add or remove items without changing the
        // result for other callers.
        List<IElementAttributes> ret = new ArrayList<IElementAttributes>();
        ret.addAll(Arrays.asList(
                ElementAttributesExtend.VENTILATION_PRE_DESIGN, ElementAttributesExtend.VENTILATION_PRE_DESIGN_DEVELOPER,
                ElementAttributesExtend.VENTILATION_PRE_DESIGN_DATE, ElementAttributesExtend.VENTILATION_PRE_DESIGN_REFERENCE_CODE,
                ElementAttributesExtend.VENTILATION_PRE_DESIGN_ORGANIZER));
        return ret;
    }

    /**
     * Picks the precision options that fit the building's region flag, whether it is new, its
     * construction type and the active regulation version. Example: an RW building that is not
     * new, typed as a simple renovation with no change of use, under the 2015-or-later RW
     * regulation, gets the two recast options for simple renovation and for change of use.
     */
    public static List<IElementAttributes> getConstructionTypePrecisionOptions(Building entity) {
        // Empty by default. Any combination that matches no branch below yields an empty list
        // rather than null.
        IElementAttributes[] list = new IElementAttributes[0];
        // RW is tested before VL, so a building with both flags set gets the RW options.
        if (entity.isRW()) {
            // For a new RW building, the 2015-or-later rule gives five recast precisions;
            // otherwise it gives the two older ones: new, and assimilated to new.
            if (entity.isNewBuilding()) {
                if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                    list = new IElementAttributes[]{
                            ElementAttributesExtend.BUILDING_PRECISION_RECAST_NEW_RW,
                            ElementAttributesExtend.BUILDING_PRECISION_RECAST_REBUILT_RW,
                            ElementAttributesExtend.BUILDING_PRECISION_RECAST_EXTENSION_MORE_THAN_800_RW,
                            ElementAttributesExtend.BUILDING_PRECISION_RECAST_EXTENSION_DOUBLED_EXISTING_RW,
                            ElementAttributesExtend.BUILDING_PRECISION_RECAST_75_PERCENT_NEW_RW};
                } else {
                    list = new IElementAttributes[]{
                            ElementAttributes.BUILDING_PRECISION_NEW_RW,
                            ElementAttributes.BUILDING_PRECISION_ASSIMILATED_NEW_RW};
                }
            } else {
                // Only two existing-building types are handled here; any other RW construction
                // type leaves the list empty.
                if (entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW) {
                    if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                        list = new IElementAttributes[]{
                                ElementAttributesExtend.BUILDING_PRECISION_RECAST_SIMPLE_RENOVATION_RW,
                                ElementAttributesExtend.BUILDING_PRECISION_RECAST_ALLOCATION_CHANGE_NO_549_RW};
                    } else {
                        list = new IElementAttributes[]{
                                ElementAttributes.BUILDING_PRECISION_SIMPLE_RENOVATION_RW,
                                ElementAttributes.BUILDING_PRECISION_ALLOCATION_CHANGE_NO_549_RW};
                    }
                } else if (entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_RENOVATION_BIG_RW) {
                    // Major renovation has options only from the 2015 RW rule onward. Under
                    // earlier rules the list stays empty.
                    if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                        list = new IElementAttributes[]{
                                ElementAttributesExtend.BUILDING_PRECISION_RECAST_BIG_RENOVATION_RW,
                                ElementAttributesExtend.BUILDING_PRECISION_RECAST_ALLOCATION_CHANGE_NO_549_RW};
                    }
                }
            }
        } else if (entity.isVL()) {
            // For a new VL building, the March 2017 rule gives six precisions. Older rules give
            // seven, because the partial-reconstruction and extension cases are split by volume
            // and by residential use.
            if (entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL) == ElementAttributes.BUILDING_NEW_VL) {
                if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()) {
                    list = new IElementAttributes[]{
                            ElementAttributes.BUILDING_PRECISION_NEW_VL,
                            ElementAttributes.BUILDING_PRECISION_FULL_RECONSTRUCTION_VL,
                            ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_MIN_75_PERCENT_NEW_PAROI_ADJACENT_OUTDOOR_VL,
                            ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL,
                            ElementAttributes.BUILDING_PRECISION_EXTENSION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL,
                            ElementAttributes.BUILDING_PRECISION_DEMOLITION_VL
                    };
                } else {
                    list = new IElementAttributes[]{
                            ElementAttributes.BUILDING_PRECISION_NEW_VL,
                            ElementAttributes.BUILDING_PRECISION_FULL_RECONSTRUCTION_VL,
                            ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VOLUME_MORE_THAN_800_VL,
                            ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_RESIDENTIAL_VL,
                            ElementAttributes.BUILDING_PRECISION_EXTENSION_VOLUME_MORE_THAN_800_VL,
                            ElementAttributes.BUILDING_PRECISION_EXTENSION_WITH_RESIDENTIAL_VL,
                            ElementAttributes.BUILDING_PRECISION_DEMOLITION_VL
                    };
                }
            }
            // A separate if rather than an else-if. It still cannot overwrite the new-building
            // list, because the construction type cannot equal both constants at once. The
            // renovation options apply only while the calculation version is V1 or earlier; later
            // versions leave the list empty.
            if (entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL) == ElementAttributes.BUILDING_RENOVATION_VL
                    && VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1))
                list = new IElementAttributes[]{
                        ElementAttributes.BUILDING_PRECISION_RENO_PARTIAL_CONSTRUCTION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL,
                        ElementAttributes.BUILDING_PRECISION_RENO_EXTENSION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL,
                        ElementAttributes.BUILDING_PRECISION_RENO_WITHOUT_AFFECTATION_CHANGE_OR_LESS_800_VL};
        }
        // Wraps the chosen array in a new ArrayList, so the returned list can be changed freely
        // and does not write through to the array.
        return new ArrayList<>(Arrays.asList(list));
    }

    /**
     * The installation must be non-null and, under the 2022 regulation, must provide an eco-design
     * service.
     */
    public static List<IElementAttributes> getCoolingTypeOptions(ET_InstallationCooling installationCooling) {
        List<IElementAttributes> toReturn = new ArrayList<>();
        // Under the 2022 regulation the choice depends on eco-design status. Before it, the three
        // compression types are always offered, plus ET_COOLING_TYPE_OTHER as a fourth option.
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            // True when heating falls under eco-design rules, or when the heat exception is the
            // small combustion-air one. The || short-circuits, so the exception is read only if
            // the first test is false.
            if (installationCooling.getEcoDesignService().isHeatingUnderEcoDesignRegulation() || installationCooling.getEcoDesignService().getHeatEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.COOLING_TYPE_AIR_COMBUSTION_AND_POWER_SMALLER_THAN_400_EXCEPTION) {
                // Eco-design cooling types: electric air, combustion air and electric water.
                toReturn.addAll(Arrays.asList(
                        ElementAttributesExtend.ET_COOLING_TYPE_ECO_DESIGN_AIR_ELECTRIC,
                        ElementAttributesExtend.ET_COOLING_TYPE_ECO_DESIGN_AIR_COMBUSTION,
                        ElementAttributesExtend.ET_COOLING_TYPE_ECO_DESIGN_WATER_ELECTRIC));
            } else {
                // Under the 2022 regulation but outside eco-design, the three compression types
                // are offered and the OTHER option is not.
                toReturn.addAll(Arrays.asList(
                        ElementAttributesExtend.ET_COOLING_TYPE_AIR_COMPRESSION, ElementAttributesExtend.ET_COOLING_TYPE_WATER_COMPRESSION,
                        ElementAttributesExtend.ET_COOLING_TYPE_WATER_COMPRESSION_WITH_CONDENSOR));
            }
        } else {
            toReturn.addAll(Arrays.asList(
                    ElementAttributesExtend.ET_COOLING_TYPE_AIR_COMPRESSION, ElementAttributesExtend.ET_COOLING_TYPE_WATER_COMPRESSION,
                    ElementAttributesExtend.ET_COOLING_TYPE_WATER_COMPRESSION_WITH_CONDENSOR, ElementAttributesExtend.ET_COOLING_TYPE_OTHER));
        }
        // A new list is built per call and is never null; every branch adds three or four entries.
        return toReturn;
    }
}
