/*
 * Builds the form for a ventilation installation: a few top-level attributes, then a two-tab pane
 * with a ventilation tab and a pipe-network tab. The ventilation tab holds the main attributes, a
 * system sub-editor and a titled electrical-meter sub-editor. The pipe-network tab holds an
 * insulation flag and a list of pipe networks. After layout, and again on every attribute change
 * of any ET_InstallationVentilation, updateTabDisplay decides whether the tabs show or are
 * enabled, and showHide decides whether the meter editor and the pipe-network list show. Both
 * methods read fields that initialize assigns, so initialize must run first. The rules they apply
 * change with the regulation reported by VersionDependantValues.
 */
package com.quasara.peb.ui.swing.system.tech;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.adapter.PipeNetworkETTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.SystemEditor;
import com.quasara.peb.util.Messages;

import java.awt.Insets;

import javax.swing.border.TitledBorder;

/**
 * Editor for {@link ET_InstallationVentilation}
 * 
 */

public class ET_InstallationVentilationAttributeEditor extends AttributeEditor<ET_InstallationVentilation> implements AttributeChangeListener {

	/**
	 * List of the entity's PipeNetwork children; showHide makes it visible only when the
	 * installation counts as central and MEET_INSULATION_PROVISIONS is true.
	 */
	private GuiListAttribute<ET_InstallationVentilation, PipeNetwork> pipeNetworkList;
	private GTabbedPane tabPane;
	/**
	 * Sub-editor for the entity's electrical meter, embedded at the end of the ventilation tab;
	 * its visibility is decided by SystemServices in showHide.
	 */
	private AttributeEditor<ET_Meter> electricalMeterDetails;

	public ET_InstallationVentilationAttributeEditor(ET_InstallationVentilation et_installationVentilation, EditorContext contexts) {
		super(et_installationVentilation, contexts);
		setNameVisible(true);
		// Runs the whole layout here, so every field is assigned by the time the constructor
		// returns.
		initialize();
	}

	@Override
	protected void initialize() {
		addGuiAttribute(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION);
		addGuiAttribute(ElementAttributesExtend.ET_MECHANICAL_SUPPLY);
		addGuiAttribute(ElementAttributesExtend.ET_MECHANICAL_EXTRACTION);
		addGuiAttribute(ElementAttributesExtend.ET_CENTRAL_SYSTEM);
		addGuiAttribute(ElementAttributesExtend.VENTILATION_WITH_PREHEATED);

		// Created before ventPanel because the builder below takes it through withGui.
		electricalMeterDetails = EditorFactory.getEditorWithTitledBorder(entity.getElectricalMeter(), ElementAttributesExtend.ELECTRICAL_METER.getAttribLabel(), context);

		SystemEditor<ET_InstallationVentilation> systemEditor = new SystemEditor<ET_InstallationVentilation>(entity, context);

		AttributeEditor<ET_InstallationVentilation> ventPanel = InnerEditorBuilder.createEditorBuilder(entity).withTitle("ET_InstallationVentilation")
				.withAttribute(ElementAttributesExtend.VENTILATION_SURFACE_NET).withAttribute(ElementAttributesExtend.PRODUCT_CUSTOMIZATION).withGui(systemEditor)
				.withAttribute(ElementAttributesExtend.RENDEMENT_TEST)
				.withAttribute(ElementAttributesExtend.AIR_PERMEABILITY_CLASS_KNOWN).withAttribute(ElementAttributesExtend.B_CLASS_AT_LEAST)
				.withAttribute(ElementAttributesExtend.AIR_TIGHTNESS_CLASS_KNOWN).withAttribute(ElementAttributesExtend.L2_CLASS_AT_LEAST)
				.withAttribute(ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR).withAttribute(ElementAttributesExtend.METHOD_ISOLATION_TUBE)
				.withAttribute(ElementAttributesExtend.AEROLISCH_REGULATION).withAttribute(ElementAttributesExtend.FAN_SPEED_CONTROL)
				.withAttribute(ElementAttributesExtend.ET_TOTAL_EXTRACTION_DEBIT_SMALLER_THAN_10K)
				.withGui(electricalMeterDetails).getInnerEditor();

		// Kept in a local so it can be relabelled for VL regulation 2022 or later and then handed
		// to the pipe-network panel builder.
		GuiAttribute meetInsulationProvisions = addGuiAttribute(entity, ElementAttributesExtend.MEET_INSULATION_PROVISIONS, noUndo);
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022()) {
			meetInsulationProvisions.setLabelKey("MEET_INSULATION_PROVISIONS_VENTILATION");
		}

