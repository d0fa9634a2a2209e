/*
 * Models an opaque panel element built from an ordered list of layers and tied to a paroi type,
 * with door attributes held as fields that initMapping registers with the converter. toAttributes
 * and toFields sync the panel's own converter first and then every layer, so panel and layers move
 * together in either direction. Layer insertion, moving and removal are handed to LayerHelper
 * along with the live list. doOperation runs an operation on the panel and then, depending on the
 * operation and the paroi type, on its layers. getAttachmentAttributes extends the inherited list
 * with Up when Up is entered directly.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationValidation;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.util.ParoiClassifier;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

public class OpaquePanel extends AbstractUserElement implements IEntity, AbstractLayeredElement, WindowComponent, AttachmentHolder {

	/**
	 * Starts empty so the loops in the unset-attribute, conversion and operation methods work
	 * before setLayers is called; setLayers stores the given list itself, and a null list would
	 * make those loops throw.
	 */
	private List<Layer> layers = new ArrayList<>();

	/**
	 * Read by addLayer, getParoi and getWindow; getParoi throws NullPointerException while it is
	 * unset, whereas getWindow then returns null.
	 */
	private AbstractUserParoi paroiType;
	
	// Opaque doors
	@XStreamOmitField
	Double Ap;

	// Opaque doors
	@XStreamOmitField
	Double A_star_p;
	
	// Opaque doors
	@XStreamOmitField
	Double Up;

	// Opaque doors
	@XStreamOmitField
	Double lp;

	// Opaque doors
	@XStreamOmitField
	Double psi_p;

	// Opaque doors
	@XStreamOmitField
	Boolean IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED;
	
	/**
	 * Its attribute decides in getAttachmentAttributes whether Up is listed.
	 */
	@XStreamOmitField
	Boolean Up_DIRECT;
	
	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.Ap);
		converter.mapFieldAttributte(ElementAttributes.A_star_p);
		converter.mapFieldAttributte(ElementAttributes.Up);
		converter.mapFieldAttributte(ElementAttributes.lp);
		converter.mapFieldAttributte(ElementAttributes.psi_p);
		converter.mapFieldAttributte(ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED);
		converter.mapFieldAttributte(ElementAttributes.Up_DIRECT);
	}
	
	
	@Override
	public void toAttributes() {
		this.getConverter().toAttributes();

		ConverterUtils.toAttributtes(layers);
	}
	
	@Override
	public void toFields() {
		this.getConverter().toFields();
		
		ConverterUtils.toFields(layers);
	}

	/**
	 * Appends each layer's own unset attributes to the panel's list; a panel with 2 unset
	 * attributes and layers with 1 and 3 yields 6 entries.
	 */
	public List<IElementAttributes> getFullUnsetAttributes() {
		List<IElementAttributes> lst = getUnsetAttributes();
		for (Layer layer : layers) {
			lst.addAll(layer.getUnsetAttributes());
		}
		return lst;
	}

	@Override
	public int getFullUnsetAttributesCount() {
		int count = getUnsetAttributes().size();
		for (Layer layer : layers) {
			count += layer.getFullUnsetAttributesCount();
		}
		return count;
	}

	@Override
	public List<Layer> getLayers() {
		return layers;
	}

	@Override
	public void addLayer(Layer l) {
		// Insertion is left to LayerHelper, which receives the live list and the current paroi
		// type.
		LayerHelper.addLayer(this.layers, l, getParoiType());
	}

	@Override
	public void addLayer(Layer l, Integer i) {
    	// The Integer index is unboxed, so a null index throws NullPointerException before
    	// LayerHelper is reached.
    	LayerHelper.addLayer(this.layers, l, i.intValue(), getParoiType());
	}

	public void setLayers(List<Layer> layers) {
		this.layers = layers;
	}

	@Override
	public void moveLayer(int index, Layer layer, int newIndex) {
		LayerHelper.moveLayer(this.layers, layer, newIndex);
	}
	
	@Override
	public Paroi getParoi() {
		return getParoiType().getParoi();
	}
	
	@Override
	public boolean remove(Layer layer) {
		return LayerHelper.removeLayer(layers, layer);
	}
	
	@Override
	public boolean removeLayer(int index) {
		return LayerHelper.removeLayerbyIndex(layers, index);
	}

	public void setParoiType(AbstractUserParoi paroiType) {
		this.paroiType = paroiType;
	}
	
	@Override
	public AbstractUserParoi getParoiType() {
		return paroiType;
	}
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		// Runs after super.doOperation so the panel's result exists before the layers are
		// processed; mandatory operations reach the layers in every case.
		if (isOperationMandatory(operation)) {
			doOperationOnCollection(operation, ret, getLayers());
		} else {
			// Skips the layers only for a validation on a paroi type whose layers ParoiClassifier
			// says are not taken into account; such a validation checks the panel alone, while any
			// other operation still reaches every layer.
			if (!(operation instanceof OperationValidation
					&& !ParoiClassifier.isParoiLayersToBeTakenIntoAccount(getParoi().getType())))
				doOperationOnCollection(operation, ret, getLayers());
		}
		return ret;
	}

	@Override
	public Window getWindow() {
		AbstractUserParoi type = getParoiType();
		// Returns the paroi type itself when it is a Window, otherwise null, including when no
		// paroi type is set.
		if (type instanceof Window)
			return (Window) type;
		return null;
	}

	@Override
	public List<IElementAttributes> getEnabledWhenParoiInGroup() {
		// Keeps, in their original order, the attributes from getAttributes flagged
		// isEnabledWhenParoiInGroup, in a new list.
		List<IElementAttributes> toReturn = new ArrayList<>();
		for (IElementAttributes attr : getAttributes()) {
			if (attr.isEnabledWhenParoiInGroup()) {
				toReturn.add(attr);
			}
		}
		return toReturn;
	}

	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		// Copies the inherited list so adding Up does not change what super returned.
		List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
		// Up is listed only when Up_DIRECT is true and the Up attribute exists; with Up_DIRECT
		// false the inherited list comes back unchanged.
		if(getAttributeBooleanValue(ElementAttributes.Up_DIRECT)) {
			if (hasAttribute(ElementAttributes.Up)) {
				attachmentAttributes.add(ElementAttributes.Up);
			}
		}

		return attachmentAttributes;
	}
}
