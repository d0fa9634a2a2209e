package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaFactor_Aux_Distribution;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for Waux,dis,m.
 */
public class FormulaWaux_dis_m {

	private static Class FORMULA_CLASS = FormulaWaux_dis_m.class;

	protected static Logger log = LogManager.getLogger(FormulaWaux_dis_m.class);

	/**
	 * Gets the tree.
	 *
	 * @param functionalZone
	 *            the functional zone
	 * @param month
	 *            the month
	 * @return the ast tree
	 */
	public static ASTNode getTree(FunctionalZone functionalZone,
			int month) {
		// Dispatches to getTreeV3 or getTreeV4 according to the @CalculationVersion annotation
		// that matches the active calculation version.
		return FormulaVersionHelper.invoke(FormulaWaux_dis_m.class, functionalZone, month);
	}

    /**
     * <table>
     * <tr>
     * <th><b>V3 formula</b></th>
     * </tr>
     * <tr>
     * <td>SUM (j=1..NPUMPSDIS) (Faux,dis x Ppumps,dis,instal,j x ton,dis,j,m)</td>
     * </tr>
     * 
     * <tr>
     * <td>
     * <ul>
     * <li>j=1..NPUMPSDIS : sum on distribution pumps</li>
     * <li>Faux,dis : Factor for auxiliary energy in distribution (Formula using lookup table #Table_Factor_AUX_Distribution)
     * </li>
     * <li>Ppumps,dis,instal,j : Nominal electrical power of pumps installed in the distribution system (Formula :
     * {@link FormulaP_pumps_dis_instal_j})</li>
     * <li>ton,dis,j,m : Monthly operating time for the distribution pumps for month m (Formula :
     * {@link Formulat_on_dis_j})</li>
     * </ul>
     * </td>
     * </tr>
     * </table>
     */
    @CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(FunctionalZone functionalZone,
			int month) {

		// A set is used so that a pump reached through more than one installation is counted once,
		// by CirculatorPump equality.
		Set<CirculatorPump> circulatorPumps = new HashSet<CirculatorPump>();

		for (InstallationHeating installationHeating : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationHeating.class))
		{
			circulatorPumps.addAll(installationHeating.getAllCirculatorPumps());
		}
		
		for (InstallationECS installationECS : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationECS.class))
		{
			for (CirculatorPump circulatorPump : installationECS.getAllCirculatorPumps())
			{
				// An ECS pump needs a circulation pipe unless it belongs to a combilus
				// installation. Otherwise the whole calculation stops with a validation error
				// naming the pump.
				if (circulatorPump.getCirculationPipe() == null && circulatorPump.getOneContextHolder(CombilusInstallation.class) == null) {
					throw new ValidationException(new ValidationError(circulatorPump,
						"circulationPipe", "validation.error.pump.circulationPipe.empty",
						new Object[]{circulatorPump.getName()}));
				}
				circulatorPumps.add(circulatorPump);
			}
		}
		
		for (InstallationCooling installationCooling : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationCooling.class))
		{
			circulatorPumps.addAll(installationCooling.getAllCirculatorPumps());
		}

		List<ASTNode> astNodeList = new ArrayList<ASTNode>();
		for (CirculatorPump pump : circulatorPumps) {
			// V3 counts every collected pump, including solar and ECS distributor pumps that V4
			// leaves out.
			ASTNode node = getTree(functionalZone, pump, month);
			astNodeList.add(node);
		}
		
		// With no pumps, the summation is built from an empty list.
		return new ASTSummation(astNodeList);
	}


    /**
     * <table>
     * <tr>
     * <th><b>V4 formula</b></th>
     * </tr>
     * <tr>
     * <td>SUM (j=1..NPUMPSDIS) (Faux,dis x Ppumps,dis,instal,j x ton,dis,j,m)</td>
     * </tr>
     * 
     * <tr>
     * <td>
     * <ul>
     * <li>j=1..NPUMPSDIS : sum on distribution pumps</li>
     * <li>Faux,dis : Factor for auxiliary energy in distribution (Formula using lookup table {@link FormulaFactor_Aux_Distribution})
     * </li>
     * <li>Ppumps,dis,instal,j : Nominal electrical power of pumps installed in the distribution system (Formula :
     * {@link FormulaP_pumps_dis_instal_j})</li>
     * <li>ton,dis,j,m : Monthly operating time for the distribution pumps for month m (Formula :
     * {@link Formulat_on_dis_j})</li>
     * </ul>
     * </td>
     * </tr>
     * </table>
     */
    @CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(FunctionalZone functionalZone,
			int month) {

		// V4 takes every visible pump in the zone, whatever installation holds it.
		Set<CirculatorPump> circulatorPumps = new HashSet<CirculatorPump>(AbstractElementUtil.getAllVisibleElement(functionalZone, CirculatorPump.class));

		List<ASTNode> astNodeList = new ArrayList<ASTNode>();
		for (CirculatorPump pump : circulatorPumps) {

				//skip pumps of an ECS distributor without pipe network
				if (pump.getOneContextHolder(EcsDistributor.class) != null && pump.getOneContextHolder(EcsDistributor.class).getCirculatorPumps().contains(pump) && !pump.getOneContextHolder(EcsDistributor.class).withPipeNetwork())
				{
						// The pump is skipped only when it is in the distributor's own pump list
						// and that distributor has no pipe network.
						continue;
				}
			
				// Skip the pump if it is used in a solar system
				if (pump.getOneContextHolder(SolarEnergySystem.class) != null) {
					continue;
				}
				
				// This is the same product as getTree(zone, pump, month), written inline.
				ASTNode P_pumps_dis_instal_j = FormulaP_pumps_dis_instal_j.getTree(pump);
				ASTNode factor = FormulaFactor_Aux_Distribution.getTree(functionalZone, pump);
				ASTNode t_on_dis_j = Formulat_on_dis_j.getTree(pump, month);
				// Operating time is divided by 3.6, e.g. 720 becomes 200, before it is multiplied
				// by power and factor.
				astNodeList.add(new ASTMultiplication(factor, P_pumps_dis_instal_j, new ASTDiv(t_on_dis_j, 3.6)));
		}
		
		return new ASTSummation(astNodeList);
	}	

    /**
     * Builds one pump's term: factor x installed power x t_on / 3.6. The term is neither traced
     * nor cached.
     */
    public static ASTNode getTree(FunctionalZone functionalZone, CirculatorPump pump,
            int month) {

        ASTNode P_pumps_dis_instal_j = FormulaP_pumps_dis_instal_j.getTree(pump);
        ASTNode factor = FormulaFactor_Aux_Distribution.getTree(functionalZone, pump);
        ASTNode t_on_dis_j = Formulat_on_dis_j.getTree(pump, month);
        return new ASTMultiplication(factor, P_pumps_dis_instal_j, new ASTDiv(t_on_dis_j,
                3.6));
    }
}