		AttributeEditor<ET_InstallationVentilation> pipeNetworkPanel = InnerEditorBuilder.createEditorBuilder(entity).withTitle("PipeNetwork")
				.withAttribute(meetInsulationProvisions).getInnerEditor();

		pipeNetworkList = guiListAttributeBuilder(entity, PipeNetwork.class).adapter(new PipeNetworkETTableAdapter(true)).contexts(context).build();
		// Removing a pipe network from the list goes through a pop-up carrying the
		// element.remove.warning message.
		pipeNetworkList.setPopupOption(new PopupOption(Messages.getString("element.remove.warning")));
		pipeNetworkList.setListBorder(new TitledBorder(Messages.getString("PipeNetwork")));
		pipeNetworkPanel.addGui(pipeNetworkList);

		// Tab order matters: updateTabDisplay addresses the ventilation tab as index 0 and the
		// pipe-network tab as index 1.
		tabPane = new GTabbedPane(entity);
		tabPane.addTab("ET_InstallationVentilation", ventPanel);
		tabPane.addTab("PipeNetwork", pipeNetworkPanel);

		addSpacer();
		addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1);

		// Sets the initial visibility before labels are sized, so the layout starts in the same
		// state that later attribute changes produce.
		updateTabDisplay();
		showHide();

		// Computes one label width across ventPanel's nested panels and applies it deeply, so
		// labels in the system and meter sub-editors line up with the rest.
		final int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(ventPanel, ventPanel.getMaxWidth());
		LabelizingTools.deepLabelizeAttribute(ventPanel, curmaxWidth);

		ventPanel.addFiller();
		pipeNetworkPanel.addFiller();
		labelizeAttribute();
		addFiller();
	}

	/**
	 * Under the ETMC 2022 regulation the tab pane follows the service's supply-or-extraction
	 * state; otherwise it follows the MECHANICAL_CENTRAL_VENTILATION flag. For example, with the
	 * flag false the pane is hidden and tab 0 is disabled. Tab 1 is enabled only when the entity
	 * reports withPipeNetwork, whatever the flag.
	 */
	private void updateTabDisplay() {
		boolean isMechanicalCentralVentilationEnabled;
		if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
			isMechanicalCentralVentilationEnabled = entity.getService().isSupplyOrExtraction();
		} else {
			isMechanicalCentralVentilationEnabled = entity.getAttributeBooleanValue(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION);
		}
		tabPane.visible(isMechanicalCentralVentilationEnabled);
		tabPane.setFullyEnableAt(0, isMechanicalCentralVentilationEnabled);
		tabPane.setEnabledAt(1, entity.withPipeNetwork());
		tabPane.refreshAttributes();
	}

	/**
	 * Hides both parts first, so each call starts from the same state and shows nothing that no
	 * longer qualifies. Outside ETMC 2022, central requires central ventilation, preheating, and
	 * PRODUCT_CUSTOMIZATION explicitly false. For example, true, true and null gives central
	 * false, so the list stays hidden.
	 */
	private void showHide() {
		hideAll();
		boolean central = false;
		if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
			if (entity.getService().isSupplyOrExtraction()) {
				central = true;
			}
		} else {
			if (entity.getAttributeBooleanValue(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION)) {
				if (entity.getAttributeBooleanValue(ElementAttributesExtend.VENTILATION_WITH_PREHEATED)) {
					// The null check keeps an unset customization from being unboxed and treats it
					// as not customized false.
					if (entity.getAttributeValue(ElementAttributesExtend.PRODUCT_CUSTOMIZATION, Boolean.class) != null
							&& !entity.getAttributeValue(ElementAttributesExtend.PRODUCT_CUSTOMIZATION, Boolean.class)) {
						central = true;
					}
				}
			}
		}
		SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
		// Meter visibility does not depend on the central result.
		if (systemServices.isElectricalMeterVisibleForVentilation(entity)) {
			electricalMeterDetails.visible(true);
		}

		// Both conditions are needed; the insulation flag alone never shows the list.
		if (central && entity.getAttributeBooleanValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS)) {
			pipeNetworkList.visible(true);
		}
	}

	private void hideAll() {

		electricalMeterDetails.visible(false);
		pipeNetworkList.visible(false);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		updateTabDisplay();
		showHide();
	}

	@Override
	public void addNotify() {
		// Listening starts only when the component joins a displayed hierarchy, and covers changes
		// to any ET_InstallationVentilation instance, not just this entity.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ET_InstallationVentilation.class);
		super.addNotify();
	}

}
