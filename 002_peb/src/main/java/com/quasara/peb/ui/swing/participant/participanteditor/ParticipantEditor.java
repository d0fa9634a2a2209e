/*
 * Builds the Swing form used to create, edit or view one Participant, and commits or rolls back
 * the changes when the user saves or cancels. The constructor takes a full copy of the entity into
 * tmpParticipant and then calls initialize, which clears the panel and rebuilds every sub-form;
 * the GUI attributes are bound to the entity itself, so edits land on it directly.
 * updateAttrVisibility and updateMoralPersonFields first reset the fields and then show them again
 * according to participant type, region flags, regulation version, library context and role key.
 * They run again whenever a role, a Participant attribute or a selection dialog changes something;
 * a change of participant type rebuilds the whole form instead. Save runs ParticipantValidator and
 * commits only when no blocking error remains. Cancel copies the snapshot back onto the entity.
 */
package com.quasara.peb.ui.swing.participant.participanteditor;

import com.quasara.peb.model.administrative.participant.CivilityType;
import com.quasara.peb.model.administrative.participant.CountryCode;
import com.quasara.peb.model.administrative.participant.ParticipantGender;
import com.quasara.peb.model.administrative.participant.ParticipantType;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.ref.administrative.CityPostalCode;
import com.quasara.peb.model.ref.administrative.LegalFormCode;
import com.quasara.peb.model.ref.administrative.PostalCodeRefFactory;
import com.quasara.peb.model.services.AdministrationServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedFieldError;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.ParameterCommand;
import com.quasara.peb.ui.swing.administrative.PostalCodeSelectionForm;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.LegalFormSelectionForm;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.participant.DbToolbarParticipantPanel;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Description of the administrative components of the PEB project part :
 * administrative section.
 */
public class ParticipantEditor extends AttributeEditor<Participant> implements AttributeChangeListener {
    /** Input mask of the participant agreement number */
    private static final String PARTICIPANT_NUMBER_OF_AGREMENT_MASK_FORMAT = "00#######"; //$NON-NLS-1$
    /** Flag to distinguish between edition and addition */
    private final boolean modeEdition;
    /**
     * True when the form is opened for viewing only. It is read only in
     * getParticipantEditorRoleList, where together with modeEdition it limits the role choice to
     * the participant's current role.
     */
    private final boolean isviewEdition;
    /**
     * Role passed in by the caller, possibly null. In add mode it selects the propagation message,
     * limits the role list, and on save receives the new participant and gives it its level.
     */
    private final Roles roleParameter;
    /**
     * Singleton model, used to reach the current project and its administration.
     */
    private final EnergyStructureModel model = EnergyStructureModel.getInstance();

    /**
     * Inner editor that holds the description attributes; in a VL project outside library
     * definition it is hidden as a whole and shown again only for some role keys.
     */
    private AttributeEditor<Participant> descriptionPanel;
    /**
     * Wrappers around the owner and declarant boolean questions. They are created only outside
     * library definition and stay null otherwise, so every toggle on them is guarded by the same
     * context check.
     */
    private BasicForm ownerQuestion;
    private BasicForm declarantQuestion;
    private BasicForm namesPanel;
    private BasicForm projectInfoPanel;
    private BasicForm coordonneesPanel;
    private BasicForm personcontactPanel;
    /**
     * Despite its name, this form holds the RBC, RW and VL agreement numbers plus the responsible
     * and AEF numbers.
     */
    private BasicForm rwAgreementPanel;
    private BasicForm participantDenominationPanel;

    /**
     * All GUI attribute fields below are reassigned on every call to initialize, so any reference
     * to an old instance is stale after a rebuild.
     */
    private GuiAttribute<?> emailAddress;
    private GuiAttribute<?> faxNumber;
    private GuiAttribute<?> foreignCompanyQuestion;
    private GuiAttribute<?> companyRegistrationNumber;
    private GuiAttribute<?> companyFunction;
    private GuiAttribute<?> nationalRegisterNumberQuestion;
    private IGuiChoiceAttribute<?> participantGender;
    private GuiAttribute<?> builderPromoterQuestion;
    private GuiAttribute<?> dateOfBirth;
    private GuiAttribute<?> birthplace;
    private GuiAttribute<?> nationalNumber;
    private GuiAttribute<?> companyName;
    private GuiAttribute<?> kboNumber;
    private GuiAttribute<?> legalForm;
    private IGuiChoiceAttribute<?> participantType;
    private GuiAttribute<?> companyNumber;
    /**
     * Agreement number of the project section, built either as a masked field or as a plain field,
     * depending on whether the number is required.
     */
    private GuiAttribute<?> nDeAgrement;
    private GuiAttribute<?> nDeAgreement_RW;
    private GuiAttribute<?> nDeAgreement_RBC;
    private GuiAttribute<?> nDeAgreement_VL;
    private GuiAttribute<?> guiCP;
    private GuiAttribute<?> guiTown;
    private GuiAttribute<?> guiParticipantAddress;
    private GuiAttribute<?> guiparticipantAddressNumber;
    private GuiAttribute<?> guiparticipantAddressMailBox;
    private IGuiChoiceAttribute<?> civicityChoiceAttribute;
    private IGuiChoiceAttribute<?> countryCodeChoiceAttribute;
    private IGuiChoiceAttribute<?> nationalityChoiceAttribute;

