package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulantubing_otheri;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the AST for nsys_sink,m (equation 47). The tubing term is always present. The circulation
 * and combilus factors multiply in only when the element has them.
 */
public class Formulansys_sinki_m {
	
	private static Class FORMULA_CLASS = Formulansys_sinki_m.class;
	protected static Logger log = LogManager.getLogger(Formulansys_sinki_m.class);

	/**
	 * Hands off to the getTreeV* method that FormulaVersionHelper selects for the active
	 * calculation version. The V1 and V3 results can differ for the same element.
	 */
	public static ASTNode getTree(WaterElement water_element, int month) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, water_element, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(WaterElement water_element, int month) {
		/*	Nsys_sink,m = ntubing_sink,i.nwater_circ,k,m.ncombi,k,m	équation 47  */
		ASTNode result =  getN_tubing(water_element, month);

		//-> a combilus in the hydraulic system?, add ncombik_m factor
		InstallationECS ecs = water_element.getInstallationECS();
		// Without a combilus the result stays the tubing term alone, and the storage factor below
		// is skipped too.
		if(ecs.isConnectedToCombilus()){
			CombilusInstallation combilus = ecs.getCombilusInstallation();
			ASTNode ncombik_m = Formulancombik_m.getTree(combilus, month);
			result = new ASTMul(result, ncombik_m);

			//add ep_stor_water_sink if in POC in 2016
			if(VersionDependantValues.getInstance().isPER2016()){
				result = new ASTMul(result, FormulanEP_stor_water_sinki.getTree(ecs, month));
			}
		}

		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "nsys_sinki_m(" + month + ")", result ,water_element);
		
		return result;
	}

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(WaterElement water_element, int month) {
		/*	Nsys_sink,m = ntubing_sink,i.nwater_circ,k,m.ncombi,k,m	équation 47  */
		ASTNode result;

		// Systems2017 multiplies the factors of every circulation pipe. Otherwise only the single
		// getCirculationPipe() is used.
		if(VersionDependantValues.getInstance().isSystems2017()){
			result = getN_tubings(water_element, month); //all circulation pipes of the water element
		}else{
			result = getN_tubing(water_element, month);  //single circulation pipe
		}

		//-> a combilus in the hydraulic system?, add ncombik_m factor
		InstallationECS ecs = water_element.getInstallationECS();
		if(ecs.isConnectedToCombilus()){
			ASTNode ncombik_m = Formulancombik_m.getTree(ecs.getCombilus(), month);
			result = new ASTMul(result, ncombik_m);

			//add ep_stor_water_sink when all heat production systems are eco-design
			if(ecs.isAllHeatProductionSystemEcoDesign()){
				result = new ASTMul(result, FormulanEP_stor_water_sinki.getTree(ecs, month));
			}
		}
		
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "nsys_sinki_m(" + month + ")", result ,water_element);
		
		return result;
	}

    /**
     * ntubing_sink,i.nwater_circ,k,m	équation 47b
     */
    public static ASTNode getN_tubing(WaterElement water_element, int month) {

        ASTNode ntubing;
        // Only WATER_OTHER selects the "other" tubing formula. Any other value, including a null
        // attribute, uses the sink formula.
        if(water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_OTHER){
            ntubing =  Formulantubing_otheri.getTree(water_element);
        }else {
            ntubing = Formulantubing_sinki.getTree(water_element);
        }

        InstallationECS instECS = water_element.getInstallationECS();
//	prop 2017
//	Un circuit d'eau chaude sanitaire est à considérer lorsqu'il existe une distribution collective d'eau chaude sanitaire
//		If there is a pipe network and a circulation pipe
        ASTNode result;
        // Both a pipe network and a non-null circulation pipe are required. If either is missing,
        // the tubing term is returned unchanged.
        if (instECS.withPipeNetwork() && !water_element.circulationPipeIsNull()) {
            ASTNode nwater_circk_m = Formulanwater_circ_k_m.getTree(water_element.getCirculationPipe(), month);
            result = new ASTMul(ntubing, nwater_circk_m);
        }else{
            result = ntubing;
        }

        return result;
    }

	/*
		Prop 2017:
			La répétition des circuits ( Et donc la prise en compte du rendement de répétition) n’est pas prise en compte.
		En conséquence la notion de circuit de répétition est remplacée par la notion de circuit d’eau chaude sanitaire dont le
		rendement est déjà intégré dans la méthode. L’unité de rapport comporte donc un unique circuit d’eau chaude sanitaire.
	 */
    private static ASTNode getN_tubings(WaterElement water_element, int month) {

        ASTNode ntubing;
        if(water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_OTHER){
            ntubing =  Formulantubing_otheri.getTree(water_element);
        }else {
            ntubing = Formulantubing_sinki.getTree(water_element);
        }

        InstallationECS instECS = water_element.getInstallationECS();
        ASTNode result;

		// Without a pipe network the circulation pipes are ignored even if the element lists some.
		if(!instECS.withPipeNetwork()){  // no pipe network => no water circulation factor
			result = ntubing;
		}else{

			//product of the circulation factors of all pipe networks
			ASTNode nwater_circk_m = new ASTNumber(1.0); //  neutral, *1.0 factor
			for (PipeNetwork pipeNetwork: water_element.getCirculationPipes()){
				nwater_circk_m = new ASTMul(nwater_circk_m, Formulanwater_circ_k_m.getTree(pipeNetwork, month));
			}
			result = new ASTMul(ntubing, nwater_circk_m);
		}
        return result;
    }


}
