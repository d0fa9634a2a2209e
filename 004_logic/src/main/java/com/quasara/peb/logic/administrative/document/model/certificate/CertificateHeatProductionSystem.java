/*
 * Builds the labels, performance figures and sort keys for one heat production system's row in a
 * certificate table. Each instance wraps one HeatProductionSystem and reads its attributes again
 * on every call. getGeneratorTypeName is the main entry point: it finds the system's container
 * and, from the container type and version flags, sends control to the local, central or ECS
 * labelling helper. Those helpers share displayHeatPump, displayCogeneration and
 * getEnergeticVector, which turn attribute values into message texts. The numeric getters,
 * getEcsStorage and the sort order accessors stand apart and read only the wrapped system, its
 * parent installation or the sortOrder field.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.CogeneratorRefData;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Managing all RW regulation for this class
 */
public class CertificateHeatProductionSystem extends AbstractReport {

    /**
     * Shared by all instances. Missing or unmapped attributes are logged here, and the method then
     * returns a placeholder such as "?", "null", null or an empty string, so the table row can
     * still be drawn.
     */
    private static final Logger log = LogManager.getLogger(CertificateHeatProductionSystem.class);

    /**
     * Set only by the constructors. Every getter reads attributes from it at call time, so a
     * change to the system shows up in the next call.
     */
    private HeatProductionSystem heatProductionSystem;

    /**
     * Row groups for the certificate table. The numeric value gives the display order: ECS that
     * shares the heating generator first (1), then heating installations (2), then ECS
     * installations (3).
     */
    public enum SortOrder {
        ECS_USING_SAME_GENERATOR_FOR_HEATING(1),
        HEATING_INSTALLATION(2),
        ECS_INSTALLATION(3);

        /**
         * Sort key returned by getSortOrderValue. It is stored separately from ordinal(), so
         * reordering the constants does not change the keys.
         */
        private final int value;

        SortOrder(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    // For sorting table
    private SortOrder sortOrder;

    /**
     * Leaves sortOrder null. getSortOrderToString and getSortOrderValue dereference it, so call
     * setSortOrder before using them on an object built this way.
     */
    public CertificateHeatProductionSystem(HeatProductionSystem heatProductionSystem) {
        this.heatProductionSystem = heatProductionSystem;
    }

    /**
     * Used when the row's group is already known at creation, so no later setSortOrder call is
     * needed.
     */
    public CertificateHeatProductionSystem(HeatProductionSystem heatProductionSystem, SortOrder sortOrder) {
        this.heatProductionSystem = heatProductionSystem;
        this.sortOrder = sortOrder;
    }

    /**
     * Give the right label for the column type of generation
     *
     * @return label
     */
    public String getGeneratorTypeName() {

        ISystemContainer<?> container;
        // In 2017 Systems, the value is located into the parent installation
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            container = heatProductionSystem.getOneContextHolder(ISystemContainer.class);
        } else {
            container = heatProductionSystem.getParentInstallation();
        }

        // For heating containers, HEATING_TYPE decides between the local and the central labels.
        // For ECS containers it only has to be non-null to get past the check below.
        ElementAttributes heatingType = container.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);

        if (heatingType == null) {
            log.warn("The heating type is not defined for the heating installation " + container);
            // Display nothing without throwing an exception
            return null;
        }

        // Catches a NullPointerException thrown anywhere in the helpers and turns it into "?". For
        // example, a switch on a null GENERATOR_TYPE or on a null cogeneration technology throws,
        // and the row then shows "?" instead of failing.
        try {
            if (container instanceof InstallationHeating) {
                // Example: an InstallationHeating with HEATING_CHAUFFAGE_LOCAL or
                // HEATING_CHAUFFAGE_NONE gets the stove and convector labels. Any other heating
                // type, such as a central one, goes to getCentralGeneratorTypeName.
                if (heatingType == ElementAttributes.HEATING_CHAUFFAGE_NONE || heatingType == ElementAttributes.HEATING_CHAUFFAGE_LOCAL) {
                    return getLocalHeatingInstallationGeneratorTypeName();
                } else {
                    return getCentralGeneratorTypeName();
                }

            } else if (container instanceof InstallationECS) {
                // With 2017 systems, ECS generators use the same central labelling as heating.
                // Before that, they use the separate ECS mapping.
                if (VersionDependantValues.getInstance().isSystems2017()) {
                    return getCentralGeneratorTypeName();
                }
                return getEcsInstallationGeneratorTypeName();
            } else {
                // A container that is neither a heating nor an ECS installation has no labelling
                // rule, so the row shows "?".
                return "?";
            }
        } catch (NullPointerException e) {
            log.error(e);
            return "?";
        }
    }


