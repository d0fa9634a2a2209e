/*
 * Answers UI questions about where a form attribute's value really lives and whether wall (Paroi)
 * content should be editable. For volume attributes shown on an EnergeticSector,
 * getObjectForVolumeAttribute picks the real holder. That is the ventilation zone in mid/long
 * structure view, or the FunctionalZone when its service says volumes are encoded at zone level.
 * The other lookups build on it, and UIHighLightingService uses it when matching tabs to elements.
 * Reached through the single instance from getInstance.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.IOpenableUserParoi;
import com.quasara.peb.model.libraries.elements.IParoiElement;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.util.ParoiGroupUtil;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UIService {

	private static final Logger log = LogManager.getLogger(UIService.class);

	private static final UIService instance = new UIService();
	
	private UIService() {
	}

	public static UIService getInstance() {
		return instance;
	}

	/**
	 * True when paroiContentEnable equals whether the attribute is wall content. That holds when
	 * its object is a Paroi, or an IParoiElement whose type is an openable user wall and whose
	 * element attribute is flagged as enabled in a group. For example, paroiContentEnable false
	 * with a non-wall object gives true.
	 */
	public boolean mustAttributeBeEnabled(final boolean paroiContentEnable, final GuiAttribute<?> guiAttribute) {

		final Object o = guiAttribute.getObject();

		return paroiContentEnable == (o instanceof Paroi || o instanceof IParoiElement && isAttributeFromParoiElementEnabledInGroup((IParoiElement) o, guiAttribute));
	}

	private static boolean isAttributeFromParoiElementEnabledInGroup(final IParoiElement paroiElement, final GuiAttribute<?> guiAttribute) {
		return paroiElement != null && paroiElement.getParoiType() != null && paroiElement.getParoiType() instanceof IOpenableUserParoi
				&& guiAttribute.isElementAttributes() && guiAttribute.getAttribute().isEnabledWhenParoiInGroup();
	}

	/**
	 * A ParoiTypeGroup gets its wall content disabled, and a wall that belongs to such a group
	 * gets it enabled. Other walls and null leave the editor unchanged.
	 */
	public void enableDisableParoiContentForGroups(final Paroi paroi, final AttributeEditor<?> editor) {
		if (paroi != null) {
			if (paroi instanceof ParoiTypeGroup) {
				editor.enabledParoiContent(false);
			} else if (ParoiGroupUtil.isParoiInParoiTypeGroup(paroi)) {
				editor.enabledParoiContent(true);
			}
		}
	}

	public void disableParoiContentForGroup(final Paroi paroi, final AttributeEditor<?> editor) {
		if (paroi instanceof ParoiTypeGroup) {
			editor.enabledParoiContent(false);
		}
	}

	/**
	 * True when the attribute shown for object is stored elsewhere. Volume-kind attributes give
	 * true unless getObjectForVolumeAttribute resolves to an EnergeticSector, so an object that is
	 * not a sector also gives true. Non-element attributes named LinkedElementIn or localConsumer
	 * also give true. Everything else gives false, including objects that are not
	 * AbstractElements.
	 */
	public boolean isAttributeAddedOnDifferentObject(final Object object, final GuiAttribute<?> guiAttribute) {
		if (object instanceof AbstractElement) {
			if (guiAttribute.isElementAttributes()) {
				final IElementAttributes attribute = guiAttribute.getAttribute();
				if (attribute != null) {
					switch (attribute.getElementAttributes()) {
						case VOLUME:

							return !(getObjectForVolumeAttribute(object) instanceof EnergeticSector);

						default:
							// Attributes whose base kind is not VOLUME are checked against their
							// extended kind for the two protected-volume cases.
							switch (attribute.getElementAttributesExtend()) {
								case NEW_PROTECTED_VOLUME:
								case REBUILT_PROTECTED_VOLUME:
									return !(getObjectForVolumeAttribute(object) instanceof EnergeticSector);
								default:
									break;
							}
							break;
					}
				}
			} else {
				switch (guiAttribute.getAttributeName()) {
					case "LinkedElementIn":
						// fall through to case localConsumer
					case "localConsumer":
						return true;
					default:
				}
			}
		}
		return false;
	}

	/**
	 * Get the object on which the attribute is actually stored, if it differs from the object of the GuiAttribute.
	 * Meant for matching purposes such as highlighting, not for setting values.
	 */
	public Object getObjectForAttributeOnDifferentObject(final GuiAttribute<?> guiAttribute) {
		// Without an element attribute, or for kinds other than the volume ones, the attribute's
		// own object is returned unchanged.
		final Object object = guiAttribute.getObject();
		
		final IElementAttributes attribute = guiAttribute.getAttribute();
		if (attribute != null) {
			switch (attribute.getElementAttributes()) {
				case VOLUME:

					return getObjectForVolumeAttribute(object);

				default:
					switch (attribute.getElementAttributesExtend()) {
						case NEW_PROTECTED_VOLUME:
						case REBUILT_PROTECTED_VOLUME:
							return getObjectForVolumeAttribute(object);
						default:
							break;
					}
					break;
			}
		}
		return object;
	}

	/**
	 * Only an EnergeticSector is redirected: to its ventilation zone in mid/long view, otherwise
	 * to its FunctionalZone when that zone's service reports volume attributes at zone level. In
	 * every other case the object itself comes back.
	 */
	private Object getObjectForVolumeAttribute(final Object originalObject) {
		if (originalObject instanceof EnergeticSector) {
			final EnergeticSector es = (EnergeticSector) originalObject;
			final StructureViewMode structureViewMode = es.getStructureViewMode();
			final FunctionalZone fz = es.getFunctionalZone();
			// getService is called whatever the view mode, so the sector must have a
			// FunctionalZone even in mid/long view.
			final FunctionalZoneServices fzService = fz.getService(ServiceOptions.DEFAULT);
			if (structureViewMode.isMidLong()) {
				return es.getVentilationZone();
			} else if (fzService.areVolumeAttributesEncodedAtFZLevel()) {
				return fz;
			}
		}

		return originalObject;
	}
}