    /**
     * Dialog hosting the editor, possibly null; every dispose and default-button call checks it
     * first.
     */
    private final JDialog frame;
    // stock modified data
    private final Participant tmpParticipant = new Participant();
    /**
     * The responsible and AEF number fields belong to rwAgreementPanel; their visibility depends
     * on the regulation version and the library context.
     */
    private GuiAttribute<?> responsableAgrement;
    private GuiAttribute<?> aefAgrement;
    private GuiAttribute<?> participantPosition;
    private GuiAttribute<?> participantLegalForm;
    /**
     * Raw-typed attribute for the denomination; shown only for a PERSONNE_MORALE.
     */
    private GuiAttribute participantDenomination;

    /**
     * participant Editor, build the form used for both creation / edition and visualisation
     * <p>
     * Design By Contract :
     * <dl>
     * <dt><b>Pre-conditions :</b></dt>
     * <dd>no specific pre-condition</dd>
     * <dt><b>Post-conditions :</b></dt>
     * <dd>an instance of ParticipantEditor is built and ready for being displayed to
     * the user on the screen</dd>
     * </dl>
     *
     * @param entity         the administrative entity to edit
     * @param role           the role of the creation. Can be null
     * @param frame          the frame associated to the ParticipantEditor. Can be null.
     * @param modeEdition    true for edit or false for add
     * @param isViewEdition  true for view, false for edit or creation
     * @param contexts       editors context
     */
    public ParticipantEditor(Participant entity,
            Roles role,
            JDialog frame,
            boolean modeEdition,
            boolean isViewEdition,
            EditorContext... contexts) {
        super(entity, contexts);
        // The snapshot is taken before any GUI is bound to the entity, so the cancel button can
        // restore every field with copyFull.
        this.tmpParticipant.copyFull(entity);
        setNameVisible(false);
        this.frame = frame;
        this.modeEdition = modeEdition;
        roleParameter = role;
        // noUndo is passed to every attribute created during initialize, so it must be set before
        // that call.
        this.noUndo = true;
        isviewEdition = isViewEdition;
        // Runs last because the construct methods read frame, modeEdition and roleParameter, which
        // are assigned just above.
        initialize();
    }

    /**
     * Rebuilds the form from scratch. It is called from the constructor and again whenever the
     * participant type changes. removeAll keeps a rebuild from stacking a second copy of every
     * panel on top of the first.
     */
    @Override
    protected void initialize() {
        // Remove all components from the panel before buildeng new components
        removeAll();
       
        // construct panels
        constructLibraryToolsPanel();
        // Each construct method appends its panel through addGui, so the order of these calls is
        // the top-to-bottom order of the sections.
        constructInfoPanel();
        constructDescriptionPanel();
        constructProjectInfoPanel();
        constructCoordonneesPanel();
        constructRwAgreementPanel();
        constructContactPanel();

        // initialise the visibility of the components
        commonValidation();
        updateAttrVisibility();
        addFiller();
        // initialize the Label Width, and align the columns
        getLabelPreferredSize(this);
        labelizeAttribute(this);
        // The library definition editor gets no Save or Cancel buttons.
        if (!context.isLibraryDefinition()) {
            buildButtons();
        }
        revalidate();
        repaint();
    }

    /**
     * Constructs the info panel to indicate the causes for which the VLs are not propagated to necessary lower-level entities
     */
    private void constructInfoPanel() {
        // The message is shown only for a VL project outside library definition. For example,
        // adding with a role at Building level shows the Building message, editing shows the edit
        // message, and adding without a role shows none.
        if (!context.isLibraryDefinition() && entity.isVL()) {
            String message = null;
            if (roleParameter != null && !modeEdition) {
                if (roleParameter.getLevel() == Project.class) {
                    message = "Participant.Create.Propagate.Project"; //$NON-NLS-1$
                } else if (roleParameter.getLevel() == Building.class) {
                    message = "Participant.Create.Propagate.Building"; //$NON-NLS-1$
                }
            } else if (modeEdition) {
                message = "Participant.Edit.Propagate"; //$NON-NLS-1$
            }
            if (message != null) {
                addGui(new InformationLabel(message));
            }
        }
    }

