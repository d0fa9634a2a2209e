/*
 * Attribute form for an energetic sector. It holds a volume sub-editor, residential-only fields
 * for the open-window method and the AWO value, night-cooling fields, and optional tabs for
 * systems and functional parts. Visibility is decided by showHide, which hides the night-cooling
 * fields and then lets the version-specific showHideV1 or showHideV2 reveal what applies. Once the
 * editor is attached, changes to VNIGHT, OPEN_WINDOWS_CALCULATION or VOLUME rerun showHide and
 * refresh the displayed values.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.EnergeticSectorSystemsAttributeEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

/**
 * Editeur des attributs spécifiques à un secteur énergétique.
 */
public class EnergeticSectorAttributeEditor extends AttributeEditor<EnergeticSector> implements AttributeChangeListener {

	/**
	 * The AWO, open-window method, percentage and total-area fields are created only for
	 * residential sectors and stay null otherwise. For this reason, each show/hide variant touches
	 * them only inside an isResidential check.
	 */
	private GuiAttribute awoAttrib;
	private GuiAttribute awoCalculation;
	private JustificationDocumentEditor justifAwo;

	// Calcul des ouvertures
	private GuiAttribute openWindowsCalculation;
	// Calcul du refroidissement nocturne
	private GuiAttribute vNight;
	/**
	 * Shown together with its justification editor only when the VNIGHT question is answered yes.
	 */
	private GuiAttribute coolingNight;
	private JustificationDocumentEditor justificationEditorCoolingNight;
	private GuiAttribute openWindowsAreaPercentage;
	private GuiAttribute totalWindowsArea;

	public EnergeticSectorAttributeEditor(EnergeticSector es, EditorContext... context) {
		super(es, context);
		initialize();
	}

	@Override
	protected void initialize() {
		// Volumes
		addGui(InnerEditorBuilder.createEditorBuilder(entity, context).withAttribute(ElementAttributes.VOLUME).withAttribute(ElementAttributesExtend.NEW_PROTECTED_VOLUME)
			.withAttribute(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME).getInnerEditor());

		if (entity.isResidential()) {

			// Cas résidentiel, rajout d'un calcul de choix de méthode pour le taux d'ouverture
			openWindowsCalculation = (GuiAttribute) guiChoiceAttributeBuilder(entity, ElementAttributes.OPEN_WINDOWS_CALCULATION).noUndo(noUndo).build();
			addGui(openWindowsCalculation);
			openWindowsAreaPercentage = addGuiAttribute(entity, ElementAttributesExtend.OPEN_WINDOWS_AREA_PERCENTAGE, noUndo);
			totalWindowsArea = addGuiAttribute(entity, ElementAttributesExtend.TOTAL_WINDOWS_AREA, noUndo);

			// Cas résidentiel, création du texte de justification pour AWO
			awoAttrib = addGuiAttribute(entity, ElementAttributes.AWO_SECI, noUndo);
			awoCalculation = addGuiAttribute(entity, Calculation.AWO_SECI);
			justifAwo = new JustificationDocumentEditor(entity, new ElementAttributes[] { ElementAttributes.AWO_SECI }, context);
			addGui(justifAwo);
		}

		// Cas Nom résidentiel, affichage du VNight
		vNight = addGuiAttribute(entity, ElementAttributes.VNIGHT, noUndo);
		coolingNight = addGuiAttribute(entity, ElementAttributes.NIGHT_COOLING_VALUE, noUndo);
		justificationEditorCoolingNight = new JustificationDocumentEditor(entity, new ElementAttributes[] { ElementAttributes.NIGHT_COOLING_VALUE }, context);
		addGui(justificationEditorCoolingNight);
		addSpacer();

		// Ajout des 2 TabPanes uniquement s'ils sont visibles(éléments non cachés)..
		GTabbedPane tabPane = new GTabbedPane(entity);

		// The systems tab appears only for new buildings whose sector is residential or
		// non-residential.
		if (entity.isNewBuilding() && (entity.isNonResidential() || entity.isResidential())) {
			EnergeticSectorSystemsAttributeEditor enerSectSys = new EnergeticSectorSystemsAttributeEditor(entity, context);
			enerSectSys.setBorder(null);
			tabPane.addTab("Systems", ImgRes.getIcon(PEBIcon.SYSTEM), enerSectSys);
		}

		// The functional parts tab is added only for non-residential sectors under PEN 2017.
		if (VersionDependantValues.getInstance().isPEN2017() && entity.isNonResidential()) {
			tabPane.addTab("FunctionalParts", ImgRes.getIcon(PEBIcon.FUNCTIONAL_PART),
				AbstractElementListTable.builder().element(entity).childClass(FunctionalPart.class).context(context).insideScrollPane(true)
					.preferredScrollpaneSize(100).commandRemoveAvailable(true).commandAddAvailable(true).titleVisible(true).build());
		}
		// The tab pane is added only when at least one tab was created, so an empty tab strip
		// never appears.
		if (tabPane.getTabCount() > 0) {
			addGui(tabPane, getGridBagConstraintsForLastComponent());
		}

		// The layout is finished only after every component has been added. showHide comes last so
		// the visibility rules apply to the complete form.
		getLabelPreferredSize(this);
		labelizeAttribute(this);
		addFiller();
		commonValidation();
		showHide();
	}

