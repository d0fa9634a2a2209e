/*
 * Builds the Swing attribute form for one Space and keeps the visibility of its fields in step
 * with the model. initialize creates every widget and the tab pane of sub-editors once, then calls
 * updateAttributesVisibility. That method first hides everything with hideAll, then turns fields
 * back on from the Space's residential, renovation and usage attributes, and finally hands off to
 * VersionInvoker with the SHOW_HIDE discriminator carried by the two @CalculationVersion methods.
 * addNotify registers this editor for Space attribute changes, and each change re-runs the same
 * visibility pass.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.data.table.GuiTable;
import com.quasara.peb.ui.swing.component.data.table.editors.ListItemEditor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.system.SpaceVentilationAttributeEditor;
import com.quasara.peb.ui.swing.system.SpaceVentilationSOAttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.Optional;

/**
 * The Space attribute panel
 */

public class SpaceAttributeEditor extends AttributeEditor<Space> implements ListItemEditor<Space>, AttributeChangeListener {

	/**
	 * Stays null unless isSpaceRenovationTypeQuestionNeeded holds in initialize, so every later
	 * use is guarded by that same check.
	 */
	private IGuiChoiceAttribute<?> spaceType;
	private IGuiChoiceAttribute<?> usageType;
	/**
	 * The GuiAttributeDummy defaults let hideAll and the visibility code call visible(...) safely;
	 * manualDebitMinDirect keeps its dummy outside RW because it is only replaced there.
	 */
	private GuiAttribute<?> frameReplacedOrAdded = new GuiAttributeDummy();
	private GuiAttribute<?> newFrameLength = new GuiAttributeDummy();
	private GuiAttribute<?> fzUtilizationClass = new GuiAttributeDummy();
	private IGuiChoiceAttribute<?> fzUtilizationType;
	private GuiAttribute<?> volumeOccupationKnown = new GuiAttributeDummy();
	private GuiAttribute<?> volumeOccupation = new GuiAttributeDummy();
	private GuiAttribute<?> detectionAutomatic = new GuiAttributeDummy();
	private GuiAttribute<?> usageSurface= new GuiAttributeDummy();
	private GuiAttribute<?> connectedToVertiParoi= new GuiAttributeDummy();
	private GuiAttribute<?> smokingAllowed= new GuiAttributeDummy();
	private GuiAttribute<?> wcCountKnow= new GuiAttributeDummy();
	private GuiAttribute<?> wcCount = new GuiAttributeDummy();
	private GuiAttribute<?> showerCount = new GuiAttributeDummy();
	private GuiAttribute<?> manualZoneUsage = new GuiAttributeDummy();
	private GuiAttribute<?> manualDebitMinDirect = new GuiAttributeDummy();
	private GuiAttribute<?> manualDebitMin = new GuiAttributeDummy();
	/**
	 * Justification editor for DEBIT_DE_CONCEPTION_MINIMAL; it is shown and hidden together with
	 * manualDebitMin.
	 */
	private JustificationDocumentEditor manualDebitMinJustif;
	/**
	 * Info labels are toggled with setVisible rather than visible(...), unlike the attribute
	 * widgets.
	 */
	private InfoLabel notTakenIntoAccountLabel = new InfoLabel();
	/**
	 * Replaced in initialize by a new InfoLabel whose message key depends on RB or VL, so this
	 * initial instance is never added to the form.
	 */
	private InfoLabel notFinishedSpace = new InfoLabel();
	private InfoLabel existingSpaceLabel = new InfoLabel();

	/*
	 * Sub editors declaration
	 */
	private AttributeEditor<?> spaceVentilationAttributeEditor;
	/**
	 * Each sub-editor stays null when createTabPane skips its tab.
	 */
	private AttributeEditor<?> spaceLightingAttributeEditor;
	private AttributeEditor<?> spaceThermalCapacityAttributeEditor;
    

	/**
	 * Rebuilt by createTabPane and added to the form only if it holds at least one tab.
	 */
	private GTabbedPane tabPane;

	/**
	 * The parent constructor receives the Space and contexts first, so entity and context are set
	 * before initialize builds the form.
	 */
	public SpaceAttributeEditor(final Space v, final EditorContext... contexts) {
		super(v, contexts);
		initialize();
	}

