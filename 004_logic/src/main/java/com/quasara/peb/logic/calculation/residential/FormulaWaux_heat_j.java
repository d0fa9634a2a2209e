/*
 * Builds the auxiliary-electricity tree of one heating installation as a sum of per-component
 * rates, each multiplied by the volume of the installation's energetic sector. Local or no heating
 * yields an empty sum. Generators that are neither electrical heat pumps nor resistance heating
 * add AuxRefData rates for an integrated ventilator and for electronic control, and an
 * installation for which isConnectedToCombilus holds adds a fixed 0.7. Circulator pumps, including
 * those of a replicated collective installation, add their reference values unless every heat pump
 * uses direct condensation.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.AuxRefData;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class to calculate the Waux,heat,j
 */
public class FormulaWaux_heat_j {
    /**
     * Key used to label this formula in the tracer.
     */
    private static Class FORMULA_CLASS = FormulaWaux_heat_j.class;
    protected static Logger log = LogManager.getLogger(FormulaWaux_heat_j.class);

    /**
     * Sums the auxiliary contributions of the generators and circulator pumps of the installation,
     * each multiplied by the volume of its energetic sector.
     */
    public static ASTNode getTree(InstallationHeating installationHeating) {
        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

        final List<ASTNode> list = new ArrayList<ASTNode>();

        // Local or no heating skips everything, leaving the list empty for the final ASTSummation.
        if (!installationHeating.isHeatingTypeLocalOrNone()) {

            EnergeticSector energeticSector = installationHeating.getOneContextHolder(EnergeticSector.class);

            // Every term below multiplies this same sector volume; e.g. a rate of 0.2 on a volume
            // of 500 gives 100.
            ASTNode volume = new ASTNumber(energeticSector.getAttribute(ElementAttributes.VOLUME));

            for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
                // skip electrical heat pumps and electric resistance heating
                if (heatProductionSystem.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION) ||
                        heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE)
                    continue;

                // One generator can add both the integrated-ventilator term and the electronic
                // term; both flags are unboxed, so they must be set on every generator that is not
                // skipped.
                if (heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR, Boolean.class)) {
                    list.add(new ASTMul(new ASTNumber(AuxRefData.getValueIntegratedVentilator()), volume));
                }

                if (heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC, Boolean.class)) {
                    list.add(new ASTMul(new ASTNumber(AuxRefData.getValueElectronic()), volume));
                }


            }

            // A connected installation adds 0.7 per unit of volume, e.g. 0.7 × 500 = 350.
            if (installationHeating.isConnectedToCombilus()) {
                list.add(new ASTMul(new ASTNumber(0.7),volume));
            }

            // If all heat pumps use direct condensation, the circulator pumps are not counted
            if(!systemServices.isAllPacWithDirectCondensation(installationHeating)) {

                // Each circulator pump of the installation adds its AuxRefData value times the
                // volume.
                for (CirculatorPump circulatorPump : installationHeating.getCirculatorPumps()) {
                    circulatorPump.getAttribute(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class);
                    list.add(new ASTMul(AuxRefData.getValue(circulatorPump).doubleValue(), volume));
                }


                // The referenced collective installation's pumps are also added, but only when the
                // replicator has a reference and the installation is not connected; the reference
                // is cast to CirculatorPumpContainer, so it must be one.
                if (installationHeating.isTypeCollectif() && installationHeating.getReplicator()!=null &&
                        installationHeating.getReplicator().getReference() != null && !installationHeating.isConnectedToCombilus()) {
                    // It is a collective heating, replicated on this apartment.

                    for (CirculatorPump circulatorPump : ((CirculatorPumpContainer)installationHeating.getReplicator().getReference()).getCirculatorPumps()){
                        circulatorPump.getAttribute(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class);
                        list.add(new ASTMul(AuxRefData.getValue(circulatorPump).doubleValue(), volume));
                    }
                }

            }


        }

        final ASTNode res = new ASTSummation(list);

        if(FormulaTracer.isDebugEnabled()){
            FormulaTracer.trace(FORMULA_CLASS,"Waux_heat_j(", res, installationHeating);
        }

        return res;
    }

}
