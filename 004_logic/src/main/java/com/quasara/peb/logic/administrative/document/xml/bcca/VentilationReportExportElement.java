/*
 * Wraps one model element as a selectable entry of the ventilation report, reading its counts of
 * unset attributes from the shared export model and deriving a reference code from the element's
 * concrete type.
 */
package com.quasara.peb.logic.administrative.document.xml.bcca;

import com.quasara.peb.logic.administrative.document.validation.BCCAExportModel;
import com.quasara.peb.logic.administrative.document.xml.TriStateSelectable;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VentilationReportExportElement extends TriStateSelectable {

    private static final Logger log = LogManager.getLogger(VentilationReportExportElement.class);

    public VentilationReportExportElement(AbstractElement abstractElement) {
        super(abstractElement);
    }

    /**
     * Both counts come from the export model singleton, keyed by the wrapped element; this class
     * keeps no count of its own.
     */
    public int getVvoUnsetAttributes() {
        return BCCAExportModel.getInstance().getVvoUnsetAttributes(getAbstractElement());
    }

    public int getVosUnsetAttributes() {
        return BCCAExportModel.getInstance().getVOSUnsetAttributes(getAbstractElement());
    }

    /**
     * Checks Project, then Building, then FunctionalZone in that order; any other element type
     * gets the fixed placeholder "-".
     */
    public String getReferenceCode() {
        if (getAbstractElement() instanceof Project) {
            return ((Project) getAbstractElement()).getProjectInformation().getEnergyPerformanceFileNumber();
        } else if (getAbstractElement() instanceof Building) {
            return getAbstractElement().getAttributeValue(ElementAttributesExtend.VENTILATION_PRE_DESIGN_REFERENCE_CODE, String.class);
        } else if (getAbstractElement() instanceof FunctionalZone) {
            return ((FunctionalZone) getAbstractElement()).getPebCode();
        } else {
            return "-";
        }
    }
}