    /**
     * Labels an ECS generator under the pre-2017 model. The text is built in a StringBuilder. The
     * default branch sets it to null to mark an unmapped type, and the final check turns that into
     * "?".
     */
    private String getEcsInstallationGeneratorTypeName() {
        StringBuilder name = new StringBuilder();
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        ElementAttributes combustionMachineType = heatProductionSystem.getAttributeValue(ElementAttributes.COMBUSTION_MACHINE_TYPE, ElementAttributes.class);

        switch (generatorType) {

            case GENERATOR_TYPE_APPAREIL_A_COMBUSTION:
                // When the machine type is neither CHAUDIERE nor WATER_HEATING, no prefix is
                // appended. Only ", " and the energy vector make up the text.
                if (combustionMachineType == ElementAttributes.CHAUDIERE) {
                    name.append(Messages.getString("certificate.rw.GENERATOR_TYPE_APPAREIL_A_COMBUSTION.CHAUDIERE"));
                } else if (combustionMachineType == ElementAttributes.WATER_HEATING) {
                    name.append(Messages.getString("certificate.rw.GENERATOR_TYPE_APPAREIL_A_COMBUSTION.WATER_HEATING"));
                }
                name.append(", ");
                // getEnergeticVector returns "?" when no fuel type is set, so the result then
                // reads "<boiler label>, ?".
                name.append(getEnergeticVector().toLowerCase());
                break;
            case GENERATOR_TYPE_COGENERATION_SUR_SITE:
                name.append(displayCogeneration());
                break;
            case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
            // Both types use their plain attribute label, with no energy vector added.
            case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
                name.append(Messages.getAttribLabel(generatorType.getName()));
                break;
            case GENERATOR_SPECIAL:
                name.append(Messages.getString("certificate.rw.GENERATOR_TYPE_UNCONVENTIONAL"));
                break;
            case GENERATOR_TYPE_HEAT_PUMP:
                name.append(displayHeatPump());
                break;
            default:
                log.error("The type " + generatorType + "is not appplicable for " + heatProductionSystem);
                name = null;
                break;
        }
        if (name == null) {
            return "?";
        }
        return name.toString();
    }


    /**
     * Labels a local heating generator such as a stove or a convector. A null type gives "?". An
     * unmapped type still returns the ".long" attribute label, with a warning.
     * getCentralGeneratorTypeName also calls this for stoves used as central heating under 2017
     * systems.
     */
    private String getLocalHeatingInstallationGeneratorTypeName() {
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
                ElementAttributes.class);

        if (generatorType == null) {
            log.error("The generator type is not defined for the heat production system " + heatProductionSystem);
            return "?";
        }

