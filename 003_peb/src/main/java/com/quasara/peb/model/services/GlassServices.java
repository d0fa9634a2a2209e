/*
 * Decides whether a glass's Ug or Utp value applies, based on whether the glass sits in a window,
 * a door or a curtain wall. Also converts glazing attributes between the pre- and post-DRT2017
 * schemes when glass data is imported from or exported to the database. The applicability check
 * runs through the shared singleton. The conversions are static and do nothing on a null glass.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GlassServices {

	private static final Logger log = LogManager.getLogger(GlassServices.class);

	private static GlassServices instance = new GlassServices();

	private GlassServices() {
		// nothing to init
	}

	public boolean isUgOrUtpApplicable(final Glass glass) {
		boolean result = false;
		final ParoiType paroiType = glass.getParoiType();
		if (paroiType instanceof Window) {
			final var window = (Window) paroiType;
			// For a window with translucent parts other than glass, inclination alone decides;
			// otherwise Ug must also not be a default value.
			if (window.getAttributeBooleanValue(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS)) {
				result = glass.getParoi().getService().isInclined();
			} else {
				result = isInclinedWithoutDefaultUg(glass);
			}
		} else if (paroiType instanceof Door) {
			final var door = (Door) paroiType;
			// A door also needs a non-direct U and a calculated solar shadow impact before the
			// inclination and Ug checks count.
			result = !isUDirect(door) && door.getAttributeBooleanValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED) &&
					isInclinedWithoutDefaultUg(glass);
		} else if (paroiType instanceof CurtainWall) {
			final var curtainWall = (CurtainWall) paroiType;
			result = !isUDirect(curtainWall) && isInclinedWithoutDefaultUg(glass);
		}
		// Any other wall type, or a null one, leaves the result false.
		return result;
	}

	private boolean isUDirect(TranslucidElement inclinable) {
		return TranslucidElementService.getInstance().isUDirect(inclinable);
	}

	private boolean isInclinedWithoutDefaultUg(final Glass glass) {
		final var isInclined = glass.getParoi().getService().isInclined();
		final boolean UgIsDefaultValue = glass.getAttributeBooleanValue(ElementAttributes.UG_DEFAULT_VALUE);
		return !UgIsDefaultValue && isInclined;
	}

	public static void convertToAfterDRT2017(final Glass glass) {
		if (glass != null) {
			// Maps the boolean single-glazing flag to a glazing type. Triple glazing is never
			// produced in this direction, so a non-single glass becomes double.
			if (glass.getAttributeBooleanValue(ElementAttributes.WINDOW_SIMPLE_VITRAGE)) {
				glass.setAttributeValue(ElementAttributes.GLASS_TYPE_GLAZING, ElementAttributes.GLASS_SINGLE_GLAZING);
			} else {
				glass.setAttributeValue(ElementAttributes.GLASS_TYPE_GLAZING, ElementAttributes.GLASS_DOUBLE_GLAZING);
			}
			// Both conversions clear the Ug default flag.
			glass.setAttributeValue(ElementAttributes.UG_DEFAULT_VALUE, false);
		}
	}

	public static void convertToBeforeDRT2017(final Glass glass) {
		if (glass != null) {
			final ElementAttributes type = glass.getAttributeValue(ElementAttributes.GLASS_TYPE_GLAZING, ElementAttributes.class);
			// A glass with no glazing type keeps its single-glazing flag unchanged.
			if (type != null) {
				switch (type) {	
				case GLASS_SINGLE_GLAZING:
					glass.setAttributeValue(ElementAttributes.WINDOW_SIMPLE_VITRAGE, true);
					break;
				case GLASS_DOUBLE_GLAZING :
				case GLASS_TRIPLE_GLAZING :
					glass.setAttributeValue(ElementAttributes.WINDOW_SIMPLE_VITRAGE, false);
					break;
				default:
					break;
				}
			}
			glass.setAttributeValue(ElementAttributes.UG_DEFAULT_VALUE, false);
		}
	}

	public static void convertForImportFromDB(final Glass destGlass) {
		// Conversion happens only when the active version is not DRT2017. Import turns database
		// glazing types into the single-glazing flag, and export does the reverse.
		if (!VersionDependantValues.getInstance().isDRT2017()) {
			convertToBeforeDRT2017(destGlass);
		}
	}
	

	public static void convertForExportToDB(final Glass dbGlass) {
		if (!VersionDependantValues.getInstance().isDRT2017()) {
			convertToAfterDRT2017(dbGlass);
		}
	}

	public static GlassServices getInstance() {
		return instance;
	}
	
}