	@Override
	protected void initialize() {
		/*
		 * General header
		 */
		if(AbstractElementUtil.isRWRenovation(entity.getFunctionalZone()) && 
				!entity.isResidential()) {
			// Non-residential spaces in an RW renovation get the PEN variant of the existing-space
			// message; all other spaces use the plain RW key.
			existingSpaceLabel.setMessageKey("info.label.space.existing.RW.PEN");
		}
		else {
            existingSpaceLabel.setMessageKey("info.label.space.existing.RW");
		}
		
    	addGui(existingSpaceLabel);
    	moveComponentToTop(existingSpaceLabel);
    	// This only lasts until updateAttributesVisibility, whose hideAll hides the label again
    	// unless the 2015 regulation and renovation-type checks both pass.
    	existingSpaceLabel.setVisible(true);		


		maxWidth = 0;

		/*
		 * Creation of the form
		 */

		// creation of space type question. Display it only in renovation where two
		// choice of questions are mandatory
		if(AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(entity)) {
			// Both lambdas special-case SPACE_RENOVATION_WITH_NEW_FRAME in RW, giving it a PER or
			// PEN label and text according to whether the space is residential.
			spaceType = guiChoiceAttributeBuilder(entity,
					ElementAttributes.SPACE_RENOVATION_TYPE).noUndo(noUndo).
					choiceLabelKey(attribute ->{
						/*
						 * QuestionChoice pour espaces PER-PEN en rénovation.
						 * Définition conjointe en PER et PEN.
						 */
						if((IElementAttributes)attribute == ElementAttributes.SPACE_RENOVATION_WITH_NEW_FRAME && entity.isRW()) {
							if(entity.isResidential()) {
								return "SPACE_RENOVATION_WITH_NEW_FRAME.PER";
							}
							else {
								return "SPACE_RENOVATION_WITH_NEW_FRAME.PEN";
							}
						}
						// Every other choice uses its attribute name as the label key.
						return ((IElementAttributes)attribute).getName();
					}).
					choiceValueText(attribute ->{
						/*
						 * QuestionChoice pour espaces PER-PEN en rénovation.
						 * Définition conjointe en PER et PEN.
						 */
						if((IElementAttributes)attribute == ElementAttributes.SPACE_RENOVATION_WITH_NEW_FRAME && entity.isRW()) {
							if(entity.isResidential()) {
								return Messages.getAttribLabel("SPACE_RENOVATION_WITH_NEW_FRAME.PER");
							}
							else {
								return Messages.getAttribLabel("SPACE_RENOVATION_WITH_NEW_FRAME.PEN");
							}
						}
						return IGuiChoiceAttribute.getDefaultChoiceValueText(attribute);
					}).
					build();
			addGui(spaceType);
		}

		usageType = guiChoiceAttributeBuilder(entity,
				ElementAttributes.VOLUME__USAGE_TYPE).noUndo(noUndo).
				build();
		addGui(usageType);
		
		if(entity.isRW()) {
			// Built only in RW; elsewhere the field keeps its dummy, so the later visible(true)
			// calls have no effect.
			manualDebitMinDirect = addGuiAttribute(entity, ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL_DIRECT, noUndo);
		}

		// Utilisation Type
		fzUtilizationClass = addGuiAttribute(entity, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, noUndo);

		fzUtilizationType = guiChoiceAttributeBuilder(entity,
				ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE).noUndo(noUndo).
				build();
		addGui(fzUtilizationType);

		frameReplacedOrAdded = addGuiAttribute(entity, ElementAttributes.SPACE_RENOVATION_FRAME_REPLACED_OR_ADDED, noUndo);
		
		newFrameLength = addGuiAttribute(entity, ElementAttributes.SPACE_RENOVATION_NEW_FRAME_LENGTH, noUndo);
		
		// The checks run in order, so a later match overrides an earlier one: RB replaces the RW
		// default, and VL replaces either.
		String messageKey = "info.label.space.not.finished.RW";
		if(entity.isRB()) {
			messageKey = "info.label.space.not.finished.RB";
		}
		
		if(entity.isVL()) {
			messageKey = "info.label.space.not.finished.VL";
		}
		notFinishedSpace = new InfoLabel(messageKey);
		
		// "Usage Surface" attribute
		usageSurface = addGuiAttribute(entity, ElementAttributes.USAGE_SURFACE, noUndo);
		if(entity.isResidential()){
			// Spaces that are neither residential nor non-residential keep the default label for
			// USAGE_SURFACE.
			usageSurface.setLabelKey("USAGE_SURFACE.PER");
		} else if(entity.isNonResidential()){
			usageSurface.setLabelKey("USAGE_SURFACE.PEN");
		}

		connectedToVertiParoi = addGuiAttribute(entity, ElementAttributes.SPACE_RENOVATION_ONLY_CONNECTED_TO_EXISTING_VERTICAL_PAROI, noUndo);

		// Volume occupation
		volumeOccupationKnown = addGuiAttribute(entity, ElementAttributes.VOLUME_OCCUPATION_KNOWN, noUndo);
		volumeOccupation = addGuiAttribute(entity, ElementAttributes.VOLUME_OCCUPATION, noUndo);

		// Detection automatique on the all elements surface/room
		detectionAutomatic= addGuiAttribute(entity, ElementAttributes.DETECTION_IS_AUTOMATIC_AND_FOR_THE_TOTALLY_SPACE, noUndo);
		
		// wcCountKnow
		wcCountKnow = addGuiAttribute(entity, ElementAttributes.SPACE_WC_COUNT_KNOW, noUndo);
	    // wcCount
		wcCount = addGuiAttribute(entity, ElementAttributes.SPACE_WC_COUNT, noUndo);
		// showerCount
		showerCount = addGuiAttribute(entity, ElementAttributes.SPACE_SHOWER_COUNT, noUndo);

		smokingAllowed = addGuiAttribute(entity, ElementAttributes.SPACE_SMOKING_ALLOWED, noUndo);

		manualZoneUsage = addGuiAttribute(entity, ElementAttributes.SPACE_MANUAL_ZONE_UTILIZATION, noUndo);

		manualDebitMin = addGuiAttribute(entity, ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL, noUndo);		
		// The justification is attached to the same DEBIT_DE_CONCEPTION_MINIMAL attribute as
		// manualDebitMin.
		manualDebitMinJustif = new JustificationDocumentEditor(entity, new IElementAttributes[]{ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL}, context);
		addGui(manualDebitMinJustif);

		// message "Space not taken into account"
		notTakenIntoAccountLabel.setMessageKey("spaces.message.spaceNotTakenIntoAccount");
		addGui(notTakenIntoAccountLabel);

		// message "Space not finished"
		addGui(notFinishedSpace);

		// Add tab panes
		createTabPane();

		// Skipped when createTabPane added no tab, for example when ventilation is none, the view
		// is not long and no lighting installation exists.
		if(tabPane.getComponentCount() > 0) {
			addGui(tabPane);
		}

		/*
		 * Association between qualifiers ":" and the label of the fields
		 */
		labelizeAttribute(this);
		
		// This has to run after every widget and the tab pane exist, because hideAll and the
		// visibility rules touch all of them.
		updateAttributesVisibility();

		addFiller();
		commonValidation();

	}
	/**
	 * Dependencies in attributes visibility management.
	 */
	private void updateAttributesVisibility() {
		// Each pass starts from everything hidden, so a field shows only if a rule below turns it
		// back on for the current values.
		hideAll();
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() 
    		    && AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(entity)) {
            existingSpaceLabel.setVisible(true);
    	}
		