        String name;
        switch (generatorType) {

            case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE:
                // Uses the ".long" attribute label, while the variant with an electronic regulator
                // below uses a certificate-specific key.
                name = Messages.getAttribLabel("GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE.long");
                break;
            case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE:
                name = Messages.getString("certificate.rw.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE");
                break;
            case GENERATOR_TYPE_POELE_AU_CHARBON:
            case GENERATOR_TYPE_POELE_AU_BOIS:
            case GENERATOR_TYPE_POELE_AU_PELLET:
            case GENERATOR_TYPE_POELE_AU_MAZOUT:
                name = Messages.getAttribLabel(generatorType.getName());
                break;
            case GENERATOR_TYPE_POELE_AU_GAZ:
                // The gas stove label depends on the fuel: bio liquid and bio gas get their own
                // texts. Any other fuel, including a null one, falls to the plain gas stove text.
                ElementAttributes fuel = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
                if (fuel == ElementAttributes.FUEL_BIO_LIQUID) {
                    name = Messages.getString("certificate.rw.GENERATOR_TYPE_POELE_AU_BIO_LIQUID");
                } else if (fuel == ElementAttributes.FUEL_BIO_GAS) {
                    name = Messages.getString("certificate.rw.GENERATOR_TYPE_POELE_AU_BIO_GAZ");
                } else {
                    name = Messages.getString("certificate.rw.GENERATOR_TYPE_POELE_AU_GAZ");
                }
                break;
            case GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG:
                name = Messages.getString("certificate.rw.GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG");
                break;
            default:
                // Falls back to the generic ".long" label built from the enum name. The warning
                // records that no certificate-specific text exists for this type.
                name = Messages.getAttribLabel(generatorType.getName() + ".long");
                log.warn("There is no mapping for this generator type : " + generatorType.getName());
                break;
        }
        return name;
    }


    /**
     * Used when the heating installation is central
     *
     * @return String
     */
    private String getCentralGeneratorTypeName() {

        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
                ElementAttributes.class);

        if (generatorType == null) {
            log.warn("The generator type is null for " + heatProductionSystem);
            // Returns the literal text "null", not a null reference. This differs from
            // getGeneratorTypeName, which returns null when the heating type is missing.
            return "null";
        }

        StringBuilder sb = new StringBuilder();

        switch (generatorType) {
            case GENERATOR_TYPE_COGENERATION_SUR_SITE:
                // Cogeneration text depends on the container type, which displayCogeneration looks
                // up again itself.
                return displayCogeneration();
            case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
            case GENERATOR_TYPE_AIR_CHAUD:
                // External heat supply and hot air both read "<attribute label>, <energy vector in
                // lower case>".
                sb.append(Messages.getAttribLabel(generatorType.getName()));
                sb.append(", ");
                sb.append(getEnergeticVector().toLowerCase());
                return sb.toString();
            case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
                return Messages.getAttribLabel(generatorType.getName());
            case GENERATOR_TYPE_POELE_AU_CHARBON:
            case GENERATOR_TYPE_POELE_AU_BOIS:
            case GENERATOR_TYPE_POELE_AU_PELLET:
            case GENERATOR_TYPE_POELE_AU_MAZOUT:
            case GENERATOR_TYPE_POELE_AU_GAZ:
            case GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG:
                // Under 2017 systems, a stove in a central installation gets its local label plus
                // a suffix saying it is used as central heating. Otherwise the break leads to the
                // checks after the switch.
                if (VersionDependantValues.getInstance().isSystems2017()) {
                    return getLocalHeatingInstallationGeneratorTypeName() + Messages.getString("certificate.rw.poeleUsedAsCentral");
                }
                break;
            case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
                sb.append(Messages.getString("certificate.rw.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION"));
                sb.append(", ");
                sb.append(getEnergeticVector().toLowerCase());
                return sb.toString();
            case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
                sb.append(Messages.getString("certificate.rw.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION"));
                sb.append(", ");
                sb.append(getEnergeticVector().toLowerCase());
                return sb.toString();
            default:
                // We do nothing !
        }

        // Reached for GENERATOR_TYPE_HEAT_PUMP and for any type not returned above. The isHeatPump
        // check, not the generator type, decides whether heat pump text is produced.
        if (heatProductionSystem.isHeatPump()) {
            return displayHeatPump();
        }

        // A combustion appliance acting as the ECS side of a mixed production system is labelled
        // as a condensing or non-condensing boiler. The mixed system's condensation check picks
        // which one, and the energy vector is appended as in the other boiler cases.
        if (heatProductionSystem.getMixedProductionSystem() != null
                && (heatProductionSystem.getMixedProductionSystem().isECS((AbstractSystem) heatProductionSystem)) && generatorType == ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION) {
            if ((heatProductionSystem.getMixedProductionSystem() != null) && heatProductionSystem.getMixedProductionSystem().isCondensationReturnsFalseWhenUnknown()) {
                sb.append(Messages.getString("certificate.rw.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION"));
            } else {
                sb.append(Messages.getString("certificate.rw.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION"));
            }

            sb.append(", ");
            sb.append(getEnergeticVector().toLowerCase());
            return sb.toString();
        }

        // Everything left lands here, for example stoves before 2017 and types with no rule of
        // their own.
        return Messages.getString("certificate.rw.GENERATOR_TYPE_UNCONVENTIONAL");
    }


    /**
     * Concatenates the heat pump word, a space, the technology (2018 regulation onward), then for
     * pumps other than gas-engine ones the source/emission pair and a resistance note. Example: an
     * electrical ground-to-water pump with a resistance gives "<HeatPump> <electrical>
     * <GROUND>/<WATER>, <combined with resistance>". The pair carries its own leading space.
     */
    private String displayHeatPump() {

        StringBuilder sb = new StringBuilder();

        sb.append(Messages.getString("HeatPump"));
        sb.append(" ");
        // Before the 2018 regulation no technology word is added. Under it, an unlisted technology
        // adds nothing, through the empty default.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2018()) {
            switch (heatProductionSystem.getAttribute(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE, ElementAttributes.class)) {
                case HEAT_PUMP_TYPE_ELECTRICAL:
                    sb.append(Messages.getString("certificate.rw.HEAT_PUMP_TYPE_ELECTRICAL"));
                    break;
                case HEAT_PUMP_TYPE_GAZ_ENGINE:
                    sb.append(Messages.getString("certificate.rw.HEAT_PUMP_TYPE_GAZ_ENGINE"));
                    break;
                case HEAT_PUMP_TYPE_GAZ_ABSOPTION:
                    sb.append(Messages.getString("certificate.rw.HEAT_PUMP_TYPE_GAZ_ABSOPTION"));
                    break;
                default:
            }
        }

        // Only gas-engine heat pumps skip the source/emission pair and the resistance note.
        // Electrical and gas absorption pumps both get them.
        if (!heatProductionSystem.isGazEngineHeatPump()) {
            sb.append(displayElectrialHeatPump());
            // Add the information about the mixed mode
            boolean isCombinedWithResistance = heatProductionSystem.getAttributeBooleanValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE);
            if (isCombinedWithResistance) {
                sb.append(", ");
                sb.append(Messages.getString("certificate.rw.HEAT_PUMP_COMBINED_WTIH_RESISTANCE"));
            }
        }

        return sb.toString();
    }


    /**
     * Text to display regarding the cogeneration type
     *
     * @return the label to display
     */
    private String displayCogeneration() {
        // Same container choice as in getGeneratorTypeName. Both lookups must change together, or
        // cogeneration rows will disagree with the heating type check.
        ISystemContainer<?> container;
        // In 2017 Systems, the value is located into the parent installation
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            container = heatProductionSystem.getOneContextHolder(ISystemContainer.class);
        } else {
            container = heatProductionSystem.getParentInstallation();
        }

        ElementAttributes cogenerationTechnology = heatProductionSystem
                .getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);

        // Heating and ECS containers use different message keys, the ECS ones having an extra
        // "ECS." segment. Both pass the lower-case energy vector as a message argument. Any other
        // container, or an unmapped technology, gives "?".
        if (container instanceof InstallationHeating) {
            switch (cogenerationTechnology) {
                case COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION:
                    return Messages.getString("certificate.rw.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION", getEnergeticVector().toLowerCase());
                case COGENERATOR_TECHNOLOGY_TYPE_OTHER:
                    return Messages.getString("certificate.rw.COGENERATOR_TECHNOLOGY_TYPE_OTHER", getEnergeticVector().toLowerCase());
                default:
                    log.warn("There is no mapping defined for this cogeneration technology " + cogenerationTechnology);
                    return "?";
            }

        } else if (container instanceof InstallationECS) {
            switch (cogenerationTechnology) {
                case COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION:
                    return Messages.getString("certificate.rw.ECS.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION", getEnergeticVector().toLowerCase());
                case COGENERATOR_TECHNOLOGY_TYPE_OTHER:
                    return Messages.getString("certificate.rw.ECS.COGENERATOR_TECHNOLOGY_TYPE_OTHER", getEnergeticVector().toLowerCase());
                default:
                    log.warn("There is no mapping defined for this cogeneration technology " + cogenerationTechnology);
                    return "?";
            }

        } else {
            log.warn("There is no logic implemenet for this type of container " + container);
            return "?";
        }
    }


    /**
     * Get the heat source / emission mode combination to display for the heat pump
     *
     * @return String
     */
    private String displayElectrialHeatPump() {

        // Both attributes are read before the null check. Only a null heat source is handled, by
        // returning empty text, so the heat pump label then ends after the technology word.
        ElementAttributes heatSource = heatProductionSystem.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class);
        ElementAttributes heatEmissionMode = heatProductionSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);

        StringBuilder sb = new StringBuilder();

        if (heatSource == null) {
            log.warn("The heat source is null for " + heatProductionSystem + ". It could be because it is an ECS heat production system");
            return sb.toString();
        }

        // The source group gives the first word: SOL, water loop and RIOTHERMIE give GROUND;
        // direct evaporation gives GROUND plus a DIRECT_EVAPORATION note; underground or surface
        // water gives WATER; outside or rejected air gives AIR. The emission mode gives the second
        // word. Example: AIR_NEW_EXTERIEUR with WATER emission gives " <AIR>/<WATER>".
        switch (heatSource) {
            case SOL:
            case HEAT_PUMP_WATER_LOOP:
            case RIOTHERMIE:
                switch (heatEmissionMode) {
                    case WATER:
                        sb.append(" ");
                        sb.append(Messages.getString("GROUND"));
                        sb.append("/");
                        sb.append(Messages.getString("WATER"));
                        break;
                    case INTERIEUR_AIR:
                    case AIR_VENTILATION:
                    case AIR_VENTILATION_AIR_RECYCLED:
                        sb.append(" ");
                        sb.append(Messages.getString("GROUND"));
                        sb.append("/");
                        sb.append(Messages.getString("AIR"));
                        break;
                    default:
                        log.warn("There is no mapping for this combination : " + heatSource.getName() + "/" + heatEmissionMode);
                }
                break;
            case SOL_DIRECT_EVAPORATION:
                switch (heatEmissionMode) {
                    case WATER:
                        sb.append(" ");
                        sb.append(Messages.getString("GROUND"));
                        sb.append("/");
                        sb.append(Messages.getString("WATER"));
                        sb.append(" (");
                        sb.append(Messages.getString("DIRECT_EVAPORATION"));
                        sb.append(")");
                        break;
                    case INTERIEUR_AIR:
                    case AIR_VENTILATION:
                    case AIR_VENTILATION_AIR_RECYCLED:
                        sb.append(" ");
                        sb.append(Messages.getString("GROUND"));
                        sb.append("/");
                        sb.append(Messages.getString("AIR"));
                        sb.append(" (");
                        sb.append(Messages.getString("DIRECT_EVAPORATION"));
                        sb.append(")");
                        break;
                    default:
                        log.warn("There is no mapping for this combination : " + heatSource.getName() + "/" + heatEmissionMode);
                }
                break;
            case WATER_UNDERGROUND:
            case WATER_SURFACE:
                // Water sources have no case for INTERIEUR_AIR. That combination logs a warning
                // and adds no text.
                switch (heatEmissionMode) {
                    case WATER:
                        sb.append(" ");
                        sb.append(Messages.getString("WATER"));
                        sb.append("/");
                        sb.append(Messages.getString("WATER"));
                        break;
                    case AIR_VENTILATION:
                    case AIR_VENTILATION_AIR_RECYCLED:
                        sb.append(" ");
                        sb.append(Messages.getString("WATER"));
                        sb.append("/");
                        sb.append(Messages.getString("AIR"));
                        break;
                    default:
                        log.warn("There is no mapping for this combination : " + heatSource.getName() + "/" + heatEmissionMode);
                }
                break;
            case AIR_NEW_EXTERIEUR:
            case AIR_REJECTED:
            case AIR_REJECTED_MIXED_AIR_NEW:
                switch (heatEmissionMode) {
                    case WATER:
                        sb.append(" ");
                        sb.append(Messages.getString("AIR"));
                        sb.append("/");
                        sb.append(Messages.getString("WATER"));
                        break;
                    case INTERIEUR_AIR:
                    case AIR_VENTILATION:
                    case AIR_VENTILATION_AIR_RECYCLED:
                        sb.append(" ");
                        sb.append(Messages.getString("AIR"));
                        sb.append("/");
                        sb.append(Messages.getString("AIR"));
                        break;
                    default:
                        log.warn("There is no mapping for this combination : " + heatSource.getName() + "/" + heatEmissionMode);
                }
                break;
            default:
                // A source not listed above adds text only when the emission mode is
                // NO_FLUID_DIRECT_CONDENSATION. Otherwise the pair stays empty, with no warning.
                if (heatEmissionMode == ElementAttributes.NO_FLUID_DIRECT_CONDENSATION) {
                    sb.append(" ");
                    sb.append(Messages.getString("certificate.rw.DIRECT_CONDENSATION"));
                }
        }

        return sb.toString();

    }


    /**
     * Give the right label for the energetic vector for the column type of generation
     */
    public String getEnergeticVector() {
        // Before 2017 systems, the listed conventional fuels show their attribute label and every
        // other fuel shows the unconventional vector text. From 2017 the enum's own label is used,
        // with no unconventional grouping. Callers lower-case the result, which leaves "?"
        // unchanged.
        ElementAttributes fuelType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE,
                ElementAttributes.class);

        if (fuelType == null) {
            log.warn("The energetic vector is either null either not applicable for the heat production system " + heatProductionSystem);
            return "?";
        }
        String energeticVector;
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            switch (fuelType) {
                case FUEL_NATURAL_GAS:
                case FUEL_MAZOUT:
                case FUEL_BUTANE:
                case FUEL_PROPANE:
                case FUEL_LPG:
                case FUEL_PROPANE_BUTANE_LPG:
                case FUEL_WOOD:
                case FUEL_COAL:
                case FUEL_PELLETS:
                case FUEL_ELECTRICITY:
                case FUEL_ELECTRICITY_FROM_COGENERATOR:
                    // Reads the same attribute as fuelType again and uses its toString() as the
                    // label key.
                    energeticVector = Messages.getAttribLabel(heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE,
                            ElementAttributes.class).toString());
                    break;
                default:
                    energeticVector = Messages.getString("certificate.rw.ENERGETIC_VECTOR_UNCONVENTIONAL");
                    break;
            }
        } else {
            energeticVector = fuelType.getAttribLabel();
        }
        return energeticVector;

    }


    /**
     * Give the performance of the heat pump (SCOP, SGUEH or COP)
     */
    public String getHeatPumpPerformance() {
        // Gives an empty string when the parent installation is not a heating one, or when no
        // matching value exists. Text is appended only in the branches below.
        StringBuilder sb = new StringBuilder();

        if (heatProductionSystem.getParentInstallation() instanceof InstallationHeating) {

            EcoDesignService<?> ecoDesignService = new EcoDesignService<>(heatProductionSystem);

            // Under eco-design, electrical pumps show SCOP and gas pumps show SGUEH. The 35 °C
            // value is preferred, and the 55 °C value is used only when the 35 °C one is missing.
            // Example: SCOP_ON_35C unset and SCOP_ON_55C = 3.2 gives "SCOP :3.2".
            if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
                if (heatProductionSystem.isElectricalHeatPump()) {
                    Double scop = null;
                    if (heatProductionSystem.getAttributeValue(ElementAttributesExtend.SCOP_ON_35C, Double.class) != null) {
                        scop = heatProductionSystem.getAttributeValue(ElementAttributesExtend.SCOP_ON_35C, Double.class);
                    } else if (heatProductionSystem.getAttributeValue(ElementAttributesExtend.SCOP_ON_55C, Double.class) != null) {
                        scop = heatProductionSystem.getAttributeValue(ElementAttributesExtend.SCOP_ON_55C, Double.class);
                    }
                    if (scop != null) {
                        sb.append("SCOP :");
                        sb.append(scop);
                    }
                } else if (heatProductionSystem.isGazHeatPump()) {
                    Double sgueh = null;
                    if (heatProductionSystem.getAttributeValue(ElementAttributesExtend.SGUE_HEAT_35C, Double.class) != null) {
                        sgueh = heatProductionSystem.getAttributeValue(ElementAttributesExtend.SGUE_HEAT_35C, Double.class);
                    } else if (heatProductionSystem.getAttributeValue(ElementAttributesExtend.SGUE_HEAT_55C, Double.class) != null) {
                        sgueh = heatProductionSystem.getAttributeValue(ElementAttributesExtend.SGUE_HEAT_55C, Double.class);
                    }
                    if (sgueh != null) {
                        sb.append("SGUEH :");
                        sb.append(sgueh);
                    }
                }
            } else {
                // Outside eco-design, only electrical heat pumps get a figure: the tested COP
                // attribute, shown after "COP :". Gas heat pumps give an empty string here.
                if (heatProductionSystem.isElectricalHeatPump()) {
                    // COP value
                    sb.append("COP :");
                    sb.append(heatProductionSystem.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_COP_TEST, Double.class));
                }
            }

        }
        return sb.toString();
    }

    /**
     * Give the performance in regards to the type of generator
     *
     * @return the performance
     */
    public Double getPerformance() {

        Double performance;

        // Returns null when the type is unknown. Otherwise the type picks the attribute:
        // cogeneration uses GENERATOR_POWER, external heat supply uses GENERATOR_NEQUIV_DH,
        // resistance heating has no figure, and every other type uses GENERATOR_N30.
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
                ElementAttributes.class);

        if (generatorType == null) {
            log.error("The generator type is not yet defined for the heat system production " + heatProductionSystem);
            return null;
        }

        switch (generatorType) {
            case GENERATOR_TYPE_COGENERATION_SUR_SITE:
                performance = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
                break;
            case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
                performance = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_NEQUIV_DH, Double.class);
                break;
            case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
                performance = null;
                break;
            default:
                performance = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_N30, Double.class);
                break;
        }

        // An electrical heat pump overrides the value chosen above. Example: GENERATOR_N30 = 0.92
        // with a tested COP of 4.1 returns 4.1.
        if (heatProductionSystem.isElectricalHeatPump()) {
            // COP value
            performance = heatProductionSystem.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_COP_TEST, Double.class);
        }

        return performance;
    }


    /**
     * Give the type of generator
     *
     * @return the generator type
     */
    public String getGeneratorType() {
        // Returns the enum name for the seven recognised types, for use as a key. Any other type
        // gives "GENERATOR_TYPE_UNCONVENTIONAL", and a missing type gives the text "null".
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
                ElementAttributes.class);

        if (generatorType == null) {
            log.warn("The generator type is null for " + heatProductionSystem);
            return "null";
        }

        switch (generatorType) {
            case GENERATOR_TYPE_COGENERATION_SUR_SITE:
                return generatorType.getName();
            case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
                return generatorType.getName();
            case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
                return generatorType.getName();
            case GENERATOR_TYPE_HEAT_PUMP:
                return generatorType.getName();
            case GENERATOR_TYPE_AIR_CHAUD:
                return generatorType.getName();
            case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
                return generatorType.getName();
            case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
                return generatorType.getName();
            default:
                return "GENERATOR_TYPE_UNCONVENTIONAL";
        }
    }

    /**
     * Give the generator type label used for the biomass display
     */
    public String getDisplayForBiomass() {
        // Same text as getGeneratorTypeName, including a null result when the container has no
        // heating type.
        return getGeneratorTypeName();
    }

    /**
     * Tell whether this generator is the preferential one of its installation
     */
    public boolean isFavoriteGenerator() {

        // Delegates entirely to PreferentialSystemServices, with this system's parent installation
        // and false as the last argument.
        return PreferentialSystemServices.isPreferential(heatProductionSystem.getParentInstallation(), heatProductionSystem, false);

    }

    /**
     * Give the generator power. Logs an error if the generator type is not
     * GENERATOR_TYPE_COGENERATION_SUR_SITE
     *
     * @return generator power
     */
    public Double getGeneratorPower(){

        // The type check only logs. GENERATOR_POWER is returned whatever the generator type, and
        // is null when unset.
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
                ElementAttributes.class);

        if (generatorType != ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE) {
            log.error("The generator type for " + heatProductionSystem + "  is null or not compatible : " + generatorType);
        }

        return heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);

    }

    /**
     * Give the electrical power of the cogenerator, computed from the thermal power when it is not known
     *
     * @return electrical power
     */
    public Double getElectricalPower(){

        // For internal combustion, a known electrical power is read directly. Otherwise it is
        // derived from the fuel type and thermal power through CogeneratorRefData, and stays null
        // when either input is missing. Any other technology, including a null one, reads
        // ELECTRICAL_POWER directly.
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
                ElementAttributes.class);

        if (generatorType != ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE) {
            log.error("The generator type for " + heatProductionSystem + "  is null or not compatible : " + generatorType);
        }

        Double pCogen_elec = null; 

        ElementAttributes tecType = heatProductionSystem
                .getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);

        if (tecType == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION) {
            
                // The null test comes first because unboxing a null Boolean in the second operand
                // would throw. An absent flag therefore counts as "power not known".
                if(heatProductionSystem.getAttributeValue(ElementAttributes.ELECTRICAL_POWER_KNOWN, Boolean.class) != null && heatProductionSystem.getAttributeValue(ElementAttributes.ELECTRICAL_POWER_KNOWN, Boolean.class)) {
                    pCogen_elec = heatProductionSystem.getAttributeValue(ElementAttributes.ELECTRICAL_POWER, Double.class);
                } else {
                    ElementAttributes fuelType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
                    Double pCogen_th = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
                    
                    if(fuelType != null && pCogen_th != null) { // null check
                        pCogen_elec = CogeneratorRefData.getPcogen_elec(fuelType, pCogen_th);
                    }
                }
            
        } else {
            pCogen_elec = heatProductionSystem.getAttributeValue(ElementAttributes.ELECTRICAL_POWER, Double.class);
        }
        
        return pCogen_elec;        
    }

    
    /**
     * Setter for sort order
     * @param sortOrder order
     */
    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Getter for sort order
     * @return sort order enum
     */
    public SortOrder getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Name of the sort order enum
     * @return String value of enum
     */
    public String getSortOrderToString(){
        // Needs sortOrder to be set, by the two-argument constructor or by setSortOrder.
        return this.sortOrder.name();
    }

    /**
     * Int value of the sort order
     * @return ECS_USING_SAME_GENERATOR_FOR_HEATING(1), HEATING_INSTALLATION(2), ECS_INSTALLATION(3);
     */
    public int getSortOrderValue(){
        // Gives 1 to 3, so sorting rows by this value ascending puts them in the SortOrder
        // sequence.
        return this.sortOrder.getValue();
    }

    
    /**
     * Servir de la bonne description pour le système de production ECS suivant
     * STORAGE_EXCHANGER_CONFIGURATION (ou « cuve de stockage »).
     * (BALLON_SEPARATE_OR_EXTERNAL, INTERNAL_EXCHANGER, BALLON_INTEGRETED)
     * 
     * @return récupérer la traduction associe dans la partie <rw> du fichier ressource. 
     */
    public String getEcsStorage() {
        // Systems not used for ECS get an empty string. Outside eco-design, only the heat storage
        // flag is shown, as yes or no. Under eco-design, the storage/exchanger configuration picks
        // the text.
        if(heatProductionSystem.isUsedForECS()) {
            
            EcoDesignService<?> ecoDesignService = new EcoDesignService<>(heatProductionSystem);

            if (!ecoDesignService.isECSUnderEcoDesignRegulation()) {
                // Gérer les cas où la réglementation ECO_design n'est pas utilisée
                boolean instantStorage = heatProductionSystem.getAttributeBooleanValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);
                if (instantStorage) {
                    return Messages.getString("certificate.rw.GENERATOR_HAS_HEAT_STORAGE_YES");
                } else {
                    return Messages.getString("certificate.rw.GENERATOR_HAS_HEAT_STORAGE_NO");
                }
            } else {
                // cas ECO_design est utilisé.
                ElementAttributesExtend storageType = heatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION,
                        ElementAttributesExtend.class);

                // A null configuration gives the empty string.
                // Unlisted values fall through to the empty string.
                if (storageType == null) {
                    return "";
                }
                switch (storageType) {
                    case BALLON_INTEGRETED:
                        return Messages.getString("certificate.rw.BALLON_INTEGRETED");           
                    case INTERNAL_EXCHANGER:
                        return Messages.getString("certificate.rw.INTERNAL_EXCHANGER");
                    case BALLON_SEPARATE_OR_EXTERNAL:
                        // A separate or external tank is split again by the heat storage flag:
                        // true gives the "separated" text, false gives the exchanger text.
                        boolean instantStorage = heatProductionSystem.getAttributeBooleanValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);
                        if (instantStorage) {
                            return Messages.getString("certificate.rw.BALLON_SEPARATE_OR_EXTERNAL_SEPARATED");
                        } else {
                            return Messages.getString("certificate.rw.BALLON_SEPARATE_OR_EXTERNAL_EXACHANGER");
                        }
                    default:
                        break;
                }                
            }
        }
        return "";
    }

}
