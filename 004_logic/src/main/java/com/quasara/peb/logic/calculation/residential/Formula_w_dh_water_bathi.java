/*
 * Produces the weight node for external heat supply of a domestic hot water system. It stays 0
 * unless a production system exists and meets the external-source requirement; otherwise
 * VersionDependantValues chooses the value. The water-element overload starts from the element's
 * hot water installation and returns 0 when it has none. The system-based overload can also read a
 * monthly value from the mixed production system's producer service.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Equation w_dh,water
 *
 */
public class Formula_w_dh_water_bathi {

	private static Class FORMULA_CLASS = Formula_w_dh_water_bathi.class;

	/**
	 *
	 * w_dh,water = part d'énergie renouvelable externe si source externe et 0 sinon
	 *
	 */
	public static ASTNode getTree(WaterElement waterElement, boolean isPreferential, int month )
	{

		ASTNode ast = new ASTNumber(0d);

		// Without a hot water installation no system is looked up and the weight stays 0.
		if (waterElement.getInstallationECS()!=null) {
			// The month and the preference flag only decide which production system of the
			// installation is examined.
			HeatProductionSystem energeticSystem = SystemClassifier.getHeatProductionSystem(waterElement.getInstallationECS(),isPreferential, month);

			   if (energeticSystem!=null &&
			            QualitativeRequirementServices.getInstance().isRespectedForExternal(energeticSystem,ServiceOptions.SOURCE_CALCULATION))
			        {
			            if (VersionDependantValues.getInstance().isTextPERPEN2018())
			            {
			                // Under the 2018 text flag the stored share is used directly, so 0.4
			                // yields 0.4. Before that flag any qualifying system counts fully as
			                // 1.
			                ast = new ASTNumber((Number)energeticSystem.getAttribute(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.class));
			            }
			            else
			            {
			                ast = new ASTNumber(1d);
			            }

			        }
		}

		return ast;
	}

   /**
     *
     * w_dh,water = part d'énergie renouvelable externe si source externe et 0 sinon
     *
     */
    public static ASTNode getTree(HeatProductionSystem energeticSystem, int month)
    {

        ASTNode ast = new ASTNumber(0d);

        if (energeticSystem!=null &&
            QualitativeRequirementServices.getInstance().isRespectedForExternal(energeticSystem,ServiceOptions.SOURCE_CALCULATION))
        {
            if (VersionDependantValues.getInstance().isTextPERPEN2018())
            {
                MixedProductionSystem mixedProductionSystem = energeticSystem.getMixedProductionSystem();
                // A mixed production system must be present and flagged by its producer service as
                // an external heat supply; the monthly value is then read through the
                // SOURCE_CALCULATION service.
                if (mixedProductionSystem != null && mixedProductionSystem.getProducerService().isExternalHeatSupplySystems2017())
                {
                    MixedProductionSystemProducerService producerService = mixedProductionSystem.getProducerService(ServiceOptions.SOURCE_CALCULATION);
                    ast = new ASTNumber(producerService.getHeExternalHeating2019(mixedProductionSystem, month));
                }
                else
                {
                    // Other qualifying systems use the stored attribute, which does not vary by
                    // month.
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