		// Dynamically fills the combo of possibles values, as the possible values
		// depends of the context
		usageType.setPossibleValues(SpaceServices.getAllSpacesTypes(entity));
		
		// Frame replaced or added question activation
		if(AbstractElementUtil.isFrameReplacedOrAddedQuestionNeededInSpace(entity)) {
			// Activate in Residential only for dry spaces
			if(!entity.isResidential() || entity.getService().isPERDrySpace()) {
				// Residential spaces get this question only when the service marks them as PER dry
				// spaces; non-residential spaces always get it once the question is needed.
				frameReplacedOrAdded.visible(true);
			}
		}

		// space renovation type choices
		if(AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(entity)) {
			// The renovation choices are refreshed on every pass and may be locked, depending on
			// SpaceServices.isSpaceRenovationTypeEditable.
			spaceType.setPossibleValues(SpaceServices.getSpaceRenovationTypes(entity));
			spaceType.setEnabled(SpaceServices.isSpaceRenovationTypeEditable(entity));
		}
		
		// get current volume usage type
		IElementAttributes volumeUsageType = entity.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, IElementAttributes.class);
		
		// get current class of the fz
		ElementAttributes fzClass = entity.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);
				
		// visualization for new frame length
		if(AbstractElementUtil.isSpaceRenovationNewFrameLengthNeeded(entity)) {
			newFrameLength.visible(true);
		}		
		
		// Residential spaces that are not treated as non-residential skip the functional-zone
		// class and type logic entirely.
		if(entity.isResidential() && !entity.shouldBeTreatedAsNonResidentialSpace()) {
			// The combos class and type of the utilisation stay hidden
			usageType.visible(true);

			if(SpaceServices.isEspaceNotTakenIntoAccount(entity)) {
				// show a message saying that this space is not taken into account
				// and don't show anything else
				notTakenIntoAccountLabel.setVisible(true);
				// Returning early skips connectedToVertiParoi, usageSurface and the versioned
				// SHOW_HIDE step, so those stay hidden for an ignored space.
				return;
			}
			
			// debit ventilation donne par l'utilisateur
			if (entity.isRW() && volumeUsageType == ElementAttributes.VOLUME__USAGE_TYPE_NON_RESIDENTIAL) {
				manualDebitMinDirect.visible(true);
				manualDebitMin.visible(true);
				manualDebitMinJustif.visible(true);
			}
			
		} else {
			
			// Space will be treated as non residential
			if(entity.isResidential() && entity.shouldBeTreatedAsNonResidentialSpace() ) {
				
				usageType.visible(true);
				// debit ventilation donne par l'utilisateur
				if (entity.isRW() ) {
					manualDebitMinDirect.visible(true);
				}
			
			}
			
			// Type choices are reloaded from the current class; a class change therefore narrows
			// the combo on the next pass.
			fzUtilizationType.visible(SpaceServices.isUtilisationTypeNeeded(entity));
			fzUtilizationType.setPossibleValues(SpaceServices.getEspaceTypes(fzClass));
			
			if(SpaceServices.isEspaceNotTakenIntoAccount(entity)) {
				// show a message saying that this space is not taken into account
				// and don't show anything else
				notTakenIntoAccountLabel.setVisible(true);
				// Same early exit as the residential branch: only the message and the fields
				// already shown remain visible.
				return;
			}
			
			// get current type of the fz
			ElementAttributes fzType = entity.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);

			// NON HUMAIN: WC and shower counts
			if(fzClass == ElementAttributes.FZ_CLASS_NON_HUMAIN) {
				if(fzType == ElementAttributes.FZ_TYPE_NON_HUMAIN_WC) {
					if(entity.isRW() || entity.isVL() 
							|| (entity.isRB() && VersionDependantValues.getInstance().isHVRHVN())) {
						wcCountKnow.visible(true);
						// The count appears only when wcCountKnow is exactly true; a null value
						// yields false, so the count stays hidden until the user answers.
						wcCount.visible(wcCountKnow.getValue() == null || 
								!(Boolean)wcCountKnow.getValue() ? false : true);
					}
					else {
						// Outside RW, VL and RB with HVRHVN, the WC count is asked directly
						// without the "known" question.
						wcCount.visible(true);
					}

				}
				else if(fzType == ElementAttributes.FZ_TYPE_NON_HUMAIN_SHOWER) {
					showerCount.visible(true);
				}
			} else if(fzClass == ElementAttributes.FZ_CLASS_SPECIAUX) {
				// manualDebitMin and its justification are hidden again here, overriding any
				// earlier branch for special zones.
				manualZoneUsage.visible(true);
				manualDebitMin.visible(false);
				manualDebitMinJustif.visible(false);
			} else if(fzClass == ElementAttributes.FZ_CLASS_AUTRE) {
				// Residual "other" spaces never get the detection question, and the others get it
				// only when occupation is known.
				if(fzType != ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL
						&& entity.getAttributeBooleanValue(ElementAttributes.VOLUME_OCCUPATION_KNOWN)) {
					detectionAutomatic.visible(showDetectionQuestion());
				}
			} else if(fzClass != null) {
				// Every remaining non-null class needs a known occupation before the detection
				// question is considered.
				if(entity.getAttributeBooleanValue(ElementAttributes.VOLUME_OCCUPATION_KNOWN)) {
					detectionAutomatic.visible(showDetectionQuestion());
				}
			}
			
			// Separate from the chain above, so a classroom gets the detection question even when
			// VOLUME_OCCUPATION_KNOWN is false.
			if(fzClass == ElementAttributes.FZ_CLASS_ENSEIGNEMENT) {
				if(fzType == ElementAttributes.FZ_TYPE_ENSEIGNEMENT_SALLE_COURS) {
					detectionAutomatic.visible(showDetectionQuestion());
				}
			}
		}
		
		if(AbstractElementUtil.isOnlyConnectedToExistingVerticalParoiQuestionNeeded(entity)) {
			connectedToVertiParoi.visible(true);
		}
		
		// In RB, a non residential usage also needs the surface
		usageSurface.visible(SpaceServices.isSurfaceNeeded(entity)
				|| (volumeUsageType == ElementAttributes.VOLUME__USAGE_TYPE_NON_RESIDENTIAL && entity.isRB()));		
		// Runs last, so a versioned method can override any visibility set above.
		VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
	}

	private void createTabPane() {
		// A fresh pane is built, and the sub-editors are only created for the tabs that apply.
		tabPane = new GTabbedPane(entity);

		// get the first ventilation system of the parent ventilation zone
		Optional<VentilationZone> ventilationZone = Optional.ofNullable(entity.getOneContextHolder(VentilationZone.class));
		// Only the first ventilation system is checked; with no zone or no system the flag stays
		// false and the ventilation tab is still added.
		boolean isVentilationNone = false;
		if (ventilationZone.isPresent()){
			Optional<VentilationSystem> ventilationSystem = ventilationZone.get().getVentilationSystems().stream().findFirst();
    		if(ventilationSystem.isPresent()){
    			isVentilationNone = SystemServices.isNone((IElementAttributes)(ventilationSystem.get().getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class)));
    		}
		}
		
		if(!isVentilationNone) {
			if(entity.isResidential()) {
				// Residential spaces get the plain ventilation editor; all others get the SO
				// variant, both on the same space ventilation object.
				spaceVentilationAttributeEditor = new SpaceVentilationAttributeEditor(entity.getSpaceVentilation(), context);
			}
			else {
				spaceVentilationAttributeEditor = new SpaceVentilationSOAttributeEditor(entity.getSpaceVentilation(), context);
			}
			tabPane.addTab(Messages.getString("HygienicVentilation"), null, spaceVentilationAttributeEditor, Messages.getString("HygienicVentilation"));
		}

		
		ThermalCapacity thermalCapacity = entity.getFunctionalPart().getThermalCapacity();
		// The thermal capacity tab exists only for non-residential spaces in long view whose
		// functional part uses the simplified calculation.
		if(!entity.isResidential() && entity.getStructureViewMode().isLong() &&
			thermalCapacity.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.SIMPLIFIED_CALCUL) {
			// Dedicated view for calculation type 
			spaceThermalCapacityAttributeEditor = new SpaceThermalCapacityAttributeEditor(entity.getSpaceThermalCapacity(), context);
			tabPane.addTab(Messages.getString("ThermalCapacity"), spaceThermalCapacityAttributeEditor);
		}
		
		
		InstallationsLighting installationsLighting  = entity.getFunctionalPart().getInstallation(InstallationsLighting.class);
		// The lighting tab is added last, which is why getTabCount()-1 is its index for
		// setEnabledAt.
		if(installationsLighting != null && entity.getStructureViewMode().isLong() ) {
			spaceLightingAttributeEditor = new SpaceLightingAttributeEditor(entity.getSpaceLighting(), context);
			tabPane.addTab(Messages.getString("InstallationsLighting"), null, spaceLightingAttributeEditor);
			boolean enabledLightingTab = SpaceServices.isEnabledLightning(installationsLighting);
			tabPane.setEnabledAt(tabPane.getTabCount()-1, enabledLightingTab);
		}
	}

	/**
	 * V1 hides the detection question for RB spaces after the generic pass.
	 */
	@CalculationVersion( version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
	public void updateAttributeVisibilityV1() {
		
		if(entity.isRB()) {
			detectionAutomatic.visible(false);
		}
	}

	@CalculationVersion( version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
	public void updateAttributeVisibilityV2() {
		
			// V2 can only show the not-finished message, and only for residential spaces under
			// HVRHVN.
			if(VersionDependantValues.getInstance().isHVRHVN() && entity.isResidential()) {
				// PER RB Specific cases for information
				Building building = (entity.getFunctionalZone() != null ? entity.getFunctionalZone().getBuilding() : null);
				ElementAttributes buildingType = null;
				if(entity.isRW() && building != null) {
					buildingType = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class);					
				}
				
				// && binds tighter than ||, so the message shows for any non-RW space, or for RW
				// when the building type is new or big renovation.
				if(!entity.isRW() || 
						buildingType != null &&  
							(buildingType == ElementAttributes.BUILDING_NEW_RW ||
							 buildingType == ElementAttributes.BUILDING_RENOVATION_BIG_RW)) {
					// Specific information :Space not finished RW/RB!
					notFinishedSpace.setVisible(true);
				}
			}
	}

	/**
	 * spaceType, fzUtilizationClass, volumeOccupationKnown, volumeOccupation and smokingAllowed
	 * are left out here and are not toggled anywhere else in this class, so they keep their built
	 * state.
	 */
	public void hideAll() {
		usageType.visible(false);
		newFrameLength.visible(false);
		frameReplacedOrAdded.visible(false);
		fzUtilizationType.visible(false);
		usageSurface.visible(false);
		connectedToVertiParoi.visible(false);
		detectionAutomatic.visible(false);
		wcCountKnow.visible(false);
		wcCount.visible(false);
		showerCount.visible(false);
		manualZoneUsage.visible(false);
		manualDebitMinDirect.visible(false);
		manualDebitMin.visible(false);
		manualDebitMinJustif.visible(false);
		notTakenIntoAccountLabel.setVisible(false);
		notFinishedSpace.setVisible(false);
		existingSpaceLabel.setVisible(false);
	}

	/**
	 * Returns true only when the first ventilation system is not "none", uses C4 presence-detector
	 * air quality and has on-demand ventilation set to true.
	 */
	private boolean showDetectionQuestion() {

		VentilationZone ventilationZone = entity.getOneContextHolder(VentilationZone.class);
		if(ventilationZone != null && !ventilationZone.getVentilationSystems().isEmpty()
				&& ventilationZone.getVentilationSystems().get(0) != null) {
			VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
			if(!SystemServices.isNone((IElementAttributes)ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class))){
				ElementAttributes airQuality =  ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_AIR_QUALITY, ElementAttributes.class);
				// The null check on HAS_ON_DEMAND_VENTILATION comes before the cast, so a missing
				// value returns false instead of failing to unbox.
				if(airQuality != null 
						&& airQuality == ElementAttributes.VENTILATION_AIR_QUALITY_C4_PRESENCE_DETECTOR
						&& ventilationZone.getVentilationSystems().get(0).getAttributeValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.class) != null
						&& (boolean) ventilationZone.getVentilationSystems().get(0).getAttributeValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.class)){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public GuiTable<Space> getListEditor() {
		// This editor provides no list table and returns null.
		return null;
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Any Space attribute change triggers a full visibility recompute rather than an update of
		// the affected field only.
		updateAttributesVisibility();
	}

	@Override
	public void addNotify() {
		// Registration happens when the component joins a hierarchy, so the form only reacts to
		// changes once it is displayed.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Space.class);
		super.addNotify();
	}
}
