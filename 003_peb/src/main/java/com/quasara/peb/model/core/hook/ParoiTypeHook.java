/*
 * Reacts to changes on a ParoiType and guards calculation reads. afterSet handles U and its
 * direct-input flag, then always runs PostIsolatedAttributeChanged_afterSet, which cascades window
 * and insulation defaults from the new-or-renewed, composition and post-isolation flags, and
 * finally forwards the change. getAttribute stops every calculation read on a double facade.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

/**
 * A {@link Hook} for {@link ParoiType}.
 *
 */
public class ParoiTypeHook extends Hook<ParoiType> {

	@Override
	public void afterSet(ParoiType paroiType, IElementAttributes key, Object value, Source source) {
		switch (key.getElementAttributes()) {
			case U:
				// A U value coming from a BIM import is marked as directly entered.
				if (source == Source.BIM_IMPORT) {
					paroiType.setAttributeValue(ElementAttributes.U_DIRECT, true);
				}
				break;
			case U_DIRECT:
				// The value is unboxed, so it must be a non-null Boolean. Turning direct input on
				// clears U only when no source is given and registers U as a needed attribute;
				// turning it off removes U from the unset attributes.
				if ((Boolean) value) {
					if (source == null) {
						paroiType.clearAttributeValue(ElementAttributes.U);
					}
					DataManager.getInstance().addNeededAttribute(paroiType, ElementAttributes.U);
				} else {
					paroiType.removeUnsetAttribute(ElementAttributes.U);
				}
				break;
			default:
		}
		PostIsolatedAttributeChanged_afterSet(paroiType, key, value, source);
		notifyChildHandler(paroiType, key, value, source);
	}

	public static void PostIsolatedAttributeChanged_afterSet(ParoiType paroiType, IElementAttributes key, Object value, Source source) {



		// The cases fall through: PAROI_NEW_OR_RENEWED also runs the window and post-isolation
		// checks, PAROI_COMPOSITION_FULLY_KNOWN also runs the post-isolation check, and only
		// PAROI_POST_ISOLATED ends with a break.
		switch (key.getElementAttributesExtend()) {
			case PAROI_NEW_OR_RENEWED:
				// The flag is copied back to the Paroi as PAROI_HAS_U_EXIGENCE, pairing with
				// ParoiHook, which copies it the other way.
				paroiType.getParoi().setAttributeValue(ElementAttributes.PAROI_HAS_U_EXIGENCE,
						value);
			case PAROI_COMPOSITION_FULLY_KNOWN:
				// For a window whose composition-known flag is visible, a null or false value
				// forces these defaults: U_DIRECT false, WINDOW_FENETRE_SIMPLE, no other
				// translucent element, and the same-profile flag set to true.
				if (paroiType.getTypeOf() == ParoiType.TypeOf.WINDOW) {
					AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency
							.attributeDependencyFactory(paroiType);
					if (paroiTypeAttributeDependency
							.isVisible(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)) {
						Boolean compositionKnown = paroiType.getAttributeValue(
								ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class);
						if (compositionKnown == null || !compositionKnown) {
							paroiType.setAttributeValue(ElementAttributes.U_DIRECT, false);
							paroiType.setAttributeValue(ElementAttributes.WINDOW_TYPE,
									ElementAttributes.WINDOW_FENETRE_SIMPLE);
							paroiType.setAttributeValue(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS,
									false);
							paroiType.setAttributeValue(
									ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, true);
						}
					}
				}
			case PAROI_POST_ISOLATED:
				AttributeDependency<ParoiType> attributeDependencyParoi = AttributeDependency
						.attributeDependencyFactory(paroiType);
				// If post isolation is visible and true, insulation layers are set to YES, and
				// INSULATION_MATERIAL_KNOWN and INSULATION_D_KNOWN are set to true.
				if (attributeDependencyParoi.isVisible(ElementAttributesExtend.PAROI_POST_ISOLATED)
						&& paroiType.getAttributeBooleanValue(ElementAttributesExtend.PAROI_POST_ISOLATED)) {
					paroiType.setAttributeValue(ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS,
							ElementAttributesExtend.YES);
					paroiType.setAttributeValue(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN, true);
					paroiType.setAttributeValue(ElementAttributesExtend.INSULATION_D_KNOWN, true);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * This hook is used to add special behavior when a pebValue is retrieved.
	 */
	@Override
	public <V> V getAttribute(ParoiType element, IElementAttributes key, Class<V> type, Source source) {
		// Same double-facade guard as ParoiHook: a calculation read removes the key from the unset
		// attributes and throws a ValidationException.
		if (element != null && element.getTypeOf() == ParoiType.TypeOf.DOUBLE_FACADE && source == Source.CALCUL_VALUE) {
			// Exception to stop calculation Double Facade no management for the moment.
			element.removeUnsetAttribute(key);
			throw new ValidationException(new ValidationError(element, null, "validation.double.facade.cannot.be.used"));
		}
		return super.getAttribute(element, key, type, source);
	}
}
