/*
 * Builds the monthly emission efficiency of a sector's heating as an expression tree, taking only
 * the first heating installation found. Local heating (or none) gets a fixed factor chosen by
 * generator type and eco-design status. Central heating in non-residential sectors, or in
 * residential sectors set to simplified calculation, gets a table factor adjusted for heaters in
 * front of glazing, collective metering and combilus connection. Residential detailed calculation
 * instead scales the net demand's share of demand plus surface-specific extra loss by another
 * efficiency tree. isDecompteIndiv decides individual metering by regulation version and system
 * model, and the result is traced when debug is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * fraction facteur perte mensuelles d'emission graphiques
 */
public class Formulanem_heat_seci_m {

    private static final Logger log = LogManager.getLogger(Formulanem_heat_seci_m.class);
    /**
     * Class key that labels this formula's entries in the tracer output.
     */
    private static final Class<Formulanem_heat_seci_m> FORMULA_CLASS = Formulanem_heat_seci_m.class;

    public static ASTNode getTree(final EnergeticSector energeticSector, final int month) {
        ASTNode res = null;

        Collection<InstallationHeating> installationHeatingSet = energeticSector.getSystems(InstallationHeating.class);
        if (!installationHeatingSet.isEmpty()) {
            // Only the first installation the collection returns is used, so any further
            // installations in the sector do not affect the factor.
            InstallationHeating installationHeating = installationHeatingSet.iterator().next();
            if (installationHeating.isHeatingTypeLocalOrNone()) {
                final List<HeatProductionSystem> heatProdSystems = installationHeating.getHeatProductionSystems();
                // A local installation with no production system is rejected with a validation
                // error instead of falling back to a default factor.
                if (heatProdSystems.isEmpty()) {
                    throw new ValidationException(new ValidationError(installationHeating, null,
                            "validation.error.emissionSystem.noHeatProductionSystem", installationHeating));
                }
                final HeatProductionSystem heatProductionSystem = heatProdSystems.getFirst();
                // Eco-design regulated heaters skip the type table: built-in resistance electric
                // heating gives 0.87 and every other generator type gives 0.91.
                if (heatProductionSystem.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) {
                    if (heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_TYPE,
                            ElementAttributes.class) == ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE) {
                        res = new ASTNumber(0.87);
                    } else {
                        res = new ASTNumber(0.91);

                    }
                } else {
                    // Switching on a null enum throws NullPointerException in Java, so the
                    // generator type must be set for non eco-design heaters.
                    ElementAttributes heatingLocal = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_TYPE,
                            ElementAttributes.class);
                    switch (heatingLocal) {
                        case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE:
                            res = new ASTNumber(0.96);
                            break;
                        case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE:
                            res = new ASTNumber(0.90);
                            break;
                        case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE:
                            res = new ASTNumber(0.92);
                            break;
                        case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE:
                        case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_SLAVE_HEATER:
                            res = new ASTNumber(0.85);
                            break;
                        case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
                        case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE:
                        case GENERATOR_TYPE_POELE_AU_MAZOUT:
                        case GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG:
                        case GENERATOR_TYPE_POELE_AU_GAZ:
                        case GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE:
                            res = new ASTNumber(0.87);
                            break;
                        case GENERATOR_TYPE_POELE_AU_CHARBON:
                        case GENERATOR_TYPE_POELE_AU_BOIS:
                        case GENERATOR_TYPE_POELE_AU_PELLET:
                            res = new ASTNumber(0.82);
                            break;
                        // Any generator type outside the table is reported as a validation error
                        // that names the type, not mapped to a default.
                        default:
                            throw new ValidationException(
                                    new ValidationError(installationHeating, heatingLocal, "validation.error.emissionSystem.notLocalHeatingGenerator", heatingLocal));
                    }
                }
            } else {
                final EmissionSystem emissionSystem = installationHeating.getEmissionSystem();
                // Only residential sectors read the calculation type; for non-residential sectors
                // it stays null and the simplified route applies.
                ElementAttributes calculationType = null;

                if (energeticSector.isResidential()) {
                    calculationType = emissionSystem.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
                }

                if (energeticSector.isNonResidential()
                        || (calculationType != null && energeticSector.isResidential() && calculationType == ElementAttributes.SIMPLIFIED_CALCUL)) {
                    // This Boolean and temperaturePerLocal are unboxed in the tests below, so both
                    // must resolve to non-null values.
                    final Boolean valConsigneConstante = emissionSystem.getAttribute(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE,
                            Boolean.class);

                    Boolean temperaturePerLocal = null;
                    if (emissionSystem.isResidential()) {
                        temperaturePerLocal = emissionSystem.getAttribute(ElementAttributes.TEMPERATURE_COMMAND_PER_LOCAL, Boolean.class);
                    } else if (emissionSystem.isNonResidential()) {
                        // Regulation per space is taken from the incoming distributor, if any
                        final Distributor distributor = installationHeating.getProjectConnectionsService().getDistributorIn();
                        // Without an incoming distributor, per-space regulation counts as absent.
                        if (distributor != null) {
                            temperaturePerLocal = distributor.getAttributeBooleanValue(ElementAttributes.GENERATOR_REGULATION_PER_SPACE);
                        } else {
                            temperaturePerLocal = false;
                        }
                    }

                    // Base factor: per-room control gives 0.87 with a constant setpoint and 0.89
                    // without; no per-room control gives 0.85 and 0.87 respectively.
                    if (temperaturePerLocal) {
                        if (valConsigneConstante) {
                            res = new ASTNumber(0.87);
                        } else {
                            res = new ASTNumber(0.89);
                        }
                    } else {
                        if (valConsigneConstante) {
                            res = new ASTNumber(0.85);
                        } else {
                            res = new ASTNumber(0.87);
                        }
                    }

                    final Boolean heatingDevantVitrage = emissionSystem.getAttribute(ElementAttributes.HEATING_GENERATOR_INSTALLE_DEVANT_VITRAGE, Boolean.class);
                    // Heaters in front of glazing lose 0.08 absolute, applied before the
                    // multipliers below, e.g. 0.89 becomes 0.81.
                    if (heatingDevantVitrage) {
                        res = new ASTSub(res, new ASTNumber(0.08));
                    }

                    // Collective installations not on a combilus are scaled by 0.95 with
                    // individual metering and 0.85 without, e.g. 0.81 × 0.95 = 0.7695.
                    if (!installationHeating.isConnectedToCombilus() && installationHeating.isCollectif()) {
                        if (isDecompteIndiv(installationHeating)) {
                            res = new ASTMul(res, 0.95);
                        } else {
                            res = new ASTMul(res, 0.85);
                        }
                    }
                    // This block and the previous one exclude each other, since the previous one
                    // requires no combilus connection.
                    if (installationHeating.isConnectedToCombilus()) {
                        boolean decompteInd;
                        if (VersionDependantValues.getInstance().isSystems2017()) {
                            // Under the 2017 systems model a non-collective installation counts as
                            // individually metered without reading the metering attribute.
                            decompteInd = !installationHeating.isCollectif() || isDecompteIndiv(installationHeating);
                        } else {
                            decompteInd = isDecompteIndiv(installationHeating);
                        }
                        if (decompteInd) {
                            // Multiplying by 1.0 leaves the value unchanged but keeps the factor
                            // as a node in the expression tree; without individual metering the
                            // factor is 0.9.
                            res = new ASTMul(res, 1.0);
                        } else {
                            res = new ASTMul(res, 0.9);
                        }
                    }
                } else if (calculationType != null && energeticSector.isResidential() && calculationType == ElementAttributes.DETAILED_CALCUL) {
                    // The surface heating type picks the extra-loss formula: radiators use one,
                    // wall and floor surfaces each use their own, and any other value throws
                    // IllegalArgumentException.
                    final ElementAttributes typeSurfaceHeating = emissionSystem.getAttribute(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, ElementAttributes.class);
                    ASTNode deltaHeating_sec_m;
                    switch (typeSurfaceHeating) {
                        case GENERATOR_SURFACE_HEATING_RADIATOR:
                            deltaHeating_sec_m = FormulaDeltaQrad_seci_m.getTree(energeticSector, month);
                            break;
                        case GENERATOR_SURFACE_HEATING_SURFACE:
                            final ElementAttributes typeSurfaceHeatingSurfaceType = emissionSystem
                                    .getAttribute(ElementAttributes.GENERATOR_SURFACE_HEATING_SURFACE_TYPE, ElementAttributes.class);
                            switch (typeSurfaceHeatingSurfaceType) {
                                case GENERATOR_SURFACE_HEATING_WALL:
                                    deltaHeating_sec_m = FormulaDelta_qwall_h_seci_m.getTree(energeticSector, month);
                                    break;
                                case GENERATOR_SURFACE_HEATING_FLOOR:
                                    deltaHeating_sec_m = FormulaDelta_qfl_h_seci_m.getTree(energeticSector, month);
                                    break;
                                default:
                                    throw new IllegalArgumentException("Heating Type is invalid !");
                            }
                            break;
                        default:
                            throw new IllegalArgumentException("Heating Type is invalid !");
                    }
                    // Net heat demand of the sector for the same month, which is both the
                    // numerator and part of the denominator below.
                    final ASTNode qheat_seci_m = FormulaQheat_net_seci_m.getTree(energeticSector, month);

                    // A month with net demand at or below 0.001 gets the neutral factor 1.0, which
                    // avoids a ratio built on a near-zero demand.
                    if (qheat_seci_m.eval() <= 0.001) {
                        res = new ASTNumber(1.0);
                    } else {
                        final ASTNode nem = FormulaEta.getTree(energeticSector);

                        // Ratio of demand to demand plus extra loss, e.g. 1000 and 50 give 1000 /
                        // 1050 ≈ 0.952 before multiplying by the efficiency tree.
                        final ASTNode formTmp = new ASTDiv(qheat_seci_m, new ASTSum(qheat_seci_m, deltaHeating_sec_m));

                        res = new ASTMul(nem, formTmp);
                    }
                }
            }
            // Traced under a label carrying the month, so each month's tree can be told apart in
            // the trace.
            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "nem_heat_seci_m(" + month + ")", res, energeticSector);
            }
            return res;
        }
        // A sector without any heating installation gets the neutral factor 1.0, and this path is
        // not traced.
        return new ASTNumber(1.0);
    }

    /**
     * Returns whether heating is metered individually. For RB installations under the
     * 2015-or-later regulation, this means a heating-water counter is present in every unit, read
     * from the project system under the 2017 model and from the installation otherwise. For the
     * other installations it reads the installation's Boolean metering attribute.
     */
    private static boolean isDecompteIndiv(final InstallationHeating installationHeating) {
        boolean decompteInd;
        if (installationHeating.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            if (VersionDependantValues.getInstance().isSystems2017()) {
                decompteInd = installationHeating.getProjectSystem().getAttribute(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT,
                        ElementAttributesExtend.class) == ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_IN_EVERY_UNIT;
            } else {
                decompteInd = installationHeating.getAttribute(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT,
                        ElementAttributesExtend.class) == ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_IN_EVERY_UNIT;
            }
        } else {
            if (VersionDependantValues.getInstance().isSystems2017()) {
                // Under the 2017 model a missing metering attribute is an input error rather than
                // a default of false.
                if (installationHeating.getAttributeValue(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT, Boolean.class) == null) {
                    final List<ValidationError> validations = new ArrayList<>();
                    for (final Distributor distributor : installationHeating.getProjectSystem().getHeatingDistributors()) {
                        final ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
                        boolean needValidation = false;
                        // A distributor needs the attribute if at least one installation it feeds
                        // directly is residential.
                        for (final InstallationHeating installationHeating1 : projectConnectionsService.getDirectConnectedElementsOut(InstallationHeating.class)) {
                            needValidation = needValidation || installationHeating1.isResidential();
                        }
                        if (needValidation) {
                            validations.add(new ValidationError(distributor, null, "attribute_missing_in_object",
                                    Messages.getAttribLabel("energeticSectors"), ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT.getAttribLabel()));
                        }
                    }
                    // The exception is thrown even when no distributor qualified and the error
                    // list is empty.
                    throw new ValidationException(validations);
                } else {
                    decompteInd = installationHeating.getAttribute(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT, Boolean.class);
                }
            } else {
                decompteInd = installationHeating.getAttribute(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT, Boolean.class);
            }
        }
        return decompteInd;
    }
}
