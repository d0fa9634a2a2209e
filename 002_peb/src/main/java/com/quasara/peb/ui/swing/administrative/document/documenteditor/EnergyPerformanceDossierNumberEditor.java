/*
 * Edits the energy performance dossier number of an EnergyPerformanceDossier in a modal dialog.
 * The dialog holds a read-only NIS code field filled through a postal code picker, an energy label
 * choice and a code field. The constructor builds the widgets, sets the label choice from the
 * address's postal code and runs the shared validation. Picking a postal code writes the NIS code,
 * postal code and city to the entity and then repeats those last two steps. The OK button
 * validates the dossier, and only when no errors remain does it store the number, update the
 * address and dispose the dialog.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.administrative.participant.EnergyLabel;
import com.quasara.peb.model.document.core.EnergyPerformanceDossier;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.administrative.CityPostalCode;
import com.quasara.peb.model.ref.administrative.PostalCodeRefFactory;
import com.quasara.peb.model.services.AdministrationServices;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.project.EnergyPerformanceDossierValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.administrative.PostalCodeSelectionForm;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;

@SuppressWarnings("serial")
public class EnergyPerformanceDossierNumberEditor extends AttributeEditor<EnergyPerformanceDossier> {

	protected EnergyStructureModel model = EnergyStructureModel.getInstance();

	/** The choice energy label. */
	private IGuiChoiceAttribute choiceEnergyLabel;

	/**
	 * Starts as a dummy so it is never null; initialize replaces it with the real text editor.
	 */
	private GuiAttribute nisCodeGui = new GuiAttributeDummy();

	private final JDialog frame;

	/**
	 * Constructor.
	 * 
	 * @param entity
	 *            the entity
	 * @param frame
	 */
	public EnergyPerformanceDossierNumberEditor(EnergyPerformanceDossier entity, JDialog frame) {
		super(entity);
		this.frame = frame;
		// The dialog is made modal here, so code that shows it waits until OK disposes it.
		frame.setModal(true);
		setNameVisible(false);
		initialize();
		// Must come after initialize, which creates the nisCodeGui and choiceEnergyLabel widgets
		// that this step reads.
		updateAttributesVisibility();
		commonValidation();

	}

	/**
	 * Initialize the attribute editor.
	 */
	@Override
	protected void initialize() {
		setBorder(BorderFactory.createTitledBorder(Messages.getString("project.energyPerformanceDossierNumber.data")));

		// The field's action opens the postal code picker through setPostalCodeCityNisCode rather
		// than taking typed text.
		nisCodeGui = GuiAttributeFactory.createGuiTextEditorAttribute(entity.getAddress(), "nisCode", this::setPostalCodeCityNisCode, PEBIcon.DROPSELECTION.getId());
		addGuiAttribute(nisCodeGui);

		choiceEnergyLabel = guiChoiceAttributeBuilder(entity, "choiceEnergyLabel").values(Arrays.asList(EnergyLabel.values())).build();
		addGui(choiceEnergyLabel);

		addGuiAttribute(entity, "codeField", noUndo);

		JButton ok_button = new JButton(Messages.getString("ok"));

		ok_button.addActionListener(e -> {
			commonValidation();
			if (checkEnergyPerformanceDossiesNumberEditoronError()) {
				AdministrationServices.setEnergyPerformanceNumber(entity);
				AdministrationServices.updateAddressInformationIfNeeded(entity);
				frame.dispose();
			}
		});

		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the button ends its row.
		addGui(ok_button, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 0, 0, 0, 0, CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));

		labelizeAttribute();
		addFiller();
	}

	/**
	 * @return true if ok
	 */
	private boolean checkEnergyPerformanceDossiesNumberEditoronError() {
		// Returns true when the dossier validator reports no errors under the projectInformation
		// handler; the OK button only commits and closes in that case.
		IErrors errors = ValidationFactory.getErrorsHandler(entity, "projectInformation");
		EnergyPerformanceDossierValidator energyPerformanceDossierValidator = new EnergyPerformanceDossierValidator();
		energyPerformanceDossierValidator.validate(entity, errors);
		return !errors.hasErrors();
	}

	/**
	 * Update attributes visibility.
	 */
	private void updateAttributesVisibility() {
		// The NIS code can only change through the picker. With an empty postal code the label
		// choice is locked to A_LABEL; once a postal code is set, every EnergyLabel is offered.
		nisCodeGui.setEditable(false);
		if ("".equals(entity.getAddress().getPostalCode())) {
			choiceEnergyLabel.setEnabled(false);
			choiceEnergyLabel.setPossibleValues(Collections.singletonList(EnergyLabel.A_LABEL));
		} else {
			choiceEnergyLabel.setEnabled(true);
			choiceEnergyLabel.setPossibleValues(EnergyLabel.values());
		}
	}

	/**
	 * Sets the postal code city nis code.
	 */
	private void setPostalCodeCityNisCode() {
		SwingUtil.runOnAwtThread(() -> {
			CityPostalCode val = null;
			// The 2025 test comes first because a regulation that is 2025 or later also passes the
			// 2019 test, so this order picks the newest selection form type.
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2025()) {
				val = PostalCodeSelectionForm.showPostalCodeEditor(PostalCodeRefFactory.SelectionFormType.ENERGY_PERFORMANCE_DOSSIER_2025);
			} else if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
				val = PostalCodeSelectionForm.showPostalCodeEditor(PostalCodeRefFactory.SelectionFormType.ENERGY_PERFORMANCE_DOSSIER_2019);
			} else {
				val = PostalCodeSelectionForm.showPostalCodeEditor(PostalCodeRefFactory.SelectionFormType.ENERGY_PERFORMANCE_DOSSIER);
			}
			// A null result leaves the entity unchanged, but visibility, display and validation
			// are still refreshed below.
			if (val != null) {
				AdministrationServices.setNisCodePostalCodeAndCity(entity, val);
			}
			updateAttributesVisibility();
			refreshAttributes();
			commonValidation();
		});
	}

}
