/*
 * Builds the installation factor of a ventilation installation as the product of three
 * sub-factors. Each sub-factor starts at a default value. The first two rise to 1.02 when their
 * class flags hold. The third moves from 0.95 to 1.0 depending on the duct and insulation answers
 * and, for the detailed method, on a per-segment comparison of FormulaRl_j against FormulaRl_min.
 * With every upgrade the result is 1.02 × 1.02 × 1.0 = 1.0404. With no upgrade and failing
 * insulation it is 1.0 × 1.0 × 0.95 = 0.95.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;

public class Formulaf_install_ventilation {
    public static ASTNode getTree(ET_InstallationVentilation ventilation) {
    	boolean isCentralWithSupplyAndExtraction = ventilation.getService(ServiceOptions.SOURCE_CALCULATION).isCentralWithSupplyAndExtraction();
        ASTNode f_at_AHU = new ASTNumber(1.00);
        ASTNode f_at_duct = new ASTNumber(1.00);
        ASTNode f_insulation = new ASTNumber(0.95);
        
        // The 1.02 bonus needs all four conditions at once: a non-residential installation,
        // central supply and extraction, a known class, and the flag for at least L2.
        if(!ventilation.isResidential() && isCentralWithSupplyAndExtraction &&
        		ventilation.getAttribute( ElementAttributesExtend.AIR_TIGHTNESS_CLASS_KNOWN, Boolean.class ) 
                && ventilation.getAttribute( ElementAttributesExtend.L2_CLASS_AT_LEAST, Boolean.class ) ) {
            f_at_AHU = new ASTNumber(1.02);
        }
        if( ventilation.getAttribute( ElementAttributesExtend.AIR_PERMEABILITY_CLASS_KNOWN, Boolean.class ) 
                && ventilation.getAttribute( ElementAttributesExtend.B_CLASS_AT_LEAST, Boolean.class )) {
            f_at_duct = new ASTNumber(1.02);
        }
        // Ducts that do not carry heated or cooled air get the neutral 1.0. When they do, a
        // non-detailed method keeps the 0.95 default.
        if( ventilation.getAttribute( ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR, Boolean.class ) ) {
            if(ventilation.getAttribute( ElementAttributesExtend.METHOD_ISOLATION_TUBE, ElementAttributesExtend.class ) == ElementAttributesExtend.DETAILED_CALCUL_ET) {
                if(ventilation.getAttribute( ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class )) {
                    boolean allSegmentOK = true;
                    // If there are no visible segments, the loop never clears the flag and the
                    // factor becomes 1.0.
                    for ( Segment segment : AbstractElementUtil.getAllVisibleElement( ventilation, Segment.class ) ) {
                        if(segment.getAttribute( ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class) == ElementAttributes.ET_SEGMENT_LOCATION_OTHER) {
                            continue;
                        }
                        ASTNode R = FormulaRl_j.getTree(segment);
                        ASTNode Rmin = FormulaRl_min.getTree(segment);
                        // Equality counts as failure, so R must be strictly above Rmin. One
                        // failing segment keeps 0.95 and stops the scan.
                        if(R.eval()<=Rmin.eval()) {
                            allSegmentOK=false;
                        	break;
                        }
                    }
                    if(allSegmentOK) {
                    	f_insulation = new ASTNumber(1.0);
                    }
                }else {
                    f_insulation = new ASTNumber(1.0);
                }
            }
        } else {
            f_insulation = new ASTNumber(1.0);
        }
        
        ASTNode f_install_ventilation = new ASTMultiplication(f_at_AHU, f_at_duct, f_insulation);
        
        return f_install_ventilation;
    }
}
