/*
 * Builds the expression tree for the installed power of a distribution circulator pump, with one
 * implementation per calculation version chosen by FormulaVersionHelper. In both versions a known
 * power attribute on the pump wins. Otherwise the installations holding the pump decide the
 * formula. Heating and cooling use a floor of 70 over 0.3 times the summed area of the served
 * sectors. Hot water and combined loops derive power from the circulation pipe's segment lengths,
 * January ambient temperature and Rl_j. getDeltaPumps and getAf_seci are helpers shared by both
 * versions.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaRl_j;
import com.quasara.peb.logic.calculation.residential.FormulaVolume;
import com.quasara.peb.logic.calculation.residential.Formulaf_insul;
import com.quasara.peb.logic.calculation.residential.Formulatheta_amb_m_j;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaP_pumps_dis_instal_j {
	private static Class FORMULA_CLASS = FormulaP_pumps_dis_instal_j.class;
	protected static Logger log = LogManager.getLogger(FormulaP_pumps_dis_instal_j.class);

	public static ASTNode getTree(CirculatorPump pump) {
		return FormulaVersionHelper.invoke(FormulaP_pumps_dis_instal_j.class, pump);
	}


	/**
	 * V1 reads at most one holder of each installation type and tests them in order: known power,
	 * heating without cooling, cooling, then hot water or combined. If none matches, the result
	 * stays zero.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(CirculatorPump pump){
		InstallationHeating contextHeating = pump.getOneContextHolder(InstallationHeating.class);
		InstallationECS contextECS = pump.getOneContextHolder(InstallationECS.class);
		InstallationCooling contextCooling = pump.getOneContextHolder(InstallationCooling.class);
		CombilusInstallation combilusInstallation = pump.getOneContextHolder(CombilusInstallation.class);

		ASTNode result = new ASTNumber(0d);
		Boolean powerIsSet = pump.getAttribute(ElementAttributesExtend.POWER_KNOW, Boolean.class);
		if(powerIsSet){
			result = new ASTNumber((Number)pump.getAttribute(ElementAttributesExtend.POWER, Double.class));
		} else if(contextHeating != null && contextCooling == null){
			//CHAUFFAGE
			ASTNode sum_Afseci = new ASTNumber(0d);
			// A shared heating installation sums the area over the sector of every associated
			// installation instead of only its own sector.
			if(contextHeating.isShared()){
				for(InstallationHeating installationHeatingTemp : contextHeating.getAssociatedInstallations()){
					sum_Afseci = new ASTSum(sum_Afseci,getAf_seci(installationHeatingTemp.getEnergeticSector()));
				}
			} else{
				sum_Afseci = getAf_seci(contextHeating.getEnergeticSector());
			}

			// Example: a summed area of 500 gives max(70, 0.3*500 = 150) = 150, while any area
			// below about 233.3 gives the floor of 70.
			result = new ASTMax(70d,new ASTMul(0.3d,sum_Afseci));
		} else if(contextCooling != null){
			//REFROIDISSEMENT
			ASTNode sum_Afseci = new ASTNumber(0d);
			if(contextCooling.isShared()){
				for(InstallationCooling installationCoolingTemp : contextCooling.getAssociatedInstallations()){
					// Cooling reaches its sector through getOneContextHolder, whereas heating uses
					// getEnergeticSector.
					sum_Afseci = new ASTSum(sum_Afseci, getAf_seci(installationCoolingTemp.getOneContextHolder(EnergeticSector.class)));
				}
			} else{
				sum_Afseci = getAf_seci(contextCooling.getOneContextHolder(EnergeticSector.class));
			}

			result =new ASTMax(70d,new ASTMul(0.3d,sum_Afseci));
		} else if(contextECS != null || combilusInstallation != null){

			//Formule ECS / COMBILUS
			ASTNode eta_pumps = new ASTNumber(0.2d);
			ASTNode rau_w = new ASTNumber(998);
			ASTNode c_w = new ASTNumber(4182);
			ASTNode delta_Theta = new ASTNumber(5);
			ASTNode minValue = new ASTNumber(25d);
			PipeNetwork circulationPipe = pump.getCirculationPipe();

			// A combined installation replaces the pump's own circulation pipe with its loop
			// network and raises the floor from 25 to 70.
			if(combilusInstallation != null){
				circulationPipe = combilusInstallation.getLoopCombilusPipeNetwork();
				minValue = new ASTNumber(70d);
			}

			ASTNode delta_pumps = getDeltaPumps(circulationPipe);
			ASTNode f_insul_circ_k = Formulaf_insul.getTree(circulationPipe);

			List<ASTNode> astNodeList = new ArrayList<ASTNode>();
			for(Segment segment : circulationPipe.getSegments()){
				ASTNode l_circk_l = new ASTNumber((Number)segment.getAttribute(ElementAttributes.SEGMENT_LENGTH, Double.class));
				ASTNode Theta_amb_january_l = Formulatheta_amb_m_j.getTree(segment, 1);
				ASTNode Rl_j = FormulaRl_j.getTree(segment);

				// Each segment contributes length * (60 - ambient temperature for month 1) / Rl_j.
				astNodeList.add(new ASTDiv(new ASTMul(l_circk_l, new ASTSub(60, Theta_amb_january_l)),Rl_j));
			}
			// Result is max(floor, delta_pumps / 0.2 * f_insul * sum / (998 * 4182 * 5)); for
			// example, 20 m of pipe gives delta_pumps = 6000, so the first factor is 30000.
			result = new ASTMax(minValue, new ASTMultiplication(new ASTDiv(delta_pumps, eta_pumps), f_insul_circ_k, new ASTDiv(new ASTSummation(astNodeList), new ASTMultiplication(rau_w, c_w, delta_Theta))));
		}

		return result;

	}

	/**
	 * V4 reads all holders of each type as lists, and the test order matters: heating together
	 * with hot water is taken as the combined case before heating alone, hot water alone or
	 * cooling.
	 */
	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(CirculatorPump pump){
		List<InstallationHeating> contextHeating = pump.getContextHolders(InstallationHeating.class);
		List<InstallationECS> contextECS = pump.getContextHolders(InstallationECS.class);
		List<InstallationCooling> contextCooling = pump.getContextHolders(InstallationCooling.class);

		ASTNode result = new ASTNumber(0d);
		Boolean powerIsSet = pump.getAttribute(ElementAttributesExtend.POWER_KNOW, Boolean.class);
		if(powerIsSet){
			result = new ASTNumber((Number)pump.getAttribute(ElementAttributesExtend.POWER, Double.class));
		} else if(!contextHeating.isEmpty() && !contextECS.isEmpty()){
			//Formule COMBILUS
			ASTNode eta_pumps = new ASTNumber(0.2d);
			ASTNode rau_w = new ASTNumber(998);
			ASTNode c_w = new ASTNumber(4182);
			ASTNode delta_Theta = new ASTNumber(5);
			ASTNode minValue = new ASTNumber(70d);
			// The combined case takes its pipe from the pump's distributor rather than from its
			// circulation pipe, and uses a floor of 70.
			PipeNetwork circulationPipe = pump.getDistributor().getPipeNetwork();

			ASTNode delta_pumps = getDeltaPumps(circulationPipe);
			ASTNode f_insul_circ_k = Formulaf_insul.getTree(circulationPipe);

			List<ASTNode> astNodeList = new ArrayList<ASTNode>();
			for(Segment segment : circulationPipe.getSegments()){
				ASTNode l_circk_l = new ASTNumber((Number)segment.getAttribute(ElementAttributes.SEGMENT_LENGTH, Double.class));
				ASTNode Theta_amb_january_l = Formulatheta_amb_m_j.getTree(segment, 1);
				ASTNode Rl_j = FormulaRl_j.getTree(segment);

				astNodeList.add(new ASTDiv(new ASTMul(l_circk_l, new ASTSub(60, Theta_amb_january_l)),Rl_j));
			}
			result = new ASTMax(minValue, new ASTMultiplication(new ASTDiv(delta_pumps, eta_pumps), f_insul_circ_k, new ASTDiv(new ASTSummation(astNodeList), new ASTMultiplication(rau_w, c_w, delta_Theta))));
		} else if(!contextHeating.isEmpty()){
			//CHAUFFAGE
			ASTNode sum = new ASTNumber(0d);
			for(InstallationHeating installationHeatingTemp : contextHeating){
				// Residential heating sectors add 0.084 times the volume, others add 0.3 times the
				// floor area, and all terms go into one running sum.
				if(installationHeatingTemp.isResidential()){
					sum = new ASTSum(sum, new ASTMul(0.084d, FormulaVolume.getTree(installationHeatingTemp.getEnergeticSector())));
				} else{
					sum = new ASTSum(sum, new ASTMul(0.3,getAf_seci(installationHeatingTemp.getEnergeticSector())));
				}
			}

			// The floor of 70 applies to the combined sum, not to each installation separately.
			result = new ASTMax(70d,sum);
		} else if(!contextECS.isEmpty()){
			//Formule ECS
			ASTNode eta_pumps = new ASTNumber(0.2d);
			ASTNode rau_w = new ASTNumber(998);
			ASTNode c_w = new ASTNumber(4182);
			ASTNode delta_Theta = new ASTNumber(5);
			// Hot water alone keeps the lower floor of 25 and the pump's own circulation pipe.
			ASTNode minValue = new ASTNumber(25d);
			PipeNetwork circulationPipe = pump.getCirculationPipe();


			ASTNode delta_pumps = getDeltaPumps(circulationPipe);
			ASTNode f_insul_circ_k = Formulaf_insul.getTree(circulationPipe);

			List<ASTNode> astNodeList = new ArrayList<ASTNode>();
			for(Segment segment : circulationPipe.getSegments()){
				ASTNode l_circk_l = new ASTNumber((Number)segment.getAttribute(ElementAttributes.SEGMENT_LENGTH, Double.class));
				ASTNode Theta_amb_january_l = Formulatheta_amb_m_j.getTree(segment, 1);
				ASTNode Rl_j = FormulaRl_j.getTree(segment);

				astNodeList.add(new ASTDiv(new ASTMul(l_circk_l, new ASTSub(60, Theta_amb_january_l)),Rl_j));
			}
			result = new ASTMax(minValue, new ASTMultiplication(new ASTDiv(delta_pumps, eta_pumps), f_insul_circ_k, new ASTDiv(new ASTSummation(astNodeList), new ASTMultiplication(rau_w, c_w, delta_Theta))));
		} else if(!contextCooling.isEmpty()){
			//REFROIDISSEMENT
			ASTNode sum_Afseci = new ASTNumber(0d);
			// Every cooling holder's sector is added, with no check for shared installations as in
			// V1.
			for(InstallationCooling installationCoolingTemp : contextCooling){
				sum_Afseci = new ASTSum(sum_Afseci, getAf_seci(installationCoolingTemp.getOneContextHolder(EnergeticSector.class)));

			}
			result =new ASTMax(70d,new ASTMul(0.3d,sum_Afseci));
		}

		return result;

	}


	/**
	 * Sums the segment lengths and multiplies the total by 300; for example, segments of 12 and 8
	 * give 20 * 300 = 6000.
	 */
	private static ASTNode getDeltaPumps(PipeNetwork circulationPipe){
		List<ASTNode> astNodeList = new ArrayList<ASTNode>();
		for(Segment segment : circulationPipe.getSegments()){
			astNodeList.add(new ASTNumber((Number)segment.getAttribute(ElementAttributes.SEGMENT_LENGTH, Double.class)));
		}
		return new ASTMul(new ASTSummation(astNodeList), 300d);
	}

	/**
	 * Sums FormulaAf over the sector's functional parts; the tree is rebuilt on each call because
	 * nothing is cached here.
	 */
	public static ASTNode getAf_seci(EnergeticSector energeticSector){
		List<ASTNode> list = new ArrayList<ASTNode>();
		for(FunctionalPart functionalPart :energeticSector.getFunctionalParts()){
			list.add(FormulaAf.getTree(functionalPart));
		}

		return new ASTSummation(list);
	}

}
