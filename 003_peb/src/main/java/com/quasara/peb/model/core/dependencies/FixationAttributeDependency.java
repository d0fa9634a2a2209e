/*
 * Decides which fixation attributes the editor asks for, based on the layer holding the fixation
 * and the fixation's own answers. A fixation counts as drowned when its layer belongs to an opaque
 * panel, when its paroi type is a Roof, or when a HorizontalParoi holds it. The cross-isolation
 * flag opens the synthetic-material question. Drowned state and synthetic material then decide
 * whether the default-values choice is asked. That choice controls whether the count, D1 and
 * section can be edited. The string-keyed field map is always empty.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.services.MechanicalFixationService;

import java.util.HashMap;
import java.util.Map;

public class FixationAttributeDependency<U extends Fixation> extends AttributeDependency<Fixation> {

	public FixationAttributeDependency(Fixation element, EditorContext[] ctxs) {
		super(element, ctxs);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(
			Fixation element) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
		Layer layer = entity.getOneContextHolder(Layer.class);
		
		
		// Read as stored even when the question is hidden below, so a previous answer still drives
		// every following entry.
		boolean isFixCrossIsol = entity.getAttributeBooleanValue(ElementAttributes.FIXATION_CROSS_ISOLATION);
		boolean isMatSynt = entity.getAttributeBooleanValue(ElementAttributes.FIXATION_IS_SYNTHETIC);
		boolean isDrownedFixation = false;
		
		ParoiType paroiType;
		// The drowned checks only add to the flag; any one of the three holders is enough, and
		// none of them can clear it.
		if(layer.getLayeredElement() instanceof OpaquePanel) {
			isDrownedFixation = true;
		} else if(layer.getParoiType() != null) {
			paroiType = entity.getOneContextHolder(Layer.class).getParoiType();
			if(paroiType != null && paroiType instanceof Roof) {
				isDrownedFixation = true;
			} 
		}
		// fixations held by a horizontal wall are drowned as well
		if(entity.getOneContextHolder(HorizontalParoi.class)!=null) {
			isDrownedFixation = true;
		}
		boolean isFixUseDefValue = entity.getAttributeValue(ElementAttributes.FIXATION_USE_DEFAULT_VALUES, Boolean.class);
		
		MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();
		// When the mechanical fixation service applies to the layer, the cross-isolation question
		// is hidden; otherwise it is always mandatory.
		if(mechanicalFixationService.isApplicable(layer)) {
			visibilityMap.put(ElementAttributes.FIXATION_CROSS_ISOLATION, Visibility.NOT_VISIBLE);
		} else {
			visibilityMap.put(ElementAttributes.FIXATION_CROSS_ISOLATION, convertBooleanToVisibleAndMandatory(true));
		}
		
		visibilityMap.put(ElementAttributes.FIXATION_IS_SYNTHETIC, convertBooleanToVisibleAndMandatory(isFixCrossIsol));
		// The drowned flag only affects this entry. For example, a drowned, non-synthetic fixation
		// with cross-isolation true hides the default-values question but still shows the three
		// fields below.
		visibilityMap.put(ElementAttributes.FIXATION_USE_DEFAULT_VALUES, convertBooleanToVisibleAndMandatory(!isDrownedFixation && isFixCrossIsol && !isMatSynt));
		// Shown when the fixation crosses the isolation and is not synthetic. When default values
		// are chosen, the fields stay visible but are passed false as their editable flag; the
		// same rule applies to D1 and the section.
		visibilityMap.put(ElementAttributes.NUMBER_OF_FIXATIONS, convertBooleanToVisibleAndMandatory_Editable(isFixCrossIsol && !isMatSynt, !isFixUseDefValue));
		visibilityMap.put(ElementAttributes.D1, convertBooleanToVisibleAndMandatory_Editable(isFixCrossIsol && !isMatSynt, !isFixUseDefValue));
		visibilityMap.put(ElementAttributes.FIXATION_SECTION, convertBooleanToVisibleAndMandatory_Editable(isFixCrossIsol && !isMatSynt, !isFixUseDefValue));
		
		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(
			Fixation element) {
		return new HashMap<>();
	}

}
