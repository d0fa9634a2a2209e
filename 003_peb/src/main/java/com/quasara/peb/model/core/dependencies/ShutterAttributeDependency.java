/*
 * Chooses which shutter attributes are shown from three boolean flags on the shutter: direct delta
 * R, direct shutter type and direct Rsh. All nine attributes are first hidden. When delta R is
 * direct, only DELTA_R is then shown. Otherwise the thickness, the Rsh toggle and the type toggle
 * are shown, and then either the three slot widths or the type class. The field map is always
 * empty.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Shutter;

import java.util.HashMap;
import java.util.Map;

public class ShutterAttributeDependency extends AttributeDependency<Shutter> {

	public ShutterAttributeDependency(Shutter shutter,
					  EditorContext[] contexts) {
		super(shutter, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(
			Shutter element) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();

		hideAll(visibilityMap);

		// The flags are read from `entity`, the shutter passed to the constructor, not from the
		// `element` parameter.
		boolean rDirect = entity
				.getAttributeBooleanValue(ElementAttributes.DELTA_R_DIRECT);
		boolean directType = entity
				.getAttributeBooleanValue(ElementAttributes.VOLET_TYPE_DIRECT);
		boolean valbRsh = entity
				.getAttributeBooleanValue(ElementAttributes.Rsh_DIRECT);

		// For example, with rDirect false, valbRsh true and directType false, the thickness,
		// Rsh_DIRECT, Rsh, VOLET_TYPE_DIRECT and B1 to B3 are shown, while DELTA_R and
		// VOLET_TYPE_CLASSE stay hidden.
		if (!rDirect) {
			visibilityMap.put(ElementAttributes.EpaisseurVolet,
					Visibility.VISIBLE);
		} else {
			visibilityMap.put(ElementAttributes.DELTA_R, Visibility.VISIBLE);
		}
		if (!rDirect) {
			visibilityMap.put(ElementAttributes.Rsh_DIRECT, Visibility.VISIBLE);
		}
		if (!rDirect && valbRsh) {
			visibilityMap.put(ElementAttributes.Rsh, Visibility.VISIBLE);
		}

		if (!rDirect) {
			visibilityMap.put(ElementAttributes.VOLET_TYPE_DIRECT,
					Visibility.VISIBLE);

			// The three slot widths and the class are exclusive: the direct-type flag shows only
			// the class.
			if (!directType) {
				visibilityMap.put(ElementAttributes.VOLET_FENTE_B1,
						Visibility.VISIBLE);
				visibilityMap.put(ElementAttributes.VOLET_FENTE_B2,
						Visibility.VISIBLE);
				visibilityMap.put(ElementAttributes.VOLET_FENTE_B3,
						Visibility.VISIBLE);
			} else {
				visibilityMap.put(ElementAttributes.VOLET_TYPE_CLASSE,
						Visibility.VISIBLE);
			}

		}

		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Shutter element) {
		return new HashMap<>();
	}

	/**
	 * Writes into the caller's map, overwriting any existing entry for each of the nine attributes
	 * with the helper result for (false, false).
	 */
	public void hideAll(Map<IElementAttributes, Visibility> visibilityMap) {
		IElementAttributes allAttr[] = { ElementAttributes.DELTA_R,
				ElementAttributes.Rsh_DIRECT,
				ElementAttributes.Rsh,
				ElementAttributes.EpaisseurVolet,
				ElementAttributes.VOLET_TYPE_DIRECT,
				ElementAttributes.VOLET_FENTE_B1,
				ElementAttributes.VOLET_FENTE_B2,
				ElementAttributes.VOLET_FENTE_B3,
				ElementAttributes.VOLET_TYPE_CLASSE };

		for (IElementAttributes attr : allAttr) {
			visibilityMap
					.put(attr, convertBooleanToVisibleAndMandatory_Editable(false,false));
		}

	}

}
