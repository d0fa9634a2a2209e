/*
 * Derives glass attributes on read and propagates changes on write. getAttribute returns a
 * computed value in certain cases: the default Ug for the glazing type, shading angles under the
 * default sunlight calculation, and operational Ug/Utp when the wall tilt allows it. All other
 * cases fall back to the stored value via super. afterSet syncs the single-glazing flag across the
 * layers of a window with doubled sashes, writes the default Ug, removes out-of-plane protections
 * and sets the coating flag from the glass type. It then asks any enclosing CurtainWall to update
 * its glasses and notifies child handlers.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.ref.Shad_SimpleRefData;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class GlassHook extends Hook<Glass> {

	/**
	 * Three switches are checked in turn on the same key, the last one through
	 * getElementAttributesExtend. A case that does not return falls through to super.getAttribute.
	 */
	@Override
	public <V> V getAttribute(Glass element, IElementAttributes key, Class<V> type, Source source) {
		switch (key.getElementAttributes()) {
		case Ug:
			// With the default flag on, Ug comes from the glazing type and not from the stored
			// value: single 5.8, double 3.3, triple 2.3. For example, double glazing reads 3.3
			// whatever was entered. A null or other type falls through.
			if (element.getAttributeBooleanValue(ElementAttributes.UG_DEFAULT_VALUE) == true) {
				ElementAttributes typeGlass = element.getAttributeValue(ElementAttributes.GLASS_TYPE_GLAZING, ElementAttributes.class);
				if (typeGlass != null) {
					switch (typeGlass) {
					case GLASS_SINGLE_GLAZING:
						return (V) Double.valueOf(5.8d);
					case GLASS_DOUBLE_GLAZING:
						return (V) Double.valueOf(3.3d);
					case GLASS_TRIPLE_GLAZING:
						return (V) Double.valueOf(2.3d);
					default:
					}
				}
			}
			break;
		default:
			break;

		}

		switch (key.getElementAttributes()) {
		case ALPHA_H:
			// Under the default sunlight calculation, every shading angle comes from
			// Shad_SimpleRefData. Only ALPHA_H_COOLING passes false.
			if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
				return (V) Shad_SimpleRefData.getAlphaH(true);
			}
			break;
		case ALPHA_H_COOLING:
			if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
				return (V) Shad_SimpleRefData.getAlphaH(false);
			}
			break;
		case ALPHA_V:
			if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
				return (V) Shad_SimpleRefData.getAlphaV(true);
			}
			break;
		case ALPHA_SL:
			if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
				return (V) Shad_SimpleRefData.getAlphaSL(true);
			}
			break;
		case ALPHA_SR:
			if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
				return (V) Shad_SimpleRefData.getAlphaSR(true);
			}
			break;
		default:
			break;

		}

		switch (key.getElementAttributesExtend()) {
		case Ug_OPERATIONAL:
			if (element.getParoi() != null) {
				// Operational Ug equals Ug when Ug is the default under DRT2017, or when theta is
				// null or exactly 90. For example, theta 45 with no default goes to super. A glass
				// with no paroi also goes to super.
				boolean isUgDefaultValue = VersionDependantValues.getInstance().isDRT2017() && element.getAttributeBooleanValue(ElementAttributes.UG_DEFAULT_VALUE);
				Double theta = element.getParoi().getAttributeValue(ElementAttributes.THETA,Double.class);
				if (isUgDefaultValue || theta == null || theta.doubleValue() == 90.0) {
					return (V) element.getAttributeValue(ElementAttributes.Ug, Double.class);
				}
			}
			break;
		case Utp_OPERATIONAL:
			if (element.getParoi() != null) {
				// Same rule as operational Ug, but without the default-flag case.
				Double theta = element.getParoi().getAttributeValue(ElementAttributes.THETA, Double.class);
				if (theta == null || theta.doubleValue() == 90.0) {
					return (V) element.getAttributeValue(ElementAttributes.Utp, Double.class);
				}
			}
			break;
		default:
			break;

		}
		return super.getAttribute(element, key, type, source);
	}

	/**
	 * Three switches run in sequence, then the CurtainWall update and child notification run for
	 * every key.
	 */
	@Override
	public void afterSet(Glass element, IElementAttributes key, Object value, Source source) {

		switch (key.getElementAttributes()) {
		case GLASS_TYPE_GLAZING:

			Window window = element.getWindow();
			// Only windows with doubled sashes under DRT2017 are synced. Other windows, or a glass
			// without a window, skip this.
			if (window != null && window.getAttributeValue(ElementAttributes.WINDOW_TYPE) == ElementAttributes.WINDOW_VANTAUX_DEDOUBLES && VersionDependantValues.getInstance().isDRT2017()) {
				// Ends true only if every layer's glass is single glazing, since the loop stops at
				// the first one that is not. With no layers it stays true.
				Boolean isSingleGlazing = true;
				for (WindowLayer windowLayer : element.getWindow().getWindowLayers()) {
					isSingleGlazing = windowLayer.getGlass().getAttributeValue(ElementAttributes.GLASS_TYPE_GLAZING) == ElementAttributes.GLASS_SINGLE_GLAZING ? true : false;
					if (!isSingleGlazing) {
						break;
					}
				}

				// The shared result is written to every layer's glass, including this one.
				for (WindowLayer windowLayer : element.getWindow().getWindowLayers()) {
					windowLayer.getGlass().setAttribute(ElementAttributes.WINDOW_SIMPLE_VITRAGE, isSingleGlazing);
				}
			}

			break;
		case UG_DEFAULT_VALUE:
			// Writes the same per-type default Ug that getAttribute returns, so the stored value
			// matches the computed one.
			if (element.getAttributeBooleanValue(ElementAttributes.UG_DEFAULT_VALUE) == true) {
				ElementAttributes type = element.getAttributeValue(ElementAttributes.GLASS_TYPE_GLAZING, ElementAttributes.class);
				if (type != null) {
					switch (type) {
					case GLASS_SINGLE_GLAZING:
						element.setAttribute(ElementAttributes.Ug, Double.valueOf(5.8d));
						break;
					case GLASS_DOUBLE_GLAZING:
						element.setAttribute(ElementAttributes.Ug, Double.valueOf(3.3d));
						break;
					case GLASS_TRIPLE_GLAZING:
						element.setAttribute(ElementAttributes.Ug, Double.valueOf(2.3d));
						break;
					default:
						break;
					}
				}
			}
			break;

		case CALCUL_TYPE_ENSOLEILLEMENT:
			// with the default calculation type, the protections outside the window plane are removed
			if (value == ElementAttributes.DEFAULT_VALUE) {
				// Out-of-plane protections are collected first and removed afterwards with
				// removeAll, rather than removed inside the loop over the same list.
				List<Protection> lstNonParralelProitection = new ArrayList<>();
				for (Protection protection : element.getProtections()) {
					if (protection.getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class) == ElementAttributes.WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN) {
						lstNonParralelProitection.add(protection);
					}
				}
				// The context refresh and redisplay happen only when at least one protection was
				// removed.
				if (lstNonParralelProitection.size() > 0) {
					element.getProtections().removeAll(lstNonParralelProitection);
					EditorContextHandler.refreshContext();
					RequestDisplayHandler.getInstance().requestDisplay(element);
				}
			}
			break;
		default:
			break;
		}

		switch (key.getElementAttributesExtend()) {
		case WINDOW_GLASS_TYPE:
			// The coating flag is set only for the two triple-glazing types: false without
			// coating, true with it. Other glass types leave it unchanged.
			if (value == ElementAttributesExtend.DRIEDUBBELE_BEGLAZING_ZONDER_COATING) {
				element.setAttributeValue(ElementAttributes.WINDOW_IS_VITRAGE_AVEC_COATING, false);
			}
			if (value == ElementAttributesExtend.DRIEDUBBELE_BEGLAZING_MET_COATING) {
				element.setAttributeValue(ElementAttributes.WINDOW_IS_VITRAGE_AVEC_COATING, true);
			}
			break;
		default:

			break;

		}

		// Runs after every set, so a curtain wall holding this glass refreshes its glasses
		// whatever the key.
		if (element.getOneContextHolder(CurtainWall.class) != null) {
			element.getOneContextHolder(CurtainWall.class).updateGlasses();
		}
		notifyChildHandler(element, key, value, source);
	}
}
