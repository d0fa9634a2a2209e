package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fp_dc of the installation.
 * Taken from the measured values when known, from default values per supplier type when the default is chosen,
 * otherwise calculated by formula (include auxiliaries + losses).
 */
public class FormulaFp_dc
{
    private static Class FORMULA_CLASS = FormulaFp_dc.class;
    protected static Logger log = LogManager.getLogger(FORMULA_CLASS);


    public static ASTNode getTree(ColdProductionSystem coldProductionSystem)
    {
        return FormulaVersionHelper.invoke(FORMULA_CLASS,coldProductionSystem);
    }

    /**
     * Three sources in fixed priority: measured and invoiced values first, then the default table
     * per supplier type, then the per-supplier formula.
     */
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(ColdProductionSystem coldProductionSystem)
    {
        MixedProductionSystem mixedProductionSystem = coldProductionSystem.getMixedProductionSystem();

        // VALIDATIONS
        List<ValidationError> validationErrors = coldProductionSystem.getService(ServiceOptions.SOURCE_CALCULATION).validateExternalCooling();
        // External cooling data is validated before any branch runs, so no tree is built from
        // invalid input.
        if (!validationErrors.isEmpty())
        {
            throw new ValidationException(validationErrors);
        }

        Boolean mesureAndInvoicevalueAtColdProductionLevelKnown = mixedProductionSystem.getAttribute(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN,Boolean.class);
        ASTNode result;
        if(mesureAndInvoicevalueAtColdProductionLevelKnown)
        {
            result = getTreeWithMesureValueKnown(mixedProductionSystem);
        }
        else
        {
            Boolean isDefaultValue = mixedProductionSystem.getAttribute(ElementAttributesExtend.COLD_PRODUCTION_DEFAULT,Boolean.class);
            // The default table is read only when measured values are not known; the CO2 flag then
            // picks which of the two tables applies.
            if(isDefaultValue) {
                IElementAttributes supplier_type = mixedProductionSystem.getAttribute(ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE,IElementAttributes.class);

                if(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CO2_CALCULATION)){
                    result = getDefaultValueFco2(supplier_type);
                }else
                {
                    result = getDefaultValueFp_dc(supplier_type);
                }


            }else
            {
                result = getTreeWithMesureValueNotKnown(mixedProductionSystem);
            }

        }
        return result;
    }

    /**
     * Fp_dc = (Fp_aux_dc + Σ_k Fcool_k × (1 / Ngen_coldwater_dc_k) × Fp_k) × Flossdist_dc.
     */
    public static ASTNode getTreeWithMesureValueNotKnown(MixedProductionSystem mixedProductionSystem)
    {

        /*
        Fgens,i = Fgens_i         Facteur de conversion de l’énergie primaire pour la production d’électricité                                       I.1.5
        Fp_aux_dc = Fp_aux_dc     Facteur de conversion de l’énergie primaire pour les auxiliaires. Energie primaire associée à la distribution     I.1.3
        Fp_dc = Fp_dc
        Fp_i= Fp_i                Facteur de conversion de l’énergie primaire du système                                                            I.1.4
        Ngen_coldwater_dc_i = Ngen_coldwater_dc_i. rendement de production de production du producteur i par rapport à l’eau refroidie    I.1.2
        Qcool = Qcold_dc      Quantité de froid prise en compte dans le calcul de l’indicateur Fp_u quantité de froid utile produite par le système de refroidisseur d'agents de refroidissement, à la sortie des échangeurs de la production    I.1.1
        */


        ColdProductionSystem coldProductionSystem = mixedProductionSystem.getCooling();
        List<ASTNode> fGens_summation = new ArrayList<>();
        // The supplier index i is passed on to FormulaFcool_k, so the loop must follow the list
        // order of the cold suppliers.
        for ( int i = 0; i< coldProductionSystem.getColdSuppliers().size(); i++)
        {
            ColdSupplier coldSupplier = coldProductionSystem.getColdSuppliers().get(i);

            //I.1
            ASTNode f_cool_k = FormulaFcool_k.getTree(coldProductionSystem,i);
            //I.1.2
            //front : Rendement de production par production à prendre en compte
            ASTNode ngen_coldwater_dc_k = FormulaNgen_coldwater_dc_i.getTree(coldSupplier);
            //I.1.4
            ASTNode fp_k = FormulaFp_k.getTree(coldSupplier);

            // Example: Fcool 1, Ngen 3 and Fp 2.5 give 1 × (1/3) × 2.5 ≈ 0.833.
            ASTNode multiply = new ASTMultiplication(f_cool_k,new ASTDiv(1.0, ngen_coldwater_dc_k),fp_k);
            fGens_summation.add(multiply);

        }

        ASTNode fp_aux_dc = FormulaFp_aux_dc.getTree(coldProductionSystem);
        ASTNode lossdist_dc = FormulaFlossdist_dc.getTree(mixedProductionSystem);
        // Continuing the example with Fp_aux_dc 0.1 and loss factor 1.05 gives (0.1 + 0.833) ×
        // 1.05 ≈ 0.98. The loss factor scales the auxiliaries too, not only the suppliers.
        return new ASTMul(new ASTSum(fp_aux_dc,new ASTSummation(fGens_summation)), lossdist_dc);
    }

    /**
     * Measured case: the primary energy of the cold distribution divided by the summed electricity
     * demand of all cold demanders.
     */
    public static ASTNode getTreeWithMesureValueKnown(MixedProductionSystem mixedProductionSystem)
    {
        ASTNode Ep_dc =  FormulaEp_dc.getTree(mixedProductionSystem);
        ASTNode Qel_dc_j = FormulaQel_dc_j.summationOfColdDemanders(mixedProductionSystem);
        return new ASTDiv(Ep_dc,Qel_dc_j);
    }






    /**
     * UNKNOWN shares the absorption overhead heat value. Any supplier type outside these four
     * throws instead of falling back.
     */
    private static ASTNode getDefaultValueFp_dc(IElementAttributes supplier_type) {
        switch (supplier_type.getElementAttributesExtend()) {
            case COLD_PRODUCTION_SUPPLIER_TYPE_UNKNOWN:
            case COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_OVERHEAD_HEAT:
                return new ASTNumber(3.25);
            case COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_GAS:
                return new ASTNumber(1.42);
            case COLD_PRODUCTION_SUPPLIER_TYPE_ELEC_COMPRESSION_COOL_MACHINE:
                return new ASTNumber(1.03);
            case COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE:
                return new ASTNumber(0.34);
            default:
                throw new RuntimeException("type of supplier not supported :" + supplier_type);

        }
    }

    /**
     * CO2 counterpart of the table above, with the same grouping and the same exception for other
     * types.
     */
    private static ASTNode getDefaultValueFco2(IElementAttributes supplier_type) {
        switch (supplier_type.getElementAttributesExtend()) {
            case COLD_PRODUCTION_SUPPLIER_TYPE_UNKNOWN:
            case COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_OVERHEAD_HEAT:
                return new ASTNumber(0.185);
            case COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_GAS:
                return new ASTNumber(0.081);
            case COLD_PRODUCTION_SUPPLIER_TYPE_ELEC_COMPRESSION_COOL_MACHINE:
                return new ASTNumber(0.07);
            case COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE:
                return new ASTNumber(0.023);
            default:
                throw new RuntimeException("type of supplier not supported :" + supplier_type);

        }
    }
}
