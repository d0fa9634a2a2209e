/*
 * Builds the Swing form for a water-using element. The form holds the element count, the water
 * type, a connected functional part in some cases, the circulation pipe it hangs on, a bath
 * heat-exchanger sub-panel and the editor of its first pipe segment. updateAttributeVisibility
 * recomputes which of the heat-exchanger panel, segment editor and justification editor are shown,
 * and hands the segment rule to the V1 or V2 method that VersionInvoker picks for SHOW_HIDE.
 * Changes on the element's ECS installation reload the circulation-pipe choices, and changes on
 * the element itself rerun the visibility rules. initialize must create every panel before that
 * visibility method touches them.
 */
package com.quasara.peb.ui.swing.system;

import static com.quasara.peb.model.attr.ElementAttributes.BATH_HAS_HEAT_EXCHANGER;
import static com.quasara.peb.model.attr.ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT;
import static com.quasara.peb.model.attr.ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT;
import static com.quasara.peb.model.attr.ElementAttributes.BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT;
import static com.quasara.peb.model.attr.ElementAttributes.SEGMENT_LENGTH_HEAT_EXCHANGER_TO_HEAT_PRODUCTION;
import static com.quasara.peb.model.attr.ElementAttributes.SEGMENT_LENGTH_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributes.WATER_BATH;
import static com.quasara.peb.model.attr.ElementAttributes.WATER_KITCHEN_SINK;
import static com.quasara.peb.model.attr.ElementAttributes.WATER_OTHER;
import static com.quasara.peb.model.attr.ElementAttributes.WATER_SINK;
import static com.quasara.peb.model.attr.ElementAttributes.WATER_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.AMOUNT_OF_ELEMENTS;
import static com.quasara.peb.model.versionning.CalculationsVersion.V1;
import static com.quasara.peb.model.versionning.CalculationsVersion.V2;
import static com.quasara.peb.ui.swing.common.EditorFactory.getEditor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NullPipeNetwork;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WaterElementAttributeEditor extends AttributeEditor<WaterElement> implements AttributeChangeListener {
	/**
	 * Circulation-pipe choice, built as dynamic so attributeChanged can replace its values when
	 * the ECS installation changes.
	 */
	private IGuiChoiceAttribute lstCirculationPipes;
	/**
	 * Editor of the element's first segment; whether it is shown depends on the calculation
	 * version.
	 */
	private AttributeEditor segment;
	/**
	 * Justification editor, also embedded in the heat-exchanger panel; its attribute list is
	 * replaced in updateAttributeVisibility.
	 */
	private JustificationDocumentEditor justif;

	/**
	 * Groups the heat-exchanger attributes; hidden unless the bath-with-exchanger conditions in
	 * updateAttributeVisibility hold.
	 */
	private AttributeEditor pnlBathHeatEchanger;

	/**
	 * kind of sink in the Functional Part
	 * @param waterElement
	 */
	public WaterElementAttributeEditor(final WaterElement waterElement, final EditorContext... ed) {
		super(waterElement,ed);
		initialize();
		// Listens to changes from the ECS installation editor class; addNotify registers this
		// again and adds WaterElement.class.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, InstallationECSAttributeEditorV1.class);
	}

	@Override
	protected void initialize() {
		addGuiAttribute(AMOUNT_OF_ELEMENTS);

		// The offered types come from getPossibleWaterElementTypes, so they depend on residential
		// status and the PEN2017 flag.
		addGuiAttribute(guiChoiceAttributeBuilder(entity, WATER_TYPE).noUndo(noUndo).values(getPossibleWaterElementTypes()).build());
		
		// Only non-residential elements under PEN2017 get this choice, filled with the functional
		// parts of the element's functional zone.
		if(entity.isNonResidential() && VersionDependantValues.getInstance().isPEN2017()) {
			addGuiAttribute(guiChoiceAttributeBuilder(entity, "connectedFunctionalPart").labelKey("connectedFunctionalPart").noUndo(noUndo).values(entity.getFunctionalZone().getFunctionalParts()).build());
		}
		
		lstCirculationPipes = guiChoiceAttributeBuilder(entity, "circulationPipe").labelKey("ConnectedOnConduiteCirculation").values(getInitialValues()).dynamic(true).build();
		addGuiAttribute(lstCirculationPipes);
		
		addGuiAttribute(entity, BATH_HAS_HEAT_EXCHANGER, noUndo);

		// Created before the panel because the builder embeds it through withGui.
		justif = new JustificationDocumentEditor(entity, new IElementAttributes[] { BATH_HEAT_EXCHANGER_RENDEMENT }, context);

		pnlBathHeatEchanger = 
				InnerEditorBuilder
					.createEditorBuilder(entity, context)
					.withTitle("waterElement.bath.heatExchanger")
					.withInformationLabel(new InformationLabel("waterElement.bath.heatExchanger.info"))
					.withAttribute(BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT)
					.withAttribute(SEGMENT_LENGTH_HEAT_EXCHANGER_TO_HEAT_PRODUCTION)
					.withAttribute(BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT)
					.withAttribute(BATH_HEAT_EXCHANGER_RENDEMENT)
					.withGui(justif)
					.refreshOnChange(true)
					.getInnerEditor();
		addGui(pnlBathHeatEchanger);

		addGuiAttribute(SEGMENT_LENGTH_KNOWN);
		// Only the first segment is edited, so the element must have at least one segment or
		// get(0) throws.
		segment = getEditor(entity.getSegments().get(0), context);
		segment.setNameVisible(false);
		addGui(segment);

		addFiller();
		
		// Must come after all panels exist, since it toggles pnlBathHeatEchanger, segment and
		// justif.
		updateAttributeVisibility();
		labelizeAttribute();
		commonValidation();
		
	}

	/**
	 * The first entry is a NullPipeNetwork so that "no circulation pipe" stays selectable. Without
	 * an ECS installation the list holds only that entry.
	 */
	private List<PipeNetwork> getInitialValues(){
		List<PipeNetwork> pipeNetList = new ArrayList<>();
		pipeNetList.add(new NullPipeNetwork());

		if(entity.getInstallationECS()!=null){
			pipeNetList.addAll(entity.getInstallationECS().getPipeNetworks());
		}
		return pipeNetList;
	}
	
	
	/**
	 * Non-residential under PEN2017 gives bath, kitchen sink and other; every other case gives
	 * sink and bath.
	 */
	private List<IElementAttributes> getPossibleWaterElementTypes() {
		List<IElementAttributes> waterElementTypes;
		if(entity.isNonResidential() && VersionDependantValues.getInstance().isPEN2017()) {
			waterElementTypes = new ArrayList<>(Arrays.asList(WATER_BATH, WATER_KITCHEN_SINK, WATER_OTHER));
		}else {
			waterElementTypes = new ArrayList<>(Arrays.asList(WATER_SINK, WATER_BATH));
		}
		return waterElementTypes;
	}

	
	private void updateAttributeVisibility() {
		// Hidden first, then shown only when all three hold: the element is not RB or the version
		// is after V1, the water type is bath, and the heat-exchanger flag is true. For example,
		// an RB element under V1 keeps it hidden whatever its type.
		pnlBathHeatEchanger.visible(false);
		if((!entity.isRB() || !VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(V1)) && entity.getAttributeValue(WATER_TYPE, ElementAttributes.class) == WATER_BATH && (boolean) entity.getAttributeValue(BATH_HAS_HEAT_EXCHANGER, Boolean.class)) {
			pnlBathHeatEchanger.visible(true);
		}
		// Runs the SHOW_HIDE method marked for the current calculation version, one of the two
		// methods below.
		VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);

		final List<IElementAttributes> attrs = entity.getAttachmentAttributes();
		// With no attachment attributes the justification editor keeps its old attribute list but
		// is hidden.
		if (!attrs.isEmpty()) {
			justif.setAttributes(attrs);
		}
		justif.visible(!attrs.isEmpty());
	}

	@CalculationVersion(version = V1, discriminator = Discriminator.SHOW_HIDE)
	public void updateAttributeVisibilityV1() {
		segment.visible(false);
		// Boolean.TRUE.equals treats a null flag like false, so the segment stays hidden until the
		// length is marked known.
		if (Boolean.TRUE.equals(entity.getAttributeValue(SEGMENT_LENGTH_KNOWN, Boolean.class))) {
			segment.visible(true);
		}
	}

	@CalculationVersion(version = V2, discriminator = Discriminator.SHOW_HIDE)
	public void updateAttributeVisibilityV2() {
		// From V2 on, the segment is shown whether or not its length is marked known.
		segment.visible(true);
	}

	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		// Both checks compare by identity and are independent, so one event can trigger both.
		if(object == entity.getInstallationECS()) {
		lstCirculationPipes.setPossibleValues(getInitialValues());
		}

		if (object == entity) {
			updateAttributeVisibility();
		}
	}

	@Override
	public void addNotify() {
		// Registering on each attach keeps the listeners active when the component is shown again.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, InstallationECSAttributeEditorV1.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, WaterElement.class);
		super.addNotify();
	}
}
