package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.panel.CheckBoxTabComponent;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.BorderFactory;

/**
 * Abstract class for all Ventilation Systems editors.
 * 
 * 
 * @param <T>
 *            extended ventilation system.
 */
public abstract class AbstractVentilationSystemAttributeEditor<T extends IVentilationSystem> extends AttributeEditor<T> implements AttributeChangeListener {

	/** The Constant PRE_COOLING_TAB. */
	protected static final String PRE_COOLING_TAB = "PreCoolingTab";

	/** The Constant ON_DEMAND_VENTILATION_TAB. */
	protected static final String ON_DEMAND_VENTILATION_TAB = "OnDemandVentilationTab";

	/** The Constant VENTILATEUR_ENERGIE_AUXILIAIRE_TAB. */
	protected static final String VENTILATEUR_ENERGIE_AUXILIAIRE_TAB = "Ventilateur.EnergieAuxiliaire";

	/** The Constant VENTILATEUR_QUALITE_EXECUTION_TAB. */
	protected static final String VENTILATEUR_QUALITE_EXECUTION_TAB = "Ventilateur.QualiteExecution";

	/** The Constant VENTILATION_RECUPERATION_TAB. */
	protected static final String VENTILATION_RECUPERATION_TAB = "ventilation.recuperation";

	/** The Constant INSTALLATIONS_HYGIENIC_VENTILATION_TAB. */
	protected static final String INSTALLATIONS_HYGIENIC_VENTILATION_TAB = "InstallationsHygienicVentilation";

	/** The tab pane. */
	protected GTabbedPane tabPane;

	/** The Auxiliary Ventilation attribute editor. */
	protected AttributeEditor<T> energieAuxEditor;

	/** The Gui list attribute flow locations list editor. */
	protected GuiListAttribute<T, FlowLocation> flowLocationsListEditor;

	/** The Pre cooling attribute editor. */
	protected AttributeEditor preCoolingAttributeEditor;

	/** The tab components. */
	protected Map<String, Component> tabComponents = new HashMap<>();

	/** The ckeck box tab components. */
	protected Map<String, CheckBoxTabComponent> checkBoxtabComponents = new HashMap<>();

	/** The Inner flow location editor. */
	protected AttributeEditor<T> flowlocationEditor;

	/** The Information label recuperator. */
	protected InformationLabel infoRecuperator;

	/** The tabcomponent order. */
	private static final LinkedHashSet<String> tabcomponentOrder = new LinkedHashSet<>();

	static {
		// tabComponents is a HashMap with no iteration order, so this insertion-ordered set alone
		// fixes the left-to-right order of the tabs built by recreateTabPane.
		tabcomponentOrder.add(INSTALLATIONS_HYGIENIC_VENTILATION_TAB);
		tabcomponentOrder.add(VENTILATEUR_QUALITE_EXECUTION_TAB);
		tabcomponentOrder.add(VENTILATEUR_ENERGIE_AUXILIAIRE_TAB);
		tabcomponentOrder.add(ON_DEMAND_VENTILATION_TAB);
		tabcomponentOrder.add(VENTILATION_RECUPERATION_TAB);
		tabcomponentOrder.add(PRE_COOLING_TAB);
	}

	/**
	 * Instantiates a new abstract ventilation system attribute editor.
	 * 
	 * @param ventilationSystem
	 *            the ventilation system
	 * @param context
	 *            the context
	 */
	public AbstractVentilationSystemAttributeEditor(T ventilationSystem, EditorContext... context) {
		super(ventilationSystem, context);
	}

	/**
	 * Inits the tab pane.
	 */
	protected abstract void initTabPane();

	/**
	 * Inits the home auxiliary editor for ventilation division.
	 */
	protected void initAuxiliaryEditor() {
		energieAuxEditor = new AuxiliaryVentilationEditorSelection<T>(entity, context);
	}

