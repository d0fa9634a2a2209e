/*
 * Builds and drives the Swing editor for the elements of one RW document: a display button, an
 * optional building table, and a sub-panel holding the editor of the document that belongs to the
 * selected building or container. addDocumentEditor looks that document up by container and key
 * and assembles its sections: participants, EF, exceptions, alternative calculation, derogations,
 * electromobility and annexes. Each section and field is stored in instance fields. The visibility
 * and enabling methods read the selected document's attributes and toggle those fields, so they
 * depend on addDocumentEditor having filled them. Once the component is displayed, every
 * DocumentElements attribute change re-runs updateVisibility and reloads the studied-technics
 * tables, while refreshAttributes re-reads each section from the model.
 */
package com.quasara.peb.ui.swing.administrative.document;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;
import static java.awt.GridBagConstraints.NONE;

import com.quasara.peb.logic.external.data.EfXmlDataImporter;
import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.technic.StudiedCombinedTechnic;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.administrative.document.annexes.AnnexesDropDownListEditor;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.StudiedCombinedTechnic_RECAST_TableAdapter;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.StudiedTechnic_RECAST_TableAdapter;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.form.NavigationButton;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.adapter.BuildingDSTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.Declarant2015TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.Responsable2015TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.DocumentCopyForm;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.ui.swing.participant.RolesDropDownListEditor;
import com.quasara.peb.ui.swing.participant.RolesTableViewEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Composant graphique representant les elements d'un document RW.
 */
