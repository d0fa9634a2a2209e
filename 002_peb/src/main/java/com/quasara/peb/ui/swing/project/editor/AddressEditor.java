/*
 * Form that edits an Address whose fields depend on the address's region flags (isRB, isRW, isVL)
 * and on the element being edited, read once from the GUI's current context: a project, a building
 * or a functional zone. initialize builds the fields, then applies visibility and editability,
 * labels, validation and a refresh. Postal code and town are not typed in but filled from a
 * selection form, and VL cadastral data from a popup. For RW buildings that show the ICAR
 * reference, a stored reference disables street, number, postal code and town; the clear button
 * empties it and reruns the editability rules. Changes on registered types refresh the fields.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.document.core.CadastralData;
import com.quasara.peb.model.document.core.EnergyPerformanceDossier;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.administrative.CityPostalCode;
import com.quasara.peb.model.ref.administrative.PostalCodeRefFactory;
import com.quasara.peb.model.services.AdministrationServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.administrative.PostalCodeSelectionForm;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingConstants;

public class AddressEditor extends AttributeEditor<Address> implements AttributeChangeListener {

	private GuiAttribute guiCP;

	private GuiAttribute guiTown;
	private GuiAttribute guiCadastrale;
	private GuiAttribute guiNumber;
	private GuiAttribute guiBoxLetter;
	private BasicForm numberandbox;
	private GuiAttribute guiStreet;
	private GuiAttribute guiLocationDetails;
	private GuiAttribute guiReferenceIcar;
	private JButton guiModifyButton;
	/**
	 * At most one of these three is filled, chosen by the context type; all stay empty when there
	 * is no current context.
	 */
	private Optional<Project> optionalProject = Optional.empty();
	private Optional<Building> optionalBuilding = Optional.empty();
	private Optional<FunctionalZone> optionalFunctionalZone = Optional.empty();

	/**
	 * The context building itself, or the building of a context functional zone; null for a
	 * project context or none.
	 */
	Building building = null;
	
	public AddressEditor(Address address, EditorContext... contexts) {
		super(address, contexts);
		setNameVisible(false);
		initialize();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void initialize() {
		IContextHolder iContextHolder = getCurrentContext();
		if (iContextHolder instanceof Project) {
			optionalProject = Optional.ofNullable((Project) iContextHolder);
		} else if (iContextHolder instanceof FunctionalZone) {
			optionalFunctionalZone = Optional.ofNullable((FunctionalZone) iContextHolder);
		} else if (iContextHolder instanceof Building) {
			optionalBuilding = Optional.ofNullable((Building) iContextHolder);
		}

		if (optionalBuilding.isPresent()) {
			building = optionalBuilding.get();
		} else if (optionalFunctionalZone.isPresent()) {
			building = optionalFunctionalZone.get().getBuilding();
		}
		
		// The ICAR field and its clear button exist only for RW addresses under a building that
		// shows ICAR; elsewhere guiReferenceIcar and guiModifyButton stay null, and later code
		// checks for that.
		if (entity.isRW() && building != null) {
			if (building.shouldShowIcarRW()) {
				guiReferenceIcar = GuiAttributeFactory.createGuiTextEditorAttribute(
						entity,
						ElementAttributes.ICAR_REFERENCE_PEB_RW,
						noUndo,
						this::showIcarSearchPanel,
						PEBIcon.WAND.getId(),
						"referenceIcar.tooltip");
				guiModifyButton = createModifyButton();
				addGuiAttribute(guiReferenceIcar);
				guiReferenceIcar.add(guiModifyButton);
				// The reference is set only through the search dialog opened by the wand action,
				// so its input field stays disabled.
				guiReferenceIcar.setInputFieldEnabled(false);
			}
		}
		
		guiStreet = addGuiAttribute(entity, "street", this, noUndo);
		// VL addresses get no number field, so guiNumber stays null for them.
		if (!entity.isVL())
			guiNumber = addGuiAttribute(entity, "number", this, noUndo);
		// && binds tighter than ||, so the box appears under a functional zone for any RB address,
		// and for RW only when the zone has its own address.
		if (optionalFunctionalZone.isPresent() && (entity.isRB() || entity.isRW() && optionalFunctionalZone.get().getHasSpecificAddress())) {
			guiBoxLetter = addGuiAttribute(entity, "box", this, noUndo);
		}
		// For RB, number and box are re-parented into one row: number in column 1 with 300 pixels
		// of horizontal padding, box in column 2 with 100.
		if (entity.isRB() && guiNumber != null && guiBoxLetter != null) {
			numberandbox = new BasicForm("mainContent");
			numberandbox.addGui(guiNumber, new GridBagConstraints(1, 0, 1, 1,
					1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
					nullInsets, 300, 0));
			numberandbox.addGui(guiBoxLetter, new GridBagConstraints(2, 0, 2, 1,
					1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
					nullInsets, 100, 0));
			addGui(numberandbox);
		}
		// Postal code and town share one action that opens the postal code selection form.
		guiCP = GuiAttributeFactory.createGuiTextEditorAttribute(entity, "postalCode", this::setPostalCodeAndCity, PEBIcon.DROPSELECTION.getId());
		addGuiAttribute(guiCP);
		guiTown = GuiAttributeFactory.createGuiTextEditorAttribute(entity, "town", this::setPostalCodeAndCity, PEBIcon.DROPSELECTION.getId());
		addGuiAttribute(guiTown);
		guiCP.setEditable(false); // les champs ne sont pas modifiables
		guiTown.setEditable(false); // les champs ne sont pas modifiables
		
		// Location details appear only for RW addresses under a functional zone with its own
		// address.
		if (entity.isRW() && optionalFunctionalZone.isPresent()) {
			if (optionalFunctionalZone.get().getHasSpecificAddress()) {
				guiLocationDetails = addGuiAttribute(entity, "locationDetails", this, noUndo);
			}
		}
		// VL takes a cadastral code filled through the cadastral popup, plus subdivision name and
		// lot number; other regions type a cadastral reference.
		if (entity.isVL()) {
			guiCadastrale = GuiAttributeFactory.createGuiTextEditorAttribute(entity, "cadastralCode", this::showPopUpReportStudy, PEBIcon.DROPSELECTION.getId());
			addGuiAttribute(guiCadastrale);
		} else {
			guiCadastrale = addGuiAttribute(entity, "referenceCadastral", this, noUndo);
		}
		if (entity.isVL()) {
			addGuiAttribute(entity, "subdivsionName", this, noUndo);
			addGuiAttribute(entity, "lotNumber", this, noUndo);
		}

		// Editability runs after all fields exist because it reads guiStreet, guiNumber, guiCP and
		// guiTown.
		updateVisibility();
		updateEditability();
		labelizeAttribute(this);
		commonValidation();
		refreshAttributes();
	}

	/**
	 * Guarded by isVL because guiNumber is null for VL addresses.
	 */
	public void updateVisibility(){
		if (!entity.isVL())
			guiNumber.visible(true);
	}

	public void updateEditability() {
		// The form is re-enabled first and then narrowed, so each call starts from the same state
		// whatever an earlier call disabled.
		super.setEnabled(true);
		guiCP.setEditable(true);
		guiTown.setEditable(true);
		guiCP.setEditable(false);
		guiTown.setEditable(false);
		if (entity.isVL()) {
			guiCadastrale.setEditable(true);
			guiCadastrale.setEditable(false);
		}
		if (entity.isRW()) {
			// Example: an RW building that shows ICAR with a stored reference disables street,
			// number, postal code and town and enables the clear button; with no reference the
			// clear button is disabled.
			if (building != null && building.shouldShowIcarRW() && entity.getAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW) != null) {
				guiStreet.setEnabled(false);
				guiNumber.setEnabled(false);
				guiCP.setEnabled(false);
				guiTown.setEnabled(false);
				if (guiModifyButton != null) {
					guiModifyButton.setEnabled(true);
				}
			} else if (guiModifyButton != null) {
				guiModifyButton.setEnabled(false);
			}
			if (guiReferenceIcar != null) {
				guiReferenceIcar.setInputFieldEnabled(false);
			}
			// For RW, a project context disables the whole form; a building disables it when
			// neither primary nor with its own address; a functional zone disables it when it has
			// no address of its own.
			if (optionalProject.isPresent()) {
				disableAll();
			} else if (optionalBuilding.isPresent()) {
				Building building = optionalBuilding.get();
				if (!building.isPrimary() && !building.hasSpecificAddress()) {
					disableAll();
				}
			} else if (optionalFunctionalZone.isPresent()) {
				FunctionalZone functionalZone = optionalFunctionalZone.get();
				if (!functionalZone.getHasSpecificAddress()) {
					disableAll();
				}
			}
		}
	}
	
	/**
	 * Calls the parent's setEnabled so it skips the override below, which would otherwise call
	 * back into this method.
	 */
	private void disableAll() {
		super.setEnabled(false);
		if (guiModifyButton != null) {
			guiModifyButton.setEnabled(false);
		}
	}

	/**
	 * Any change on a registered type reapplies visibility and reloads the values; editability is
	 * not recomputed here.
	 */
	@Override
	public void attributeChanged(Object object, Object attribute) {
		updateVisibility();
		refreshAttributes();
	}

	@Override
	public void addNotify() {
		// Registers for dossier, project information and cadastral data changes and for the
		// building type attribute each time the editor joins the component tree.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, EnergyPerformanceDossier.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, CadastralData.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.BUILDING_TYPE);

		// super.addNotify must still run so Swing attaches the component and its children.
		super.addNotify();
	}

	/**
	 * With the reference cleared, the next editability pass no longer disables the address fields,
	 * and the refresh shows the emptied value.
	 */
	private void onModifyButtonClick() {
		entity.clearAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW);
		updateEditability();
		refreshAttributes();
	}

	/**
	 * Enabling reruns the context rules rather than enabling everything, so setEnabled(true) can
	 * still leave an RW address disabled, for example under a project context.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if(enabled) {
			updateEditability();
		} else {
			disableAll();
		}
	}
	
	private void showIcarSearchPanel() {
		SearchIcarDialog searchIcarDialog = new SearchIcarDialog(entity, context);
		UITools.centerFrame(searchIcarDialog);
		searchIcarDialog.setVisible(true);
		// On close, editability is recomputed, since a chosen reference disables the address
		// fields.
		searchIcarDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				updateEditability();
				refreshAttributes();
			}
		});
	}
	
	/**
	 * Null when either the editor context or its holder is missing.
	 */
	private IContextHolder getCurrentContext() {
		EditorContext editorContext = GuiContext.instance().getCurrentContext();
		return editorContext != null && editorContext.getCurrentContext() != null ? editorContext.getCurrentContext() : null;
	}
	
	private JButton createModifyButton() {
		JButton button = new JButton(Messages.getString("clear"));
		button.addActionListener(evt -> onModifyButtonClick());
		button.setToolTipText(Messages.getString("icar.modify"));
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		return button;
	}

	/**
	 * The popup is non-modal, so setVisible returns at once and the refresh and validation below
	 * run right after opening, not after editing.
	 */
	private void showPopUpReportStudy() {
		SwingUtil.runOnAwtThread(() -> {
			JDialog popup = new JDialog(GuiContext.instance().getMainFrame());
			ProjectCadastralEditor projectCadastralEditor = new ProjectCadastralEditor(entity.getCadastralData(),
					popup);
			popup.setTitle(Messages.getString("project.cadastral.data"));

			popup.setContentPane(projectCadastralEditor);
			UITools.centerFrame(popup);
			popup.setSize(400, 200);
			popup.setModal(false);
			popup.setVisible(true);
			popup.setResizable(false);
			refreshAttributes();
			commonValidation();
		});
	}

	/**
	 * The form variant follows the VL regulation version, newest first: 2025 or later, else 2019
	 * or later, else the generic project form.
	 */
	private void setPostalCodeAndCity() {
		SwingUtil.runOnAwtThread(() -> {
			// Display the selection panel for PostalCode and City
			CityPostalCode val = null;
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2025()) {
				val = PostalCodeSelectionForm.showPostalCodeEditor(PostalCodeRefFactory.SelectionFormType.PROJECT_SPECIFIC_2025);
			} else if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
				val = PostalCodeSelectionForm.showPostalCodeEditor(PostalCodeRefFactory.SelectionFormType.PROJECT_SPECIFIC_2019);
			} else {
				val = PostalCodeSelectionForm.showPostalCodeEditor(PostalCodeRefFactory.SelectionFormType.PROJECT_SPECIFIC);
			}
			// Set the postal code and city in the attribute model
			if (val != null ) {
				// A null result leaves the address unchanged; refresh and validation still run. VL
				// uses setNisCodePostalCodeAndCity, other regions setPostalCodeAndCity.
				if (entity.isVL()) {
					AdministrationServices.setNisCodePostalCodeAndCity(entity, val);
				} else {
					AdministrationServices.setPostalCodeAndCity(entity, val);
				}
			}
			refreshAttributes();
			commonValidation();
		});
	}
	
	/**
	 * Does nothing when no box field was built, as for addresses outside a functional zone.
	 */
	public void setEnabledGuiBoxLetter(boolean enabled) {
		if (guiBoxLetter != null) {
			guiBoxLetter.setEnabled(enabled);
		}
	}

}