	/**
	 * Inits the ventilation recuperation editor for ventilation division.
	 */
	protected void initVentilationRecuperationEditor() {
		// Création de l'éditeur des flow locations
		infoRecuperator = new InformationLabel("message.info.flowlocation");
		// The deletion veto is tested only for preheated flow locations, and only when the version
		// allows linking heat exchangers to ventilators.
		flowLocationsListEditor = guiListAttributeBuilder(entity, FlowLocation.class)
				.deleteItemAllowed(selectedObject -> {
					if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()
							&& selectedObject instanceof FlowLocation
							&& ((FlowLocation) selectedObject).getAttributeBooleanValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, new ServiceOptions[0])) {
						// The conditions short-circuit in order, so cleanLinkedEPBDVentilator and
						// its confirmation dialog run only for an EPBD heat exchanger that still
						// has linked ventilators.
						if (((FlowLocation) selectedObject).getHeatExchanger() instanceof HeatExchangerEPBD
								&& !((HeatExchangerEPBD) ((FlowLocation) selectedObject).getHeatExchanger()).getVentilatorEPBD().isEmpty()
								&& !SystemServices.cleanLinkedEPBDVentilator((FlowLocation) selectedObject, UITools::showConfirmationDialogHeatExchangerEPBD)) {
							// Deletion is refused only when cleaning the linked ventilators
							// returns false.
							return false;
						}

					}
					// Every other case allows deletion, including a selection that is not a
					// FlowLocation.
					return true;

				}).contexts(context).build();
		flowLocationsListEditor.setBorder(BorderFactory.createTitledBorder(Messages.getString("ventilation.recuperation")));
		this.flowlocationEditor = InnerEditorBuilder.createEditorBuilder(entity)
				.withInformationLabel(infoRecuperator)
				.withAttribute(flowLocationsListEditor)
				.getInnerEditor();

	}

	/**
	 * Inits the pre cooling editor.
	 */
	protected void initPrecoolingEditor() {
		// The editor type comes from the factory and depends on the pre-cooling installation
		// object of the entity.
		preCoolingAttributeEditor = EditorFactory.getEditor(entity.getInstallationPreCooling(), context);
	}

	/**
	 * Enable disable tabs.
	 */
	protected abstract void enableDisableTabs();

	/**
	 * Update the tab components to show.
	 */
	protected abstract void updateTabComponentMapping();

	/**
	 * Determine if a tab should be visible.
	 * 
	 * @param tabName
	 *            the tab identifier
	 * @return true if the tab has a mapped component
	 */
	protected boolean isTabVisible(String tabName) {
		// Tab visibility is exactly key presence, so updateTabComponentMapping decides which tabs
		// exist.
		return tabComponents.containsKey(tabName);
	}

	/**
	 * Recreates all tabs of the tabbed pane in the defined order.
	 */
	protected void recreateTabPane() {
		// Clearing first drops tabs whose key has left the map and keeps kept tabs from being
		// added twice.
		tabPane.removeAll();
		tabPane.addTabs(tabComponents, tabcomponentOrder);
	}

	/**
	 * Refresh the tab components to show depending on specific conditions.
	 */
	protected void refreshTabComponents() {
		// Order matters: editors are rebuilt first, then the map is pointed at the new editors,
		// then the pane is rebuilt from the map. The checkbox tab headers go last because
		// removeAll discarded the previous tabs.
		initializeTabComponentEditors();
		updateTabComponentMapping();
		recreateTabPane();
		tabPane.updateTabComponents(checkBoxtabComponents);
	}

	/**
	 * Update the tab visibility.
	 * 
	 * @param tabId
	 *            the tab id
	 * @param attributeToCheck
	 *            the attribute to check
	 * @param editorToEnableDisable
	 *            the editor to enable disable
	 */
	protected void updateTabVisibility(String tabId, IElementAttributes attributeToCheck, BasicForm editorToEnableDisable) {
		// Does nothing for a tab that is not mapped.
		if (isTabVisible(tabId)) {
			boolean enabled = entity.getAttributeBooleanValue(attributeToCheck, new ServiceOptions[0]);
			// When the attribute's dependency is DISABLED, the tab follows the checkbox value;
			// otherwise the tab is fully enabled whatever the value is.
			if (getDefaultCheckboxValueCondition(attributeToCheck).test(entity)) {
				tabPane.setFullyEnabled(editorToEnableDisable, enabled);
			} else {
				tabPane.setFullyEnabled(editorToEnableDisable, true);
			}
			// A false value still disables the editor itself. For example, if the value is false
			// and the visibility is not DISABLED, the tab is fully enabled but the editor is
			// greyed out.
			if (!enabled) {
				editorToEnableDisable.setEnabled(false);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void attributeChanged(Object object, Object attribute) {
		if (object == entity) {
			// The type is compared as a constant by identity and the on-demand key as a string.
			// Only these two changes rebuild the tabs; every change on the entity refreshes the
			// attributes, visibility and tab states. Events for other objects are ignored.
			if (attribute == ElementAttributes.VENTILATION_TYPE || "onDemandVentilation".equals(attribute)) {
				refreshTabComponents();
			}
			refreshAttributes();
			updateAttributeVisibility();
			enableDisableTabs();
		}

	}

	/**
	 * Initialize attributes editor.
	 */
	protected abstract void initializeTabComponentEditors();

	/**
	 * Update attribute visibility.
	 */
	protected abstract void updateAttributeVisibility();

	/**
	 * Gets the default value condition of the checkbox.
	 * 
	 * @param attributeToCheck
	 *            the attribute to check
	 * @return the default value condition of the checkbox
	 */
	protected Predicate<IElement> getDefaultCheckboxValueCondition(final IElementAttributes attributeToCheck) {
		// Builds a new dependency object, without editor context, each time the predicate is
		// evaluated.
		return abstractElement -> AttributeDependency.attributeDependencyFactory(abstractElement, new EditorContext[0]).getVisibility(attributeToCheck) == Visibility.DISABLED;

	}

}
