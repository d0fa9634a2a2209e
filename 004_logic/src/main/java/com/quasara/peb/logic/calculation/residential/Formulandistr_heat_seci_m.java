/*
 * Builds the monthly heating distribution efficiency of an energetic sector's heating installation
 * as the lowest efficiency among its pipe networks. Simplified networks take a fixed 1.0 or 0.95,
 * depending on pipe insulation. Other networks take the ratio of the installation's monthly output
 * to its input. A local heating type, or none, yields 1. A missing installation or an empty
 * network list is rejected with a ValidationException.
 */
package com.quasara.peb.logic.calculation.residential;

import static com.quasara.peb.model.attr.ElementAttributes.CALCULATION_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.EVERY_PIPE_INSIDE_ISOLATED_LAYER;
import static com.quasara.peb.model.attr.ElementAttributes.SIMPLIFIED_CALCUL;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ndistr_heat_seci_m
 */
public class Formulandistr_heat_seci_m {

    private static Class FORMULA_CLASS = Formulandistr_heat_seci_m.class;
    protected static Logger log = LogManager.getLogger(Formulandistr_heat_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        InstallationHeating installationHeating = energeticSector.getInstallation(InstallationHeating.class);
        if (installationHeating == null) {
            throw new ValidationException(new ValidationError("installationHeating_missing"));
        }
        // Local heating, or no heating, has no distribution network, so there is no loss and pipe
        // networks are not checked.
        if (installationHeating.isHeatingTypeLocalOrNone()) {
            return new ASTNumber(1.0);
        }
        List<PipeNetwork> pipeNetworkList = installationHeating.getPipeNetworks();
        if (pipeNetworkList.isEmpty()) {
            throw new ValidationException(new ValidationError("pipeNetwork_missing"));
        }
        List<ASTNode> nDistrList = new ArrayList();
        for (PipeNetwork pipeNetwork : pipeNetworkList ) {
            ElementAttributes calcType = pipeNetwork.getAttribute(CALCULATION_TYPE, ElementAttributes.class);
            // Any calculation type other than SIMPLIFIED_CALCUL takes the detailed branch.
            if (calcType == SIMPLIFIED_CALCUL) {
                if(pipeNetwork.getAttribute(EVERY_PIPE_INSIDE_ISOLATED_LAYER, Boolean.class)) {
                    nDistrList.add(new ASTNumber(1.0));
                } else {
                    nDistrList.add(new ASTNumber(0.95));
                }
            } else {
                // The detailed ratio is built from the whole installation, not from this pipe
                // network, so every detailed network adds the same ratio for the month.
                ASTNode Qin_heat_netwn_m = FormulaQin_heat_netwn_m.getTree(installationHeating, month);
                ASTNode Qout_heat_netwn_m = FormulaQout_heat_netwn_m.getTree(installationHeating, month);
                // The input is evaluated now so that a zero input gives 1.0 instead of a division
                // by zero.
                nDistrList.add(Qin_heat_netwn_m.eval() == 0 ? new ASTNumber(1.0) : new ASTDiv(Qout_heat_netwn_m, Qin_heat_netwn_m));
            }
        }
        ASTNode res = null;
        // The list always has one entry per network, and the empty network list was rejected
        // above, so res ends up non-null.
        if(!nDistrList.isEmpty()) {
            res = nDistrList.get(0);
            // The first entry is compared with itself again, which leaves the minimum unchanged.
            // For example, networks giving 1.0, 0.95 and 0.92 nest into min(min(min(min(1.0, 1.0),
            // 0.95), 0.92)) = 0.92.
            for (ASTNode nDistrLoop : nDistrList) {
                res = new ASTMin(res, nDistrLoop);
            }
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ndistr_heat_seci_m(" + month + ")", res, energeticSector);
        }
        return res;
    }
}
