/*
 * Supplies the candidate values for a reference attribute from the object currently selected in
 * the structure view, rather than from the object passed in. Only one combination is supported: an
 * Opening asking for VentilationSystem references while a Volume is selected, which returns the
 * systems of that volume's ventilation zone. Unsupported combinations under a selected
 * AbstractElement raise ReferenceAttributeHelperException. A missing or non-AbstractElement
 * selection is logged and gives null.
 */
package com.quasara.peb.ui.swing.component.util;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.ui.swing.common.GuiContext;

import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class ReferenceAttributeHelper.
 *
 * A Collection of Helper method to manage reference
 */
public class ReferenceAttributeHelper {

	private static final Logger log = LogManager.getLogger(ReferenceAttributeHelper.class);

	/**
	 * The argument o is used only for logging and for the Opening check; it must not be null,
	 * since its class is read first.
	 */
	public static Collection getPossibleValues(final Object o, final Class cls) throws ReferenceAttributeHelperException {

		log.debug("Get possible values for " + o.getClass().getSimpleName() + "." + cls.getSimpleName());
		Collection possibleValues = null;
		// in this case the object is always the selectedobject !!
		final Object obj = GuiContext.instance().getSelectedStructViewObject();
		log.debug("Selected object : " + (obj == null ? null : obj.getClass().getSimpleName()));
		if (obj == null) {
			log.error("Select object is null : cannot get reference Attribute");
		} else if (obj instanceof AbstractElement) {
			final AbstractElement ae = (AbstractElement) obj;
			if (!(ae instanceof Volume)) {
				throw new ReferenceAttributeHelperException("Selected object is not a volume");
			}
			final Volume volume = (Volume) ae;
			if (o instanceof Opening && cls == VentilationSystem.class) {
				possibleValues = volume.getVentilationZone().getVentilationSystems();
			} else {
				throw new ReferenceAttributeHelperException("Invalid Volume VentilationSystem");
			}
		} else {
			log.error("Selected object is not an AbstractElement : cannot get reference Attribute");
		}

		return possibleValues;

	}
}
