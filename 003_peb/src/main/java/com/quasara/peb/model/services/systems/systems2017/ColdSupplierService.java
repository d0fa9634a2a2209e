/*
 * Builds the list of sub-type attributes a cold supplier may take. When isMesureAndInvoiceKnown is
 * true, the supplier is not consulted and three fixed sub-types are offered. Otherwise the list
 * follows the supplier's COLD_SUPPLIER_TYPE attribute, and an unmatched type gives an empty array.
 */
package com.quasara.peb.model.services.systems.systems2017;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.services.AbstractService;
import com.quasara.peb.model.services.ServiceOptions;

public class ColdSupplierService extends AbstractService {

    private ColdSupplier coldSupplier;

    public ColdSupplierService(ColdSupplier coldSupplier, ServiceOptions... serviceOptions) {
        this.coldSupplier = coldSupplier;
        this.addServiceOptions(serviceOptions);
    }

    public IElementAttributes[] getSubTypes(boolean isMesureAndInvoiceKnown) {

        // Starts as an empty array, so an unset or unrecognised supplier type returns a
        // zero-length array rather than null.
        IElementAttributes[] iElementAttributes =  new IElementAttributes[0];
        if (isMesureAndInvoiceKnown) {
            // This is the same three-entry list as the absorption cooling branch below, chosen
            // here without reading the supplier's type.
            iElementAttributes = new IElementAttributes[] {
                    ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_NATURAL_GAS,
                    ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_ABSORPTION_OVERHEAD_HEAT,
                    ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_RESIDUAL_HEAT
            };
        } else {
            // The enum constants are compared by identity, so a null attribute value matches no
            // branch and the empty array is kept.
            ElementAttributesExtend supplierType = coldSupplier.getAttributeValue(ElementAttributesExtend.COLD_SUPPLIER_TYPE, ElementAttributesExtend.class);

            // The electric compression type offers six sub-types, the widest list.
            if (supplierType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_ELEC_COMPRESSION_COOL_MACHINE) {
                iElementAttributes = new IElementAttributes[] {
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_BOTTOM,
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_GROUND_WATER,
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_SURFACE_WATER,
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_OUTSIDE_AIR_DRY_COOLER,
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_WET_COOLING_TOWER,
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_OUTDOOR_AIR_EVAPORATIVE_CONDENSER
                };
            } else if (supplierType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_COOLING) {
                iElementAttributes = new IElementAttributes[] {
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_NATURAL_GAS,
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_ABSORPTION_OVERHEAD_HEAT,
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_RESIDUAL_HEAT
                };
            } else if (supplierType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE) {
                // Gives the first three sub-types of the electric compression list and none of the
                // air or cooling-tower variants.
                iElementAttributes = new IElementAttributes[] {
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_BOTTOM,
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_GROUND_WATER,
                        ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_SURFACE_WATER
                };
            }
        }

        return iElementAttributes;
    }
}
