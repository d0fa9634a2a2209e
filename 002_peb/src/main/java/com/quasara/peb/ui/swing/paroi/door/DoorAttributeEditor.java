/*
 * Builds the form for editing a door. It holds an optional library header with a U calculation
 * panel, a U-direct toggle, and a tab pane. The Door tab holds direct U entry, the justification,
 * the shadow and Ug attributes, the opaque flag, and the simple or detailed calculation editor;
 * outside library definition there can also be a break-in risk tab. showHide decides which parts
 * are visible and writes CALCULATION_TYPE on the door from the U-direct and opaque flags.
 * addNotify subscribes to six attributes, and every change reruns showHide and refreshes the Door
 * tab.
 */
package com.quasara.peb.ui.swing.paroi.door;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.IOpenableUserParoi;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.BreakInRiskAttributeEditor;
import com.quasara.peb.ui.swing.paroi.UCalculationPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class DoorAttributeEditor extends AttributeEditor<Door> implements AttributeChangeListener
{
	private GuiAttribute directIntroductionUd;
	private GTabbedPane tabPane;
	private GuiAttribute<Boolean> doorOrPortalOpaque;
	private JustificationDocumentEditor justificationEditor;
	private UCalculationPanel uPanel;

	private AttributeEditor<Door> doorPanel;

	private SimpleCalculDoorAttributeEditor doorTypeSimpleEditor = null;
	/**
	 * Stays null until showHide finds a door that is neither direct nor opaque and has layers; it
	 * is reset to null when the layers are gone.
	 */
	private DetailedCalculDoorAttributeEditor doorTypeDetailedEditor = null;

	private BreakInRiskAttributeEditor riskEditor;

	private InfoLabel labelInclinedParoi;

	public DoorAttributeEditor(Door door, EditorContext... contexts)
	{
		super(door, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize()
	{
		// Only a library definition gets the header and the U calculation panel, so uPanel stays
		// null otherwise.
		if (context != null && context.isLibraryDefinition())
		{
			final BasicForm bf = new BasicForm("Door-paroi-DB-Attribs");
			bf.addGui(new LibraryElementHeaderView(entity, true));

			uPanel = new UCalculationPanel<Door>(entity, this);
			bf.addGui(uPanel,
					new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(2, 2, 2, 2), 0, 0));
			addGui(bf);
			addGuiAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		}
		final GuiAttribute<Boolean> directUd = GuiAttributeFactory.createGuiAttribute(entity,
				ElementAttributes.U_DIRECT, noUndo);
		addGui(directUd);
		// Used only as the container of the Door tab; its fields are added one by one below.
		doorPanel = new AttributeEditor<Door>(entity, context)
		{

			@Override
			protected void initialize()
			{
				// super class is abstract and has virtual functions, need to override this
			}
		};
		directIntroductionUd = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.U, noUndo);
		doorPanel.addGui(directIntroductionUd);
		justificationEditor = new JustificationDocumentEditor(entity, new IElementAttributes[] {ElementAttributes.U},
				context);
		doorPanel.addGui(justificationEditor);
		doorPanel.addGuiAttribute(entity, ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, noUndo);
		doorPanel.addGuiAttribute(entity, ElementAttributes.Ug, noUndo);
		doorPanel.addGuiAttribute(entity, ElementAttributesExtend.Ug_OPERATIONAL, noUndo);
		// Added to the editor itself, outside the tabs; showHide shows it whenever Ug_OPERATIONAL
		// is visible.
		labelInclinedParoi = new InfoLabel("warning.enter.vertical.position.value");
		addGui(labelInclinedParoi);
		doorOrPortalOpaque = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.DOOR_OR_PORTAL_OPAQUE,
				noUndo);
		doorPanel.addGui(doorOrPortalOpaque);
		doorTypeSimpleEditor = new SimpleCalculDoorAttributeEditor(entity, context);
		doorPanel.addGui(doorTypeSimpleEditor);
		tabPane = new GTabbedPane(entity);
		tabPane.addTab("Door", doorPanel);
		doorPanel.labelizeAttribute();
		justificationEditor.labelizeAttribute();
		doorTypeSimpleEditor.labelizeAttribute();

		// The risk tab exists only outside library definition and when
		// VersionDependantValues.isTextPERPEN2018() is false. It starts disabled unless the wall's
		// environment is exterior.
		if (!context.isLibraryDefinition() && !VersionDependantValues.getInstance().isTextPERPEN2018())
		{
			riskEditor = new BreakInRiskAttributeEditor(entity.getParoi(), context);
			riskEditor.addFiller();
			tabPane.addTab("RiskTabName", riskEditor);

			if (entity.getParoi().getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
					IElementAttributes.class) != ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
			{
				tabPane.setFullyEnabled(riskEditor, false);
			}
		}

		addGui(tabPane, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0);

		// Visibility and CALCULATION_TYPE are set once here, so the first commonValidation below
		// runs after CALCULATION_TYPE has been written.
		showHide();

		getLabelPreferredSize(this);

		labelizeAttribute(this);

		// uPanel exists only in library definition mode; it receives the editor's maxWidth after
		// the editor's own labels are handled.
		if (uPanel != null)
		{
			this.uPanel.labelizeAttribute(this.maxWidth);
		}

		addFiller();

		// initial checking
		commonValidation();
	}

	/**
	 * Recomputes the door form from the current attribute values; it is called from initialize and
	 * again on every registered attribute change. If U is direct, the calculation is simplified
	 * and the simple editor is shown. If U is not direct but the door is opaque, the calculation
	 * is also simplified. Otherwise the calculation is detailed, and the detailed editor is shown
	 * when the door has layers. Example: U_DIRECT false, DOOR_OR_PORTAL_OPAQUE false and one layer
	 * give DETAILED_CALCUL, with the detailed editor shown and the simple one hidden.
	 */
	public void showHide()
	{
		doorOrPortalOpaque.refreshAttributes();

		// Hidden first and shown again only by the two simplified branches below.
		doorTypeSimpleEditor.visible(false);

		labelInclinedParoi.setVisible(attributeDependency.isVisible(ElementAttributesExtend.Ug_OPERATIONAL));
		// With no layers the detailed editor is discarded, so a later switch to detailed
		// calculation builds a new one from whatever layer is then first.
		if (entity.getDoorLayers() == null || entity.getDoorLayers().isEmpty())
		{
			if (doorTypeDetailedEditor != null)
			{
				doorTypeDetailedEditor.visible(false);
				remove(doorTypeDetailedEditor);
				doorTypeDetailedEditor = null;
			}
		}

		// U_DIRECT and PAROI_SOLAR_SHADOW_IMPACT_CACLULATED must hold non-null values, and so must
		// DOOR_OR_PORTAL_OPAQUE when U is not direct, because each is unboxed below.
		final Boolean uDirect = entity.getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class);
		directIntroductionUd.visible(uDirect);
		justificationEditor.visible(uDirect);
		doorOrPortalOpaque.visible(!uDirect);
		final Boolean solarShadowCaclulated = entity
				.getAttributeValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class);
		// The opaque choice is locked while the solar shadow impact is calculated.
		doorOrPortalOpaque.setEnabled(!solarShadowCaclulated);

		if (uDirect)
		{
			entity.setAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.SIMPLIFIED_CALCUL);
			doorTypeSimpleEditor.visible(true);
			doorTypeSimpleEditor.updateShadowVisibility();
		}
		else
		{
			if (entity.getAttributeValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE, Boolean.class))
			{
				entity.setAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.SIMPLIFIED_CALCUL);
				doorTypeSimpleEditor.visible(true);
				doorTypeSimpleEditor.updateShadowVisibility();
			}
			else
			{
				entity.setAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.DETAILED_CALCUL);
				// Created once and reused while it exists. Its constructor reads the first door
				// layer, so it is created only when one exists.
				if (doorTypeDetailedEditor == null && entity.getDoorLayers() != null
						&& !entity.getDoorLayers().isEmpty())
				{
					doorTypeDetailedEditor = new DetailedCalculDoorAttributeEditor(entity, context);
					doorPanel.addGui(doorTypeDetailedEditor);
				}
				if (doorTypeDetailedEditor != null)
				{
					doorTypeDetailedEditor.visible(true);
				}
			}
		}

		// The cast requires the door to implement IOpenableUserParoi; the risk tab is disabled
		// when break-in risk does not apply.
		if (!context.isLibraryDefinition()
				&& !ParoiClassifier.isBreakInRiskApplicable((IOpenableUserParoi) entity)
				&& riskEditor != null)
		{
			tabPane.setFullyEnabled(riskEditor, false);
		}

		if (!context.isLibraryDefinition()
				&& ParoiClassifier.isBreakInRiskApplicable((IOpenableUserParoi) entity)
				&& entity.isRW())
		{
			// license stage
			final IElementAttributes progressStage = EnergyStructureModel.getInstance()
					.getProject()
					.getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, IElementAttributes.class);
			// At the licence stage the risk tab is also disabled when the sector gives no
			// open-windows method, when it uses OPEN_WINDOWS_GLOBAL, or when the wall is not
			// exterior. For example, an exterior door with no EnergeticSector holder gets a null
			// methodType and so is disabled.
			if (progressStage == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE)
			{
				final EnergeticSector energeticSector = entity.getOneContextHolder(EnergeticSector.class);
				final ElementAttributes methodType = energeticSector != null ? energeticSector
						.getAttributeValue(
								ElementAttributes.OPEN_WINDOWS_CALCULATION, ElementAttributes.class)
						: null;
				final boolean exterior = entity.getParoi()
						.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT) == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR;
				if ((methodType == null || methodType == ElementAttributes.OPEN_WINDOWS_GLOBAL
						|| !exterior)
						&& riskEditor != null)
				{
					tabPane.setFullyEnabled(riskEditor, false);
				}
			}
		}
	}

	/**
	 * The changed object and attribute are ignored: any registered change reruns showHide,
	 * refreshes the Door tab fields, then lets UI_SERVICE disable content for the wall's group.
	 */
	@Override
	public void attributeChanged(Object object, Object attribute)
	{
		showHide();
		doorPanel.refreshAttributes();
		// Disable if already selected doors and/or windows
		UI_SERVICE.disableParoiContentForGroup(entity.getParoi(), this);
	}

	/**
	 * Subscribes this editor to changes of six attributes so that attributeChanged runs for any of
	 * them; this happens on each addNotify, before the superclass handling.
	 */
	@Override
	public void addNotify()
	{
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.U_DIRECT);
		AttributeChangeHandler.instance()
				.registerAttributeChangeListener(this, ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.DOOR_OR_PORTAL_OPAQUE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FACTEUR_FC_LIST);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.THETA);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Ug);
		super.addNotify();
	}

}
