/*
 * Builds the Swing editor for a protected volume: a tabbed pane with a functional zone table and,
 * outside constructive node V2 mode, a constructive node panel whose content follows the chosen
 * calculation type. The constructor creates the node services, then initialize builds the widgets
 * and sets their first state. Changes to CN_IS_APPLICABLE call setVisibilityCNTab, and changes to
 * the calculation type call updateAttribVisibility, which forces showHide to rebuild. Once
 * addNotify has registered the editor, global notifications reach attributeChanged.
 * previousCalculationType is shared state that lets showHide rebuild the node lists only when the
 * type really changes.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.FunctionalZoneConstructiveNodesTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.List;

import javax.swing.BorderFactory;

public class ProtectedVolumeAttributeEditor extends AttributeEditor<ProtectedVolume> implements AttributeChangeListener {

	// Will be splitted into TABs : FunctionalZones / ConstructiveNodes
	private GTabbedPane pane;

	// CNS
	private GTabbedPane tabbedPane; // Holds the linear and punctual constructive node lists
	private BasicForm pnlConstructiveNodes; // Hold all data & button of CN
	/**
	 * Warnings for the conform-nodes option (B) and the forfait option (C); each stays hidden
	 * until showHide finds its matching calculation type.
	 */
	private InfoLabel lblWarningB, lblWarningC;
	private AbstractElementListTable<ProtectedVolume> upebList; // list of all UPEB

	/**
	 * Wraps the entity; it feeds the linear and punctual node lists and decides, in
	 * setVisibilityCNTab, whether nodes are enabled at all.
	 */
	private ConstructiveNodeServices cnServices;
	/**
	 * Last calculation type that showHide built lists for; UNKNOW means the next showHide call
	 * rebuilds whatever type is set.
	 */
	private ElementAttributes previousCalculationType = ElementAttributes.UNKNOW;

	public ProtectedVolumeAttributeEditor(ProtectedVolume protectedVolume, EditorContext... contexts) {
		super(protectedVolume, contexts);
		// Must be created before initialize, because showHide and setVisibilityCNTab both use
		// cnServices.
		cnServices = new ConstructiveNodeServices(entity);
		initialize();
        commonValidation();
	}

    @Override
	protected void initialize() {

		// The applicability toggle is offered only when nodes are not mandatory;
		// setVisibilityCNTab still reads the stored attribute either way.
		if (!VersionDependantValues.getInstance().isConstructiveNodeMandatory()) {
			GuiAttribute cnIsApplicable = addGuiAttribute(entity, ElementAttributes.CN_IS_APPLICABLE);
			cnIsApplicable.addListener(new ValueChangeListener() {

				@Override
				public void somethingChange(GuiAttribute gui) {
					setVisibilityCNTab();
				}
			});
			cnIsApplicable.setPopupOption(new PopupOption(
					Messages.getString("warning.connected.node.message"),
					Messages.getString("warning.connected.node.title"), PopupOption.PopupIconType.WARNING) {

				@Override
				public boolean shouldShowPopup(Object newValue) {
					// The popup appears only when the new value is false and the entity already
					// has connected nodes; null or true never triggers it.
					Boolean cnApplicableValue = (Boolean) newValue;
					return cnApplicableValue != null && !cnApplicableValue && ConstructiveNodeServices.hasConnectedConstructiveNode(entity);
				}
			});
		}

		addSpacer();

		pane = new GTabbedPane(entity);
		tabbedPane = new GTabbedPane();

		AbstractElementListTable<ProtectedVolume> table = AbstractElementListTable.builder()
				.element(entity).childClass(FunctionalZone.class).fieldName("sortedFunctionalZone").commandAddAvailable(true)
				.commandRemoveAvailable(true).titleVisible(true).insideScrollPane(true).preferredScrollpaneSize(100).build();
		table.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pane.addTab("FunctionalZones", ImgRes.getIcon(PEBIcon.PEBUNIT), table);

		pnlConstructiveNodes = new BasicForm("ConstructiveNodes", Messages.getString("ConstructiveNodes"));

		IGuiChoiceAttribute cnCalcType = guiChoiceAttributeBuilder(entity, ElementAttributes.CN_CALCULATION_TYPE).build();
		List<IElementAttributes> possibleChoices = ElementAttributes.CN_CALCULATION_TYPE.getOptions(IElementAttributes.class);

		// Without the PERPEN 2018 text, the per-UPEB option is taken out of the choices offered.
		if (!VersionDependantValues.getInstance().isTextPERPEN2018()) {
			possibleChoices.remove(ElementAttributes.CN_CALCULATION_PER_UPEB);
		}
		cnCalcType.setPossibleValues(possibleChoices);

		// Any type change goes through updateAttribVisibility, so the lists are always rebuilt,
		// never reused.
		cnCalcType.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				updateAttribVisibility();
			}
		});
		pnlConstructiveNodes.addGui(cnCalcType);

		lblWarningB = new InfoLabel("ConstructiveNodes.optionB.warning");
		lblWarningB.setVisible(false);
		lblWarningC = new InfoLabel("ConstructiveNodes.optionC.warning");
		lblWarningC.setVisible(false);
		pnlConstructiveNodes.addGui(lblWarningB);
		pnlConstructiveNodes.addGui(lblWarningC);

		// Read-only view of the zones through the node adapter; showHide enables it only for the
		// per-UPEB type.
		upebList = AbstractElementListTable.builder().element(entity).childClass(FunctionalZone.class)
				.adapter(new FunctionalZoneConstructiveNodesTableAdapter()).context(context).insideScrollPane(true).preferredScrollpaneSize(100)
				.titleVisible(true).build();

		pnlConstructiveNodes.addGui(upebList);
		pnlConstructiveNodes.addSpacer();

		pnlConstructiveNodes.addGui(tabbedPane);

		pnlConstructiveNodes.addFiller();

		// The node tab is added only outside V2 mode, which is also the only mode where
		// setVisibilityCNTab addresses tab index 1.
		if (!ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			pane.addTab("ConstructiveNodes", ImgRes.getIcon(PEBIcon.INFLUENCE), pnlConstructiveNodes);
		}
		addGui(pane, getGridBagConstraintsForLastComponent());

		// The first updateAttribVisibility detaches the tabbedPane added above, and showHide
		// re-attaches it only for types that have node lists.
		setVisibilityCNTab();
		updateAttribVisibility();

		labelizeAttribute(this);

		addFiller();
        commonValidation();
	}

	/**
	 * Resets the warnings and the node lists, then rebuilds them according to the calculation method.
	 */
	private void updateAttribVisibility() {
		lblWarningB.setVisible(false);
		lblWarningC.setVisible(false);

		// The lists are detached here, and the stored type is reset so that showHide rebuilds the
		// warnings and re-attaches the lists when the calculation type has node lists.
		tabbedPane.removeAll();
		pnlConstructiveNodes.remove(tabbedPane);
		previousCalculationType = ElementAttributes.UNKNOW;
		showHide();
	}

	@Override
	public void attributeChanged(Object pObject, Object pAttribute) {
        // A change of zone class or construction type can change whether nodes are enabled. Other
        // notifications, such as linear node changes, only run showHide.
        if (ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB == pAttribute || ElementAttributes.FZ_CONSTRUCTION_TYPE_RB == pAttribute) {
			setVisibilityCNTab();
        }
		// previousCalculationType is not reset here, so the lists are rebuilt only if the type
		// changed; otherwise only upebList and validation are refreshed.
		showHide();
	}

	@Override
	public void addNotify() {
		// Listening starts when the component is added to a displayed hierarchy, and
		// super.addNotify runs after registration.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FZ_CONSTRUCTION_TYPE_RB);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, LinearConstructiveNode.class);
		super.addNotify();
	}

	/**
	 * Enables the constructive nodes TAB according to the CN activation parameters
	 */
	private void setVisibilityCNTab() {
		if (!ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			Boolean cnIsApplicable = entity.getAttributeValue(ElementAttributes.CN_IS_APPLICABLE, Boolean.class);
			// Enabled only if both hold, for example nodes enabled and applicability true; a null
			// applicability disables the tab.
			pane.setEnabledAt(1, cnServices.isConstructiveNodesEnabled() && cnIsApplicable != null && cnIsApplicable);
		}
	}

	/**
	 * Shows the warnings and node lists matching the selected calculation type
	 */
	private void showHide() {
		ElementAttributes calculationType = entity.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.class);

		// Enabled only for the per-UPEB type; for any other type, or null, the table is disabled.
		upebList.setEnabled(calculationType == ElementAttributes.CN_CALCULATION_PER_UPEB);

		// Visibility depends only on the text version, not on the calculation type.
		upebList.visible(VersionDependantValues.getInstance().isTextPERPEN2018());

		// A null type skips the rebuild, and so does a type equal to the stored one, so repeated
		// notifications do not recreate the lists.
		if (calculationType != null && calculationType != previousCalculationType) {
			previousCalculationType = calculationType;

			tabbedPane.removeAll();

			if (calculationType == ElementAttributes.CN_CALCULATION_CONFORM_NODES) {
				lblWarningB.setVisible(true);
			}
			if (calculationType == ElementAttributes.CN_CALCULATION_FORFAIT) {
				lblWarningC.setVisible(true);
			}

			// Detailed, conform-nodes and per-UPEB share the same two lists. Any other type, such
			// as forfait, leaves tabbedPane empty and, after updateAttribVisibility, detached.
			switch (calculationType) {
				case CN_CALCULATION_DETAILED:
				case CN_CALCULATION_CONFORM_NODES:
				case CN_CALCULATION_PER_UPEB:
					// The linear list is bound to the "linearConstructiveNode" field of the
					// services object; the punctual list below sets no field name.
					GuiListAttribute<ConstructiveNodeServices, LinearConstructiveNode> lcnList = 
							guiListAttributeBuilder(cnServices, LinearConstructiveNode.class).fieldName("linearConstructiveNode")
							.columnControlVisible(false).contexts(context).multiLineToolTip(true)
							.preferredScrollpaneSize(150).build();
					tabbedPane.addTab("ConstructiveNodes.optionA.LinearCN", lcnList);

					GuiListAttribute<ConstructiveNodeServices, PunctualConstructiveNode> pcnList = 
							guiListAttributeBuilder(cnServices, PunctualConstructiveNode.class).columnControlVisible(false).contexts(context)
							.multiLineToolTip(true).preferredScrollpaneSize(150).build();
					// The titled border is added only under the MC2021 node rules.
					if (ConstructiveNodeServices.isConstructiveNodeMC2021()) {
						pcnList.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConstructiveNodesMC2021.Punctual.Title")));
					}
					tabbedPane.addTab("ConstructiveNodes.optionA.PunctualCN", pcnList);

					// The tabbedPane is attached to the panel again here, with zero insets.
					pnlConstructiveNodes.addGui(tabbedPane, nullInsets);
					break;
				default:
					break;
			}
		}
		// Validation runs on every call, including when nothing is rebuilt.
		commonValidation();
	}

}
