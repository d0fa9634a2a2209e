/*
 * Shows a modal dialog for creating or editing an Attachment through three forms: general data
 * (annex type, name, date, file path, participant), scope (portee type and target object) and
 * extra information. The constructor copies the given attachment into a working copy, and every
 * GUI attribute is bound to that copy, so the caller's object changes only when Save passes
 * validation and the copy is written back. Choice lists are derived from shared state: annex types
 * from the project administration or the justificative annexes, portee types from the editor
 * context, and target objects from the portee type and the optional element. In creation mode a
 * successful save also registers the attachment with the project, the annex and the element. The
 * static showAttachmentAttributeEditor overloads fill in defaults, build the dialog and treat a
 * null attachment as creation.
 */
package com.quasara.peb.ui.swing.administrative.document.annexes;

import com.quasara.peb.logic.administrative.document.model.common.AnnexesOrderbyAlphabetComparator;
import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.attachment.PorteeType;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationCleanAttachment;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.NullParticipant;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.administrative.AttachmentValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registers itself for Attachment attribute changes once added to a component hierarchy, so any
 * such change re-runs visibility, editability, labels and validation.
 */
public class AttachmentPopUpEditor extends AttributeEditor<Attachment> implements AttributeChangeListener {
	private static final Logger log = LogManager.getLogger(AttachmentPopUpEditor.class);
	/**
	 * The caller's attachment; it receives the working copy's values only after a successful save.
	 */
	private final Attachment original;
	/**
	 * modeEdition is true when an existing attachment was passed in. isAnnexeHasOnlyOneAttachment
	 * makes creation replace the annex's first attachment instead of appending.
	 * isJusticativeEdition switches the annex-type source to the justificative annexes.
	 */
	private boolean modeEdition, isAnnexeHasOnlyOneAttachment, isJusticativeEdition;
	/**
	 * Read only in edition mode: true lists every annex type, false only those whose key matches
	 * annexe.
	 */
	private Boolean showFullList;
	/**
	 * Selects a preset annex type in setJustAttachmentPossibleType; the String switch there
	 * requires it to be non-null.
	 */
	private String labelName;
	BasicForm generalDataPanel;// 1
	BasicForm porteeForm;// 2
	BasicForm infoForm;// 3
	private IGuiChoiceAttribute annexesChoiceAttribute;// 1
	private GuiAttribute attName;// 1
	private GuiAttribute date;// 1
	private GuiAttribute path;// 1
	private IGuiChoiceAttribute participantChoiceAttribute;// 1
	private IGuiChoiceAttribute categoryAttribute;// 2
	private IGuiChoiceAttribute objectListAttribute;// 2
	private GuiAttribute attachmentOtherInfo;// 3
	private JButton selctFileButton;
	private JDialog frame;
	private JButton createButton;
	private JFileChooser fDialog;
	private EnergyStructureModel model = EnergyStructureModel.getInstance();
	/**
	 * Annex group the dialog was opened from, possibly null; its key filters the type list, and in
	 * creation mode it receives the new attachment.
	 */
	private Annexes annexe;
	/**
	 * Optional element the attachment belongs to; when set, target objects are limited to its
	 * zone, building or project, and RB/VL elements lock the annex type.
	 */
	private AbstractElement abstractElement;

	public AttachmentPopUpEditor(Attachment attachment, Annexes annexe, JDialog frame, boolean modeEdition,
			Boolean showFullList, Boolean isAnnexeHasOnlyOneAttachment, Boolean isJusticativeEdition,
			AbstractElement abstractElement, String labelName, EditorContext... contexts) {
		// super stores the attachment in entity; it is kept as original, then entity is swapped
		// for a copy so that Cancel leaves the caller's object untouched.
		super(attachment, contexts);
		this.original = entity;
		Attachment tmpEntity = new Attachment();
		entity.copyTo(tmpEntity);
		entity = tmpEntity;
		// Every attribute built below receives noUndo, so edits on the working copy are not
		// recorded as undoable steps.
		this.noUndo = true;
		this.frame = frame;
		this.annexe = annexe;
		this.modeEdition = modeEdition;
		this.showFullList = showFullList;
		this.isAnnexeHasOnlyOneAttachment = isAnnexeHasOnlyOneAttachment;
		this.isJusticativeEdition = isJusticativeEdition;
		this.abstractElement = abstractElement;
		this.labelName = labelName;
		setNameVisible(false);
		// Must run before initialize, because the preset type it puts on the copy is read when the
		// choice attributes and checkGuiDependency are built.
		setJustAttachmentPossibleType();
		initialize();
	}

