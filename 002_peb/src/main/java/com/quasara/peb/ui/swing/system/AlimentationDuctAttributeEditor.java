/*
 * Edits a supply duct: a leak value, a justification document editor, and a flag with a matching
 * choice that links the duct to a flow location. The choice offers the visible residential flow
 * locations of the duct's ventilation system that have mechanical insufflation. showHide shows the
 * flag and the choice only for double ventilation types, and enables the choice only when the flag
 * is set. Model notifications recompute the offered locations and rerun showHide.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

import java.util.List;
import java.util.stream.Collectors;

public class AlimentationDuctAttributeEditor extends AttributeEditor<AlimentationDuct> implements AttributeChangeListener {

	private List<AbstractElement> flowLocationList;

	/**
	 * The possible values of this choice are replaced by getFlowLocations() whenever
	 * attributeChanged sees a ventilation system or insufflation change.
	 */
	private IGuiChoiceAttribute flowLocationAttribute;

	private GuiAttribute ductHasFlowLocationAttr;

	/**
	 * @param duct
	 * @param contexts
	 */
	public AlimentationDuctAttributeEditor(AlimentationDuct duct, EditorContext... contexts) {
		super(duct, contexts);
		this.setNameVisible(true);
		initialize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initialize() {
		this.addGuiAttribute(entity, ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K, noUndo);
		JustificationDocumentEditor justificationEditor = new JustificationDocumentEditor(entity, context);
		this.addGui(justificationEditor);
		updateJustificationEditor(justificationEditor);

		ductHasFlowLocationAttr = this.addGuiAttribute(entity, ElementAttributes.DUCT_HAS_FLOW_LOCATION, this, noUndo);
		// The user toggling the flag updates the choice right away, without waiting for a model
		// notification.
		ductHasFlowLocationAttr.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(GuiAttribute gui) {
				showHide();
			}

		});
		// Load the mechanical insufflation flow location list
		flowLocationAttribute = this.guiChoiceAttributeBuilder(entity, "flowLocation").labelKey("FLOW_LOCATION").noUndo(noUndo).values(getFlowLocations()).build();

		addGui(flowLocationAttribute);
		// This must run after both controls exist, because showHide dereferences
		// ductHasFlowLocationAttr and flowLocationAttribute.
		showHide();
		this.labelizeAttribute(this);
		this.commonValidation();
		this.addFiller();
	}

	/**
	 * Returns the list of mechanica insufflation flow locations.
	 * 
	 * @return
	 */
	private List<FlowLocation> getFlowLocations() {
		// Keeps only the locations whose insufflation flag is true. The raw List cast adapts the
		// collected list to the declared FlowLocation element type.
		return (List) entity.getVentilationSystem().getVisibleResidentialFlowLocations().stream().filter(flowLocation -> flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class))
				.collect(Collectors.toList());
	}

	private void showHide() {
		// The null check short-circuits before the type lookup. Example: with a double type and
		// the flag false, both controls are visible and the choice is disabled. With no
		// ventilation system, or a type that is not double, both controls are hidden.
		if (entity.getVentilationSystem() != null && SystemServices.isDouble((IElementAttributes) entity.getVentilationSystem().getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class))) {
			ductHasFlowLocationAttr.visible(true);
			flowLocationAttribute.visible(true);
			if (entity.getAttributeValue(ElementAttributes.DUCT_HAS_FLOW_LOCATION, Boolean.class)) {
				flowLocationAttribute.setEnabled(true);
			} else {
				flowLocationAttribute.setEnabled(false);
			}
		} else {
			ductHasFlowLocationAttr.visible(false);
			flowLocationAttribute.visible(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Any VentilationSystem notification, or an insufflation change on any object, rebuilds
		// the offered locations. showHide then runs for every notification, including changes to
		// DUCT_HAS_FLOW_LOCATION.
		if (object instanceof VentilationSystem || attribute == ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION) {
			flowLocationAttribute.setPossibleValues(getFlowLocations());
		}
		showHide();
	}

	/** {@inheritDoc} */
	@Override
	public void addNotify() {
		// Registering for the VentilationSystem class covers changes to any ventilation system,
		// such as its type.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, VentilationSystem.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.DUCT_HAS_FLOW_LOCATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION);

		super.addNotify();
	}

}
