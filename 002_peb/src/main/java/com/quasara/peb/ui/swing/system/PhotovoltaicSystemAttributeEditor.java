/*
 * Builds the Swing form for editing a photovoltaic system and keeps it in step with model changes.
 * The constructor runs initialize, which adds the type, volume and counter fields, a replicator
 * choice for non-shared systems, a comments pane, optional monitoring checks, and a tab pane. The
 * tab pane always holds the solar panels, and adds shared-system and connected-zone tabs depending
 * on the system type and the version rules. When the component is attached, addNotify registers it
 * for attribute changes on replicators and photovoltaic systems. attributeChanged then refreshes
 * the shared list or trims and refreshes the tab pane.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ConnectablesTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.PhotovoltaicGuiCheckListAttributeTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

public class PhotovoltaicSystemAttributeEditor extends AttributeEditor<PhotovoltaicSystem> implements AttributeChangeListener {

	private ObjectListTable<AbstractReplicableElement<?>, AbstractSystem<?>> associatedSharedElements;

	private GTabbedPane tabPane;

	private ConnectablesTableEditor<PhotovoltaicSystem> linkedConsumersSummaryTable;

	public PhotovoltaicSystemAttributeEditor(PhotovoltaicSystem pv, EditorContext... context) {
		super(pv, context);
		initialize();
	}

	@Override
	protected void initialize() {

		super.addGuiAttribute(ElementAttributesExtend.PV_SYSTEM_TYPE);
		super.addGuiAttribute(ElementAttributesExtend.PV_EXTRA_VOLUME);

		GuiAttribute pvConnectedGuiAttribute = super.addGuiAttribute(ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER);
		// Attaches the warning popup that may appear before the common-counter flag is cleared.
		PhotovoltaicSystemPopUp.addPvConnectedPopPup(pvConnectedGuiAttribute, entity);

		// Only non-shared systems get the replicator choice, whose values are the shared
		// photovoltaic nodes listed by the service for this entity and its replica container.
		if (!entity.isShared()) {
			SharedSystemsService<AbstractReplicableElement> sharedSystemsService = new SharedSystemsService<AbstractReplicableElement>(
					entity, entity.getReplicaElementContainer());
			// create the gui choice attribute
			IGuiChoiceAttribute sharedInstallations = super.guiChoiceAttributeBuilder(sharedSystemsService, "replicator")
					.labelKey("replicator")
					.noUndo(false)
					.values(sharedSystemsService.getReplicators(SharedPhotoVoltaicSystemNode.class)).build();

			// add a command (instead of button) to the button of the choice gui
			sharedInstallations.addNavigationCommand("defineSystem", new ClickCommand() {

				@Override
				public void execute() {
					// Navigation is skipped when no real replicator is set, whether the value is
					// null or a NullReplicator, so only an actual shared system's reference is
					// opened.
					if (entity.getReplicator() != null && !(entity.getReplicator() instanceof NullReplicator)) {
						RequestDisplayHandler.getInstance().requestDisplay(entity.getReplicator().getReference(),
								new EditorContext[0]);
					}

				}

			});

			super.addGuiAttribute(sharedInstallations);
		}

		// add the comment pane
		AECommentsEditor commentsEditor = new AECommentsEditor((ICommentsContainer) entity, "AECommentsEditor.title.PhotovoltaicSystem");
		super.addGui(commentsEditor);
		// The comments pane is added in all cases but shown only when the entity is read-write.
		commentsEditor.setVisible(entity.isRW());
		// The label width is measured after the comments editor is added, so that its labels line
		// up with the widest label already in the form.
		int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, getMaxWidth());
		commentsEditor.setCommentsPreferedLabelWith(curmaxWidth);

		// The annex-conformity and external-signal fields appear only when the monitoring control
		// factor V2 rule is on, grouped in their own titled form.
		if (SystemServices.isMonitoringControlFactorV2()) {
			BasicForm checkAdequately = new BasicForm("checkAdequately", Messages.getString("checkAdequately"));
			super.addGuiAttribute(entity, ElementAttributesExtend.MONITORING_INSTALLATION_CONFORM_ANNEX_XII, checkAdequately);
			super.addGuiAttribute(entity, ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, checkAdequately);
			super.addGui(checkAdequately);
		}

		tabPane = new GTabbedPane(entity);
		IElementAttributes systemType = entity
				.getAttributeValue(ElementAttributesExtend.PV_SYSTEM_TYPE, IElementAttributes.class);

		// The name is editable unless the type is shared and the entity itself is not shared. For
		// example, a local type or a shared entity keeps it editable.
		this.setNameEnabled(systemType != ElementAttributesExtend.PV_SYSTEM_SHARED || entity.isShared());
		tabPane.removeAll();

		GuiListAttribute<PhotovoltaicSystem, SolarPanel> solarPanels = createGuiListAttribute(entity, SolarPanel.class, context);
		tabPane.addTab(PhotovoltaicSystem.class.getSimpleName(), solarPanels);

		// The shared-systems tab is decided once, from the type read at build time.
		// attributeChanged can later remove it but does not add it.
		if (systemType == ElementAttributesExtend.PV_SYSTEM_SHARED) {
			associatedSharedElements = GuiTableListFactory.getSharedSystemTable(entity);
			tabPane.addTab("SharedSystems.SharedTab", ImgRes.getIcon(PEBIcon.COG), associatedSharedElements);
		}

		// Under the 2017 systems rules, a scrollable tab lists the consumers linked outward from
		// this system, with per-zone check options.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			linkedConsumersSummaryTable = ConnectablesTableEditor.<PhotovoltaicSystem> builder().object(entity).direction(Direction.OUT)
					.tableAdapter(new ConnectablesTableAdapter(entity, Direction.OUT))
					.checkListTableAdapter(new PhotovoltaicGuiCheckListAttributeTableAdapter(entity))
					.context(context)
					.insideScrollPane(true)
					.build();
			linkedConsumersSummaryTable.setName("FunctionalZones");
			tabPane.addTab("FunctionalZones", linkedConsumersSummaryTable);
		}

		if (entity.isVL() && VersionDependantValues.getInstance().isSystems2017()) {
			addGui(new InfoLabel("pv_only_local_vl"));
		}

		// The tab pane takes the remaining space, filling both directions with weight 1.0, and the
		// filler below absorbs any leftover height.
		super.addGui(tabPane, nullInsets, CENTER, BOTH, 1.0);
		// add filler
		super.addFiller();

		// Labelizing and validation run last so that they cover every attribute added above.
		this.labelizeAttribute();
		super.commonValidation();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {

		// A replicator change refreshes the shared-elements table, but only when the edited entity
		// is itself shared.
		if ((object instanceof Replicator) && entity.isShared()) {
			associatedSharedElements.updateList();
		}
		// Switching the type to local drops the shared tab and refreshes what remains.
		if (attribute == ElementAttributesExtend.PV_SYSTEM_TYPE
				&& entity.getAttributeValue(ElementAttributesExtend.PV_SYSTEM_TYPE, IElementAttributes.class) == ElementAttributesExtend.PV_SYSTEM_LOCAL) {
			tabPane.remove(associatedSharedElements);
			tabPane.refreshAttributes();
		}

		if (attribute == ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER) {
			tabPane.refreshAttributes();
		}
	}

	@Override
	public void addNotify() {
		// Registration happens on attachment rather than in the constructor, so events arrive only
		// once the form is part of a displayed hierarchy.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Replicator.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, PhotovoltaicSystem.class);
		super.addNotify();
	}

}
