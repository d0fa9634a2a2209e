/*
 * Models a door or portal as a wall element built from door layers, each carrying a glass and
 * possibly a frame. The isolated, metal and opaque flags, GG_I, Ag and PAROI_NEW_OR_RENEWED are
 * mirrored to attributes through initMapping. toAttributes, toFields and doOperation cascade to
 * every layer. Layers count as visible only when the U value is not given directly and the door is
 * not opaque. Visible glasses additionally require the solar shadow impact to be calculated.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.DisplayableAttribute;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class Door extends AbstractUserParoi implements TranslucidElement, IOpenableUserParoi, IFrameableUserParoi {

	@DisplayableAttribute
	private List<DoorLayer> doorLayers = new ArrayList<>();

	@XStreamOmitField
	protected boolean DOOR_IS_ISOLATED;

	@XStreamOmitField
	protected boolean DOOR_IS_METAL;

	@XStreamOmitField
	protected boolean DOOR_OR_PORTAL_OPAQUE;

	@XStreamOmitField
	Double GG_I;
	@XStreamOmitField
	Double Ag;
	@XStreamOmitField
	Boolean PAROI_NEW_OR_RENEWED;
	/**
	 * UdValue is not registered in initMapping, so it moves only through its own getter and setter
	 * and not through the attribute conversion.
	 */
	private Double UdValue;

	public Door() {
		this.typeOf = ParoiType.TypeOf.DOOR;
	}

	@Override
	void initMapping() {
		this.converter.mapFieldAttributte(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		this.converter.mapFieldAttributte(ElementAttributes.DOOR_IS_ISOLATED);
		this.converter.mapFieldAttributte(ElementAttributes.DOOR_IS_METAL);
		this.converter.mapFieldAttributte(ElementAttributes.DOOR_OR_PORTAL_OPAQUE);
		this.converter.mapFieldAttributte(ElementAttributes.GG_I);
		this.converter.mapFieldAttributte(ElementAttributes.Ag);

	}

	public List<DoorLayer> getDoorLayers() {
		return this.doorLayers;
	}

	/**
	 * Unlike addDoorLayer, this swaps in the given list as is and does not call setDoor on its
	 * layers.
	 */
	public void setDoorLayers(List<DoorLayer> doorLayers) {
		this.doorLayers = doorLayers;
	}

	public void addDoorLayer(DoorLayer layer) {
		// An equal layer already present is removed first, so adding it again moves it to the end
		// instead of duplicating it; setDoor also rebinds the layer's frame to this door.
		if(this.doorLayers.contains(layer)) {
			this.doorLayers.remove(layer);
		}
		layer.setDoor(this);
		this.doorLayers.add(layer);
	}

	public void remove(DoorLayer doorLayer) {
		this.doorLayers.remove(doorLayer);
	}

	@Override
	public void toAttributes() {
		this.getConverter().toAttributes();
		ConverterUtils.toAttributtes(this.doorLayers);
	}

	@Override
	public void toFields() {
		this.getConverter().toFields();
		ConverterUtils.toFields(this.doorLayers);
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		// Every layer receives the operation, whatever the visibility rules below.
		doOperationOnCollection(operation, ret, this.doorLayers);
		return ret;
	}

	public void setUdValue(Double UdValue) {
		this.UdValue = UdValue;
	}

	public Double getUdValue() {
		return this.UdValue;
	}

	@Override
	public List<Protection> getProtections() {
		return new ArrayList<>();
	}

	@Override
	public boolean isProtectionAndShadyAngleUnavailable() {
		return !ParoiClassifier.isDoorProtectionApplicable(this) || !AbstractElementUtil.isApplicableLevelE(this);
	}

	@Override
	public List<Glass> getVisibleGlasses() {
		if(this.getAttributeBooleanValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED)) {
			// Each visible layer contributes its glass as is; frames below are filtered for null
			// because a layer may have none.
			return this.getVisibleLayers().stream()
											.map(AbstractLayer::getGlass)
											.collect(Collectors.toCollection(ArrayList::new));
		}
		return new ArrayList<>();
	}

	@Override
	public List<Frame> getVisibleFrames() {
		return this.getVisibleLayers().stream()
										.map(AbstractLayer::getFrame)
										.filter(Objects::nonNull)
										.collect(Collectors.toCollection(ArrayList::new));
	}

	private List<? extends AbstractLayer> getVisibleLayers() {
		ArrayList<? extends AbstractLayer> toReturn = new ArrayList<>();
		// Returns the live layer list when both flags are false, otherwise a new empty list.
		if (!this.getAttributeBooleanValue(ElementAttributes.U_DIRECT) &&
				!this.getAttributeBooleanValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE))
			return this.getDoorLayers();
		return toReturn;
	}
}