	@Override
	protected void initialize() {
		// Clears the panel so initialize can rebuild every form from scratch.
		removeAll();
		// Each form overrides generalKeyType so every keystroke re-runs the editor's validation
		// display.
		generalDataPanel = new BasicForm("attachmentGeneralDataForm", Messages.getString("AttachmentAdd.generalData")) {
			@Override
			protected void generalKeyType(GuiAttribute gui) {
				super.generalKeyType(gui);
				AttachmentPopUpEditor.this.commonValidation();
			}
		};
		annexesChoiceAttribute = this
				.guiChoiceAttributeBuilder(entity, "type").values(getAnnexeTypeList())
				.dynamic(true)
				.choiceValueText(
						value -> Messages.getAttribLabel(((Annexes) value).getKey()))
				.build();
		// Editing an existing attachment warns before its annex type is changed.
		if (modeEdition) {
			annexesChoiceAttribute.setPopupOption(
					new PopupOption(Messages.getString("warning.change.annexes.message"),
							Messages.getString("warning.change.annexes.title"),
							PopupOption.PopupIconType.WARNING, null, null));
		}
		// In edition mode a type change first cleans the attachment's type-specific data, then
		// adjusts the scope controls to the new type.
		annexesChoiceAttribute.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				if (modeEdition)
					OperationCleanAttachment.doGlobalAttachmentCleaning(entity);
				AttachmentPopUpEditor.this.updateObjectListChoiceRegardingAnnexesChoiceValue();
			}
		});
		annexesChoiceAttribute.setUnitVisible(false);
		annexesChoiceAttribute.setRevertDefaultVisible(false);
		generalDataPanel.addGui(annexesChoiceAttribute);

		attName = GuiAttributeFactory.createGuiNameAttribute(entity, noUndo);
		attName.setUnitVisible(false);
		attName.setRevertDefaultVisible(false);
		generalDataPanel.addGui(attName);

		date = this.guiDateAttributeBuilder(entity, "date").noUndo(noUndo).build();
		date.setRigthSpaceVisible(false);
		generalDataPanel.addGui(date);

		selctFileButton = new JButton(Messages.getString("AttachmentAdd.selction"));
		// Opens the chooser over the dialog and, on approval, writes the chosen path into the path
		// attribute, which is bound to attachmentPath; path is assigned further down but is only
		// read when the button is clicked.
		selctFileButton
				.addActionListener(
						e -> {
							fDialog = new JFileChooser();
							fDialog.setFileHidingEnabled(true);
							int result = fDialog.showOpenDialog(frame);
							if (result == JFileChooser.APPROVE_OPTION) {
								String fname = fDialog.getSelectedFile().getPath();
								path.setValue(fname);
							}
						});

		BasicForm filePathPanel = new BasicForm("AttachmentAddForm.FilePath");
		path = GuiAttributeFactory.createTextAttribute(entity, "attachmentPath", noUndo);
		path.setUnitVisible(false);
		path.setRevertDefaultVisible(false);
		path.setRigthSpaceVisible(false);
		// Path field in column 0 stretches horizontally; the button sits in column 1 anchored
		// east.
		filePathPanel.addGui(path,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						nullInsets, 0, 0));
		filePathPanel.addGui(selctFileButton,
				new GridBagConstraints(1, 0, 0, 0, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						nullInsets, 0, 0));
		generalDataPanel.addGui(filePathPanel);
		participantChoiceAttribute = this
				.guiChoiceAttributeBuilder(entity, "participant").values(getPorteeUsedParticipantList())
				.dynamic(true)
				.choiceValueText(
						value -> {
							Participant participant = (Participant) value;
							String cellText = "";
							// Labels: with a role, "name (role label)"; without a role, "name (-)"
							// for a real participant under the 2015+ Walloon regulation, otherwise
							// " - ", which also covers the NullParticipant entry.
							if (participant.getRoles() == null) {
								if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
										&& !(participant instanceof NullParticipant)) {
									cellText = participant.getDenomiOrParticipantName() + " (-)";
								} else {
									cellText = " - ";
								}

							} else {
								cellText = participant.getDenomiOrParticipantName() + " (" + Messages.getAttribLabel(
										participant.getRoles().getKey())
										+ ")";
							}
							return cellText;
						})
				.build();
		participantChoiceAttribute.setUnitVisible(false);
		participantChoiceAttribute.setRevertDefaultVisible(false);
		generalDataPanel.addGui(participantChoiceAttribute);
		this.addGui(generalDataPanel);

		/* Panel Data 2 */
		porteeForm = new BasicForm("attachmentPorteeForm", Messages.getString("AttachmentAdd.porteeForm")) {
			@Override
			protected void generalKeyType(GuiAttribute gui) {
				super.generalKeyType(gui);
				AttachmentPopUpEditor.this.commonValidation();
			}
		};
		categoryAttribute = this
				.guiChoiceAttributeBuilder(entity, "attachmentPorteeNew").values(getPorteeList()).build();
		// Changing the portee type recomputes the target objects; the null check is needed because
		// objectListAttribute is created after this listener is registered.
		categoryAttribute.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				PorteeType type = (PorteeType) gui.getValue();
				if (objectListAttribute != null)
					objectListAttribute.setPossibleValues(updateObjectList(type, abstractElement));
			}
		});
		categoryAttribute.setUnitVisible(false);
		categoryAttribute.setRevertDefaultVisible(false);
		porteeForm.addGui(categoryAttribute);
		// objectListAttribute
		objectListAttribute = this
				.guiChoiceAttributeBuilder(entity, "attachmentObject")
				.values(updateObjectList(entity.getAttachmentPorteeNew(), abstractElement))
				.build();
		objectListAttribute.setUnitVisible(false);
		objectListAttribute.setRevertDefaultVisible(false);
		porteeForm.addGui(objectListAttribute);
		this.addGui(porteeForm);
		/* Panel Data 3 */
		infoForm = new BasicForm("attachmentInfoForm", Messages.getString("AttachmentAdd.infoForm")) {
			@Override
			protected void generalKeyType(GuiAttribute gui) {
				super.generalKeyType(gui);
				AttachmentPopUpEditor.this.commonValidation();
			}
		};
		infoForm.addGuiAttribute(entity, ElementAttributes.DOC_COMPL_INFO_JUST);
		attachmentOtherInfo = GuiAttributeFactory.createTextAttribute(entity, "attachmentOtherInfo", noUndo);
		infoForm.addGui(attachmentOtherInfo);
		this.addGui(infoForm);
		// Visibility and editability must be settled before labels, filler and validation are
		// applied.
		showHide();
		buildButtons();
		labelizeAttribute();
		addFiller();
		commonValidation();
	}

	/**
	 * Each listed control ends visible; checkGuiDependency then decides which ones stay editable.
	 */
	private void showHide() {
		attName.visible(false);
		date.visible(false);
		path.visible(false);
		selctFileButton.setVisible(false);
		participantChoiceAttribute.visible(false);
		porteeForm.visible(false);
		infoForm.visible(false);
		annexesChoiceAttribute.visible(true);
		attName.visible(true);
		date.visible(true);
		path.visible(true);
		selctFileButton.setVisible(true);
		participantChoiceAttribute.visible(true);
		porteeForm.visible(true);
		infoForm.visible(true);
		checkGuiDependency();
	}

	private void buildButtons() {
		createButton = new JButton();
		createButton.setText(Messages.getString("ParticipantAdd.Save"));
		// Save validates the copy; on success onCheckOK runs (registering the copy itself in
		// creation mode), the original is told the new path while still holding its old values,
		// and then it receives all values from the copy.
		createButton.addActionListener(
				e -> {
					if (check()) {
						onCheckOK();
						original.handleUpdatedPath(entity.getAttachmentPath());
						entity.copyTo(original);
						if (frame != null) {
							frame.dispose();
						}
					}
				});
		// Makes Enter trigger Save.
		if (frame != null)
			frame.getRootPane().setDefaultButton(createButton);
		createButton.setMnemonic(createButton.getText().charAt(0));
		JButton cancelButton = new JButton();
		cancelButton.setText(Messages.getString("cancel"));
		// Cancel only disposes, so nothing is copied back and nothing is registered.
		cancelButton.addActionListener(e -> {
			if (frame != null) {
				frame.dispose();
			}
		});
		JPanel cmdPanel = new JPanel(new GridBagLayout());
		cmdPanel.add(createButton,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						cmdInsets, 0, 0));
		cmdPanel.add(cancelButton,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						cmdInsets, 0, 0));
		this.addGui(cmdPanel, this, cmdInsets, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
	}

	/**
	 * Creation mode adds the copy to the project administration, to the annex (with
	 * single-attachment mode, [a] becomes [entity] and [] becomes [entity]) and to the element,
	 * pushes a ClickCommand whose execute does nothing, and notifies "attachement" listeners;
	 * edition mode only logs, since the Save handler copies values into original.
	 */
	private void onCheckOK() {
		if (!modeEdition) {
			log.debug("Creation of participant : {}", entity);
			model.getProject().getAdministration().add(entity);
			if (annexe != null) {
				if (isAnnexeHasOnlyOneAttachment && !annexe.getAttachmentList().isEmpty()) {
					annexe.getAttachmentList().set(0, entity);
				} else
					annexe.getAttachmentList().add(entity);
			}
			if (abstractElement != null)
				CoreServices.setAttachment(abstractElement, entity);

			ActionsFacade.instance().addCommand(new ClickCommand() {
				@Override
				public void execute() {
				}
			});
			AttributeChangeHandler.instance().notifyAttributeChangeListener(entity, "attachement");

		} else {
			log.debug("Update of participant : {}", entity);
		}
		if (frame != null) {
			frame.dispose();
		}
	}

	/**
	 * Runs AttachmentValidator on the working copy; Save proceeds only when it reports no errors.
	 */
	private boolean check() {
		IErrors errors = ValidationFactory.getErrorsHandler(entity, "participant");
		AttachmentValidator attachmentValidator = new AttachmentValidator();
		attachmentValidator.validate(entity, errors);
		return !errors.hasErrors();
	}

	private void checkGuiDependency() {
		//Popup Edit
		if (modeEdition && annexe != null && annexe.getKey() != null
				&& annexe.getKey().equals("JUSTIFICATIF_AMENDE_EVENT")) {
			annexesChoiceAttribute.setEditable(false);
			categoryAttribute.setEditable(false);
			objectListAttribute.setEditable(false);
		}

		String attachmentType = entity.getAnnexesKey();
		if (attachmentType.equals("DEROGATION_RENOVATION_IBGE")) {
			objectListAttribute.setEditable(false);
		}
		// Runs after the lock above, so the annex choice's final editability depends only on the
		// element.
		annexesChoiceAttribute.setEditable(isEditableAnnexesChoiceAttribute());

		PorteeType attachmentPorteeNew = entity.getAttachmentPorteeNew();
		// Project scope has a single possible target, so it is forced and locked; Building or
		// FunctionalZone scope re-enables the target list even if it was locked above.
		if (attachmentPorteeNew == PorteeType.Project) {
			entity.setAttachmentObject(EnergyStructureModel.getInstance().getProject());
			objectListAttribute.setEditable(false);
		} else if (attachmentPorteeNew == PorteeType.Building || attachmentPorteeNew == PorteeType.FunctionalZone) {
			objectListAttribute.setEditable(true);

		}
	}

	/**
	 * A DEROGATION_RENOVATION_IBGE type forces Project scope with the project as target, locks
	 * both scope controls and refreshes the attributes so the forced values show. For
	 * JUSTIFICATIF_AMENDE_EVENT the key check is always true inside that branch, so the target
	 * list is editable in creation and locked in edition.
	 */
	private void updateObjectListChoiceRegardingAnnexesChoiceValue() {
		if (entity.getType() != null) {
			String attachmentType = entity.getAnnexesKey();
			if (attachmentType.equals("DEROGATION_RENOVATION_IBGE")) {
				objectListAttribute.setEditable(false);
				categoryAttribute.setEditable(false);
				PorteeType type = PorteeType.Project;
				entity.setAttachmentObject(entity.getProject());
				entity.setAttachmentPorteeNew(type);
				objectListAttribute.setPossibleValues(updateObjectList(type, abstractElement));
				this.refreshAttributes();
			} else if (objectListAttribute != null && attachmentType.equals("JUSTIFICATIF_AMENDE_EVENT")) {
				objectListAttribute.setEditable(!modeEdition
						|| !entity.getAnnexesKey().equals("JUSTIFICATIF_AMENDE_EVENT"));
				categoryAttribute.setEditable(true);
			} else {
				categoryAttribute.setEditable(true);
			}
		}
	}

	private boolean isEditableAnnexesChoiceAttribute() {
		// The annex type is locked for RB and VL elements
		return abstractElement == null
				|| (!abstractElement.isRB() && !abstractElement.isVL());
	}

	/**
	 * In creation from an annex, COMMON_ANNEXES offers all types (minus three keys under the 2015+
	 * regulation), and any other annex offers only types whose key matches it, ignoring case. In
	 * edition, showFullList chooses between all types and the matching ones; creation without an
	 * annex offers all types.
	 */
	private List<Annexes> getAnnexeTypeList() {
		boolean isRBCRenovation = model.getProject().isRS_RBC() || model.getProject().isRL_RBC();
		List<Annexes> filteredAnnexeTypeList = new ArrayList<>();
		List<Annexes> allProjectAnnexeTypeList;
		if (isJusticativeEdition) {
			allProjectAnnexeTypeList = AnnexesServices.getInstance().getJustcaticeAnnexes();
		} else {
			allProjectAnnexeTypeList = model.getProject().getAdministration()
					.getAnnexesWithProjectFilterd();
		}

		if (!(modeEdition) && annexe != null) {
			if (annexe.getKey().equals("COMMON_ANNEXES")) {
				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
					allProjectAnnexeTypeList
							.removeIf(
									annexes -> (annexes.getKey().equalsIgnoreCase("RAPPORT_EF")
											|| annexes.getKey().equalsIgnoreCase("STUDY_FAISABLE_TE")
											|| annexes.getKey().equalsIgnoreCase("AUTORISATION_CALCUL_ALTERNATIF")));
				}
				filteredAnnexeTypeList.addAll(allProjectAnnexeTypeList);
			} else {
				for (Annexes annexesL : allProjectAnnexeTypeList) {
					if (annexesL.getKey().equalsIgnoreCase(annexe.getKey())) {
						filteredAnnexeTypeList.add(annexesL);
					}
				}
			}

		} else if (modeEdition) {
			if (showFullList) {
				filteredAnnexeTypeList.addAll(allProjectAnnexeTypeList);
			} else {
				for (Annexes annexesL : allProjectAnnexeTypeList) {
					if (annexesL.getKey().equalsIgnoreCase(annexe.getKey())) {
						filteredAnnexeTypeList.add(annexesL);
					}
				}
			}

		} else {
			filteredAnnexeTypeList.addAll(allProjectAnnexeTypeList);
		}

		// DEROGATION_RENOVATION_IBGE is kept only for RS_RBC or RL_RBC projects; the result is
		// sorted alphabetically.
		return filteredAnnexeTypeList.stream()
				.filter(annexeType -> isRBCRenovation
						|| Arrays.stream(new String[] { "DEROGATION_RENOVATION_IBGE" }).noneMatch(
								annexeTypeKey -> annexeType.getKey().equalsIgnoreCase(annexeTypeKey)))
				.sorted(
						new AnnexesOrderbyAlphabetComparator())
				.toList();
	}

	private void setJustAttachmentPossibleType() {
		// The three known labels force their annex type, overwriting any type already set;
		// otherwise a justificative edition with no type defaults to JUSTIFICATIF_AMENDE_EVENT.
		switch (labelName) {
		case "PROJECTINFO_RBC_DEROGATION_IBGE" -> entity
				.setType(model.getProject().getAdministration().getAnnexesByKey("DEROGATION_RENOVATION_IBGE"));
		case "EX_TECH_HEATING_RECEPTION_ATTACH" -> entity
				.setType(model.getProject().getAdministration().getAnnexesByKey("ATTESTATION_RECEPTION_CHAUFFAGE"));
		case "JUSTIFICATION_AIR_TIGHTNESS" ->
			entity.setType(model.getProject().getAdministration().getAnnexesByKey("JUSTIFICATION_AIR_TIGHTNESS"));
		default -> {
			if (entity.getType() == null && this.isJusticativeEdition) {
				entity.setType(model.getProject().getAdministration()
						.getAnnexesByKey("JUSTIFICATIF_AMENDE_EVENT"));
			}
		}
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Attachment.class);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		this.showHide();
		labelizeAttribute();
		addFiller();
		commonValidation();
	}

	private List<Participant> getPorteeUsedParticipantList() {
		List<Participant> participantList = new ArrayList<>();
		// A NullParticipant is offered first as the "no participant" choice.
		participantList.add(new NullParticipant());
		participantList.addAll(model.getProject().getAdministration().getParticipants());
		return participantList;
	}

	/**
	 * Project is always offered. Building is offered with no context or a Building holder. Because
	 * && binds before ||, FunctionalZone is offered with no context, or with a FunctionalZone
	 * holder and no ParoiTypeGroup holder; a context holding all three gives [Project, Building].
	 */
	private List<PorteeType> getPorteeList() {
		boolean contextNull = context == null || context.getCurrentContext() == null;
		List<PorteeType> list = new ArrayList<>();
		list.add(PorteeType.Project);
		if (contextNull || context.getCurrentContext().getOneContextHolder(Building.class) != null) {
			list.add(PorteeType.Building);
		}
		if (contextNull || context.getCurrentContext().getOneContextHolder(ParoiTypeGroup.class) == null
				&& context.getCurrentContext().getOneContextHolder(FunctionalZone.class) != null) {
			list.add(PorteeType.FunctionalZone);
		}

		return list;
	}

	/**
	 * Without an element, returns every project element of the class mapped to the type. With an
	 * element in zone Z of building B, FunctionalZone gives [Z], Building gives [B] and Project
	 * gives [project]. An element without a zone gets all of its building's zones for
	 * FunctionalZone. A null type with an element gives an empty list.
	 */
	public static List<IContextHolder> updateObjectList(PorteeType type, AbstractElement element) {
		List<IContextHolder> objects = new ArrayList<>();
		Class<IContextHolder> clazz = ClassChooser.getClassForName(type);
		if (element == null) {
			objects = AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), clazz, true);

		} else {
			FunctionalZone functionalZone = element.getFunctionalZone();
			Building building = element.getBuilding();
			if (functionalZone != null) {
				if (type != null) {
					switch (type) {
					case FunctionalZone:
						objects.add(functionalZone);
						break;
					case Building:
						objects.add(building);
						break;
					case Project:
						objects.add(EnergyStructureModel.getInstance().getProject());
						break;
					// Any other PorteeType yields an empty list plus an error log.
					default:
						log.error("There is no object for the PorteeType : {}", type);
					}
				}

			} else {
				if (type != null) {

					switch (type) {
					case FunctionalZone:
						objects.addAll(building.getFunctionalZones());
						break;
					case Building:
						objects.add(building);
						break;
					case Project:
						objects.add(EnergyStructureModel.getInstance().getProject());
						break;
					default:
						log.error("There is no object for the PorteeType : {}", type);
					}
				}
			}
		}
		return objects;
	}

	/**
	 * The overloads chain down with defaults: full list true, single attachment false,
	 * justificative false, no element and an empty label.
	 */
	public static void showAttachmentAttributeEditor(Attachment attachment, Annexes annexs, EditorContext... contexts) {
		showAttachmentAttributeEditor(attachment, annexs, true, contexts);
	}

	public static void showAttachmentAttributeEditor(Attachment attachment, Annexes annexs,
			Boolean showFullList,
			EditorContext... contexts) {
		showAttachmentAttributeEditor(attachment, annexs, showFullList, false, contexts);
	}

	public static void showAttachmentAttributeEditor(Attachment attachment, Annexes annexs,
			Boolean showFullList,
			Boolean isAnnexeHasOnlyOneAttachment,
			EditorContext... contexts) {
		showAttachmentAttributeEditor(attachment, annexs, showFullList, isAnnexeHasOnlyOneAttachment, false, contexts);
	}

	public static void showAttachmentAttributeEditor(Attachment attachment, Annexes annexs,
			Boolean showFullList,
			Boolean isAnnexeHasOnlyOneAttachment,
			Boolean isJusticativeEdition, EditorContext... contexts) {
		showAttachmentAttributeEditor(attachment, annexs, showFullList, isAnnexeHasOnlyOneAttachment,
				isJusticativeEdition,
				null, contexts);
	}

	public static void showAttachmentAttributeEditor(Attachment attachment, Annexes annexs,
			Boolean showFullList,
			Boolean isAnnexeHasOnlyOneAttachment,
			Boolean isJusticativeEdition, AbstractElement abstractElement, EditorContext... contexts) {

		showAttachmentAttributeEditor(attachment, annexs, showFullList, isAnnexeHasOnlyOneAttachment,
				isJusticativeEdition, abstractElement, "", contexts);
	}

	public static void showAttachmentAttributeEditor(Attachment attachment, Annexes annexs,
			Boolean showFullList,
			Boolean isAnnexeHasOnlyOneAttachment,
			Boolean isJusticativeEdition, AbstractElement abstractElement, String labelName,
			EditorContext... contexts) {
		// Modal and owned by the main frame; because setVisible(true) blocks on a modal dialog,
		// the method returns only after Save or Cancel disposes it.
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setModal(true);
		boolean modeEdition;
		// A null attachment means creation: a fresh one is made, typed with the given annex when
		// there is one.
		if (attachment == null) {
			attachment = new Attachment();
			if (annexs != null)
				attachment.setType(annexs);
			modeEdition = false;
		} else {
			modeEdition = true;
		}
		AttachmentPopUpEditor editor = new AttachmentPopUpEditor(attachment, annexs, frame, modeEdition, showFullList,
				isAnnexeHasOnlyOneAttachment, isJusticativeEdition, abstractElement, labelName, contexts);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setTitle(Messages.getString("AttachmentAdd.header"));
		frame.setContentPane(editor);
		frame.setMinimumSize(new Dimension(850, 620));
		frame.setSize(850, 620);
		UITools.centerFrame(frame);
		frame.setVisible(true);
	}

	/**
	 * Two-way map between the three PorteeType values and their model classes; lookups of unmapped
	 * values return null.
	 */
	static class ClassChooser {
		private static HashMap<Class, PorteeType> relationshipByClass = new HashMap<Class, PorteeType>();
		private static HashMap<PorteeType, Class> relationshipByName = new HashMap<PorteeType, Class>();

		static {
			relationshipByClass.put(Project.class, PorteeType.Project);
			relationshipByClass.put(Building.class, PorteeType.Building);
			relationshipByClass.put(FunctionalZone.class, PorteeType.FunctionalZone);
			relationshipByName.put(PorteeType.Project, Project.class);
			relationshipByName.put(PorteeType.Building, Building.class);
			relationshipByName.put(PorteeType.FunctionalZone, FunctionalZone.class);
		}

		private ClassChooser() {
			// Nothing to do;
		}

		@SuppressWarnings("unused")
		public static PorteeType getNameForClass(Class clazz) {
			return relationshipByClass.get(clazz);
		}

		public static Class getClassForName(PorteeType type) {
			return relationshipByName.get(type);
		}
	}
}
