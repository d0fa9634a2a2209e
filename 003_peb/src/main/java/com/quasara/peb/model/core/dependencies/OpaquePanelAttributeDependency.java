/*
 * Determines which insulation questions appear for an opaque panel held in a Paroi, in two chains:
 * composition known, then isolated, then insulation material known, then lambda; and, from the
 * isolated answer, insulation thickness known, then thickness. Every question requires IER or a VL
 * allocation change after 2016, a paroi type of kind WINDOW, and a paroi composition not fully
 * known. Answers read from the paroi type come through that type's own dependency; answers on the
 * panel use this class's null defaults. The fields map is always empty.
 */
package com.quasara.peb.model.core.dependencies;

import static com.quasara.peb.model.attr.ElementAttributesExtend.PANEL_COMPOSITION_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PANEL_INSULATION_D;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PANEL_INSULATION_D_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PANEL_INSULATION_MATERIAL_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PANEL_ISOLATED;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PANEL_LAMBDA_ISOLATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_NEW_OR_RENEWED;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.OpaquePanel;

import java.util.HashMap;
import java.util.Map;

/**
 * Specific {@link AttributeDependency} from {@link com.quasara.peb.model.libraries.elements.OpaquePanel}. According
 * previous definition.<br>
 *
 * @param <U> the type of {@link OpaquePanel}
 */
public class OpaquePanelAttributeDependency<U extends OpaquePanel> extends AttributeDependency<OpaquePanel> {

	protected OpaquePanelAttributeDependency(final OpaquePanel opaquePanel, final EditorContext... contexts) {
		super(opaquePanel, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(OpaquePanel panel) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

		// Without a Paroi context holder no key is put, so the returned map is empty.
		if (panel.getOneContextHolder(Paroi.class) != null) {
			AbstractUserParoi paroiType = panel.getParoiType();
			// The paroi type's dependency is used only to read its answers with the null-as-true
			// default.
			AttributeDependency<ParoiType> attributeDependency = attributeDependencyFactory(paroiType);

			boolean isIERorAC2016 = panel.isIER() || panel.isVLAllocationChangeAfter2016();
			boolean isWindow = paroiType.getTypeOf() == ParoiType.TypeOf.WINDOW;
			// An unanswered new-or-renewed or composition-known answer counts as true, which hides
			// every question below.
			Boolean newOrRenewed = attributeDependency.getBooleanValueNullAsTrue(paroiType, PAROI_NEW_OR_RENEWED);
			Boolean paroiCompositionKnown = attributeDependency.getBooleanValueNullAsTrue(paroiType,
					PAROI_COMPOSITION_FULLY_KNOWN);
			visibilityMap.put(PANEL_COMPOSITION_KNOWN,
					convertBooleanToVisible(isIERorAC2016 && isWindow && !newOrRenewed && !paroiCompositionKnown));

			// Also null-as-true, so PANEL_ISOLATED stays hidden until composition known is
			// answered false.
			boolean panelCompositionKnown = getBooleanValueNullAsTrue(panel, PANEL_COMPOSITION_KNOWN);
			visibilityMap.put(PANEL_ISOLATED, convertBooleanToVisible(isIERorAC2016 && isWindow && !newOrRenewed
					&& !paroiCompositionKnown && !panelCompositionKnown));

			// Only YES counts; null or any other answer leaves the material and thickness
			// questions hidden.
			boolean panelIsolated = panel.getAttributeValue(PANEL_ISOLATED, ElementAttributesExtend.class) == ElementAttributesExtend.YES;
			visibilityMap.put(PANEL_INSULATION_MATERIAL_KNOWN,
					convertBooleanToVisible(isIERorAC2016 && isWindow && !newOrRenewed
							&& !paroiCompositionKnown && !panelCompositionKnown && panelIsolated));

			// Null-as-false: lambda appears only after the material-known answer is explicitly
			// true.
			boolean lambdaIsolationVisible = getBooleanValueNullAsFalse(panel, PANEL_INSULATION_MATERIAL_KNOWN);
			visibilityMap.put(PANEL_LAMBDA_ISOLATION,
					convertBooleanToVisible(isIERorAC2016 && isWindow && !newOrRenewed
							&& !paroiCompositionKnown && !panelCompositionKnown && panelIsolated && lambdaIsolationVisible));

			// Unlike the material chain, the two thickness questions do not test newOrRenewed, so
			// they can appear for a new or renewed paroi when the other conditions hold.
			visibilityMap.put(PANEL_INSULATION_D_KNOWN,
					convertBooleanToVisible(isIERorAC2016 && isWindow && !paroiCompositionKnown
							&& !panelCompositionKnown && panelIsolated));

			// Null-as-false, the same rule as for lambda.
			boolean thicknessVisible = getBooleanValueNullAsFalse(panel, PANEL_INSULATION_D_KNOWN);
			visibilityMap.put(PANEL_INSULATION_D, convertBooleanToVisible(isIERorAC2016 && isWindow && !paroiCompositionKnown
					&& !panelCompositionKnown && panelIsolated && thicknessVisible));
		}
		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(OpaquePanel element) {
		return new HashMap<>();
	}
}
