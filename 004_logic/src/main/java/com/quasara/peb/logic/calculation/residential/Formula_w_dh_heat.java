/*
 * Produces the weight node for external heat supply of a heating system. It stays 0 unless a
 * production system exists and meets the external-source requirement; otherwise
 * VersionDependantValues flags choose the value. Under the 2018 text flag the weight comes from
 * the system's PART_OF_EXTERNAL_RENEWAL_ENERGY attribute, or, in the system-based overload, from
 * the mixed production system's producer service for the given month. Without that flag it is 1.
 * The sector-based overload uses the month only to select the system.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Equation w_dh,heat
 *
 */
public class Formula_w_dh_heat {

	private static Class FORMULA_CLASS = Formula_w_dh_heat.class;

	/**
	 *
	 * w_dh,heat = part d'énergie renouvelable externe si source externe et 0 sinon
	 *
	 */
	public static ASTNode getTree(EnergeticSector energeticSector,boolean isPreferential,int month)
	{
		HeatProductionSystem energeticSystem = SystemClassifier.getHeatProductionSystem(energeticSector.getInstallationHeating(),isPreferential,month);
		ASTNode ast = new ASTNumber(0d);

		if (energeticSystem!=null &&
			QualitativeRequirementServices.getInstance().isRespectedForExternal(energeticSystem,ServiceOptions.SOURCE_CALCULATION))
		{
		    if (VersionDependantValues.getInstance().isTextPERPEN2018())
		    {
		        // The attribute is read as a Double and wrapped as it stands, so 0.35 gives a
		        // weight of 0.35; the month plays no part here.
		        ast = new ASTNumber((Number)energeticSystem.getAttribute(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.class));
		    }
		    else
		    {
		        ast = new ASTNumber(1d);
		    }

		}

		return ast;
	}

	/**
	 *
	 * w_dh,heat = part d'énergie renouvelable externe si source externe et 0 sinon
	 *
	 */
	public static ASTNode getTree(HeatProductionSystem energeticSystem,int month)
	{

	    ASTNode ast = new ASTNumber(0d);

        if (energeticSystem!=null &&
            QualitativeRequirementServices.getInstance().isRespectedForExternal(energeticSystem,ServiceOptions.SOURCE_CALCULATION))
        {
            if (VersionDependantValues.getInstance().isTextPERPEN2018())
            {
                MixedProductionSystem mixedProductionSystem = energeticSystem.getMixedProductionSystem();
                // The existence test uses the producer service obtained without options, while the
                // value below is read from the service obtained for SOURCE_CALCULATION.
                if (mixedProductionSystem != null && mixedProductionSystem.getProducerService().isExternalHeatSupplySystems2017())
                {
                    if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023())
                    {
                    	mixedProductionSystem.getAttribute(ElementAttributesExtend.ENERGY_EFFICIENT_DISTRICT_HEATING, Boolean.class);
                    }
                    MixedProductionSystemProducerService producerService = mixedProductionSystem.getProducerService(ServiceOptions.SOURCE_CALCULATION);
                    // Only this path lets the weight vary by month, through
                    // getHeExternalHeating2019 for the mixed production system.
                    ast = new ASTNumber(producerService.getHeExternalHeating2019(mixedProductionSystem, month));
                }
                else
                {
                    // Systems without an external-heat-supply mixed production system fall back to
                    // the stored attribute value.
                    ast = new ASTNumber((Number)energeticSystem.getAttribute(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.class));
                }

            }
            else
            {
                ast = new ASTNumber(1d);
            }

        }

        return ast;
	}



}
