package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulaco2_pv_m;
import com.quasara.peb.logic.calculation.residential.Formulaco2_water_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CO2 emissions of a functional zone, per month or per year. Photovoltaic and cogeneration terms
 * are subtracted, not added.
 */
public class FormulaCO2_schools {

    /*Déclaration de la classe courante pour le FormulaResultHolder qui permet de sauvegarder les résultats par classe */
    private static final Logger log = LogManager.getLogger(FormulaCO2_schools.class);
    private static final Class FORMULA_CLASS = FormulaCO2_schools.class;

    /**
     * FormulaVersionHelper picks the getTreeV* method by its CalculationVersion annotation.
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        return FormulaVersionHelper.invoke(FormulaCO2_schools.class, functionalZone, month);
    }
    
    /**
     * Only this version reads and writes the per-month cache. V2 and V4 rebuild the tree on every
     * call.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone, int month) {
        final Double[] val = {null};
        if ((val[0] = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val[0]);
        }
        
        List<ASTNode> sum = new ArrayList<>();
        
        sum.add(Formulaco2_heat_m.getTree(functionalZone, month));            //Emission du chauffage du mois "month"
        sum.add(Formulaco2_cool_m.getTree(functionalZone, month));            //Emission du refroidissement du mois "month"
        sum.add(Formulaco2_aux_m.getTree(functionalZone, month));            //Emission du aux du mois "month"
        // Multiplying by -1 turns this term into a deduction from the total.
        sum.add(new ASTMul(-1d, Formulaco2_pv_m.getTree(functionalZone, month)));        //Emission des pv du mois "month"
        sum.add(new ASTMul(-1d, Formulaco2_cogen_m.getTree(functionalZone, month)));    //Emission du cogen du mois "month"
       
        ASTNode valn = new ASTSummation(sum);
        FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalZone, month);
        return valn;
    }

    /**
     * Same terms as V1, plus monthly lighting emissions.
     */
    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(FunctionalZone functionalZone, int month) {
        List<ASTNode> sum = new ArrayList<>();
        
        sum.add(Formulaco2_heat_m.getTree(functionalZone, month));            //Emission du chauffage du mois "month"
        sum.add(Formulaco2_cool_m.getTree(functionalZone, month));            //Emission du refroidissement du mois "month"
        sum.add(Formulaco2_aux_m.getTree(functionalZone, month));            //Emission du aux du mois "month"
        sum.add(new ASTMul(-1d, Formulaco2_pv_m.getTree(functionalZone, month)));        //Emission des pv du mois "month"
        sum.add(new ASTMul(-1d, Formulaco2_cogen_m.getTree(functionalZone, month)));    //Emission du cogen du mois "month"
        sum.add(Formulaco2_light.getTree(functionalZone, month));


        return new ASTSummation(sum);
    }
    
    /**
     * Adds water emissions, but only for a zone where isRB() holds and the MC2023 rules or later
     * apply. The order of terms changes from V2, but the sum does not.
     */
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FunctionalZone functionalZone, int month) {
        List<ASTNode> sum = new ArrayList<>();
        
        sum.add(Formulaco2_heat_m.getTree(functionalZone, month));            //Emission du chauffage du mois "month"
        sum.add(Formulaco2_cool_m.getTree(functionalZone, month));            //Emission du refroidissement du mois "month"
        sum.add(Formulaco2_aux_m.getTree(functionalZone, month));            //Emission du aux du mois "month"
        sum.add(Formulaco2_light.getTree(functionalZone, month));
        
		if(functionalZone.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2023())
			sum.add(Formulaco2_water_m.getTree(functionalZone, month));

        sum.add(new ASTMul(-1d, Formulaco2_pv_m.getTree(functionalZone, month)));        //Emission des pv du mois "month"
        sum.add(new ASTMul(-1d, Formulaco2_cogen_m.getTree(functionalZone, month)));    //Emission du cogen du mois "month"
                
        return new ASTSummation(sum);
    }
    
    
    /**
     * Annual total. The cache is keyed by the zone alone, separate from the per-month entries.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        //Recherche si la formule a été calculée si non, on crée le result holder
        final Double[] val = {null};
        if ((val[0] = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val[0]);
        }
        
        ASTNode sum = new ASTNumber(0d);
        // Months 1 to 12 inclusive. Each month goes through the versioned dispatcher.
        for (int month = 1; month <= 12; month++) {
            ASTNode agg = getTree(functionalZone, month);
            sum = new ASTSum(sum, agg);
        }
        // Before V2 the months hold no lighting, so the annual lighting term is added once, after
        // the monthly sum. From V2 on the monthly trees already include it.
        ASTNode result = VersionDependantValues.getInstance().getCurrentVersion().before(CalculationsVersion.V2)
                ? new ASTSum(sum, Formulaco2_light.getTree(functionalZone)) : sum;
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;
    }
}