    /**
     * Construct library(CopyFromDB, CopyToDB) tools panel
     */
    private void constructLibraryToolsPanel() {
        // The copy-from and copy-to library toolbar is offered only when the form is not itself
        // the library definition.
        if (!context.isLibraryDefinition()) {
            // The toolbar uses the entity's first context when it has any, and otherwise falls
            // back to this editor's context.
            DbToolbarParticipantPanel dbToolbarPanel = new DbToolbarParticipantPanel(this, entity.getContexts() != null && !entity.getContexts().isEmpty() ? entity.getContexts().getFirst() : context) {
                // Overridden to return null instead of building a toolbar label.
                @Override
                protected JLabel createToolBarLabel() {
                    return null;
                }
            };
            // Pinned at grid cell 0,0, stretched horizontally with weight 1.0 and given 4-pixel
            // insets.
            add(dbToolbarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        }
    }

    /**
     * Constructs the Description panel and its attributes
     */
    private void constructDescriptionPanel() {
        // Changing the participant type calls initialize, so the whole form is rebuilt and every
        // attribute and listener is recreated with the new type.
        participantType = guiChoiceAttributeBuilder(entity, "participantType").labelKey("participantType").noUndo(noUndo) //$NON-NLS-1$ //$NON-NLS-2$
                .values(Arrays.asList(ParticipantType.values())).build();
        participantType.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute<?> gui) {
                initialize();
            }
        });

        // Denomination sub-form; updateMoralPersonFields shows it only for a PERSONNE_MORALE.
        participantDenominationPanel = new BasicForm(Messages.getString("Participant.LegallyRepresentedBy"));
        participantDenomination = participantDenominationPanel.addGuiAttribute(entity, "participantDenomination", noUndo); //$NON-NLS-1$
        participantLegalForm = participantDenominationPanel.addGuiAttribute(entity, "participantLegalForm", noUndo); //$NON-NLS-1$

        // Masked entry that accepts digits only, with '.' as the literal separator.
        companyNumber = GuiAttributeFactory.createGuiFormattedTextAttribute(entity, "companyNumber", noUndo, null, "####.###.###", "[0-9]", '.');

        namesPanel = new BasicForm(""); //$NON-NLS-1$
        civicityChoiceAttribute = guiChoiceAttributeBuilder(entity, "civilityType").labelKey("civilityType").noUndo(noUndo) //$NON-NLS-1$ //$NON-NLS-2$
                .values(Arrays.asList(CivilityType.values())).build();
        namesPanel.addGui(civicityChoiceAttribute);
        namesPanel.addGuiAttribute(entity, "participantFamilyName", noUndo); //$NON-NLS-1$
        namesPanel.addGuiAttribute(entity, "participantGivenName", noUndo); //$NON-NLS-1$
        // Extra warning on identity that appears only for VL projects.
        if (entity.isVL()) {
            namesPanel.addGui(new InfoLabel("Participant.identity.warning")); //$NON-NLS-1$
        }
        participantPosition = namesPanel.addGuiAttribute(entity, "participantPosition", noUndo); //$NON-NLS-1$
        // Hidden at creation; only updateMoralPersonFields shows it, for a PERSONNE_MORALE under
        // 2015 or later RW regulation.
        participantPosition.visible(false);
        builderPromoterQuestion = createGuiBooleanAttribute(entity, "builderPromoterQuestion", noUndo); //$NON-NLS-1$
        nationalRegisterNumberQuestion = createGuiBooleanAttribute(entity, "nationalRegisterQuestion", noUndo); //$NON-NLS-1$
        participantGender = guiChoiceAttributeBuilder(entity, "participantGender").noUndo(noUndo).values(Arrays.asList(ParticipantGender.values())).build(); //$NON-NLS-1$
        dateOfBirth = guiDateAttributeBuilder(entity, "participantDateOfBirth").noUndo(noUndo).build(); //$NON-NLS-1$
        
        // VL projects take the national number as free text, while other regions get a digit-only
        // mask with '.' and '-' separators.
        if (entity.isVL()) {
           nationalNumber = createGuiAttribute(entity, "participantNationalNumber", noUndo);
        } else {
           nationalNumber = GuiAttributeFactory.createGuiFormattedTextAttribute(entity, "participantNationalNumber", noUndo, null, "##.##.##-###.##", "[0-9]", '.', '-'); //$NON-NLS-1$
        }
        
        birthplace = createGuiAttribute(entity, "participantBirthplace", noUndo); //$NON-NLS-1$
        nationalityChoiceAttribute = guiChoiceAttributeBuilder(entity, "nationality").noUndo(noUndo).values(CountryCode.getSortedValues()).build(); //$NON-NLS-1$

        companyName = createGuiAttribute(entity, "companyName", noUndo); //$NON-NLS-1$
        companyFunction = createGuiAttribute(entity, "companyFunction", noUndo); //$NON-NLS-1$
        // Text field with a selection button that runs setLegalForm rather than taking typed
        // input.
        legalForm = GuiAttributeFactory.createGuiTextEditorAttribute(entity, "legalForm", this::setLegalForm, PEBIcon.DROPSELECTION.getId());
        kboNumber = createGuiAttribute(entity, "kboNumber", noUndo); //$NON-NLS-1$
        foreignCompanyQuestion = createGuiBooleanAttribute(entity, "foreignCompany", noUndo); //$NON-NLS-1$

        companyRegistrationNumber = createGuiAttribute(entity, "companyRegistrationNumber", noUndo); //$NON-NLS-1$
        // The order of the withAttribute and withGui calls sets the order of the rows;
        // refreshOnChange makes this inner editor refresh whenever a value changes.
        descriptionPanel = InnerEditorBuilder.createEditorBuilder(entity, context).withTitle("DocumentListViewerPanel.description") //$NON-NLS-1$
                .withAttribute(participantType).withGui(participantDenominationPanel).withAttribute(companyNumber).withGui(namesPanel).withAttribute(builderPromoterQuestion)
                .withAttribute(nationalRegisterNumberQuestion).withAttribute(nationalNumber).withAttribute(participantGender).withAttribute(dateOfBirth).withAttribute(birthplace)
                .withAttribute(nationalityChoiceAttribute).withAttribute(companyName).withAttribute(companyFunction).withAttribute(legalForm).withAttribute(companyRegistrationNumber)
                .withAttribute(foreignCompanyQuestion).withAttribute(kboNumber).refreshOnChange(true).getInnerEditor();
        addGui(descriptionPanel);
    }

    /**
     * Sets the legal form.
     */
    private void setLegalForm() {
        // Runs on the AWT thread. It stores the code picked in the selection dialog through
        // AdministrationServices, then refreshes the attributes and revalidates so the new value
        // and its errors show.
        SwingUtil.runOnAwtThread(() -> {
            LegalFormCode val = LegalFormSelectionForm.showLegalFormCodeEditor();
            AdministrationServices.setLegalForm(entity, val);
            refreshAttributes();
            commonValidation();
        });
    }

    /**
     * Constructs the RW Agreement panel and its attributes
     */
    private void constructRwAgreementPanel() {
        // The form's name key is reused as its visible titled-border caption.
        rwAgreementPanel = new BasicForm("ParticipantEditor.RW.Agreementnumber");
        rwAgreementPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ParticipantEditor.RW.Agreementnumber")));  // $NON-NLS-1$
        // RBC number uses the class mask constant and accepts digits only.
        nDeAgreement_RBC = GuiAttributeFactory.createGuiFormattedTextAttribute(entity, "participantNumberOfAgrement_RBC_library", noUndo, null, PARTICIPANT_NUMBER_OF_AGREMENT_MASK_FORMAT, "[0-9]", '.'); //$NON-NLS-1$
        rwAgreementPanel.addGui(nDeAgreement_RBC);
        nDeAgreement_RW = rwAgreementPanel.addGuiAttribute(entity, "participantNumberOfAgrement_RW_library", noUndo); //$NON-NLS-1$
        nDeAgreement_VL = rwAgreementPanel.addGuiAttribute(entity, "participantNumberOfAgrement_VL_library", noUndo); //$NON-NLS-1$
        responsableAgrement = rwAgreementPanel.addGuiAttribute(entity, "responsbleNumber", noUndo); //$NON-NLS-1$
        aefAgrement = rwAgreementPanel.addGuiAttribute(entity, "aefNumber", noUndo); //$NON-NLS-1$
        addGui(rwAgreementPanel);
    }

    /**
     * Constructs the Project Info panel and its attributes
     */
    private void constructProjectInfoPanel() {
        projectInfoPanel = new BasicForm("ParticipantEditor.Project"); //$NON-NLS-1$
        projectInfoPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ParticipantAdd.ProjectPEB"))); //$NON-NLS-1$
        if (!context.isLibraryDefinition()) {
            // The role choice exists only outside library definition, and its values come from
            // getParticipantEditorRoleList.
            IGuiChoiceAttribute<?> roleChoiceAttribute = guiChoiceAttributeBuilder(entity, "roles").labelKey("roles").noUndo(noUndo).values(getParticipantEditorRoleList()).build(); //$NON-NLS-1$ //$NON-NLS-2$

            // A role change refreshes visibility, validation and values in place without
            // rebuilding the form, so the current attribute instances stay valid.
            roleChoiceAttribute.addListener(new ValueChangeListener() {
                @Override
                public void somethingChange(GuiAttribute<?> gui) {
                    updateAttrVisibility();
                    commonValidation();
                    refreshAttributes();
                }
            });
            // In edit mode the role choice carries a warning popup about changing the role; in add
            // mode it has none.
            if (modeEdition) {
                ParameterCommand validation = parameter -> {
                    // do nothing
                };
                roleChoiceAttribute.setPopupOption(new PopupOption(Messages.getString("warning.change.role.message"), //$NON-NLS-1$
                        Messages.getString("warning.change.role.title"), //$NON-NLS-1$
                        PopupOption.PopupIconType.WARNING,
                        null,
                        validation));
            }
            projectInfoPanel.addGui(roleChoiceAttribute);
            // Each question gets its own wrapper form so updateAttrVisibility can show or hide it
            // as one unit.
            declarantQuestion = new BasicForm("");
            declarantQuestion.addGui(createGuiBooleanAttribute(entity, "declarantQuestion", noUndo));

            projectInfoPanel.addGui(declarantQuestion);

            ownerQuestion = new BasicForm("");
            ownerQuestion.addGui(createGuiBooleanAttribute(entity, "ownerQuestion", noUndo));

            projectInfoPanel.addGui(ownerQuestion);
        }
        // When the number is required outside library definition it gets a digit-only mask;
        // otherwise it is a plain field, relabelled for VL projects.
        if (!context.isLibraryDefinition() && ParticipantService.isParticipantNumberOfAgrementRequired(entity, getContext())) {
            nDeAgrement = GuiAttributeFactory.createGuiFormattedTextAttribute(entity, "participantNumberOfAgrement", noUndo, null, "00#######", "[0-9]", '.'); //$NON-NLS-1$ //$NON-NLS-2$
            projectInfoPanel.addGui(nDeAgrement);
        } else {
            nDeAgrement = projectInfoPanel.addGuiAttribute(entity, "participantNumberOfAgrement", noUndo); //$NON-NLS-1$
            if (entity.isVL())
                nDeAgrement.setLabelKey("participantNumberofAgrement_VL");
        }
        addGui(projectInfoPanel);
    }

    /**
     * Constructs the Coordonnees panel and its attributes
     */
    private void constructCoordonneesPanel() {
        // A change of country code reaches attributeChanged, which refreshes the postal code and
        // city fields.
        countryCodeChoiceAttribute = guiChoiceAttributeBuilder(entity, "countryCode").noUndo(noUndo).values(CountryCode.getSortedValues()).build(); //$NON-NLS-1$
        guiParticipantAddress = createGuiAttribute(entity, "participantAddress", noUndo); //$NON-NLS-1$
        guiparticipantAddressNumber = createGuiAttribute(entity, "participantAddressNumber", noUndo); //$NON-NLS-1$
        guiparticipantAddressMailBox = createGuiAttribute(entity, "participantAddressMailBox", noUndo); //$NON-NLS-1$
        // The postal code and city fields share one selection action, so picking from either fills
        // both.
        guiCP = GuiAttributeFactory.createGuiTextEditorAttribute(entity, "participantAddressPostCode", this::setPostalCodeAndCity, PEBIcon.DROPSELECTION.getId());
        guiTown = GuiAttributeFactory.createGuiTextEditorAttribute(entity, "participantCity",this::setPostalCodeAndCity, PEBIcon.DROPSELECTION.getId());
        GuiAttribute<?> participantTelephone = createGuiAttribute(entity, "participantTelephone", noUndo); //$NON-NLS-1$
        faxNumber = createGuiAttribute(entity, "participantFax", noUndo); //$NON-NLS-1$
        emailAddress = createGuiAttribute(entity, "participantEmail", noUndo); //$NON-NLS-1$
        // Address and contact details grouped in one inner editor, in the order of the
        // withAttribute calls.
        coordonneesPanel = InnerEditorBuilder.createEditorBuilder(entity, context).withTitle("ParticipantAdd.Contact") //$NON-NLS-1$
                .withAttribute(countryCodeChoiceAttribute).withAttribute(guiParticipantAddress).withAttribute(guiparticipantAddressNumber)
                .withAttribute(guiparticipantAddressMailBox).withAttribute(guiCP).withAttribute(guiTown).withAttribute(participantTelephone).withAttribute(faxNumber)
                .withAttribute(emailAddress).getInnerEditor();
        addGui(coordonneesPanel);
    }

    /**
     * Constructs the Contact panel and its attributes
     */
    private void constructContactPanel() {
        // Contact-person section with two free attributes; hidden entirely for VL projects outside
        // library definition.
        personcontactPanel = new BasicForm("ParticipantEditor.Contact"); //$NON-NLS-1$
        personcontactPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Administrative.Document.PersonneContact"))); //$NON-NLS-1$
        personcontactPanel.addGuiAttribute(entity, "participantContactName", noUndo); //$NON-NLS-1$
        personcontactPanel.addGuiAttribute(entity, "participantContactCoordinate", noUndo); //$NON-NLS-1$
        addGui(personcontactPanel);
    }

    /**
     * Builds "Create/Save" buttons
     */
    private void buildButtons() {
        // add the create/save button
        JButton createButton = new JButton();
        // The button reads Save by default and reads Add only when a VL participant is being
        // created outside library definition.
        createButton.setText(Messages.getString("ParticipantAdd.Save")); //$NON-NLS-1$
        if (!context.isLibraryDefinition() && entity.isVL()) {
            if (!modeEdition)
                createButton.setText(Messages.getString("ParticipantAdd.Add")); //$NON-NLS-1$
        }
        createButton.setToolTipText(Messages.getString("ParticipantAdd.Save")); //$NON-NLS-1$

        // Becoming the dialog's default button lets Enter trigger Save.
        if (frame != null) {
            frame.getRootPane().setDefaultButton(createButton);
        }
        // The mnemonic is the first letter of whatever text the button ended up with, Save or Add.
        createButton.setMnemonic(createButton.getText().charAt(0));
        // Save commits only when validation finds no blocking error, then notifies attribute
        // listeners and the project and closes the dialog; on failure the dialog stays open with
        // the edits still on the entity.
        createButton.addActionListener((ActionEvent e) -> {
            if (checkParticipantEditorNonWarningError()) {
                onCheckParticipantEditorErrorOK();
                AttributeChangeHandler.instance().notifyAttributeChangeListener(entity, null);
                NotificationsFacade.getInstance().notify(entity.getProject());
                if (frame != null) {
                    frame.dispose();
                }
            }
        });
        // add the cancel button
        JButton cancelButton = new JButton();
        cancelButton.setText(Messages.getString("cancel")); //$NON-NLS-1$

        cancelButton.addActionListener((ActionEvent e) -> {
            // Cancel copies the snapshot back onto the entity, because edits were written straight
            // to it, and then notifies listeners so other views show the restored values.
            entity.copyFull(tmpParticipant);
            if (frame != null) {
                frame.dispose();
            }
            AttributeChangeHandler.instance().notifyAttributeChangeListener(entity, null);
            NotificationsFacade.getInstance().notify(entity.getProject());
        });

        // add the previously built buttons to a panel
        JPanel cmdPanel = new JPanel(new GridBagLayout());
        // Save and Cancel sit side by side in columns 0 and 1 at their natural size.
        cmdPanel.add(createButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));
        cmdPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));

        // add the panel containing button to the form
        addGui(cmdPanel, this, cmdInsets, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        revalidate();
        // Synchronisation notice added below the buttons for RB participants only.
        if (entity.isRB()) {
            InformationLabel participantSynchronisationInfo = new InformationLabel("participant.synchronisation.info");
            addGui(participantSynchronisationInfo, this);
        }
    }

    /**
     * Sets the postal code and city.
     */
    private void setPostalCodeAndCity() {
        // Same flow as setLegalForm: the chosen city and postal code are written through
        // AdministrationServices and the form is refreshed and revalidated on the AWT thread.
        SwingUtil.runOnAwtThread(() -> {
            CityPostalCode val = PostalCodeSelectionForm.showPostalCodeEditor(PostalCodeRefFactory.SelectionFormType.PARTICIPANT);
            AdministrationServices.setPostalCodeAndCity(entity, val);
            refreshAttributes();
            commonValidation();
        });
    }

    /**
     * Update moral Person visible field for legal form and denomination.
     */
    public void updateMoralPersonFields() {
        // Hides the moral-person fields first and then re-enables them by type. A PERSONNE_MORALE
        // under 2015 or later RW regulation shows denomination, position and legal form under the
        // legally-represented border; an older one shows only the denomination, under the
        // represent-by border. Any other type hides the denomination panel and leaves the border
        // empty.
        participantDenomination.visible(false);
        participantPosition.visible(false);
        participantLegalForm.visible(false);
        namesPanel.setBorder(null);
        if (entity.getParticipantType() == ParticipantType.PERSONNE_MORALE) {
            participantDenominationPanel.visible(true);
            participantDenomination.visible(true);
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                namesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Participant.LegallyRepresentedBy")));
                participantPosition.visible(true);
                participantLegalForm.visible(true);
            } else {
                namesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Participant.RepresentBy")));
            }
        } else {
            participantDenominationPanel.visible(false);
        }

        // The service decides per entity and context whether the company number is shown.
        companyNumber.visible(ParticipantService.isCompanyNumberRequired(entity, context));
        // The project section is hidden in library definition and under 2015 or later regulation,
        // whatever the role.
        if (context.isLibraryDefinition() || VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            projectInfoPanel.visible(false);
        }

        // Before 2015 regulation, the agreement panel shows only in library definition, and the
        // responsible and AEF numbers start out hidden.
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            responsableAgrement.visible(false);
            aefAgrement.visible(false);
            rwAgreementPanel.visible(context.isLibraryDefinition());
        }

        // Each regional number is shown only in library definition and, inside a project library,
        // only for the matching project region.
        nDeAgreement_RBC.visible(isRbcAgreementVisibleInCurrentLibraryContext());
        nDeAgreement_RW.visible(isRwAgreementVisibleInCurrentLibraryContext());
        nDeAgreement_VL.visible(isRfAgreementVisibleInCurrentLibraryContext());

        // This can undo the earlier hiding: a VL participant under pre-2015 regulation outside
        // library definition gets the responsible number hidden above and shown again here.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() || entity.isVL()) {
            responsableAgrement.visible(!context.isLibraryDefinition());
        }

        // The AEF number is shown in library definition or under 2015 or later regulation.
        aefAgrement.visible(context.isLibraryDefinition() || VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015());
        // The field stays visible but becomes editable only when isDisplayNdAgrement allows it.
        nDeAgrement.setEnabled(isDisplayNdAgrement());

    }

    /**
     * The participant N° of agreement is enabled outside the library definition
     * when the participant role has an agreement number.
     *
     * @return True if the participant n° of agreement is enabled
     */
    private boolean isDisplayNdAgrement() {
        // False in library definition, and false when no role is set; otherwise the role service
        // decides whether the role carries an agreement number.
        return !context.isLibraryDefinition() && entity.getRoles() != null && RolesService.getInstance().isRolesHasNdAgrement(entity.getRoles());
    }

    /**
     * @return true if context is model.libraries only
     *              otherwise true if R+W only
     */
    private boolean isRwAgreementVisibleInCurrentLibraryContext() {
        // Outside library definition this is false. In a library outside the project library
        // context it is true. Inside it, it is true only when a current project exists and is RW.
        // The RBC and RF variants below follow the same three steps with their own region flag.
        if (!context.isLibraryDefinition()) {
            return false;
        }
        if (!DatabaseServices.getInstance().isProjectLibraryContext()) {
            return true;
        }
        return model.getProject() != null && model.getProject().isRW();
    }
    /**
     * @return true if context is model.libraries only
     *              otherwise true if RBC only
     */
    private boolean isRbcAgreementVisibleInCurrentLibraryContext() {
        if (!context.isLibraryDefinition()) {
            return false;
        }
        if (!DatabaseServices.getInstance().isProjectLibraryContext()) {
            return true;
        }
        return model.getProject() != null && model.getProject().isRB();
    }
    /**
     * @return true if context is model.libraries only
     *              otherwise true if RF only
     */
    private boolean isRfAgreementVisibleInCurrentLibraryContext() {
        if (!context.isLibraryDefinition()) {
            return false;
        }
        if (!DatabaseServices.getInstance().isProjectLibraryContext()) {
            return true;
        }
        return model.getProject() != null && model.getProject().isVL();
    }

    /**
     * Called once there are no errors: in addition mode, adds the new entity to the
     * project administration and links it to the role; in edition mode, cleans the
     * global participant when the role has changed.
     */
    private void onCheckParticipantEditorErrorOK() {
        // Add mode assumes a current project exists and appends the entity to its administration;
        // with a role parameter, the entity takes the role's level and the role points to the
        // entity.
        if (!modeEdition) {
            model.getProject().getAdministration().add(entity);
            if (roleParameter != null) {
                entity.setLevel(roleParameter.getLevel());
                roleParameter.setParticipant(entity);
            }
        } else {
            // clean global participant if the role is changed
            if (entity.getRoles() != null && tmpParticipant.getRoles() != null && !entity.getRoles().getKey().equals(tmpParticipant.getRoles().getKey())) {
                ParticipantService.getInstance().cleanGlobalParticipant(entity);
            }
        }
        if (frame != null) {
            frame.dispose();
        }

    }

    /**
     * Checks the non warning errors.
     *
     * @return true, if successful
     */
    private boolean checkParticipantEditorNonWarningError() {
        // Errors are collected for the entity under the "participant" key by a fresh validator on
        // every save attempt.
        IErrors errors = ValidationFactory.getErrorsHandler(entity, "participant"); //$NON-NLS-1$
        ParticipantValidator participantValidator = new ParticipantValidator();
        participantValidator.validate(entity, errors);
        // An error blocks unless it is an ExtendedFieldError whose types include WARNING. For
        // example, one error typed only WARNING gives false in the predicate, so saving proceeds;
        // a plain error or an ExtendedFieldError without WARNING stops it.
        return errors.getAllErrors().stream().noneMatch(error -> {
            if (error instanceof ExtendedFieldError) {
                return ((ExtendedFieldError)error).getErrorTypes().stream().noneMatch(type -> ErrorType.WARNING == type);
            }
            return true;
        });
    }

    /**
     * Retrieve the list of roles of the Participant that are selectable
     * in the choice box in the ParticipantEditor.
     *
     * @return the list of selectable roles.
     */
    private List<Roles> getParticipantEditorRoleList() {
        // Only coordinated project roles are candidates. In add mode with a role, or in view mode
        // while editing, the list holds just the entity's current role; every other case gets the
        // full filtered list.
        List<Roles> rolesNewList = new ArrayList<>();
        List<Roles> filteredRolesList = new ArrayList<>();
        for (Roles roles : EnergyStructureModel.getInstance().getProject().getAdministration().getRoles()) {
            if (RolesService.getInstance().isCoordinatedProjectRole(roles)) {
                filteredRolesList.add(roles);
            }
        }
        if (!modeEdition && roleParameter != null) {
            rolesNewList.add(entity.getRoles());
            return rolesNewList;
        }
        if (isviewEdition && modeEdition) {
            rolesNewList.add(entity.getRoles());
            return rolesNewList;
        }
        if (modeEdition) {
            rolesNewList.addAll(filteredRolesList);
            return rolesNewList;
        }
        rolesNewList.addAll(filteredRolesList);
        return rolesNewList;
    }

    /**
     * The Function showParticipantEditorForm enable the entry and modification
     * of a participant.
     *
     * @param participant the Participant to be modified
     * @param role        param of the function. Can be null
     * @param isViewEdition indicates if the form is for view only
     */
    public static void showParticipantEditorForm(Participant participant, Roles role, boolean isViewEdition) {
        // A modal dialog owned by the main frame, so setVisible below blocks until the editor
        // disposes it.
        JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
        frame.setModal(true);
        Participant entity;
        boolean modeEdition;
        // A null participant means add mode: a fresh entity takes the administration's role with
        // the same key, when a role is given.
        if (participant == null) {
            // case ADD Participant
            // creates a new entity ParticipantType
            entity = new Participant();

            if (role != null) {
                entity.setRoles(RolesService.getInstance().getRolesFromAdministrationByKey(role.getKey()));
            }
            modeEdition = false;
        } else {
            entity = participant;
            // case MODIFY Participant
            modeEdition = true;
        }

        // The editor context is built on the same entity that the form edits.
        ParticipantEditor editor = new ParticipantEditor(entity, role, frame, modeEdition, isViewEdition, new EditorContext(entity, false));

        frame.setTitle(Messages.getString("ParticipantView.BorderTitle")); //$NON-NLS-1$

        frame.setContentPane(new JScrollPane(editor));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // 800 pixels wide and at most 800 high, kept 30 pixels under the screen height; a
        // 768-pixel screen gives 738.
        frame.setBounds(0, 0, 800, Math.min(800, (int) screenSize.getHeight() - 30));
        // Centred after the size is set, so the centring uses the final bounds.
        UITools.centerFrame(frame);
        frame.setVisible(true);
    }

    
    /**
     * Update visibility of Gui attributes based on the participant type, region and role.
     */
    public void updateAttrVisibility() {
        // Every optional identity and company field is hidden first, so each rule below only needs
        // to turn fields back on. The address fields are then reset to visible and editable before
        // the region checks.
        participantGender.visible(false);
        builderPromoterQuestion.visible(false);
        nationalRegisterNumberQuestion.visible(false);
        nationalNumber.visible(false);
        dateOfBirth.visible(false);

        birthplace.visible(false);
        companyName.visible(false);
        companyFunction.visible(false);
        legalForm.visible(false);
        kboNumber.visible(false);
        companyRegistrationNumber.visible(false);
        foreignCompanyQuestion.visible(false);
        nationalityChoiceAttribute.visible(false);
        updateMoralPersonFields();

        countryCodeChoiceAttribute.visible(true);
        guiParticipantAddress.visible(true);
        guiparticipantAddressNumber.visible(true);
        guiparticipantAddressMailBox.visible(true);
        guiCP.visible(true);
        guiCP.setEnabled(true);
        guiTown.visible(true);
        guiTown.setEnabled(true);
        // A Belgian address makes postal code and city non-editable in every region, and for VL
        // also hides the address lines.
        boolean isBelgium = ParticipantService.isBelgium(entity);
        // The national number can become visible here from the service's rule, before the VL
        // branch below resets it.
        if (ParticipantService.isNationalNumberRequired(entity, context)) {
            nationalNumber.visible(true);
        }
        if (entity.isVL()) {
            guiParticipantAddress.visible(!isBelgium);
            guiparticipantAddressNumber.visible(!isBelgium);
            guiparticipantAddressMailBox.visible(!isBelgium);
            guiCP.visible(!isBelgium);
            guiTown.visible(!isBelgium);
        }

        guiCP.setEditable(!isBelgium);
        guiTown.setEditable(!isBelgium);
        // Outside library definition the owner and declarant questions start hidden, and only the
        // VL owner branch shows them again. In library definition they are null, so they are left
        // untouched.
        if (!context.isLibraryDefinition()) {
            ownerQuestion.visible(false);
            declarantQuestion.visible(false);
        }

        // In a VL project outside library definition almost everything is hidden, and the role key
        // then decides which groups come back.
        if (entity.isVL() && !context.isLibraryDefinition()) {
            namesPanel.visible(false);
            ownerQuestion.visible(false);
            declarantQuestion.visible(false);
            nDeAgrement.visible(false);
            nDeAgreement_RBC.visible(false);
            nDeAgreement_RW.visible(false);
            nDeAgreement_VL.visible(false);

            // do not display the address if ownerQuestion is not ok
            coordonneesPanel.visible(false);
            personcontactPanel.visible(false);
            emailAddress.visible(false);
            faxNumber.visible(false);
            participantDenominationPanel.visible(false);
            participantType.visible(false);
            descriptionPanel.visible(false);
            civicityChoiceAttribute.visible(false);
            namesPanel.setBorder(null);
            // A visibility pass also writes data: a VL participant with no nationality gets the
            // Belgian code.
            if (entity.getNationality() == null)
                entity.setNationality(CountryCode.BE_COUNTRY);
            // For the declarant-owner role, email and both questions are shown. The full
            // description appears only once both questions are answered and the declarant answer
            // is true.
            if (entity.getRolesKey().equals("DECLARANT_OWNER_VL")) {
                emailAddress.visible(true);
                ownerQuestion.visible(true);
                declarantQuestion.visible(true);
                if ((entity.getDeclarantQuestion() != null && entity.getOwnerQuestion() != null) && (entity.getDeclarantQuestion())) {
                    builderPromoterQuestion.visible(true);
                    descriptionPanel.visible(true);
                    participantType.visible(true);
                    namesPanel.visible(true);
                    coordonneesPanel.visible(true);
                    Boolean nationalRegisterNumberKnown = entity.getNationalRegisterQuestion();
                    boolean isParticipantTypePhysicalPerson = entity.getParticipantType() == ParticipantType.PERSONNE_PHSIQUE;
                    // Only applies to a physical person whose register question is answered. True
                    // shows the national number and hides gender, birth date, birthplace and
                    // nationality; false does the reverse. Null leaves them as reset.
                    if (nationalRegisterNumberKnown != null && isParticipantTypePhysicalPerson) {
                        nationalNumber.visible(nationalRegisterNumberKnown);
                        participantGender.visible(!nationalRegisterNumberKnown);
                        dateOfBirth.visible(!nationalRegisterNumberKnown);
                        birthplace.visible(!nationalRegisterNumberKnown);
                        nationalityChoiceAttribute.visible(!nationalRegisterNumberKnown);
                    }
                    if (!entity.isVL()) {
                        civicityChoiceAttribute.visible(isParticipantTypePhysicalPerson);
                    }
                    nationalRegisterNumberQuestion.visible(isParticipantTypePhysicalPerson);
                    companyName.visible(!isParticipantTypePhysicalPerson);
                    kboNumber.visible(!isParticipantTypePhysicalPerson);
                    companyFunction.visible(!isParticipantTypePhysicalPerson);
                    legalForm.visible(!isParticipantTypePhysicalPerson);
                    foreignCompanyQuestion.visible(!isParticipantTypePhysicalPerson);

                }
                // Owner but not declarant: only the name, company name, legal form and address
                // sections return.
                if (entity.getDeclarantQuestion() != null && entity.getOwnerQuestion() != null && !entity.getDeclarantQuestion() && entity.getOwnerQuestion()) {
                    ownerQuestion.visible(true);
                    declarantQuestion.visible(true);
                    descriptionPanel.visible(true);
                    namesPanel.visible(true);
                    companyName.visible(true);
                    legalForm.visible(true);
                    coordonneesPanel.visible(true);
                }

            }

            // Architects get the description, names, company name and address back.
            if (entity.getRolesKey().equals("ARCHITECTE")) {
                descriptionPanel.visible(true);
                namesPanel.visible(true);
                companyName.visible(true);
                coordonneesPanel.visible(true);
            }
            // The PEB responsible gets names and all four agreement numbers back, regardless of
            // the library-context rules applied earlier.
            if (entity.getRolesKey().equals("RESPONSABLE_PEB")) {
                descriptionPanel.visible(true);
                namesPanel.visible(true);
                nDeAgrement.visible(true);
                nDeAgreement_RBC.visible(true);
                nDeAgreement_VL.visible(true);
                nDeAgreement_RW.visible(true);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.Container#addNotify()
     */
    @Override
    public void addNotify() {
        // Registers for changes on any Participant when the editor is added to a displayed
        // hierarchy, before the superclass notification.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Participant.class);
        super.addNotify();
    }

    /**
     * Any Participant attribute change reruns visibility and validation; a change of country code
     * also refreshes the postal code and city fields first, since their editability depends on it.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        if ("countryCode".equals(attribute)) {
            guiCP.refreshAttributes();
            guiTown.refreshAttributes();
        }
        updateAttrVisibility();
        commonValidation();
    }

}