	private void showHide() {
		// The night-cooling fields start hidden on every pass, so reruns from attributeChanged
		// begin from a known state, and only the versioned method can reveal them.
		vNight.visible(false);
		coolingNight.visible(false);
		justificationEditorCoolingNight.visible(false);

		// Calls whichever method of this class carries a CalculationVersion annotation matching
		// the active version and the SHOW_HIDE discriminator.
		VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
	}

	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
	public void showHideV1() {
		// VL sectors lose the whole AWO block. For other residential sectors the method choice is
		// shown, and the selected option decides the rest: with OPEN_WINDOWS_GLOBAL the AWO value
		// is enabled and its justification shown; with any other option, or none, the value is
		// disabled and the justification hidden.
		if (entity.isResidential()) {
			openWindowsAreaPercentage.visible(false);
			totalWindowsArea.visible(false);
			awoCalculation.visible(false);
			if (entity.isVL()) {
				// AWO Calculation (Rapport Surface ouvrante / surface totale façades) method
				openWindowsCalculation.visible(false);
				awoAttrib.visible(false);
				justifAwo.visible(false);
			} else {
				// AWO Calculation (Rapport Surface ouvrante / surface totale façades) method
				openWindowsCalculation.visible(true);
				Boolean globalCalculation
					= entity.getAttributeValue(ElementAttributes.OPEN_WINDOWS_CALCULATION) == ElementAttributes.OPEN_WINDOWS_GLOBAL;
				awoAttrib.setEnabled(globalCalculation);
				justifAwo.visible(globalCalculation);
			}
		}
	}

	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
	public void showHideV2() {
		if (entity.isResidential()) {
			// V2 first hides all six residential fields. It then reveals a subset only under the
			// RW 2015-or-later regulation, and only when the functional zone is not in the 2018
			// overheating case.
			openWindowsCalculation.visible(false);
			openWindowsAreaPercentage.visible(false);
			totalWindowsArea.visible(false);
			justifAwo.visible(false);
			awoAttrib.visible(false);
			awoCalculation.visible(false);

			boolean isAWOFieldsDisplayedFromVersion = VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && !FunctionalZoneServices.isOverheatingPER2018(entity.getFunctionalZone());
			if (isAWOFieldsDisplayedFromVersion) {
				displayRWRegulationAfter2015AWOCalculationSystem();
			}
		}

		// Affichage des questions sur le refroidissement nocturne
		StructureViewMode structureViewMode = entity.getStructureViewMode();
		// The night-cooling questions apply only to the long non-residential view. VNIGHT is shown
		// outside RW, and for RB the cooling value and its justification follow the VNIGHT answer,
		// with a null answer counted as no.
		if (structureViewMode == StructureViewMode.LONG_NON_RESIDENTIAL) {
			if (!entity.isRW()) {
				vNight.visible(true);
			}
			if (entity.isRB()) {
				// Question avec réponses dépendantes (commentaire, justification)
				Boolean coolingNightQuestion = entity.getAttributeValue(ElementAttributes.VNIGHT, boolean.class);
				coolingNight.visible(coolingNightQuestion != null && coolingNightQuestion);
				justificationEditorCoolingNight.visible(coolingNightQuestion != null && coolingNightQuestion);
			}
		}
	}

	private void displayRWRegulationAfter2015AWOCalculationSystem() {
		// Trace: in the licence stage with GLOBAL selected, the method choice, the read-only total
		// area and the percentage are shown. In the licence stage with DETAILED selected, the
		// choice and the AWO calculation are shown. In the licence stage with no option set, only
		// the choice is shown. Outside the licence stage, only the AWO calculation appears.
		boolean isProjectInLicenceStage = EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE)
			== ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE;
		if (isProjectInLicenceStage) {
			openWindowsCalculation.visible(true);
		}

		ElementAttributes openWindowsCalculationOption
			= entity.getAttributeValue(ElementAttributes.OPEN_WINDOWS_CALCULATION, ElementAttributes.class);
		if (!isProjectInLicenceStage || openWindowsCalculationOption == ElementAttributes.OPEN_WINDOWS_DETAILED) {
			// Mode détaillé
			awoCalculation.visible(true);
		} else {
			if (openWindowsCalculationOption == ElementAttributes.OPEN_WINDOWS_GLOBAL) {
				// Mode global
				totalWindowsArea.visible(true);
				totalWindowsArea.setEditable(false);
				openWindowsAreaPercentage.visible(true);
			}
		}
	}

	@Override
	public void addNotify() {
		// The listeners are registered before the superclass hook runs. Changes to the VNIGHT
		// answer and to the open-window method drive the visibility rules above, and a VOLUME
		// change triggers the same recompute and refresh.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VNIGHT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.OPEN_WINDOWS_CALCULATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VOLUME);

		super.addNotify();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Both arguments are ignored: any registered change reruns the full visibility pass and
		// then refreshes the displayed values.
		showHide();
		refreshAttributes();
	}

}
