/*
 * Edits a precooling installation that belongs to a ventilation system. At most one warning label
 * comes first: one for a ventilation system connected to several functional zones, or another when
 * the ventilation zone's systems do not all match the first one's precooling installations. A type
 * selector and an inner editor for the tube exchanger follow, and the inner editor is hidden for
 * the evaporation type. Precooling type changes, ventilation destination changes and
 * ConnectablesController notifications all ask the shared AEAttributeEditor to refresh the owning
 * ventilation system element.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.VentilationSystemService;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

public class InstallationPreCoolingAttributeEditor extends AttributeEditor<InstallationPreCooling> implements
		ModelObserver<ConnectablesController>, AttributeChangeListener {

	private AttributeEditor<InstallationPreCooling> precoolingEditor; // AttributeEditor of tube is updated or hidden according to the precooling type
	
	public InstallationPreCoolingAttributeEditor(final InstallationPreCooling entity,
			final EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		
		// The entity must already have a ventilation system reference, because its service is read
		// without a null check.
		final VentilationSystemService service = entity.getVentilationSystemReference().getService();
		// The else-if order means a multiple-zone connection hides the consistency warning, so at
		// most one label is shown.
		if(service.ventilationSystem.isConnectedToMultipleFZ()) {
			addGui(new InfoLabel("precooling.connected.to.multiple.peb.units"));
		
		}else if(entity.getVentilationZone()!=null && !entity.getVentilationZone().getVentilationSystems().stream()
				.allMatch( o -> o.getService().arePrecoolingInstallationsIdentical(
						entity.getVentilationZone().getVentilationSystems().get(0).getVisibleInstallationPreCoolings()))) {
			
			// The check is skipped when there is no ventilation zone. With an empty system list,
			// allMatch returns true without evaluating get(0), so no label appears.
			addGui(new InfoLabel("precooling.is.different.from.other.ventilationgroups"));
		}
		
		
		addGuiAttribute(entity, ElementAttributes.PRECOOLING_TYPE, this.noUndo);
		// The exchanger editor covers the tube attributes only and is kept in a field, so
		// updateEditorVisibility can show or hide it later.
		precoolingEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
	            .withTitle("precooling.exchanger")
	            .withAttribute(ElementAttributes.TUBE_LENGTH)
	            .withAttribute(ElementAttributes.TUBE_INTERN_DIAMETER)
	            .withAttribute(ElementAttributes.TUBE_THICKNESS)
	            .withAttribute(ElementAttributes.TUBE_LAMBDA)
	            .withAttribute(ElementAttributes.TUBE_FLOW)
	            .withAttribute(ElementAttributes.TUBE_FLUID_TYPE)
	            .withAttribute(ElementAttributes.TUBE_POSITION)
	            .withAttribute(ElementAttributes.TUBE_DEPTH)
	            .withAttribute(ElementAttributes.TUBE_DISTANCE_BETWEEN)
	            .withAttribute(ElementAttributes.NUMBER_OF_PARALLEL_TUBE)
	            .refreshOnChange(true)
	            .getInnerEditor();

		addGui(precoolingEditor);
		// Visibility is set once here from the stored type, before any change notification
		// arrives.
		updateEditorVisibility();
		addFiller();
		labelizeAttribute();
		
		
	}
	
	@Override
	public void addNotify() {
		// Registration happens in addNotify, so notifications start once the editor is part of a
		// displayed hierarchy.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PRECOOLING_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION);
		NotificationsFacade.getInstance().addObserver(this, ConnectablesController.class);
		super.addNotify();
	}

	@Override
	public void updateObject(ConnectablesController subject) {
		// Any ConnectablesController notification refreshes the ventilation system element,
		// whatever changed in the subject.
		AEAttributeEditor.instance().updateObject((AbstractElement) entity.getVentilationSystemReference());
	}

	@Override
	public void attributeChanged(Object sender, Object attribute) {
		// Attributes are compared by identity against the shared constants. Any other attribute is
		// ignored.
		if(attribute == ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION) {
			AEAttributeEditor.instance().updateObject((AbstractElement) entity.getVentilationSystemReference());
		}else if(attribute == ElementAttributes.PRECOOLING_TYPE) {
			AEAttributeEditor.instance().updateObject((AbstractElement) entity.getVentilationSystemReference());
			// Only a type change can switch the exchanger editor's visibility, so only this branch
			// updates it.
			updateEditorVisibility();
		}
	}

	private void updateEditorVisibility() {
		// Only EVAPORATION_TYPE hides the exchanger. Any other type, or no stored value (null),
		// leaves it visible.
		if (entity.getAttributeValue(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class) == ElementAttributes.EVAPORATION_TYPE) {
			precoolingEditor.visible(false);
		} else {
			precoolingEditor.visible(true);
		}
	}
	
	
}
