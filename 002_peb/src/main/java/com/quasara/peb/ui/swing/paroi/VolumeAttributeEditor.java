/*
 * Builds the editor panel for a Volume in one of two layouts. With no unprotected volume, the
 * panel holds only a volume field and a table of the volume's child Paroi elements. Otherwise it
 * holds a full form: volume type and ECN fields, a VIDE_SANITAIRE sub-form, a tab pane with cave
 * wall and floor forms, an airtightness field and a justification editor.
 * updateAttributeVisibility recomputes which of these show, and it runs from field listeners and
 * from attributeChanged. addNotify registers for Volume changes and disables automatic
 * calculation, and removeNotify undoes both.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.paroi.wall.LayersTableEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

public class VolumeAttributeEditor
        extends AttributeEditor<Volume>
        implements AttributeChangeListener
{
	/**
	 * Sub-form holding the ventilation flag and epsilon; it is shown only for the VIDE_SANITAIRE
	 * volume type under detailed calculation.
	 */
	private BasicForm						videSanitaireAttr;

	private GuiAttribute					etancheiteAttr;

	private GuiAttribute					volumeAttr;

	private GuiAttribute					videSanEpsilon;

	private GuiAttribute					caveWallRthDirect;

	private GuiAttribute					caveFloorRthDirect;

	private JustificationDocumentEditor		justificationEditor;

	/**
	 * Layer tables shown instead of the direct resistance fields when direct entry is explicitly
	 * false.
	 */
	private LayersTableEditor				caveWallLayerEditors, caveFloorLayerEditors;

	private GTabbedPane						caveAndVideTabbedPane;

	private GuiAttribute					isNewECN;

	private GuiAttribute					description;

	public VolumeAttributeEditor(Volume v, EditorContext... contexts)
	{
		super(v, contexts);
		initialize();
	}

	@Override
	protected void initialize()
	{
		// Only the else branch assigns the private fields; they stay null in the simple layout.
		if (entity.getUnProtectedVolume() == null) {
			addGuiAttribute(entity, ElementAttributes.VOLUME);
			// Lists the volume's Paroi children, with add and remove commands and a visible title.
			AbstractElementListTable table = AbstractElementListTable.builder()
					.element((Volume) entity)
					.childClass(Paroi.class)
					.context(context)
					.commandAddAvailable(true)
					.commandRemoveAvailable(true)
					.titleVisible(true)
					.build();
			table.setEnabled(false);
			addGui(table, nullInsets, CENTER, BOTH, 1d);
		}
		else {
			// The volume type decides which groups appear, so every type change recomputes
			// visibility.
			addGuiAttribute(entity, ElementAttributes.VOLUME_TYPE).addListener(new ValueChangeListener() {
				@Override
				public void somethingChange(GuiAttribute gui)
				{
					updateAttributeVisibility();
				}
			});

			isNewECN = addGuiAttribute(entity, ElementAttributes.ECN_IS_NEW_VL, noUndo);
			description = GuiAttributeFactory.createGuiMultiLineTextAttribute(entity, "description", noUndo);
			description.setUnitVisible(false);
			addGui(description);

			volumeAttr = addGuiAttribute(entity, ElementAttributes.VOLUME);
			// RB volumes label the volume field with a different message key.
			if (entity.isRB()) {
				volumeAttr.setLabelKey("UNPROTECTED_VOLUME.RB");
			}

			// Vide Sanitaire Form
			videSanitaireAttr = new BasicForm("Volume.VideSanitaire");
			// The ventilation flag decides whether epsilon is shown.
			videSanitaireAttr.addGuiAttribute(entity, ElementAttributes.VIDE_SANITAIRE_HAS_VENTILATION).addListener(new ValueChangeListener() {
				@Override
				public void somethingChange(GuiAttribute gui)
				{
					updateAttributeVisibility();
				}
			});
			videSanEpsilon = videSanitaireAttr.addGuiAttribute(entity, ElementAttributes.VIDE_SANITAIRE_EPSILON);
			addGui(videSanitaireAttr);

			caveAndVideTabbedPane = new GTabbedPane();
			addGui(caveAndVideTabbedPane);

			//Cave Form for Walls
			BasicForm caveAndVideWallAttr = new BasicForm("Volume.CaveAndVide.Wall", Messages.getString("Volume.CaveVs.Walls"));
			caveAndVideWallAttr.addGuiAttribute(entity, ElementAttributes.CAVE_WALL_WIDTH, noUndo);
			caveAndVideWallAttr.addGuiAttribute(entity, ElementAttributes.CAVE_WALL_DEPTH_IN_GROUND, noUndo);
			// This flag switches the wall tab between the direct resistance field and the layer
			// table.
			caveAndVideWallAttr.addGuiAttribute(entity, ElementAttributes.CAVE_WALL_RESISTANCE_THERMIQUE_INTRO_DIRECTE, noUndo).addListener(
					new ValueChangeListener() {
						@Override
						public void somethingChange(GuiAttribute gui)
						{
							updateAttributeVisibility();
						}
					});
			caveWallRthDirect = caveAndVideWallAttr.addGuiAttribute(entity, ElementAttributes.CAVE_WALL_RESISTANCE_THERMIQUE, noUndo);
			// The layer table gets its own context built on the associated cave wall and its type;
			// the cast below requires that type to be a Wall.
			EditorContext contextWall = new EditorContext(entity.getAssociatedCaveWall(), context);
			contextWall.addCurrentContext(entity.getAssociatedCaveWall().getType());
			caveWallLayerEditors = new LayersTableEditor((Wall) entity.getAssociatedCaveWall().getType(), contextWall);
			// The row index equals the current component count, which places the table below the
			// existing fields, and the internal vertical padding of 50 gives it extra height.
			caveAndVideWallAttr.addGui(caveWallLayerEditors, new GridBagConstraints(0, caveAndVideWallAttr.getComponentCount(),
					1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 50));
			caveAndVideWallAttr.labelizeAttribute();
			caveAndVideWallAttr.addFiller();
			caveAndVideTabbedPane.addTab("Volume.CaveVs.Walls", caveAndVideWallAttr);

			//Cave Form for FloorUp
			BasicForm caveAndVideFloorUpAttr = new BasicForm("Volume.CaveAndVide.FloorUp", Messages.getString("Volume.CaveVs.FloorUp"));
			caveAndVideFloorUpAttr.addGuiAttribute(entity, ElementAttributes.PAROI_HEIGHT_ABOVE_GROUND, noUndo);
			caveAndVideFloorUpAttr.addFiller();
			caveAndVideTabbedPane.addTab("Volume.CaveVs.FloorUp", caveAndVideFloorUpAttr);

			//Cave Form for FloorDown
			BasicForm caveAndVideFloorDownAttr = new BasicForm("Volume.CaveAndVide.FloorDown", Messages.getString("Volume.CaveVs.FloorDown"));
			caveAndVideFloorDownAttr.addGuiAttribute(entity, ElementAttributesExtend.FLOOR_AREA, noUndo);
			caveAndVideFloorDownAttr.addGuiAttribute(entity, ElementAttributesExtend.FLOOR_PERIMETER, noUndo);
			// Same switch as for the wall, between the floor's direct resistance field and its
			// layer table.
			caveAndVideFloorDownAttr.addGuiAttribute(entity, ElementAttributes.CAVE_FLOOR_RESISTANCE_THERMIQUE_INTRO_DIRECTE, noUndo).addListener(
					new ValueChangeListener() {
						@Override
						public void somethingChange(GuiAttribute gui)
						{
							updateAttributeVisibility();
						}
					});
			caveFloorRthDirect = caveAndVideFloorDownAttr.addGuiAttribute(entity, ElementAttributes.CAVE_FLOOR_RESISTANCE_TERMIQUE, noUndo);
			EditorContext contextFloor = new EditorContext(entity.getAssociatedCaveFloor(), context);
			contextFloor.addCurrentContext(entity.getAssociatedCaveFloor().getType());
			// The floor's type must be a HorizontalParoi for this cast to succeed.
			caveFloorLayerEditors = new LayersTableEditor((HorizontalParoi) entity.getAssociatedCaveFloor().getType(), contextFloor);
			caveAndVideFloorDownAttr.addGui(caveFloorLayerEditors, new GridBagConstraints(0, caveAndVideFloorDownAttr.getComponentCount(),
					1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 50));
			caveAndVideFloorDownAttr.addFiller();
			caveAndVideFloorDownAttr.labelizeAttribute();
			caveAndVideFloorDownAttr.addFiller();
			caveAndVideTabbedPane.addTab("Volume.CaveVs.FloorDown", caveAndVideFloorDownAttr);

			// Other Form
			etancheiteAttr = addGuiAttribute(entity, ElementAttributes.ETANCHEITE_VOLUME_ECN);
			// Hidden at creation; updateAttributeVisibility shows it only for the OTHER type under
			// detailed calculation.
			etancheiteAttr.visible(false);

			addSpacer();
			justificationEditor = new JustificationDocumentEditor(entity, context);
			addGui(justificationEditor);

			// Called after every field exists, because the method touches each of them.
			updateAttributeVisibility();
		}
		labelizeAttribute();
		addFiller();
		commonValidation();
	}

	private void updateAttributeVisibility()
	{
		// In the simple layout the fields used below are null, so the method does nothing there.
		if (entity.getUnProtectedVolume() == null)
			return;

		// Everything is hidden first, and each branch below re-shows only what applies.
		caveAndVideTabbedPane.visible(false);
		videSanitaireAttr.visible(false);
		videSanEpsilon.visible(false);

		isNewECN.visible(false);
		description.visible(false);
		volumeAttr.visible(false);
		etancheiteAttr.visible(false);

		caveWallRthDirect.visible(false);
		caveFloorRthDirect.visible(false);
		justificationEditor.visible(false);

		caveWallLayerEditors.visible(false);
		caveFloorLayerEditors.visible(false);

		List<GuiAttribute> changingState = new ArrayList<GuiAttribute>();

		// The type is honoured only when adjacent parois have detailed calculation. VIDE_SANITAIRE
		// shows the tab pane and the sub-form. CAVE shows the tab pane and the volume. OTHER shows
		// airtightness and the volume, and for VL also the ECN flag, plus the description when
		// that flag is true.
		IElementAttributes volType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.VOLUME_TYPE, ElementAttributes.class);
		if (volType != null && ParoiClassifier.adjParoiHasDetailledCalculation(entity)) {
			switch (volType.getElementAttributes()) {
				case VOLUME_TYPE_VIDE_SANITAIRE:
					caveAndVideTabbedPane.visible(true);
					videSanitaireAttr.visible(true);
					break;

				case VOLUME_TYPE_CAVE:
					caveAndVideTabbedPane.visible(true);
					volumeAttr.visible(true);
					break;

				case VOLUME_TYPE_OTHER:
					etancheiteAttr.visible(true);
					volumeAttr.visible(true);
					if (entity.isVL()) {
						isNewECN.visible(true);
						Boolean newECN = (Boolean) entity.getAttributeValue(ElementAttributes.ECN_IS_NEW_VL, Boolean.class);
						if (newECN != null && newECN) {
							description.visible(true);
						}
					}
					break;

				default:
					break;
			}
		}
		else if (volType != null && entity.isVL() && volType == ElementAttributes.VOLUME_TYPE_OTHER) {
			volumeAttr.visible(true);
			isNewECN.visible(true);
			Boolean newECN = (Boolean) entity.getAttributeValue(ElementAttributes.ECN_IS_NEW_VL, Boolean.class);
			if (newECN != null && newECN) {
				description.visible(true);
			}
		}

		// A true flag shows the direct resistance field, false shows the layer table and null
		// shows neither. These widgets sit inside the tab pane, so they are seen only while it is
		// visible.
		Boolean wallDirect = (Boolean) entity.getAttributeValue(ElementAttributes.CAVE_WALL_RESISTANCE_THERMIQUE_INTRO_DIRECTE, Boolean.class);
		Boolean floorDirect = (Boolean) entity.getAttributeValue(ElementAttributes.CAVE_FLOOR_RESISTANCE_THERMIQUE_INTRO_DIRECTE, Boolean.class);
		if (wallDirect != null && wallDirect) {
			caveWallRthDirect.visible(true);
		}
		else if (wallDirect != null) {
			caveWallLayerEditors.visible(true);
		}
		if (floorDirect != null && floorDirect) {
			caveFloorRthDirect.visible(true);
		}
		else if (floorDirect != null) {
			caveFloorLayerEditors.visible(true);
		}

		// Epsilon lives inside the VIDE_SANITAIRE sub-form and is seen only while that form is
		// visible.
		Boolean videSanHasVentilation = (Boolean) entity.getAttributeValue(ElementAttributes.VIDE_SANITAIRE_HAS_VENTILATION, Boolean.class);
		if (videSanHasVentilation != null && videSanHasVentilation) {
			videSanEpsilon.visible(true);
		}

		updateJustificationEditor(justificationEditor);
	}

	@Override
	public void attributeChanged(Object object, Object attribute)
	{
		// Edits to the description skip the visibility update. Any other change enables automatic
		// calculation briefly around the update.
		if (!"description".equals(attribute)) {
			GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
			updateAttributeVisibility();
		}

		// Reached on every call, this restores the disabled state that addNotify set.
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// Registers for changes to any attribute of Volume objects, not one attribute key.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Volume.class);
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);
	}

	@Override
	public void removeNotify()
	{
		super.removeNotify();
		// Unregisters and re-enables automatic calculation, reversing what addNotify did.
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		GuiContext.instance().getResultController().setAutoCalcDisabled(false, false);
	}
}
