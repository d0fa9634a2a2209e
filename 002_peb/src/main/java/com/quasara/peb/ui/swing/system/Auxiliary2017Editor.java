/*
 * Shows the auxiliary equipment of a replicable installation. A production panel lists the
 * production systems in a fixed list, with no adding or removing. Selecting a heat production
 * system opens an inner editor for its ventilator flag. When a replicator exists, the production
 * panel is disabled and a disabled panel lists the circulator pumps of the replicator's reference.
 * A distribution panel always lists the element's own circulator pumps, but is hidden inside a
 * water-heating installation that has no pipe network. Changes to production type or to any heat
 * production system refresh the production list.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class Auxiliary2017Editor extends AttributeEditor<AbstractReplicableElement> implements AttributeChangeListener {

	private BasicForm panelDistribution;

	private GuiListAttribute<AbstractReplicableElement<?>, AbstractReplicableElement> auxiliaryProductionSystemList;

	/**
	 * Constructor.
	 * 
	 * @param abstractReplicableElement
	 *            Replicater
	 * @param contexts
	 *            contexts
	 */
	public Auxiliary2017Editor(AbstractReplicableElement<?> abstractReplicableElement, EditorContext... contexts) {
		// initialize() runs before commonValidation() and addFiller(), so validation and filler
		// apply to every control it adds.
		super(abstractReplicableElement, contexts);
		setNameVisible(false);
		initialize();

		commonValidation();
		this.addFiller();
	}

	/** {@inheritDoc} */
	@Override
	protected void initialize() {
		// The element class is ColdProductionSystem for an InstallationCooling and
		// HeatProductionSystem otherwise. The raw Class cast is needed because the conditional
		// yields two different class types.
		auxiliaryProductionSystemList = GuiListAttribute.<AbstractReplicableElement<?>, AbstractReplicableElement> builder().object(entity)
				.elementClass((Class) (entity instanceof InstallationCooling ? ColdProductionSystem.class : HeatProductionSystem.class)).emptyBorder(true).contexts(context).preferredScrollpaneSize(100)
				.additionAllowed(false).removeAllowed(false).elementEditorCallBack(selectedObject -> {
					// Only heat production systems get an inner editor. Null, cold and other
					// selections return null, so no inner editor is built for them.
					if (selectedObject != null && selectedObject instanceof HeatProductionSystem) {
						return InnerEditorBuilder.createEditorBuilder(selectedObject).withAttribute(ElementAttributesExtend.HAS_VENTILATOR).getInnerEditor();
					}
					return null;
				}).build();

		AttributeEditor<AbstractReplicableElement> panelProduction = InnerEditorBuilder.createEditorBuilder(entity).withTitle(Messages.getString("border.auxiliary.production"))
				.withAttribute(auxiliaryProductionSystemList).getInnerEditor();

		addGui(panelProduction);

		// Shared replicator
		if (entity.getReplicator() != null) {

			// A replicated element shows its production read-only and its shared distribution from
			// the replicator's reference, also read-only.
			panelProduction.setEnabled(false);

			BasicForm panelDistributionSharedSystem = new BasicForm("");
			panelDistributionSharedSystem.setBorder(BorderFactory.createTitledBorder(Messages.getString("border.auxiliary.distribution.shared")));

			panelDistributionSharedSystem.addGui(createGuiListAttribute(entity.getReplicator().getReference(), CirculatorPump.class, context));

			panelDistributionSharedSystem.setEnabled(false);

			addGui(panelDistributionSharedSystem);
		}

		// This panel is added in every case. Its title says shared when isShared() is true and
		// local otherwise.
		panelDistribution = new BasicForm("");
		if (entity.isShared()) {
			panelDistribution.setBorder(BorderFactory.createTitledBorder(Messages.getString("border.auxiliary.distribution.shared")));
		} else {
			panelDistribution.setBorder(BorderFactory.createTitledBorder(Messages.getString("border.auxiliary.distribution.local")));
		}
		panelDistribution.addGui(createGuiListAttribute(entity, CirculatorPump.class, context));

		addGui(panelDistribution);

		InstallationECS installationECS = entity.getOneContextHolder(InstallationECS.class);

		// A null holder leaves the panel visible. It is hidden only when an ECS installation is
		// found and reports no pipe network.
		if (installationECS != null && !installationECS.withPipeNetwork()) {

			panelDistribution.visible(false);

		}
	}

	/** {@inheritDoc} */
	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Every notification refreshes only the production list, whatever object or attribute
		// changed.
		auxiliaryProductionSystemList.refreshAttributes();
	}

	/** {@inheritDoc} */
	@Override
	public void addNotify() {
		// Listening to the HeatProductionSystem class keeps the list current when any heat
		// production system changes.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PRODUCTION_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);

		super.addNotify();
	}

}
