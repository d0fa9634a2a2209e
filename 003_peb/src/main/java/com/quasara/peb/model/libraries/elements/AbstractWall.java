/*
 * Base for layered user paroi elements: it keeps an ordered list of layers and hands adding,
 * moving and removing them to LayerHelper. Fixations and mechanical fixations are gathered from
 * those layers. Conversion runs the inherited mapping first, then converts each layer and each
 * directly held fixation. An operation runs on the element itself and then, depending on whether
 * it is mandatory, whether the layer table is visible and how the paroi is classified, on the
 * layers too.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationValidation;
import com.quasara.peb.model.core.DisplayableAttribute;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This abstract class groups the attributes of a wall and its definition
 * <br/>
 * e.g. Layers, attachments
 *
 */
public abstract class AbstractWall extends AbstractUserParoi implements AbstractLayeredElement {
	@DisplayableAttribute
	private List<Layer> layers = new ArrayList<>();
	/**
	 * Filled only through addFixation. getFixations reads the layers instead of this set, but
	 * toAttributes and toFields still convert it.
	 */
	@DisplayableAttribute
	private Set<Fixation> fixations = new HashSet<>();

	protected AbstractWall() {
		super();
	}

	/**
	 * @return the layers
	 */
	@Override
	public List<Layer> getLayers() {
		return layers;
	}


	@Override
	public void addLayer(Layer l) {
		LayerHelper.addLayer(layers, l, this);
	}

	@Override
	public void addLayer(Layer l, Integer i) {
		LayerHelper.addLayer(layers, l, i.intValue(), this);
	}

	@Override
	public void moveLayer(final int index, final Layer layer, final int newIndex) {
		LayerHelper.moveLayer(layers, layer, newIndex);
	}

	@Override
	public boolean remove(Layer layer) {
		return LayerHelper.removeLayer(layers, layer);
	}
	
	@Override
	public boolean removeLayer(int index) {
		return LayerHelper.removeLayerbyIndex(layers, index);
	}

	public Set<Fixation> getFixations() {
		// Rebuilt from the layers on each call; collecting into a set means a fixation shared by
		// two layers appears once.
		return layers.stream()
				.flatMap(layer -> layer.getFixations().stream())
				.collect(Collectors.toSet());
	}

	public Set<MechanicalFixation> getMechanicalFixations() {
		// Unless isEqualOrAfterMC2023 holds, no mechanical fixations are reported and hasFixations
		// depends on getFixations alone.
		if (!VersionDependantValues.getInstance().isEqualOrAfterMC2023()){
			return new HashSet<>();
		}
		return layers.stream()
				.map(Layer::getMechanicalFixation)
				.filter(mechanicalFixation -> mechanicalFixation != null)
				.collect(Collectors.toSet());
	}

	public boolean hasFixations() {
		return !getFixations().isEmpty() || !getMechanicalFixations().isEmpty();
	}

	/**
	 * List of fixation that have the attribute fixationAllowed = true
	 */
	public Set<Fixation> getFixationsForFixationAllowed() {
		Set<Fixation> newSet = new HashSet<>();
		// When the U_DIRECT or R_DIRECT attribute is true, the layers are skipped and the set
		// stays empty; the mechanical variant below uses the same rule.
		if (getAttributeValue(ElementAttributes.U_DIRECT,Boolean.class) || getAttributeValue(ElementAttributes.R_DIRECT,Boolean.class))
			return newSet;
		for (Layer layer : layers) {
			newSet.addAll(layer.getFixationsForFixationAllowed());
		}
		return newSet;
	}
	/**
	 * List of the mechanical fixations allowed by the layers
	 */
	public Set<MechanicalFixation> getMechanicalFixationsForMechanicalFixationAllowed() {
		Set<MechanicalFixation> newSet = new HashSet<>();
		if (getAttributeValue(ElementAttributes.U_DIRECT,Boolean.class) || getAttributeValue(ElementAttributes.R_DIRECT,Boolean.class))
			return newSet;
		for (Layer layer : layers) {
			MechanicalFixation mechanicalFixationAllowed = layer.getMechanicalFixationAllowed();
			if (mechanicalFixationAllowed != null) {
				newSet.add(mechanicalFixationAllowed);
			}
		}
		return newSet;
	}

	@Deprecated
	public void addFixation(Fixation f) {
		fixations.add(f);
	}

	public boolean remove(Fixation fixation) {
		return fixations.remove(fixation);
	}

	@Override
	public void toAttributes() {
		super.toAttributes();
		ConverterUtils.toAttributtes(layers);
		ConverterUtils.toAttributtes(fixations);
	}

	@Override
	public void toFields() {
		super.toFields();
		ConverterUtils.toFields(layers);
		ConverterUtils.toFields(fixations);
	}


	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		// Mandatory operations always reach the layers. Other operations reach them only when the
		// layer table is visible, and a validation also needs the classifier to say this paroi's
		// layers are taken into account.
		if (isOperationMandatory(operation)) {
			doOperationOnCollection(operation, ret, layers);
		} else {
			if (isLayerTableVisible() && (!(operation instanceof OperationValidation) || ParoiClassifier.isParoiLayersToBeTakenIntoAccount(this))) {
				doOperationOnCollection(operation, ret, layers);
			}
		}

		return ret;
	}
	
	public boolean isLayerTableVisible(EditorContext... context) {
		// Only the first context is read; with no context, the element is not treated as a library
		// definition.
		boolean isLibraryDefinition = context.length > 0 && context[0].isLibraryDefinition();
		if(isLibraryDefinition){
			return !getAttributeBooleanValue(ElementAttributes.U_DIRECT);
		} else if(ParoiClassifier.isNormalUCalculation(this)){
			if (ParoiClassifier.isEnvGroundCaveVs(getParoi())) {
				return !getAttributeBooleanValue(ElementAttributes.R_DIRECT);
			} else {
				return !getAttributeBooleanValue(ElementAttributes.U_DIRECT);
			}
		} else {
			return ParoiClassifier.isLayersPanelVisible(this);
		}
	}
}