public class DocumentElementRWAttributeEditor extends AttributeEditor<DocumentElements>
		implements AttributeChangeListener {
	
	/** Panneau du form */
	private AttributeEditor<?> EfPanel;
	/**
	 * Inner form with HAS_EXCEPTIONS and the exceptions list; enabledEditor switches it as a
	 * whole, and refreshAttributes uses it as a guard before refreshing exceptionsList.
	 */
	private AttributeEditor<DocumentElements> exceptionsPanel;
	/**
	 * Form with the alternative calculation fields and, when the document has that annex, the
	 * authorisation annex picker; enabledEditor switches it as a whole.
	 */
	private AttributeEditor<DocumentElements> otherCalculPanel;

	/**
	 * ALTERNATIVE_CALCULATION_DESCRIPTION field, which updateBuildingVisibility enables only while
	 * ALTERNATIVE_CALCULATION is true.
	 */
	private GuiAttribute<?> alternativeCalculDescription;
	
	/**
	 * Holds only the derogation description form, so enabledEditor switches that text while the
	 * building's read-only flags beside it stay disabled.
	 */
	private BasicForm derogationPanel;
	/**
	 * Task pane of the derogation section; updateBuildingVisibility shows it only for a new
	 * building when the later regulation check it reads holds.
	 */
	private BasicForm derogationExigenceForm;
	/**
	 * Info label plus the DEROGATION_EXIGENCE_RE_DESCRIPTION text; its visibility is set once,
	 * when it is built, from the building's two derogation flags.
	 */
	private BasicForm mazoutAndRenewableEnergyDerogationDescriptionForm;
	
	/**
	 * Like the other role editors below, set by the inner IntervenantAttributeEditor each time a
	 * document editor is built; shown only while ARCHITECT_PRESENT equals CHOOSE_ARCHITECT.
	 */
	protected RolesDropDownListEditor architectDropDownListEditor;
	/**
	 * Table of DECLARANT_PEB participants, added whenever the document has that role.
	 */
	protected RolesTableViewEditor declarantTableViewEditor;
	/**
	 * Second declarant table, built only for provisional RW declarations and without a custom
	 * table adapter.
	 */
	protected RolesTableViewEditor declarantTableDPViewEditor;
	/**
	 * Multi-row RESPONSABLE_PEB table, visible only while SEVERAL_RESPONSABLES is true;
	 * responsableDropDownListEditor takes the opposite state.
	 */
	protected RolesTableViewEditor responsableTableViewEditor;
	/**
	 * Provisional-declaration copy of the responsables table; the inner editor's refreshAttributes
	 * rebinds it together with the main table.
	 */
	protected RolesTableViewEditor responsableTableDPViewEditor;
	protected RolesDropDownListEditor responsableDropDownListEditor;
	/**
	 * AUTEUR_STUDY_FAIS role picker, shown only for a document with a new building whose
	 * EF_PRESENT is CHOOSE_AEF.
	 */
	private RolesDropDownListEditor aefDropDownListEditor;
	/**
	 * List of OutsidePEBEntityRW children; updateExceptionVisibility keeps it enabled only while
	 * HAS_EXCEPTIONS is true.
	 */
	protected GuiListAttribute<DocumentElements, OutsidePEBEntityRW> exceptionsList;

	/**
	 * Annexes section; its wrapper reports it empty when the document's common annexes have no
	 * attachment.
	 */
	private DocumentAnnexesAttributeEditor annexesPanel;
	private AttributeEditor<DocumentElements> intervenantAttributeEditor;
	/**
	 * EF_PRESENT choice; updateIntervenantsVisibility resets its allowed values on each pass and
	 * shows it only for documents with a new building.
	 */
	private IGuiChoiceAttribute<?> efPresent;
	/**
	 * ARCHITECT_PRESENT choice, whose allowed values depend on SEVERAL_RESPONSABLES.
	 */
	private IGuiChoiceAttribute<?> architectPresent;
	/**
	 * Read-only list of StudiedTechnic rows; the EF import button reloads it after an import.
	 */
	private GuiListAttribute<DocumentElements, StudiedTechnic> efTechnics;
	/**
	 * Editable list of StudiedCombinedTechnic rows, shown only for an RW entity whose document has
	 * STUDIED_COMBINED_TECHNICS_PRESENT set.
	 */
	private GuiListAttribute<DocumentElements, StudiedCombinedTechnic> efCombinedTechnics;
	private GuiAttribute<?> efDescription;
	/**
	 * Picker for the AUTORISATION_CALCUL_ALTERNATIF annex; stays null when the document had no
	 * such annex when its panel was built.
	 */
	private AnnexesDropDownListEditor annexesDropDownListEditorAutorisation;
	/**
	 * IS_DATA_SAME_AS_DI field placed first in the document editor; when it is true, enabledEditor
	 * disables the editable sections.
	 */
	protected GuiAttribute<?> isDataSameDI;
	/**
	 * Picker for the RAPPORT_EF annex, created only when the document carries that annex.
	 */
	private AnnexesDropDownListEditor annexesDropDownListEditor;
	
	/** Document courant du composant. */
	protected AttributeEditor<DocumentElements> document_editor;
	/** Panneau du document courant */
	protected AttributeEditor<DocumentElements> subDocumentPanel;
	/** Composites des buildings de rattachement */
	private GuiTableView<?> buildingTableView;
	/** Composites de l'ef */
	private AttributeEditor<DocumentElements> jxEfPanel;
	/** Bouton copy */
	protected JButton copyButton;
	/** Label information */
	protected JLabel infoCopyLabel;
	
	/**
	 * Import button of the EF section, shown only for an RW entity whose document has
	 * FS_DEVELOPED_WITH_DGO4 set.
	 */
	private JButton importEfResultsButton;
	
	/**
	 * Each electromobility field starts as an editor on a fresh DocumentElements, built right
	 * after the superclass constructor and before initialize; refreshAttributes can therefore call
	 * electromobilityPanel.refreshAttributes() without a null check even when
	 * getElectromobilityPanel returns early.
	 */
	private AttributeEditor<?> electromobilityPanel = 
			InnerEditorBuilder.createEditorBuilder(new DocumentElements(), context).getInnerEditor();
	private AttributeEditor<?> electromobilityDescriptionPanel = 
			InnerEditorBuilder.createEditorBuilder(new DocumentElements(), context).getInnerEditor();
	private AttributeEditor<?> electromobilityExeptionsPanel = 
			InnerEditorBuilder.createEditorBuilder(new DocumentElements(), context).getInnerEditor();
	private AttributeEditor<?> electromobilityExigenceApplicablePanel = 
			InnerEditorBuilder.createEditorBuilder(new DocumentElements(), context).getInnerEditor();
	
	/**
	 * Made visible by updateLabelsVisibility, then hidden and selectively shown again by
	 * updateBuildingVisibility through the setElectromobilityVisibility methods.
	 */
	private InfoLabel infoLabelElectroExigenceRespect = new InfoLabel("building.under.electromobility.exigence");
	private InfoLabel infoLabelElectroExigenceNotRespect = new InfoLabel("building.not.under.electromobility.exigence");
	private InfoLabel infoLabelUnderExeption = new InfoLabel("building.under.exeption");
	private InfoLabel infoLabelNotUnderExeption= new InfoLabel("building.not.under.exeption");
	/**
	 * Starts with an empty key because each setElectromobilityVisibility method sets its
	 * residential or non-residential message key before showing it.
	 */
	private InfoLabel infoLabelToRespectElectromobility= new InfoLabel("");
	/**
	 * Created only when electromobility applies to the document; its label key comes from the
	 * document's service and is reset on every refreshAttributes.
	 */
	private GuiAttribute<?> renovationIsAboutParkingOrElectricity;
	
	/**
	 * Constructeur du composant graphique representant les elements du document.
	 * 
	 * @param documentElements Les elements du document modifiables.
	 * @param contexts Les contextes d'edition.
	 */
	public DocumentElementRWAttributeEditor(DocumentElements documentElements, EditorContext... contexts) {
		super(documentElements, contexts);
		setNameVisible(false);
		// Builds the whole layout; the fields with initializers above are already set when this
		// runs, since Java runs them right after the superclass constructor returns.
		initialize();
	}
	
	@Override
	protected void initialize() {
		// Clears existing components so that a later call rebuilds the editor from scratch instead
		// of adding a second copy.
		removeAll();
		// The panels come first because the visibility pass below reads the fields they assign.
		addEditorPanels();
		addButtonPanel();
		// With no selected container, this only resets the info labels and EF controls; the
		// section rules run only once a container is known.
		updateVisibility();
		addFiller();
		labelizeAttribute();
		commonValidation();
	}

	/**
	 * Ajout des panneaux d'edition du document.
	 */
	protected void addEditorPanels() {
		// Built once; addDocumentEditor later swaps the document editor inside it whenever another
		// building is selected.
		subDocumentPanel = InnerEditorBuilder.createEditorBuilder(entity, context)
				.refreshOnChange(true).getInnerEditor();
		// Starts on the document of the entity's own container; a selection in the building table
		// calls addDocumentEditor again with another container.
		addDocumentEditor((DocumentElementsContainer) entity.getAbstractElement());
		addGui(subDocumentPanel);
	}
	
	public void addDocumentEditor(DocumentElementsContainer selectedContainer) {
		// Removes the previous document's editor from the sub-panel so that only one document
		// editor is attached.
		if (document_editor != null) {
			subDocumentPanel.remove(document_editor);
		}
		
		// Looks in the given container for the document whose key equals the edited entity's key.
		DocumentElements document = DocumentService.getInstance().getDocumentElementsFromContainerByKey(selectedContainer, entity.getKey());

		if (document != null) {			
			// Each section built below stores its widgets in this object's fields, so after this
			// block those fields point at the newly found document.
			this.isDataSameDI = getUseDIDataAttribute(document);
			
			this.copyButton = new JButton();
			final String buttonTitle = "DICopyForm.CopyDI";
			copyButton.setText(Messages.getString(buttonTitle));
			copyButton.setToolTipText(Messages.getStringTip(buttonTitle));
			// The listener keeps this document, so the copy form opened by a later click targets
			// the document this editor was built for.
			copyButton.addActionListener(e -> DocumentCopyForm.showSystemCreationForm(document));
			infoCopyLabel = new InfoLabel("info.deplace.data.document.rw");
			InnerEditorBuilder<DocumentElements> innerEditorBuilder = InnerEditorBuilder.createEditorBuilder(document, context)
					.withAttribute(isDataSameDI);
			
			// Sections are added in this order: DI toggle, copy button and info label,
			// participants, EF, exceptions, alternative calculation, derogations, electromobility,
			// annexes.
			document_editor =  innerEditorBuilder
					.withComponent(copyButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0))
					.withComponent(infoCopyLabel)
					.withGui(getIntervenantPanel(document))
					.withGui(getEfPanel(document))
					.withGui(getExceptionsPanel(document))
					.withGui(getOtherCalculPanel(document))
					.withGui(getDerogationExigenceSection(document))
					.withGui(getElectromobilityPanel(document))
					.withGui(getAnnexesList(document))
					.refreshOnChange(true)
					.getInnerEditor();
			document_editor.visible(true);
		}

		// Runs even when no document was found, so the attribute panel, filler, labels and
		// validation are refreshed in every case.
		GuiContext.instance().refreshAttributePanel();
		addFiller();
		labelizeAttribute();
		commonValidation();
		// Re-attaches whatever editor document_editor now holds, after the removal at the top of
		// this method.
		subDocumentPanel.addGui(document_editor);
	}

	protected GuiAttribute<?> getUseDIDataAttribute(DocumentElements document) {
		return GuiAttributeFactory.createGuiAttribute(document,ElementAttributesExtend.IS_DATA_SAME_AS_DI, noUndo);
	}

	/**
	 * Creation du panneau representant les participants du document.
	 * 
	 * @param documentElements L'element de document d'origine.
	 */
	private AttributeEditor<?> getIntervenantPanel(DocumentElements documentElements) {
		// Assigns the field used by refreshAttributes and enabledEditor; building the inner editor
		// also refills the role editor and choice fields of this class.
		intervenantAttributeEditor = getIntervenantAttributeEditor(documentElements);
		intervenantAttributeEditor.labelizeAttribute();
		
		// Wraps the participants editor in a task pane titled by the intervenants.title message.
		return InnerEditorBuilder.createEditorBuilder(documentElements, context)
				.withGuiInJXTaskPane(intervenantAttributeEditor,Messages.getString("intervenants.title"), false)
				.refreshOnChange(true).getInnerEditor();
	}

	protected AbstractElementListTable<Project> addBuildingTable(Project project, String fieldName,
			BuildingDSTableAdapter adapter) {
		// Table of the project's Building children read through fieldName; a non-null row
		// selection rebuilds the document editor for that building and re-runs the visibility
		// rules, and a null selection is ignored.
		AbstractElementListTable<Project> buildingTable = AbstractElementListTable.builder()
				.element(project).childClass(Building.class).fieldName(fieldName)
				.adapter(adapter).context(context).titleVisible(true)
				.insideScrollPane(true).preferredScrollpaneSize(100)
				.selectionCommand(new TableClickCommand() {
					@Override
					public void execute(Object selectedObject) {
						if (selectedObject != null) {
							addDocumentEditor((DocumentElementsContainer) selectedObject);
							updateVisibility();
						}
					}
				}).build();
		// Once this is set, getSelectedDocumentContainer follows the table rows instead of the
		// entity's own container.
		buildingTableView = buildingTable.getTableView();
		addGui(buildingTable);
		return buildingTable;
	}

	/**
	 * Creation du panneau representant les participants du document.
	 * 
	 * @param documentElements L'element de document d'origine.
	 */
	public AttributeEditor<DocumentElements> getIntervenantAttributeEditor(DocumentElements documentElements) {
		// Returns the inner editor, which also fills this class's role editor fields and its
		// ARCHITECT_PRESENT and EF_PRESENT choice fields.
		return new IntervenantAttributeEditor(documentElements, context);
	}
	
	/**
	 * @param document 
	 * @return the Ef AttributeEditor
	 */
	protected AttributeEditor<DocumentElements> getEfPanel(DocumentElements document) {
		// Both lists and the description are kept in fields so that refreshAttributes and the
		// import button can update them later.
		this.efTechnics = constructStudiedTechnicsList(document);
		this.efCombinedTechnics = constructStudiedCombinedTechnicsList(document);
		this.efDescription = GuiAttributeFactory.createGuiAttribute(document,ElementAttributesExtend.FEASABILITY_TECHNICAL_DESCRIPTION,
				noUndo);
		// Built before the form so it can be placed with explicit constraints: column 0, row 2,
		// with a 10-pixel bottom inset.
		this.importEfResultsButton = constructImportEfResultsButton(document);
		InnerEditorBuilder<DocumentElements> efBuilder = InnerEditorBuilder.createEditorBuilder(document, context)
				.withAttribute(ElementAttributesExtend.FS_DEVELOPED_WITH_DGO4)
				.withComponent(importEfResultsButton,
						new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.CENTER,
								new Insets(0, 0, 10, 0), 0, 0))
				.withAttribute(efTechnics)
				.withAttribute(ElementAttributesExtend.STUDIED_COMBINED_TECHNICS_PRESENT)
				.withAttribute(efCombinedTechnics)
				.withAttribute(efDescription);

		// The RAPPORT_EF picker is added only if the document has that annex now;
		// refreshAttributes later rebinds it to the selected document's annex.
		if (document.getAnnexe("RAPPORT_EF") != null) {
			this.annexesDropDownListEditor = new AnnexesDropDownListEditor(document.getAnnexe("RAPPORT_EF"));
			efBuilder.withGui(annexesDropDownListEditor);
		}

		// EfPanel holds the inner EF form that the import button, refreshAttributes, enabledEditor
		// and the NO_EF rule use, while jxEfPanel is the wrapper that is shown or hidden.
		EfPanel = efBuilder.getInnerEditor();

		jxEfPanel = InnerEditorBuilder.createEditorBuilder(document, context).withGuiInJXTaskPane(EfPanel,
				"EF.title", false).getInnerEditor();

		return jxEfPanel;
	}
	
	/**
	 * @param documentElements 
	 * @return the electromobility AttributeEditor
	 */
	protected AttributeEditor<DocumentElements> getElectromobilityPanel(DocumentElements documentElements) {
		
		// The document's service decides whether electromobility sections exist; otherwise null is
		// returned and the fields keep the editors built at construction.
		if(documentElements.getService().isElectromobilityApplicable()){
			
			// Kept in a field so that its label key and visibility can be changed after
			// construction.
			this.renovationIsAboutParkingOrElectricity= 
					GuiAttributeFactory.createGuiAttribute(documentElements, ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, noUndo);

			// The description, exceptions and applicable-requirements sub-panels each carry their
			// info labels, which the setElectromobilityVisibility methods show or hide later.
			this.electromobilityDescriptionPanel = InnerEditorBuilder.createEditorBuilder(documentElements, context)
					.withTitle(Messages.getString("project.description.title"))
					.withAttribute(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING)
					.withAttribute(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING)
					.withAttribute(this.renovationIsAboutParkingOrElectricity)
					.withLabel(infoLabelElectroExigenceRespect)
					.withLabel(infoLabelElectroExigenceNotRespect)
					.refreshOnChange(true)
					.getInnerEditor();
			
			this.electromobilityExeptionsPanel= InnerEditorBuilder.createEditorBuilder(documentElements, context)
					.withTitle(Messages.getString("exception.title"))
					.withAttribute(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED)
					.withAttribute(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING)
					.withLabel(infoLabelUnderExeption)
					.withLabel(infoLabelNotUnderExeption)
					.refreshOnChange(true)
					.getInnerEditor();
			
			// Unlike the two sub-panels above, this one is built without refreshOnChange.
			this.electromobilityExigenceApplicablePanel= InnerEditorBuilder.createEditorBuilder(documentElements, context)
					.withTitle(Messages.getString("exigences.applicables.title"))
					.withAttribute(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE)
					.withAttribute(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK)
					.withAttribute(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT)
					.withAttribute(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK)
					.withLabel(infoLabelToRespectElectromobility)		
					.getInnerEditor();
			
			// Groups the three sub-panels; the completion checks read the document through this
			// panel's entity.
			electromobilityPanel = InnerEditorBuilder.createEditorBuilder(documentElements, context)
					.withTitle(Messages.getString("exigence.electromobility.title"))
					.withGui(electromobilityDescriptionPanel)
					.withGui(electromobilityExeptionsPanel)
					.withGui(electromobilityExigenceApplicablePanel)
					.refreshOnChange(true)
					.getInnerEditor();

			// Must follow the assignment of electromobilityPanel, because the label key is read
			// from that panel's document.
			updateNameOfFieldRenovationIsAboutParkingOrElectricity();
			
			return InnerEditorBuilder.createEditorBuilder(documentElements, context)
					.withGuiInJXTaskPane(electromobilityPanel,
							"exigence.electromobility.title", false).refreshOnChange(true).getInnerEditor();
		}
		
		return null;
	}

	private void updateNameOfFieldRenovationIsAboutParkingOrElectricity() {
        // Called only when renovationIsAboutParkingOrElectricity exists; the label key comes from
        // the service of the document behind electromobilityPanel.
        DocumentElements selectedDocument = (DocumentElements) electromobilityPanel.getEntity();
        renovationIsAboutParkingOrElectricity.setLabelKey(selectedDocument.getService().getLabelKeyForRenovationIsAboutParkingorElectricityField());		
	}
	
	/**
	 * Construction du bouton "Importer résultats EF".
	 * @param document
	 * @return le bouton d'import des resultats EF
	 */
	private JButton constructImportEfResultsButton(DocumentElements document) {
		// The listener keeps a reference to document; an import writes into that document and then
		// reloads the EF widgets.
		JButton importEfResultsButton = new JButton(Messages.getString("StudiedTechnics.import.ef.results"), null);
		importEfResultsButton.addActionListener(e -> {
			JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setFileHidingEnabled(true);
			// Lists folders so the user can browse, and files whose path ends in .xml; the match
			// is case-sensitive.
			jFileChooser.setFileFilter(new FileFilter() {

				@Override
				public boolean accept(File f) {
					return f.isDirectory() || f.getPath().endsWith(".xml");
				}

				@Override
				public String getDescription() {
					return ".xml";
				}
			});

			// Modal open dialog with no parent component; cancelling or closing it skips the
			// import.
			int result = jFileChooser.showOpenDialog(null);

			if (result == JFileChooser.APPROVE_OPTION && jFileChooser.getSelectedFile() != null) {
				// Checks the extension again because a typed file name is not limited by the
				// filter; for example, data.XML or data.txt raises a ValidationException instead
				// of importing.
				if (!jFileChooser.getSelectedFile().getPath().endsWith(".xml")) {
					throw new ValidationException(new ValidationError("validation.error.document.xml.not"));
				}
				// adapt() fills the document from the chosen file; the technics list and the EF
				// form are then reloaded so the imported values show.
				EfXmlDataImporter efXmlDataImporter = new EfXmlDataImporter(document, jFileChooser.getSelectedFile());
				efXmlDataImporter.adapt();
				efTechnics.updateList();
				EfPanel.refreshAttributes();
			}
		});
		return importEfResultsButton;
	}
	
	/**
	 * @param document 
	 * @return a StudiedTechnic list
	 */
	private GuiListAttribute<DocumentElements, StudiedTechnic> constructStudiedTechnicsList(DocumentElements document) {
		// Display-only table: no adding, removing, row selection, column control or single-click
		// editing.
		GuiListAttribute<DocumentElements, StudiedTechnic> list = guiListAttributeBuilder(document, StudiedTechnic.class)
				.adapter(new StudiedTechnic_RECAST_TableAdapter(true)).contexts(context)
				.simpleClickEdit(false).additionAllowed(false).removeAllowed(false)
				.editorDisplayed(false).rowSelectionAllowed(false).columnControlVisible(false)
				.multiLineToolTip(true).preferredScrollpaneSize(211).build();
		// createCompoundBorder with no arguments has neither an inner nor an outer border, so the
		// list is drawn without a visible border.
		list.setBorder(BorderFactory.createCompoundBorder());
		
		return list;
	}
	
	/**
	 * @param document 
	 * @return a StudiedCombinedTechnic list
	 */
	private GuiListAttribute<DocumentElements, StudiedCombinedTechnic> constructStudiedCombinedTechnicsList(DocumentElements document) {
		// Same setup as the studied technics table, except that rows can be added and removed.
		GuiListAttribute<DocumentElements, StudiedCombinedTechnic> list = guiListAttributeBuilder(document, StudiedCombinedTechnic.class)
				.adapter(new StudiedCombinedTechnic_RECAST_TableAdapter(true)).contexts(context)
				.simpleClickEdit(false).additionAllowed(true).removeAllowed(true)
				.editorDisplayed(false).rowSelectionAllowed(false).columnControlVisible(false)
				.multiLineToolTip(true).preferredScrollpaneSize(92).build();
		list.setBorder(BorderFactory.createCompoundBorder());

		return list;
	}
	
	/**
	 * @param document 
	 * @return the exception AttributePanel
	 */
	private BasicForm getExceptionsPanel(DocumentElements document) {
		// Kept in a field so that updateExceptionVisibility can enable it only while
		// HAS_EXCEPTIONS is true.
		exceptionsList = createGuiListAttribute(document, OutsidePEBEntityRW.class, context);
		exceptionsList.setBorder(BorderFactory.createCompoundBorder());
		exceptionsPanel = InnerEditorBuilder.createEditorBuilder(document, context)
				.withTitle("exceptions.title")
				.withAttribute(ElementAttributesExtend.HAS_EXCEPTIONS)
				.withAttribute(exceptionsList)
				.refreshOnChange(true).getInnerEditor();
		
		// isEmpty is evaluated on the document captured here and reports empty while
		// HAS_EXCEPTIONS is false.
		AbstractEmptiableEditor<?> emptiableForm = new AbstractEmptiableEditor<DocumentElements>(exceptionsPanel) {
			@Override
			public boolean isEmpty() {
				return !document.getAttributeBooleanValue(ElementAttributesExtend.HAS_EXCEPTIONS);
			}
		};
		return InnerEditorBuilder.createEditorBuilder(document, context)
				.withEmptyFormInJXTaskPane(emptiableForm, "exceptions.title")
				.getInnerEditor();
	}
	
	/**
	 * Construction de la section des derogations aux exigences.
	 * @param documentElements
	 * @return le formulaire des derogations
	 */
	protected BasicForm getDerogationExigenceSection(DocumentElements documentElements) {
		// The outer form holds the building's read-only derogation flags, the navigation button
		// and the description form.
		BasicForm parentDerogationPanel= new BasicForm("");
		parentDerogationPanel.setBorder(BorderFactory.createTitledBorder(""));
		
		// The flags are bound to documentElements.getBuilding(), not to the document, so they show
		// what was entered on the building.
		addDisabledDerogationExigenceFieldsGuiAttribute(documentElements, parentDerogationPanel, ElementAttributesExtend.DEROGATION_EXIGENCE_RE);
		// Added between the two flags, at grid column 2 of row 0.
		addNavigationCommandToDerogationPanel(documentElements, parentDerogationPanel);
		
		addDisabledDerogationExigenceFieldsGuiAttribute(documentElements, parentDerogationPanel, ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT);
		
		// derogationPanel contains only the description form, so enabledEditor changes the
		// description but never the building flags.
		derogationPanel = new BasicForm("");
		
		createMazoutAndRenewableEnergyDerogationDescriptionForm(documentElements);
		derogationPanel.addGui(mazoutAndRenewableEnergyDerogationDescriptionForm);
		parentDerogationPanel.addGui(derogationPanel);

		// This task pane wrapper is what updateBuildingVisibility shows or hides.
		derogationExigenceForm = InnerEditorBuilder.createEditorBuilder(documentElements, context)
				.withGuiInJXTaskPane(parentDerogationPanel, "derogations", false)
				.refreshOnChange(true).getInnerEditor();
		
		return derogationExigenceForm;
	}

	
	
	/**
	 * Ajoute le bouton de navigation vers le batiment au panneau des derogations.
	 * @param documentElements
	 * @param parentDerogationPanel
	 */
	private void addNavigationCommandToDerogationPanel(DocumentElements documentElements, BasicForm parentDerogationPanel) {
		JComponent pnlNavCmd = getPanelNavigationCommand(documentElements);			
		// Column 2, row 0, filling its cell with nullInsets.
		GridBagConstraints gridBagConstraints = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, CENTER, BOTH, nullInsets, 0, 0);
		parentDerogationPanel.add(pnlNavCmd, gridBagConstraints);
	}
	
	
	/**
	 * Construction du formulaire de description de la derogation.
	 * @param documentElements
	 */
	private void createMazoutAndRenewableEnergyDerogationDescriptionForm(DocumentElements documentElements) {
		mazoutAndRenewableEnergyDerogationDescriptionForm = new BasicForm("");
		
		// Info label above the description, with a 10-pixel gap below it.
		mazoutAndRenewableEnergyDerogationDescriptionForm.addGui(new InfoLabel("derogationField.label"), new Insets(0, 0, 10, 0));
		mazoutAndRenewableEnergyDerogationDescriptionForm.addGui(GuiAttributeFactory.createGuiMultiLineTextAttribute(
				documentElements, ElementAttributesExtend.DEROGATION_EXIGENCE_RE_DESCRIPTION, noUndo));
		// Visibility is set only here; no other method of this class updates it when the
		// building's flags change.
		mazoutAndRenewableEnergyDerogationDescriptionForm.visible(isCommentAndExigenceReVisible(documentElements));
	}
	
	/**
	 * Ajoute un champ de derogation du batiment en lecture seule.
	 * @param documentElements
	 * @param parentDerogationPanel
	 * @param derogationField
	 */
	private void addDisabledDerogationExigenceFieldsGuiAttribute(DocumentElements documentElements,
			BasicForm parentDerogationPanel, ElementAttributesExtend derogationField) {
		// The building's attribute is shown but cannot be changed here, because both enabling and
		// editing are turned off.
		GuiAttribute<?> derogationFieldGuiAttribute = 
				parentDerogationPanel.addGuiAttribute(documentElements.getBuilding(), derogationField, true);
		derogationFieldGuiAttribute.setEnabled(false);
		derogationFieldGuiAttribute.setEditable(false);
	}
	
	/**
	 * True when either flag is set on the building; for example, RE false and STOP_MAZOUT true
	 * still shows the description.
	 */
	private boolean isCommentAndExigenceReVisible(DocumentElements documentElements) {
		return documentElements.getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE) 
				|| documentElements.getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT);
	}
	
	/**
	 * Construction du panneau de navigation.
	 * @return le panneau contenant le bouton de navigation
	 */
	private static JComponent getPanelNavigationCommand(DocumentElements documentElements) {
		// Static helper: the click command keeps only documentElements, not this editor.
		final JComponent pnlNavCmd;
		pnlNavCmd= new JPanel(new BorderLayout());
		pnlNavCmd.setFocusable(true);
		pnlNavCmd.setEnabled(true);
		
		ClickCommand clickCommand = new ClickCommand() {
			@Override
			public void execute() {
				// Switches the main frame to the Encoding perspective first, then requests display
				// of the document's building.
				GuiContext guiContext =GuiContext.instance();
				final MainFrame mainFrame = guiContext.getMainFrame();
				mainFrame.showPerspective(PebPerspective.Encoding);
				RequestDisplayHandler.getInstance().requestDisplay(documentElements.getBuilding());
			}
		};
		
		NavigationButton comp = new NavigationButton("derogationField.label",clickCommand);
		
		// Under BorderLayout the button sits at the east edge of the panel.
		pnlNavCmd.add(comp,BorderLayout.EAST);
		return pnlNavCmd;
	}

	/**
	 * @param document
	 * @return the other calcul expander AttributeConstructor
	 */
	protected BasicForm getOtherCalculPanel(DocumentElements document) {
		// Kept in a field because updateBuildingVisibility enables it from ALTERNATIVE_CALCULATION
		// and refreshAttributes refreshes it.
		this.alternativeCalculDescription =GuiAttributeFactory.createGuiAttribute(document, ElementAttributesExtend.ALTERNATIVE_CALCULATION_DESCRIPTION,
				noUndo);
		
		this.otherCalculPanel = InnerEditorBuilder.createEditorBuilder(document, context)
				.withTitle("otherCalcul.title")
				.withAttribute(ElementAttributesExtend.ALTERNATIVE_CALCULATION)
				.withAttribute(this.alternativeCalculDescription)
				.refreshOnChange(true).getInnerEditor();		

		// The authorisation annex picker is added only when the document has that annex at the
		// time the panel is built.
		if (document.getAnnexe("AUTORISATION_CALCUL_ALTERNATIF") != null) {
			this.annexesDropDownListEditorAutorisation = new AnnexesDropDownListEditor(
					document.getAnnexe("AUTORISATION_CALCUL_ALTERNATIF"));
			this.otherCalculPanel.addGui(annexesDropDownListEditorAutorisation);
		}
		
		this.otherCalculPanel.labelizeAttribute();

		// Reports empty while ALTERNATIVE_CALCULATION is false on the captured document.
		AbstractEmptiableEditor<?> otherCalculPanelWithEmptyCheck = new AbstractEmptiableEditor<DocumentElements>(
				this.otherCalculPanel) {
			@Override
			public boolean isEmpty() {
				return !document.getAttributeBooleanValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION);
			}
		};
	
		return InnerEditorBuilder.createEditorBuilder(document, context)
				.withEmptyFormInJXTaskPane(otherCalculPanelWithEmptyCheck, 
						Messages.getString("otherCalcul.title"))
				.getInnerEditor();
	}

	/**
	 * @param document 
	 * @return the annexe AttributePanel
	 */
	private AttributeEditor<DocumentElements> getAnnexesList(DocumentElements document) {
		// Kept in a field for refreshAttributes and enabledEditor.
		annexesPanel = new DocumentAnnexesAttributeEditor(document, context);
		
		// The service is queried on each isEmpty call, so adding a first attachment changes the
		// result.
		AbstractEmptiableEditor<?> annexesPanelWithEmptyCheck = new AbstractEmptiableEditor<DocumentElements>(annexesPanel) {
			@Override
			public boolean isEmpty() {
				return AnnexesServices.getInstance().getCommonAnnexes(document).getAttachmentList().isEmpty();
			}
		};
		
		return InnerEditorBuilder.createEditorBuilder(document, context)
				.withEmptyFormInJXTaskPane(annexesPanelWithEmptyCheck,
						Messages.getAttribLabel("COMMON_ANNEXES")).getInnerEditor();
	}

	/**
	 * Ajout du panneau d'actions complementaires.
	 */
	private void addButtonPanel() {
		// The display button calls actionPerformedOnDisplay, which is protected and can be
		// overridden by subclasses.
		final JPanel viewPanel = new JPanel(new GridBagLayout());

		JButton viewButton = new JButton();
		viewButton.setText(Messages.getString("affichage"));
		viewButton.addActionListener(e -> {
			actionPerformedOnDisplay();
		});

		viewPanel.add(viewButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));

		// Added at the top of the editor, anchored north and filling horizontally.
		addGui(viewPanel, attributePanelInsets, NORTH, HORIZONTAL);
	}

	/**
	 * Actions a effectuer lorsqu'on clique sur le bouton permettant d'atteindre
	 * la fenêtre de visualisation.
	 */
	protected void actionPerformedOnDisplay() {
		// Opens the document view for the edited entity and its owning element, not for the
		// building selected in the table.
		DocumentAttributeEditor.showDocumentAttributeEditor(entity, entity.getAbstractElement());
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Called for any DocumentElements change once addNotify has registered this editor;
		// visibility is recomputed first, then only the tables of the document on screen are
		// reloaded.
		updateVisibility();
		refreshStudiedTechnicsTables(object);
	}
	
	private void refreshStudiedTechnicsTables(Object changedObject) {
		if (!(changedObject instanceof DocumentElements)) {
			// Not a DocumentElement, we don't care!
			return;
		}
		
		// Identity comparison: only the exact document object shown in document_editor triggers a
		// table reload.
		if (document_editor!=null && document_editor.getEntity() == changedObject) {
			// If this is the currently selected document, refresh both studied technics tables
			if (EfPanel == null) {
				return;
			}
			
			if (efTechnics != null) {
				efTechnics.getTable().updateList();
			}
			
			if (efCombinedTechnics != null) {
				efCombinedTechnics.getTable().updateList();
			}
			return;
		}
	}

	/**
	 * Met à jour l'activation des inputs du doc.
	 */
	private void updateEditorEnabled() {
		// Needs a selected container; the document is then read from document_editor.
		if (getSelectedDocumentContainer()!=null) {
			final DocumentElements selectedDocument = document_editor.getEntity();

			// True disables the sections, false enables them, and an unset value leaves their
			// current state untouched.
			if (selectedDocument.getAttributeValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Boolean.class) != null) {
				enabledEditor(!selectedDocument.getAttributeValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Boolean.class));
			}
		}
	}

	/**
	 * Met a jour l'affichage sur les composants.
	 */
	public void updateVisibility() {
		// Order matters: labels are set visible before updateBuildingVisibility hides and re-shows
		// them, and updateIntervenantsVisibility hides the copy controls that
		// updateBuildingVisibility then shows when several buildings are concerned.
		updateEditorEnabled();
		updateLabelsVisibility();

		// With several buildings and none selected there is no container, so only the enabling
		// step and the label reset above run.
		if (getSelectedDocumentContainer() != null) {			
			updateIntervenantsVisibility();
			updateBuildingVisibility();
			updateExceptionVisibility();
			document_editor.visible(true);
		}
	}

	/**
	 * Met a jour la visibilite des labels d'information et des composants EF.
	 */
	public void updateLabelsVisibility() {
		
		// Every label starts visible; updateBuildingVisibility hides them again when its
		// regulation check holds and the document has a building.
		infoLabelToRespectElectromobility.setVisible(true);
		infoLabelElectroExigenceNotRespect.setVisible(true);
		infoLabelElectroExigenceRespect.setVisible(true);
		
		infoLabelUnderExeption.setVisible(true);
		infoLabelNotUnderExeption.setVisible(true);
		
		if (efCombinedTechnics != null) {
			// The flag is read from EfPanel's document, which belongs to the selected building,
			// while isRW() is asked of the edited entity.
			efCombinedTechnics.visible(entity.isRW()
					&& ((DocumentElements) EfPanel.getEntity()).getAttributeBooleanValue(ElementAttributesExtend.STUDIED_COMBINED_TECHNICS_PRESENT));
		}
		if(importEfResultsButton != null) {
			importEfResultsButton.setVisible(entity.isRW()
					&& ((DocumentElements) EfPanel.getEntity()).getAttributeBooleanValue(ElementAttributesExtend.FS_DEVELOPED_WITH_DGO4));
		}
		if (document_editor != null) {
			document_editor.visible(true);
		}
	}
	
	/**
	 * Update intervenant bloc visibility.
	 */
	public void updateIntervenantsVisibility() {
		// Hidden here; updateBuildingVisibility, which runs next, shows them again when more than
		// one building is concerned.
		this.copyButton.setVisible(false);
		this.infoCopyLabel.setVisible(false);

		final DocumentElements selectedDocument = document_editor.getEntity();
		// Unboxed directly to boolean, so SEVERAL_RESPONSABLES is expected to hold a value
		// whenever a document is selected.
		final boolean severalResponsable = selectedDocument
				.getAttributeValue(ElementAttributesExtend.SEVERAL_RESPONSABLES, Boolean.class);

		// Several responsables use the table and a single one uses the drop-down, so only one of
		// the two is shown when both exist.
		if (responsableTableViewEditor != null) {
			responsableTableViewEditor.visible(severalResponsable);
		}
		if (responsableDropDownListEditor != null) {
			responsableDropDownListEditor.visible(!severalResponsable);
		}
		// Architect
		if (architectDropDownListEditor != null) {
			architectDropDownListEditor.visible(false);
			// Hidden first, and shown only when ARCHITECT_PRESENT is CHOOSE_ARCHITECT.
			if (selectedDocument.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) == ElementAttributesExtend.CHOOSE_ARCHITECT) {
				architectDropDownListEditor.visible(true);
			}
		}
		
		// Choices keep a fixed order; for example, with one responsable the architect choices are
		// NO_ARCHITECT, ARCHITECT_IS_RESPONSABLE, CHOOSE_ARCHITECT, and with several the middle
		// option is dropped, and likewise for the EF choices.
		List<ElementAttributesExtend> architectPresentChoices = new ArrayList<>();
		List<ElementAttributesExtend> ePresentChoices = new ArrayList<>();
		
		architectPresentChoices.add(ElementAttributesExtend.NO_ARCHITECT);
		ePresentChoices.add(ElementAttributesExtend.NO_EF);
		
		if (!severalResponsable) {
			architectPresentChoices.add(ElementAttributesExtend.ARCHITECT_IS_RESPONSABLE);
			ePresentChoices.add(ElementAttributesExtend.AEF_IS_RESPONSABLE);
		}
		
		architectPresentChoices.add(ElementAttributesExtend.CHOOSE_ARCHITECT);
		ePresentChoices.add(ElementAttributesExtend.CHOOSE_AEF);
		
		if (architectPresent != null) {
			architectPresent.setPossibleValues(architectPresentChoices);
		}
		
		if(efPresent != null){
			efPresent.setPossibleValues(ePresentChoices);
			// The EF choice, the AEF picker and the EF section start hidden and reappear below
			// only for a document with a new building.
			efPresent.visible(false);
		}
		
		if (aefDropDownListEditor != null) {
			aefDropDownListEditor.visible(false);
		}
		
		// ef
		if(jxEfPanel!=null){
			jxEfPanel.visible(false);
		}
		
		// An unset IS_DATA_SAME_AS_DI counts as false.
		final boolean isSameDI = selectedDocument.getAttributeValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Boolean.class) != null 
				&& selectedDocument.getAttributeValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Boolean.class);
		
		// This branch uses efPresent and jxEfPanel without null checks, so it relies on the
		// participant and EF panels having been built for this document.
		if (selectedDocument.getHasNewBuilding()) {
			
			efPresent.visible(true);
			
			if (aefDropDownListEditor!=null 
					&& selectedDocument.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.CHOOSE_AEF) {
				aefDropDownListEditor.visible(true);
			}
			jxEfPanel.visible(true);
			
			// updateEditorEnabled, run earlier in updateVisibility, re-enables the form when
			// IS_DATA_SAME_AS_DI is false; this step then disables it again while NO_EF is chosen.
			if (!isSameDI && selectedDocument.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.NO_EF) {
				EfPanel.setEnabled(false);
			}
		}
	}

	/**
	 * Update building bloc visibility.
	 */
	public void updateBuildingVisibility() {
		
		final DocumentElements selectedDocument = document_editor.getEntity();
		
		// Alternative calcul
		alternativeCalculDescription
		.setEnabled(selectedDocument.getAttributeBooleanValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION));

		// The authorisation annex picker follows the same ALTERNATIVE_CALCULATION flag as the
		// description.
		if (annexesDropDownListEditorAutorisation != null) {
			annexesDropDownListEditorAutorisation
					.setEnabled(selectedDocument.getAttributeBooleanValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION));
		}
		
		// A building in both the DI and DS lists counts twice; for example, one DI building and
		// one DS building give size 2 and show the copy button.
		final boolean multipleBuildings = getConcernedBuildings().size() > 1;
		copyButton.setVisible(multipleBuildings);
		infoCopyLabel.setVisible(multipleBuildings);
		
		// Null when the document was built without electromobility sections.
		if(this.renovationIsAboutParkingOrElectricity!=null){
			this.renovationIsAboutParkingOrElectricity.visible(selectedDocument.getService().isRenovationIsAboutParkingOrElectricityBuildingVisible());
		}
		
		// Needs both the later regulation check and a new building; if either is false, the
		// derogation section is hidden.
		derogationExigenceForm.visible(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && 
				selectedDocument.getBuilding().isNewBuilding());

		// When this check holds, every electromobility label is hidden first and the matching case
		// below shows some again; otherwise they stay as updateLabelsVisibility left them.
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021()){
			final Building building = selectedDocument.getBuilding();
			if(building!= null){
				infoLabelElectroExigenceRespect.setVisible(false);
				infoLabelElectroExigenceNotRespect.setVisible(false);
			
				infoLabelUnderExeption.setVisible(false);
				infoLabelNotUnderExeption.setVisible(false);
				
				infoLabelToRespectElectromobility.setVisible(false);
				// Only initial, final and provisional RW declarations get electromobility
				// feedback.
				if(selectedDocument.isRwDeclarationInitial()||selectedDocument.isRwDeclarationFinale()||selectedDocument.isRwDeclarationProvisoire()){
					// The four cases are separate if statements, not else-if; when several match,
					// each runs in turn and the last one sets the message key of
					// infoLabelToRespectElectromobility.
					if(building.isNewBuilding() && building.isResidentialDestination()){
						setElectromobilityVisibilityForNewAndResidential(selectedDocument);
					}
					if(building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class)== ElementAttributes.BUILDING_RENOVATION_BIG_RW 
							&& building.isResidentialDestination()){
						setElectromobilityVisibilityForBigRenovationAndResidential(selectedDocument);
					}
					// The new non-residential case tests MAIN_BUILDING_DESTINATION_TYPE, while the
					// big-renovation case below uses isNonResidentialDestination().
					if(building.isNewBuilding() && building.getAttributeValue(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.NON_RESIDENTIAL){
						setElectromobilityVisibilityForNewAndNonResidential(selectedDocument);
					}
					if(building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class)== ElementAttributes.BUILDING_RENOVATION_BIG_RW
							&& building.isNonResidentialDestination()){
						setElectromobilityVisibilityForBigRenovationAndNonResidential(selectedDocument);
					}
				}

			
			}

		
		}
	}

	/**
	 * Met a jour l'activation de la liste des exceptions.
	 */
	public void updateExceptionVisibility() {
		final DocumentElements selectedDocument = document_editor.getEntity();
		final boolean isSameDI = selectedDocument.getAttributeValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Boolean.class) != null 
				&& selectedDocument.getAttributeValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Boolean.class);
		
		// Skipped when data come from the DI, which leaves the list as enabledEditor set it; an
		// unset HAS_EXCEPTIONS is read as false and disables the list.
		if(!isSameDI && exceptionsList!=null){
			
			Boolean hasExceptions = selectedDocument.getAttributeValue(ElementAttributesExtend.HAS_EXCEPTIONS, Boolean.class);

			
			if(hasExceptions == null){
				hasExceptions = false;
			}
			
			// setEnabled is called only when the state actually has to change.
			if(exceptionsList.isEnabled() && !hasExceptions) {
				exceptionsList.setEnabled(false);
			} else if(!exceptionsList.isEnabled() && hasExceptions){
				exceptionsList.setEnabled(true);
			}
		}
		
	}

	/**
	 * @return true si le panneau d'electromobilite est complete pour une renovation importante
	 */
	public boolean isElectromobilityExigencePanelCompletedForBigRenovation() {
		// Refreshes the panel's fields first, then judges completion from the document behind
		// electromobilityPanel.
		electromobilityPanel.refreshAttributes();
		// With the renovation question answered, an unset TEN_CAR_PLACES_IN_BUILDING gives false,
		// true gives true, and false needs TEN_CAR_PLACES_NEAR_BUILDING answered; with it
		// unanswered, the panel is complete only when both car-place answers are false.
		if(((DocumentElements)electromobilityPanel.getEntity()).getAttributeValue(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, Boolean.class) != null){
			if(((DocumentElements)electromobilityPanel.getEntity()).getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, Boolean.class)!= null){
				if(((DocumentElements)electromobilityPanel.getEntity()).getAttributeBooleanValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING)) {
					return true;
				}else{
					return ((DocumentElements)electromobilityPanel.getEntity()).getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING,Boolean.class)!= null;
				}
			}else{
				return false;
			}
		}else{
			return ((DocumentElements)electromobilityPanel.getEntity()).getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING,Boolean.class) == Boolean.FALSE 
					&& ((DocumentElements)electromobilityPanel.getEntity()).getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING,Boolean.class) == Boolean.FALSE;
		}
	}
	
	/**
	 * @return true si le panneau d'electromobilite est complete pour un batiment neuf
	 */
	public boolean isElectromobilityExigencePanelCompletedForNew() {
		// Same rule without the renovation question: an unset TEN_CAR_PLACES_IN_BUILDING gives
		// false, true gives true, and false needs TEN_CAR_PLACES_NEAR_BUILDING answered.
		electromobilityPanel.refreshAttributes();
		if(((DocumentElements)electromobilityPanel.getEntity()).getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, Boolean.class)!= null){
			if(((DocumentElements)electromobilityPanel.getEntity()).getAttributeBooleanValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING)) {
				return true;
			}else{
				return ((DocumentElements)electromobilityPanel.getEntity()).getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING,Boolean.class)!= null;
			}
		}else{
			return false;
		}
	}
	
	public boolean isExeptionPanelCompleted() {
		// Refreshes the exception sub-panel but reads the answers from electromobilityPanel's
		// document, the same document both panels were built on; LINK true completes it, LINK
		// false needs the company answer, and LINK unset gives false.
		electromobilityExeptionsPanel.refreshAttributes();
		if(((DocumentElements)electromobilityPanel.getEntity()).getAttributeValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, Boolean.class) != null){
			if(((DocumentElements)electromobilityPanel.getEntity()).getAttributeBooleanValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED)){
				return true;
			}else{
				return ((DocumentElements)electromobilityPanel.getEntity()).getAttributeValue(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING,Boolean.class) != null;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Respect labels change only once the panel is complete, and until then they stay hidden; the
	 * exceptions panel shows when the requirement is respected, and the applicable-requirements
	 * panel also needs the service's visibility flag and no exception.
	 */
	public void setElectromobilityVisibilityForBigRenovationAndResidential(DocumentElements documentElements) {
		
		if(isElectromobilityExigencePanelCompletedForBigRenovation()){
			infoLabelElectroExigenceNotRespect.setVisible(!documentElements.getService().isElectromobilityExigenceRespectedForBigRenovation());
			infoLabelElectroExigenceRespect.setVisible(documentElements.getService().isElectromobilityExigenceRespectedForBigRenovation());
		}
		electromobilityExeptionsPanel.visible(documentElements.getService().isElectromobilityExigenceRespectedForBigRenovation());
		if(electromobilityExeptionsPanel.isVisible() && isExeptionPanelCompleted()){
			infoLabelNotUnderExeption.setVisible(!documentElements.getService().isUnderExeption());
			infoLabelUnderExeption.setVisible(documentElements.getService().isUnderExeption());
		}
		
		electromobilityExigenceApplicablePanel.visible(
				documentElements.getService().isElectromobilityExigenceRespectedForBigRenovation()
				&& documentElements.getService().getVisibilityForExigenceApplicablePanel() 
				&& !documentElements.getService().isUnderExeption());
		
		// An initial declaration always shows this message, a provisional one shows it only when
		// ELECTROMOBILITY_ALREADY_DONE is answered false, and any other case leaves it hidden.
		infoLabelToRespectElectromobility.setMessageKey("to.respect.electromobility.exigence.possible.to.power.up.cars.residential");
		if(documentElements.isRwDeclarationInitial()){
			infoLabelToRespectElectromobility.setVisible(true);
		}
		else if(documentElements.isRwDeclarationProvisoire() && documentElements.getAttributeValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, Boolean.class)!= null){
			infoLabelToRespectElectromobility.setVisible(!documentElements.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE));
		}
	}
	
	/**
	 * Same flow as the residential big-renovation case, but the exception labels are null-checked
	 * and the non-residential message is used.
	 */
	public void setElectromobilityVisibilityForBigRenovationAndNonResidential(DocumentElements documentElements) {
		
		if(isElectromobilityExigencePanelCompletedForBigRenovation()){
			infoLabelElectroExigenceNotRespect.setVisible(!documentElements.getService().isElectromobilityExigenceRespectedForBigRenovation());
			infoLabelElectroExigenceRespect.setVisible(documentElements.getService().isElectromobilityExigenceRespectedForBigRenovation());
		}
		
		electromobilityExeptionsPanel.visible(documentElements.getService().isElectromobilityExigenceRespectedForBigRenovation());
		if(electromobilityExeptionsPanel.isVisible() && infoLabelNotUnderExeption != null && infoLabelUnderExeption !=null ){
			if(isExeptionPanelCompleted()){
				infoLabelNotUnderExeption.setVisible(!documentElements.getService().isUnderExeption());
				infoLabelUnderExeption.setVisible(documentElements.getService().isUnderExeption());
			}
		}
		
		electromobilityExigenceApplicablePanel.visible(
				documentElements.getService().isElectromobilityExigenceRespectedForBigRenovation()
				&& documentElements.getService().getVisibilityForExigenceApplicablePanel() 
				&& !documentElements.getService().isUnderExeption());
		
		// Same display rule as the residential case: always for an initial declaration, and for a
		// provisional one only when not already done.
		infoLabelToRespectElectromobility.setMessageKey("to.respect.electromobility.exigence.possible.to.power.up.cars.non.residential");
		if(documentElements.isRwDeclarationInitial()){
			infoLabelToRespectElectromobility.setVisible(true);
		}
		else if(documentElements.isRwDeclarationProvisoire() && documentElements.getAttributeValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, Boolean.class)!= null){
			infoLabelToRespectElectromobility.setVisible(!documentElements.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE));
		}
	}
	
	/**
	 * New residential building: same flow as the big-renovation methods, but completion and
	 * respect use the new-building checks.
	 */
	public void setElectromobilityVisibilityForNewAndResidential(DocumentElements documentElements) {
		
		if(isElectromobilityExigencePanelCompletedForNew()){
			infoLabelElectroExigenceNotRespect.setVisible(!documentElements.getService().isElectromobilityExigenceRespectedForNew());
			infoLabelElectroExigenceRespect.setVisible(documentElements.getService().isElectromobilityExigenceRespectedForNew());
		}
		
		electromobilityExeptionsPanel.visible(documentElements.getService().isElectromobilityExigenceRespectedForNew());
		if(electromobilityExeptionsPanel.isVisible() && infoLabelNotUnderExeption != null && infoLabelUnderExeption !=null ){
			if(isExeptionPanelCompleted()){
				infoLabelNotUnderExeption.setVisible(!documentElements.getService().isUnderExeption());
				infoLabelUnderExeption.setVisible(documentElements.getService().isUnderExeption());
			}
		}
		
		electromobilityExigenceApplicablePanel.visible(
				documentElements.getService().isElectromobilityExigenceRespectedForNew()
				&& documentElements.getService().getVisibilityForExigenceApplicablePanel() 
				&& !documentElements.getService().isUnderExeption());
		
		// The message key is set on every call, before the display rule, so it matches this case
		// even when the label stays hidden.
		infoLabelToRespectElectromobility.setMessageKey("to.respect.electromobility.exigence.possible.to.power.up.cars.residential");
		if(documentElements.isRwDeclarationInitial()){
			infoLabelToRespectElectromobility.setVisible(true);
		}
		else if(documentElements.isRwDeclarationProvisoire() && documentElements.getAttributeValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, Boolean.class)!= null){
			infoLabelToRespectElectromobility.setVisible(!documentElements.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE));
		}
		
	}
	
	/**
	 * New non-residential building: the new-building completion and respect checks, with the
	 * non-residential message.
	 */
	public void setElectromobilityVisibilityForNewAndNonResidential(DocumentElements documentElements) {
		
		if(isElectromobilityExigencePanelCompletedForNew()){
			infoLabelElectroExigenceNotRespect.setVisible(!documentElements.getService().isElectromobilityExigenceRespectedForNew());
			infoLabelElectroExigenceRespect.setVisible(documentElements.getService().isElectromobilityExigenceRespectedForNew());
		}
		
		electromobilityExeptionsPanel.visible(documentElements.getService().isElectromobilityExigenceRespectedForNew());
		if(electromobilityExeptionsPanel.isVisible() && infoLabelNotUnderExeption != null && infoLabelUnderExeption !=null ){
			if(isExeptionPanelCompleted()){
				infoLabelNotUnderExeption.setVisible(!documentElements.getService().isUnderExeption());
				infoLabelUnderExeption.setVisible(documentElements.getService().isUnderExeption());
			}
		}
		
		electromobilityExigenceApplicablePanel.visible(
				documentElements.getService().isElectromobilityExigenceRespectedForNew()
				&& documentElements.getService().getVisibilityForExigenceApplicablePanel() 
				&& !documentElements.getService().isUnderExeption());
		
		// If a residential case also ran in the same pass, this later call replaces its message
		// key.
		infoLabelToRespectElectromobility.setMessageKey("to.respect.electromobility.exigence.possible.to.power.up.cars.non.residential");
		if(documentElements.isRwDeclarationInitial()){
			infoLabelToRespectElectromobility.setVisible(true);
		}
		else if(documentElements.isRwDeclarationProvisoire() && documentElements.getAttributeValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, Boolean.class)!= null){
			infoLabelToRespectElectromobility.setVisible(!documentElements.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE));
		}
	}
	
	@Override
	public void refreshAttributes() {
		// Refreshes this editor, then each section of the selected document; the electromobility
		// panel is refreshed even when no container is selected.
		super.refreshAttributes();
		if(getSelectedDocumentContainer()!=null) {
			final DocumentElements selectedDocument = document_editor.getEntity();
			
			if (intervenantAttributeEditor != null) {
				intervenantAttributeEditor.refreshAttributes();
			}
			
			// When EfPanel exists, both technics lists and the description were assigned with it
			// in getEfPanel.
			if (EfPanel != null) {
				EfPanel.refreshAttributes();
				efTechnics.getTable().updateList();
				efCombinedTechnics.getTable().updateList();
				efDescription.refreshAttributes();

				// Rebinds the picker to the selected document's RAPPORT_EF annex so that it
				// follows a change of building.
				if (selectedDocument.getAnnexe("RAPPORT_EF") != null) {
					annexesDropDownListEditor.setEntity(selectedDocument.getAnnexe("RAPPORT_EF"));
					annexesDropDownListEditor.refreshAttributes();
				}
			}
			if (otherCalculPanel != null) {
				alternativeCalculDescription.refreshAttributes();
				if (selectedDocument.getAnnexe("AUTORISATION_CALCUL_ALTERNATIF") != null) {
					annexesDropDownListEditorAutorisation
							.setEntity(selectedDocument.getAnnexe("AUTORISATION_CALCUL_ALTERNATIF"));
					annexesDropDownListEditorAutorisation.refreshAttributes();
				}
			}
			if(exceptionsPanel != null && exceptionsList != null) {
				exceptionsList.getTable().refreshAttributes();
			}
			
			if (annexesPanel != null) {
				annexesPanel.refreshAttributes();
			}
			
		}
		if(renovationIsAboutParkingOrElectricity!=null){
			updateNameOfFieldRenovationIsAboutParkingOrElectricity();
		}
		// Runs outside the container check, so documents without electromobility refresh the
		// editor built at construction.
		electromobilityPanel.refreshAttributes();
	}

	
	/**
	 * Activation des panel du documents
	 */
	protected void enabledEditor(boolean enabled) {
		// The electromobility panels and the copy controls are not switched here and keep their
		// own state.
		if (intervenantAttributeEditor != null) {
			intervenantAttributeEditor.setEnabled(enabled);
		}
		if (EfPanel != null) {
			EfPanel.setEnabled(enabled);
		}
		if (exceptionsPanel != null) {
			exceptionsPanel.setEnabled(enabled);
		}
		if (otherCalculPanel != null) {
			otherCalculPanel.setEnabled(enabled);
		}
		// Only the derogation description is switched; the building's flags stay disabled.
		if(derogationPanel != null) {
			derogationPanel.setEnabled(enabled);
		}
		if (annexesPanel != null) {
			annexesPanel.setEnabled(enabled);
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Swing calls addNotify when the editor joins a displayable hierarchy; the listener covers
		// every DocumentElements, so attributeChanged also fires for documents that are not shown.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, DocumentElements.class);
	}
	
	
	/**
	 * Ajoute la table des batiments a l'editeur.
	 * @param buildingTable
	 */
	protected void addBuildingTable(AbstractElementListTable<Project> buildingTable) {
		// Adds a ready-made table without a selection command and without setting
		// buildingTableView, so getSelectedDocumentContainer keeps using the entity's container
		// unless the other overload was used.
		addGui(buildingTable);
	}
	
	
	/**
	 * Gets the selected document container.
	 *
	 * @return the selected document container if there is only one or if there is
	 *         only one selected
	 */
	public DocumentElementsContainer getSelectedDocumentContainer() {
		// For example: with no table, the entity's own container; with one row, that row even if
		// it is unselected; with three rows, the selected one, or null if none is selected; with
		// no rows, null.
		if (buildingTableView != null) {
			// The selection is cast to Building, so the table rows are expected to be buildings.
			final Building toReturn = (Building) buildingTableView.getSelectedEntity();
			final List<?> entities = buildingTableView.getEntities();
			if (entities.size() == 1) {
				return (DocumentElementsContainer) entities.getFirst();
			} else if (entities.size() > 1 && toReturn !=null) {
				return toReturn;
			} else {
				return null;
			}
		} else {
			// Without a building table, the entity's own element is taken as the container.
			return (DocumentElementsContainer) entity.getAbstractElement();
		}
	}

	/**
	 * Get the list of Building concerned by the current project.
	 *
	 * @return the building list of the DI and the DS
	 */
	protected List<Building> getConcernedBuildings() {
		// DI buildings come first, then DS buildings; duplicates are kept.
		final List<Building> list = new ArrayList<Building>();
		list.addAll(EnergyStructureModel.getInstance().getProject().getDIBuildings());
		list.addAll(EnergyStructureModel.getInstance().getProject().getDSBuildings());
		return list;
	}
	
	/**
	 * Non-static inner class: its initialize stores the role editors and the ARCHITECT_PRESENT and
	 * EF_PRESENT choices in the outer editor's fields, which updateIntervenantsVisibility then
	 * drives.
	 */
	private class IntervenantAttributeEditor extends AttributeEditor<DocumentElements> {
		public IntervenantAttributeEditor(DocumentElements documentElements, EditorContext... contexts) {
			super(documentElements, contexts);
			setNameVisible(false);
			initialize();
			commonValidation();
		}

		@Override
		protected void initialize() {
			// Declarant rows use the 2015 adapter; a provisional RW declaration also gets a second
			// table without an adapter for the same role.
			final Roles declarants = entity.getRole("DECLARANT_PEB");

			if (declarants != null) {
				Declarant2015TableAdapter declarant2015TableAdapter = new Declarant2015TableAdapter((AbstractElement) entity);
				declarantTableViewEditor = new RolesTableViewEditor(declarants, (AbstractElement) entity,
						declarant2015TableAdapter);
				addGui(declarantTableViewEditor);

				if (entity.isRwDeclarationProvisoire()) {
					declarantTableDPViewEditor = new RolesTableViewEditor(declarants,
							(AbstractElement) entity);

					addGui(declarantTableDPViewEditor);
				}
			}

			final Roles responsables = entity.getRole("RESPONSABLE_PEB");
			// SEVERAL_RESPONSABLES is added before the responsable editors, whose visibility it
			// controls.
			final GuiAttribute<?> severalResp = addGuiAttribute(entity, ElementAttributesExtend.SEVERAL_RESPONSABLES,
					noUndo);
			// The confirmation popup appears only when the new value is false, that is, when
			// switching from several responsables back to one; newValue is cast to Boolean.
			severalResp.setPopupOption(new PopupOption(Messages.getString("warning.change.several.responsable.message"),
					Messages.getString("warning.change.several.responsable.title"),
					PopupOption.PopupIconType.CONFIRMATION) {

						@Override
						public boolean shouldShowPopup(Object newValue) {
							return !(Boolean) newValue;
						}
					});

			// Both the single and the multiple responsable editors are built;
			// updateIntervenantsVisibility shows one of them.
			if (responsables != null) {
				responsableDropDownListEditor = new RolesDropDownListEditor(responsables, (AbstractElement) entity,
						context);
				addGui(responsableDropDownListEditor);

				Responsable2015TableAdapter responsable2015TableAdapter = new Responsable2015TableAdapter((AbstractElement) entity);
				responsableTableViewEditor = new RolesTableViewEditor(responsables,
						(AbstractElement) entity, responsable2015TableAdapter);
				addGui(responsableTableViewEditor);

				if (entity.isRwDeclarationProvisoire()) {
					responsableTableDPViewEditor = new RolesTableViewEditor(responsables,
							(AbstractElement) entity);
					addGui(responsableTableDPViewEditor);
				}
			}

			// Only the choice field is built here; its allowed values are set later by
			// updateIntervenantsVisibility.
			architectPresent = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.ARCHITECT_PRESENT)
					.noUndo(noUndo).build();
			addGui(architectPresent);

			final Roles architect = entity.getRole("ARCHITECTE");

			if (architect != null) {
				architectDropDownListEditor = new RolesDropDownListEditor(architect, (AbstractElement) entity,
						context);
				addGui(architectDropDownListEditor);
			}

			// Ef Addition
			efPresent = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.EF_PRESENT).noUndo(noUndo).build();
			addGui(efPresent);
			final Roles aef = entity.getRole("AUTEUR_STUDY_FAIS");
			if (aef != null) {
				aefDropDownListEditor = new RolesDropDownListEditor(aef, (AbstractElement) entity,
						context);
				addGui(aefDropDownListEditor);
			}

		}

		@Override
		public void refreshAttributes() {
			// Each role is read again from the document and rebound, so the editors show its
			// current participants.
			super.refreshAttributes();

			// Declarant
			if (declarantTableViewEditor != null) {
				final Roles declarants = entity.getRole("DECLARANT_PEB");
				declarantTableViewEditor.setEntity(declarants);
				// The table is refreshed and then reloaded with the role's participant list.
				declarantTableViewEditor.getTableView().refreshTable();
				declarantTableViewEditor.getTableView().updateList(declarants.getParticipantList());
				// The provisional declaration's own table follows the same role, so leaving the DI
				// data does not keep it on the DI's role.
				if (declarantTableDPViewEditor != null) {
					declarantTableDPViewEditor.setEntity(declarants);
					declarantTableDPViewEditor.getTableView().updateList(declarants.getParticipantList());
				}
			}

			// Responsable
			if (responsableTableViewEditor != null) {
				final Roles responsables = entity.getRole("RESPONSABLE_PEB");
				responsableTableViewEditor.setEntity(responsables);
				// Responsable tables also refresh their selection participant list before their
				// rows are reloaded.
				responsableTableViewEditor.refreshSelectionParticipantList();
				responsableTableViewEditor.getTableView().refreshTable();
				responsableTableViewEditor.getTableView().updateList(responsables.getParticipantList());
				if (responsableTableDPViewEditor != null) {
					responsableTableDPViewEditor.setEntity(responsables);
					responsableTableDPViewEditor.refreshSelectionParticipantList();
					responsableTableDPViewEditor.getTableView().updateList(responsables.getParticipantList());
				}
			}

			// Responsable single
			if (responsableDropDownListEditor != null) {
				// The single responsable picker reads the same RESPONSABLE_PEB role as the tables.
				final Roles responsable = entity.getRole("RESPONSABLE_PEB");
				responsableDropDownListEditor.setEntity(responsable);
				responsableDropDownListEditor.refreshAttributes();
			}

			// Architect
			if (architectDropDownListEditor != null) {
				final Roles architect = entity.getRole("ARCHITECTE");
				architectDropDownListEditor.setEntity(architect);
				architectDropDownListEditor.refreshAttributes();
			}
			// aef
			if (aefDropDownListEditor != null) {
				final Roles aef = entity.getRole("AUTEUR_STUDY_FAIS");
				aefDropDownListEditor.setEntity(aef);
				aefDropDownListEditor.refreshAttributes();
			}
		}

	}
}
