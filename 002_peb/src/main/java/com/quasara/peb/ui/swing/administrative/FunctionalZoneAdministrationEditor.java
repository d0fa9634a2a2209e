/*
 * Builds the administrative form for one functional zone, with one layout per region flag. VL
 * zones get code, description, address numbers, dates, a responsible comment and ownership
 * transfer. RB and RW zones get a specific-address choice and an address editor panel.
 * initialize() clears and rebuilds everything, and generalKeyType() reruns it only when the
 * specific-address choice changes. Change events registered in addNotify() reach
 * attributeChanged(), which reapplies the address panel's enabled state and refreshes the
 * displayed values.
 */
package com.quasara.peb.ui.swing.administrative;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.AddressEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class FunctionalZoneAdministrationEditor extends AttributeEditor<FunctionalZone> implements AttributeChangeListener {

	@SuppressWarnings("rawtypes")
	private BasicForm addressPanel;
	/**
	 * Set only in the RB branch; updateAttributeVisibility() touches it only for RB zones.
	 */
	private AddressEditor addressEditor;

	/**
	 * The Constructor.
	 * 
	 * @param functionalZone
	 *            the {@link FunctionalZone}
	 */
	public FunctionalZoneAdministrationEditor(FunctionalZone functionalZone, EditorContext... contexts) {
		super(functionalZone, contexts);
		initialize();
		commonValidation();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void initialize() {
		// Clears prior components so each rebuild starts empty.
		removeAll();

		if (entity.isVL()) {
			GuiAttribute pebCode = GuiAttributeFactory.createGuiLabelAttribute(entity, "pebCode", "code");
			addGuiAttribute(pebCode);
			// champ description
			BasicForm descriptionPanel = new BasicForm("");
			descriptionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("description")));
			GuiAttribute description = GuiAttributeFactory.createGuiMultiLineTextAttribute(entity, "description", noUndo);
			descriptionPanel.addGui(description);
			addGui(descriptionPanel);

			// Common areas with fine distribution skip the address-number and date panels.
			if (!entity.isCommonAreaWithFineDistribution()) {
				addressPanel = new BasicForm("");
				addressPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("address")));
				GuiAttribute houseNumber = addGuiAttribute(entity, "number", this, noUndo);
				addressPanel.addGui(houseNumber);
				GuiAttribute numberMailbox = addGuiAttribute(entity, "numberMailbox", this, noUndo);
				addressPanel.addGui(numberMailbox);
				addGui(addressPanel);

				// champs In Date Fin
				BasicForm dataPanel = new BasicForm("");
				dataPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("functionalzone.date")));
				GuiAttribute endOfWorkDate = guiDateAttributeBuilder(entity, "endOfWorkDate").noUndo(noUndo).build();
				dataPanel.addGui(endOfWorkDate);
				GuiAttribute dateOfDeployment = guiDateAttributeBuilder(entity, "dateOfDeployment").noUndo(noUndo).build();
				dataPanel.addGui(dateOfDeployment);
				addGui(dataPanel);
			}

			BasicForm certificatDescriptionPanel = new BasicForm("");
			certificatDescriptionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("functionalzone.responsableComment")));
			certificatDescriptionPanel.addGuiAttribute(entity, ElementAttributes.RESPONSABLE_COMMENT);
			addGui(certificatDescriptionPanel);

			// The same common-area exclusion applies to the ownership transfer panel.
			if (!entity.isCommonAreaWithFineDistribution()) {

				// champ Donnée relatif aux transferts de propriétés
				BasicForm ownershipPanel = new BasicForm("");
				ownershipPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("functionalzone.transferOwnership")));
				GuiAttribute informationRegardingOwnership = createGuiBooleanAttribute(entity, "informationRegardingOwnership", noUndo);
				ownershipPanel.addGui(informationRegardingOwnership);
				addGui(ownershipPanel);
			}

		} else if (entity.isRB()) {
			setBorder(BorderFactory.createTitledBorder(""));
			// For RB the specific-address choice exists only from the 2015 regulation onward; the
			// address panel is added either way.
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
				addGuiAttribute(entity, ElementAttributes.FUNCTIONAL_ZONE_ADDRESS_SPECIFIC, noUndo);
			}

			addressPanel = new BasicForm("ProjectInformationEditor.Address");
			addressPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("address")));
			addressEditor = new AddressEditor(entity.getAddress(), context);
			// Places the address editor inside the titled panel before the panel is added to the
			// form.
			addGui(addressEditor, addressPanel);
			addGui(addressPanel);

			GuiAttribute additionalinformation = addGuiAttribute(entity, ElementAttributes.DOC_ELEM_FZ_ADMIN_REFERENCE, noUndo);
			// Replaces the default label with the RB-specific text key.
			additionalinformation.setLabelKey("DOC_ELEM_FZ_ADMIN_REFERENCE_RBC");
		} else if (entity.isRW()) {
			final JLabel addressTip = new JLabel(Messages.getString("FunctionalZone.editAddressOnParentBuilding"));
			addressTip.setForeground(PebColor.BLUE_TEXT.getColor());
			addGui(addressTip);

			// Unlike RB, RW always offers the specific-address choice.
			addGuiAttribute(entity, ElementAttributes.FUNCTIONAL_ZONE_ADDRESS_SPECIFIC, noUndo);

			addressPanel = new BasicForm("ProjectInformationEditor.Address");
			addressPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("address")));
			addGui(new AddressEditor(entity.getAddress(), context), addressPanel);
			addGui(addressPanel);
		}
		// Labels and visibility run after all fields exist; revalidate() comes last because the
		// form's contents were replaced.
		labelizeAttribute();
		updateAttributeVisibility();
		commonValidation();
		addFiller();
		revalidate();
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void generalKeyType(GuiAttribute guiAttribute) {
		super.generalKeyType(guiAttribute);

		// Only the specific-address choice triggers a rebuild; other keys get the default handling
		// alone.
		if (guiAttribute.getAttribute() == ElementAttributes.FUNCTIONAL_ZONE_ADDRESS_SPECIFIC) {
			initialize();
			revalidate();
		}
	}

	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		updateAttributeVisibility();
		refreshAttributes();

		commonValidation();
		repaint();
	}

	/**
	 * Address panel follows the specific-address flag, so false disables it; VL zones are
	 * untouched. For RB the box-letter field is then set enabled regardless of that flag.
	 */
	public void updateAttributeVisibility() {
		if (entity.isRW() || entity.isRB()) {
			boolean hasSpecificAddress = entity.getHasSpecificAddress();
			addressPanel.setEnabled(hasSpecificAddress);
			if (entity.isRB()) {
				addressEditor.setEnabledGuiBoxLetter(true);
			}

		}
	}

	@Override
	public void addNotify() {
		// Listens to all FunctionalZone changes plus the participantNumberOfAgrement attribute;
		// registration precedes super.addNotify().
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, FunctionalZone.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, "participantNumberOfAgrement");
		super.addNotify();
	}
}
