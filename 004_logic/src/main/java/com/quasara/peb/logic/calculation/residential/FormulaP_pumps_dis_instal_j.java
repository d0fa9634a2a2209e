/*
 * Builds, without evaluating it, an expression tree for the power of a circulator pump. getTree
 * hands the pump and this class to FormulaVersionHelper.invoke, and the two @CalculationVersion
 * methods hold the versioned formulas. In both versions a stored power wins when the POWER_KNOW
 * flag is set. Otherwise the formula depends on which installations hold the pump as context:
 * heating uses volumes, hot water uses pipe segment losses, and a combined case uses the loop
 * network. getDeltaPumps supplies the length-based pump term shared by the segment formulas.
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
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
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

	/**
	 * Passed with the pump to FormulaVersionHelper.invoke, so getTree itself holds no formula.
	 */
	private static Class FORMULA_CLASS=FormulaP_pumps_dis_instal_j.class;
	protected static Logger log=LogManager.getLogger(FormulaP_pumps_dis_instal_j.class);



	public static ASTNode getTree(CirculatorPump circulatorPump){
		return FormulaVersionHelper.invoke(FORMULA_CLASS,circulatorPump);
	}

	/**
	 * Checks the contexts in a fixed order (heating, then hot water, then combilus), so a pump
	 * with several holders gets only the first matching formula.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(CirculatorPump circulatorPump){
		
		InstallationHeating  contextHeating= circulatorPump.getOneContextHolder(InstallationHeating.class);
		InstallationECS contextECS = circulatorPump.getOneContextHolder(InstallationECS.class);
		CombilusInstallation contextCombilus = circulatorPump.getOneContextHolder(CombilusInstallation.class);

		// Stays 0.0 when the power is not flagged as known and the pump has none of the three
		// context holders.
		ASTNode resultTree=new ASTNumber(0.0);
		// A known power is returned as it is stored, without the 70 or 25 floors that the computed
		// branches apply.
		if(circulatorPump.getAttribute(ElementAttributesExtend.POWER_KNOW,Boolean.class)){
			resultTree=new ASTNumber((Number)circulatorPump.getAttribute(ElementAttributesExtend.POWER,Double.class));
		}else if(contextHeating != null) {
			ASTNode sum_Vseci = new ASTNumber(0.0);
			// A shared installation sums the volumes of all its associated installations, so two
			// sectors of 400 and 600 give 1000, then max(70, 0.084·1000) = 84.
			if(contextHeating.isShared()) {
				List<InstallationHeating> installationHeatingList = contextHeating.getAssociatedInstallations();
				for(InstallationHeating installationHeatingTemp : installationHeatingList){
					sum_Vseci = new ASTSum(sum_Vseci,FormulaVolume.getTree(installationHeatingTemp.getEnergeticSector()));
				}
			}else{
				sum_Vseci = FormulaVolume.getTree(contextHeating.getEnergeticSector());
			}
			// Floors the heating pump power at 70, so any total volume below about 833 yields 70.
			resultTree = new ASTMax(70.0, new ASTMul(0.084, sum_Vseci));
		}else if(contextECS != null){

			ASTNode eta_pumps=new ASTNumber(0.2);
			ASTNode rau_w=new ASTNumber(998);
			ASTNode c_w=new ASTNumber(4182);
			ASTNode delta_Theta=new ASTNumber(5);

			// The total circulation length times 300, for example 10 m plus 20 m segments gives
			// 9000.
			ASTNode delta_pumps=getDeltaPumps(circulatorPump.getCirculationPipe());

			List<ASTNode> astNodeList = new ArrayList<>();
			// Each segment adds length·(60 − ambient temperature)/Rl, with the ambient temperature
			// taken for month argument 1.
			for (Segment segment : circulatorPump.getCirculationPipe().getSegments()){

				/**input values for calculation
				 * */
				ASTNode l_circk_l = new ASTNumber((Number)segment.getAttribute(ElementAttributes.SEGMENT_LENGTH,Double.class));
				ASTNode Theta_amb_january_l = Formulatheta_amb_m_j.getTree(segment,1);
				ASTNode Rl_j = FormulaRl_j.getTree(segment);
				astNodeList.add(new ASTDiv(new ASTMul(l_circk_l ,new ASTSub(60.0,Theta_amb_january_l)),Rl_j));
			}
			ASTNode f_insul_circ=Formulaf_insul.getTree(circulatorPump.getCirculationPipe());
			// Result is max(25, (delta_pumps/0.2)·f_insul·Σsegments/(998·4182·5)); with
			// delta_pumps 9000 the first factor is 45000 before the insulation and loss terms
			// scale it.
			resultTree = new ASTMax(25.0,new ASTMul(new ASTMul(new ASTDiv(delta_pumps,eta_pumps) , f_insul_circ),new ASTDiv(new ASTSummation(astNodeList),new ASTMultiplication(rau_w,c_w,delta_Theta)))) ;
		}else if(contextCombilus != null){
			ASTNode eta_pumps=new ASTNumber(0.2);
			ASTNode rau_w=new ASTNumber(998);
			ASTNode c_w=new ASTNumber(4182);
			ASTNode delta_Theta=new ASTNumber(5);
			ASTNode minValue=new ASTNumber(70.0);

			// The combined case takes its lengths and segment losses from the combilus loop
			// network instead of the pump's circulation pipe, and uses a floor of 70 rather than
			// 25.
			PipeNetwork circulationPipe = contextCombilus.getLoopCombilusPipeNetwork();

			ASTNode delta_pumps=getDeltaPumps(circulationPipe);

			List<ASTNode> astNodeList = new ArrayList<>();
			for (Segment segment : circulationPipe.getSegments()){

				/**input values for calculation
				 * */
				ASTNode l_circk_l = new ASTNumber((Number)segment.getAttribute(ElementAttributes.SEGMENT_LENGTH,Double.class));
				ASTNode Theta_amb_january_l = Formulatheta_amb_m_j.getTree(segment,1);
				ASTNode Rl_j = FormulaRl_j.getTree(segment);
				astNodeList.add(new ASTDiv(new ASTMul(l_circk_l ,new ASTSub(60.0,Theta_amb_january_l)),Rl_j));
			}
			ASTNode f_insul_circ=Formulaf_insul.getTree(circulatorPump.getCirculationPipe());
			resultTree = new ASTMax(minValue,new ASTMul(new ASTMul(new ASTDiv(delta_pumps,eta_pumps) , f_insul_circ),new ASTDiv(new ASTSummation(astNodeList),new ASTMultiplication(rau_w,c_w,delta_Theta)))) ;
		}


		return resultTree;
	}

	/**
	 * Reads every context holder as a list, so the branches below can combine several heating
	 * installations and can detect a pump held by both heating and hot water.
	 */
	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(CirculatorPump circulatorPump){

		List<InstallationHeating> contextHeating = circulatorPump.getContextHolders(InstallationHeating.class);
		List<InstallationECS> contextECS = circulatorPump.getContextHolders(InstallationECS.class);

		ASTNode resultTree=new ASTNumber(0.0);
		if(circulatorPump.getAttribute(ElementAttributesExtend.POWER_KNOW,Boolean.class)){
			resultTree=new ASTNumber((Number)circulatorPump.getAttribute(ElementAttributesExtend.POWER,Double.class));
		}else if(!contextHeating.isEmpty() && !contextECS.isEmpty()) {

			// Reached only when the pump has both heating and hot water holders; lengths and
			// segment losses come from the distributor's pipe network, and the result is floored
			// at 70.
			ASTNode eta_pumps=new ASTNumber(0.2);
			ASTNode rau_w=new ASTNumber(998);
			ASTNode c_w=new ASTNumber(4182);
			ASTNode delta_Theta=new ASTNumber(5);
			ASTNode minValue=new ASTNumber(70.0);

			PipeNetwork circulationPipe = circulatorPump.getDistributor().getPipeNetwork();

			ASTNode delta_pumps=getDeltaPumps(circulationPipe);

			List<ASTNode> astNodeList = new ArrayList<>();
			for (Segment segment : circulationPipe.getSegments()){
				/**input values for calculation
				 * */
				ASTNode l_circk_l = new ASTNumber((Number)segment.getAttribute(ElementAttributes.SEGMENT_LENGTH,Double.class));
				ASTNode Theta_amb_january_l = Formulatheta_amb_m_j.getTree(segment,1);
				ASTNode Rl_j = FormulaRl_j.getTree(segment);
				astNodeList.add(new ASTDiv(new ASTMul(l_circk_l ,new ASTSub(60.0,Theta_amb_january_l)),Rl_j));
			}
			ASTNode f_insul_circ=Formulaf_insul.getTree(circulatorPump.getCirculationPipe());
			resultTree = new ASTMax(minValue,new ASTMul(new ASTMul(new ASTDiv(delta_pumps,eta_pumps) , f_insul_circ),new ASTDiv(new ASTSummation(astNodeList),new ASTMultiplication(rau_w,c_w,delta_Theta)))) ;

		}else if(!contextHeating.isEmpty()) {
			// Each heating installation contributes 0.084·volume if residential, or otherwise 0.3
			// times the schools-and-offices getAf_seci tree. For example, 500 and 100 give 42 + 30
			// = 72.
			ASTNode sum = new ASTNumber(0.0);
			for(InstallationHeating installationHeatingTemp : contextHeating){
				if(installationHeatingTemp.isResidential()){
					sum = new ASTSum(sum,new ASTMul(0.084,FormulaVolume.getTree(installationHeatingTemp.getEnergeticSector())));
				}else{
					sum = new ASTSum(sum,new ASTMul(0.3,com.quasara.peb.logic.calculation.schoolsoffices.FormulaP_pumps_dis_instal_j.getAf_seci(installationHeatingTemp.getEnergeticSector())));
				}
			}

			// The 70 floor applies to the whole sum, not to each installation's share.
			resultTree = new ASTMax(70.0,sum);

		}else if(!contextECS.isEmpty()){
			// The hot-water-only formula is the same as in V1, on the pump's own circulation pipe,
			// with a floor of 25.
			ASTNode eta_pumps=new ASTNumber(0.2);
			ASTNode rau_w=new ASTNumber(998);
			ASTNode c_w=new ASTNumber(4182);
			ASTNode delta_Theta=new ASTNumber(5);

			ASTNode delta_pumps=getDeltaPumps(circulatorPump.getCirculationPipe());

			List<ASTNode> astNodeList = new ArrayList<>();
			for (Segment segment : circulatorPump.getCirculationPipe().getSegments()){

				/**input values for calculation
				 * */
				ASTNode l_circk_l = new ASTNumber((Number)segment.getAttribute(ElementAttributes.SEGMENT_LENGTH,Double.class));
				ASTNode Theta_amb_january_l = Formulatheta_amb_m_j.getTree(segment,1);
				ASTNode Rl_j = FormulaRl_j.getTree(segment);
				astNodeList.add(new ASTDiv(new ASTMul(l_circk_l ,new ASTSub(60.0,Theta_amb_january_l)),Rl_j));
			}
			ASTNode f_insul_circ=Formulaf_insul.getTree(circulatorPump.getCirculationPipe());
			resultTree = new ASTMax(25.0,new ASTMul(new ASTMul(new ASTDiv(delta_pumps,eta_pumps) , f_insul_circ),new ASTDiv(new ASTSummation(astNodeList),new ASTMultiplication(rau_w,c_w,delta_Theta)))) ;
		}
		return resultTree;
	}

	/**
	 * Sums the lengths of the given network's segments and multiplies by 300; the segments' own
	 * losses are added separately by the callers.
	 */
	private static ASTNode getDeltaPumps(PipeNetwork circulationPipe){
		List<ASTNode> astNodeList = new ArrayList<>();
		for(Segment segment : circulationPipe.getSegments()){
			astNodeList.add(new ASTNumber((Number)segment.getAttribute(ElementAttributes.SEGMENT_LENGTH,Double.class)));
		}

		return new ASTMul(new ASTSummation(astNodeList),300.0);
	}
}
