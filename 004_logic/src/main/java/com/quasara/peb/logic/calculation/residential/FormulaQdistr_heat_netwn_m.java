/*
 * Builds the monthly heat-loss tree for the pipe networks of a heating installation: for each
 * network, a heating-time term times an insulation factor times a sum over pipe segments of
 * temperature difference times length over a segment resistance. The public entry point passes the
 * installation and month to FormulaVersionHelper, which chooses among the methods tagged with
 * @CalculationVersion. V1 walks the installation's own pipe networks. V4 instead walks the
 * distributors connected to the installation and, for each one, takes the largest flow temperature
 * and heating time over every installation that distributor feeds. Both return an ASTSummation
 * with one product per network or distributor.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* Qdistr_heat_netwn_m(month,netwn) = theat_netwn_m*finsul_netwn*sum(j=1->n,(theta_c_netwn_m-theta_amb_m_j)*(lj/RI_j))
 */

public class FormulaQdistr_heat_netwn_m {
    private static final Logger log = LogManager.getLogger(FormulaQdistr_heat_netwn_m.class);

    /**
     * Uses only the first heating installation of the sector; iterator().next() throws
     * NoSuchElementException when the sector has none.
     */
    @Deprecated
    public static ASTNode getTree(EnergeticSector es, int month) {
        return getTree(es.getSystems(InstallationHeating.class).iterator().next(), month);
    }

    public static ASTNode getTree(InstallationHeating installationHeating, int month) {
        return FormulaVersionHelper.invoke(FormulaQdistr_heat_netwn_m.class, installationHeating, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(InstallationHeating instHeat, int month) {
        List<ASTNode> QdistrList = new ArrayList<>();
        for (PipeNetwork netwn : instHeat.getPipeNetworks()) {
            List<ASTNode> bigSum = new ArrayList<>();
            // The network flow temperature is evaluated to a plain number here, so the tree holds
            // it as a constant and a trace shows only its value, not how it was derived.
            double thetac_netwn_m = Formulathetac_netwn_m.getTree(instHeat.getEnergeticSector(), netwn, month).eval();

            for (Segment segment : netwn.getSegments()) {
                ASTNode theta_amb_m_j = Formulatheta_amb_m_j.getTree(segment, month);
                // Each segment contributes (thetac - theta_amb_j) * lj / Rl_j; e.g. thetac 60,
                // ambient 20, length 10 and Rl 2 give 40 * 5 = 200.
                double lj = segment.getAttribute(ElementAttributes.SEGMENT_LENGTH);
                ASTNode Rl_j = FormulaRl_j.getTree(segment);
                bigSum.add(new ASTMul(new ASTSub(thetac_netwn_m, theta_amb_m_j), new ASTDiv(lj, Rl_j)));
            }

            // Outside PER2017 the insulation factor is fixed at 1, so the product reduces to theat
            // times the segment sum.
            ASTNode f_insul_net_w_m = VersionDependantValues.getInstance().isPER2017() ? Formulaf_insul.getTree(netwn)
                    : new ASTNumber(1d);
            ASTNode theat_netwn_m = Formulatheat_netwn_m.getTree(instHeat, month);
            // One product is added per network, so a network without segments still adds a term
            // whose summation is built from an empty list.
            QdistrList.add(new ASTMultiplication(theat_netwn_m, f_insul_net_w_m, new ASTSummation(bigSum)));
        }
        return new ASTSummation(QdistrList);
    }

    // a distributor serving several heating installations uses the highest values among them
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(InstallationHeating instHeat, int month) {

        List<ASTNode> QdistrList = new ArrayList<>();

        ProjectConnectionsService pCS = instHeat.getProjectConnectionsService();
        // Only distributors returned by getAllConnectedElementsIn on this installation's
        // connection service are walked; when there are none, the result is a summation over an
        // empty list.
        List<Distributor> distributors = pCS.getAllConnectedElementsIn(Distributor.class);
        for (Distributor distributor : distributors) {
            ProjectConnectionsService connectionsServiceDistr = distributor.getProjectConnectionsService();
            List<InstallationHeating> installationHeatings = connectionsServiceDistr
                    .getAllConnectedElementsOut(InstallationHeating.class);

            // Both maxima start from 0, so neither can fall below zero even if every installation
            // gives a negative value or the list is empty; e.g. flow temperatures 55 and 70 give
            // max(max(0, 55), 70) = 70.
            ASTNode thetac_netwn_m = new ASTNumber(0d);
            ASTNode theat_netwn_m = new ASTNumber(0d);
            // The network comes from the distributor, so every connected installation is evaluated
            // against the same pipes.
            PipeNetwork netwn = distributor.getPipeNetwork();
            for (InstallationHeating installationHeating : installationHeatings) {
                thetac_netwn_m = new ASTMax(thetac_netwn_m,
                        Formulathetac_netwn_m.getTree(installationHeating.getEnergeticSector(), netwn, month).eval());
                theat_netwn_m = new ASTMax(theat_netwn_m, Formulatheat_netwn_m.getTree(installationHeating, month));
            }

            List<ASTNode> bigSum = new ArrayList<>();
            // A distributor with no segment in its family is rejected with a ValidationException
            // instead of contributing zero, which stops the whole tree for this month.
            if (distributor.hasSegmentInDistributorFamily()) {
                for (Segment segment : netwn.getSegments()) {
                    ASTNode theta_amb_m_j = Formulatheta_amb_m_j.getTree(segment, month);
                    double lj = segment.getAttribute(ElementAttributes.SEGMENT_LENGTH);
                    ASTNode Rl_j = FormulaRl_j.getTree(segment);
                    bigSum.add(new ASTMul(new ASTSub(thetac_netwn_m, theta_amb_m_j), new ASTDiv(lj, Rl_j)));
                }
            } else {
                throw new ValidationException(new ValidationError(distributor, null,
                        Messages.getError("validation.error.pipeNetwork.segments.empty", netwn), new Object[0]));
            }
            // Unlike V1, the insulation factor always comes from Formulaf_insul, whatever the
            // PER2017 setting.
            QdistrList.add(new ASTMultiplication(theat_netwn_m, Formulaf_insul.getTree(netwn),
                    new ASTSummation(bigSum)));
        }

        return new ASTSummation(QdistrList);
    }

}
