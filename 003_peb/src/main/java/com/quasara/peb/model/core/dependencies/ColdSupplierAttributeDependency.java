/*
 * Decides which cold supplier attributes are shown and marked mandatory. Every attribute starts
 * hidden through hideAll, and the map changes only when the context ColdProductionSystem is an
 * external cold system. In that case, two things select which attributes are revealed. One is
 * whether measured and invoiced values are known on the supplier's mixed production system. The
 * other is the supplier type and subtype. The field-level map is always empty.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;

import java.util.HashMap;
import java.util.Map;

public class ColdSupplierAttributeDependency extends AttributeDependency<ColdSupplier> {

    protected ColdSupplierAttributeDependency(ColdSupplier coldSupplier, EditorContext... contexts) {
        super(coldSupplier, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(ColdSupplier coldSupplier ) {

        HashMap<IElementAttributes, Visibility> visibilityHashMap = new HashMap<>();
        hideAll(visibilityHashMap);
        // put desired visibilities

        ColdProductionSystem cooling = entity.getOneContextHolder(ColdProductionSystem.class);

		if (cooling != null && cooling.isExternalColdSystem()) {

            ElementAttributesExtend type = entity.getAttributeValue(ElementAttributesExtend.COLD_SUPPLIER_TYPE, ElementAttributesExtend.class);
            MixedProductionSystem mps = coldSupplier.getMixedProductionSystem();
            // A missing mixed production system counts as unknown and leads to the else branch.
            boolean mesureAndInvoicevalueAtColdProductionLevelKnown = mps!=null && mps.getAttributeBooleanValue(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN);

			// Uses the visible-only conversion, unlike the visible-and-mandatory calls used for
			// the other supplier attributes.
			visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_TYPE,
					convertBooleanToVisible(true));

				// Known values: the subtype is asked only for absorption cooling, and the
				// primary-energy factor only for the overhead-heat subtype. The two annual
				// consumption attributes are mandatory for every type, including a null type.
				if(mesureAndInvoicevalueAtColdProductionLevelKnown)
				{
					if(type== ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_COOLING)
					{
						visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE, convertBooleanToVisibleAndMandatory_Editable(true, true));
						ElementAttributesExtend subType = entity.getAttributeValue(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE, ElementAttributesExtend.class);
						if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_ABSORPTION_OVERHEAD_HEAT) {
							visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_CONVERSION_FACTOR_TO_PRIMARY_ENERGY,
									convertBooleanToVisibleAndMandatory_Editable(true, true));
						}
					}
					visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_ANNUAL_COOLING_ENERGY_CONSUMPTION, convertBooleanToVisibleAndMandatory_Editable(true, true));
					visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_ANNUAL_COOLING_AUXILIARY_ENERGY_CONSUMPTION, convertBooleanToVisibleAndMandatory_Editable(true, true));
				}
				else {
					// Unknown values: the subtype is asked for every chosen type except residual
					// cold. A null type asks nothing here.
					ElementAttributesExtend subType = entity.getAttributeValue(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE, ElementAttributesExtend.class);
					if (type != null && type != ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_RESIDUAL_COLD) {
						visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE, convertBooleanToVisibleAndMandatory_Editable(true, true));

						if (type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_COOLING) {
							if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_ABSORPTION_OVERHEAD_HEAT) {
								visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_CONVERSION_FACTOR_TO_PRIMARY_ENERGY,
										convertBooleanToVisibleAndMandatory_Editable(true, true));
							}
						} else if (type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE) {
							// For a supplier without a cooling machine, the bottom subtype needs
							// hole count and average depth, and the ground-water subtype needs the
							// well flow rate. Other subtypes add nothing.
							if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_BOTTOM) {
								visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_CONNECTED_HOLE_COUNT,
										convertBooleanToVisibleAndMandatory_Editable(true, true));
								visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_CONNECTED_HOLE_AVERAGE_DEPTH,
										convertBooleanToVisibleAndMandatory_Editable(true, true));
							}
							if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_GROUND_WATER) {
								visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_WELL_BORE_FLOW_RATE,
										convertBooleanToVisibleAndMandatory_Editable(true, true));
							}
						}
					}

					// Nominal capacity is required unless the type is "without cooling machine"
					// with a subtype other than surface water. So ground water hides it while
					// surface water shows it. A null type also shows it.
					if (type != ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE
							|| subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_SURFACE_WATER) {
						visibilityHashMap.put(ElementAttributesExtend.COLD_SUPPLIER_NOMINAL_THERMICAL_CAPACITY,
								convertBooleanToVisibleAndMandatory_Editable(true, true));
					}
				}


        }

        return visibilityHashMap;
    }

	/**
	 * No field-level visibilities for suppliers.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(ColdSupplier coldSupplier) {
		return new HashMap<>();
	}

	/**
	 * Hides the nine supplier attributes, not mandatory and not editable. Must run before the
	 * selective puts in constructVisibilityMapKeys.
	 */
	public void  hideAll(HashMap<IElementAttributes, Visibility> visibilityMap)
	{
		IElementAttributes[] allAttr = {
				ElementAttributesExtend.COLD_SUPPLIER_TYPE,
				ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE,
				ElementAttributesExtend.COLD_SUPPLIER_ANNUAL_COOLING_ENERGY_CONSUMPTION,
				ElementAttributesExtend.COLD_SUPPLIER_ANNUAL_COOLING_AUXILIARY_ENERGY_CONSUMPTION,
				ElementAttributesExtend.COLD_SUPPLIER_CONVERSION_FACTOR_TO_PRIMARY_ENERGY,
				ElementAttributesExtend.COLD_SUPPLIER_NOMINAL_THERMICAL_CAPACITY,
				ElementAttributesExtend.COLD_SUPPLIER_CONNECTED_HOLE_COUNT,
				ElementAttributesExtend.COLD_SUPPLIER_CONNECTED_HOLE_AVERAGE_DEPTH,
				ElementAttributesExtend.COLD_SUPPLIER_WELL_BORE_FLOW_RATE,
		};
		for (IElementAttributes attr : allAttr) {
			visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(false, false));
		}
	}


}
