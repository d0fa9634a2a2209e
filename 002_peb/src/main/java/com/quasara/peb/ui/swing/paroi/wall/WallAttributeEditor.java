/*
 * Builds the attribute editor for a wall, offering direct entry of U (or of R for ground or cave
 * walls) and the layer table. In library definition it adds an info header, a U calculation panel
 * and, when applicable, post-insulated construction options; otherwise it adds the R_DIRECT and R
 * fields. updateAttrVisibility decides which input fields and whether the layer table are shown;
 * it runs after building, after each direct-choice toggle and after any of eleven wall attributes
 * change once the editor is displayed. commonValidation also validates the justification document
 * when the wall has an attachment.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.LayeredEditor;
import com.quasara.peb.ui.swing.paroi.PostIsolatedConstructionsAttributeEditor;
import com.quasara.peb.ui.swing.paroi.UCalculationPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class WallAttributeEditor extends AttributeEditor<Wall> implements AttributeChangeListener, LayeredEditor {

	private AbstractWallAttributeEditor awe;
	private JustificationDocumentEditor justificationEditor;
	private UCalculationPanel uPanel;
	private GuiAttribute fieldU;
	/**
	 * Placeholders for library definition, where no R widgets are created, so updateAttrVisibility
	 * and the R_DIRECT listener can call them without null checks.
	 */
	private GuiAttribute rDirect = new GuiAttributeDummy();
	private GuiAttribute fieldR = new GuiAttributeDummy();

	public WallAttributeEditor(Wall wall, EditorContext... contexts) {
		super(wall, contexts);
		setNameVisible(false);
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {

		if ((context != null) && context.isLibraryDefinition()) {
			BasicForm bf = new BasicForm("Wall-paroi-DB-Attribs");
			// note header d'info
			bf.addGui(new LibraryElementHeaderView((Wall) entity, true));
			uPanel = new UCalculationPanel<>((Wall) entity, this);
			bf.addGui(
					uPanel, new GridBagConstraints( //
							0, 2, 2, 1, 1.0, 0.0, //
							WEST, HORIZONTAL, //
							new Insets(2, 2, 2, 2), 0, 0
					));
			addGui(bf);

			// Post-insulation options are added only in a global library context or when the wall
			// isVL.
			if (ServiceOptions.isGlobalLibraryContext(entity.getServiceOptions(context)) || entity.isVL()) {
				PostIsolatedConstructionsAttributeEditor postIsolatedConstructionsAttributeEditor = new PostIsolatedConstructionsAttributeEditor(entity, context);
				addGui(postIsolatedConstructionsAttributeEditor);
			}
		} else {
			rDirect = addGuiAttribute(entity, ElementAttributes.R_DIRECT, this, noUndo);
			// Label sizing is turned off for the R_DIRECT checkbox, so labelizeAttribute does not
			// align it with the other labels.
			rDirect.setLabelizationEnabled(false);
			rDirect.addListener(new ValueChangeListener() {

				@Override
				public void somethingChange(GuiAttribute gui) {
					updateAttrVisibility();
					// Turning direct R off clears the R value so that a stale manual value is not
					// kept.
					if (!(boolean) gui.getValue()) {
						fieldR.setUnset();
					}
				}
			});
			fieldR = addGuiAttribute(entity, ElementAttributes.R, this, noUndo);
		}
		GuiAttribute uDirect = addGuiAttribute(entity, ElementAttributes.U_DIRECT, noUndo);
		uDirect.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(GuiAttribute gui) {
				updateAttrVisibility();
				// Turning direct U off clears U and removes the wall's attachment;
				// commonValidation then skips the justification check.
				if (!(boolean) gui.getValue()) {
					fieldU.setUnset();
					CoreServices.setAttachment((AbstractElement) entity, null);
				}
			}
		});
		fieldU = addGuiAttribute(entity, ElementAttributes.U, noUndo);

		justificationEditor = new JustificationDocumentEditor(entity, context);
		addGui(justificationEditor);

		awe = new AbstractWallAttributeEditor((AbstractWall) entity, context);
		addGui(awe, nullInsets, CENTER, BOTH, 1.0);

		// Labels are laid out before the first visibility pass, and uPanel, which exists only in
		// library definition, uses the resulting maxWidth.
		labelizeAttribute();
		updateAttrVisibility();	
		if(uPanel != null) {
			uPanel.labelizeAttribute(maxWidth);
			// A change in the U calculation panel refreshes the layer editor so that it reflects
			// the new values.
			uPanel.setOnChangeCommand(new ClickCommand() {
				
				@Override
				public void execute() {
					awe.updateEditor();
				}
			});
		}
		
	}

	private void updateAttrVisibility() {
		// All four are hidden first, so each call recomputes visibility from scratch.
		awe.visible(false);
		fieldU.visible(false);
		rDirect.visible(false);
		fieldR.visible(false);
		// Ground or cave walls switch direct entry from U to R, which is never the case in library
		// definition.
		boolean murSolCaveVs = !context.isLibraryDefinition() && ParoiClassifier.isEnvGroundCaveVs(entity.getParoi());
		// Library definition always allows direct entry; otherwise ParoiClassifier decides whether
		// the wall uses the normal U calculation.
		boolean uDirectVisible = context.isLibraryDefinition() || ParoiClassifier.isNormalUCalculation(entity);
		// Example: outside library, a ground or cave wall with R_DIRECT true shows rDirect and
		// fieldR and hides fieldU; in library definition with U_DIRECT true, only fieldU is shown
		// among the four.
		boolean introDirecte = murSolCaveVs ? entity.getAttributeBooleanValue(ElementAttributes.R_DIRECT) :
			entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
		if (uDirectVisible) {
			if (murSolCaveVs) {
				rDirect.visible(true);
			}
			if (introDirecte) {
				if (murSolCaveVs) {
					fieldR.visible(true);
				} else {
					fieldU.visible(true);
				}
			}
		}
		// Layer table visibility comes from the wall and context alone, independent of the
		// direct-entry choice.
		awe.visible(entity.isLayerTableVisible(context));
		updateJustificationEditor(justificationEditor);


	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Attributes are refreshed before visibility so that the visibility rules read the updated
		// values.
		refreshAttributes();
		updateAttrVisibility();
	}

	@Override
	public void addNotify() {
		// Environment and composition attributes all feed the visibility rules, so a change in any
		// of them reaches attributeChanged.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PAROI_ENVIRONMENT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_POST_ISOLATED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INSULATION_MATERIAL_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INSULATION_D_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_HAS_AIR_LAYERS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.AIR_LAYERS_D_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN);
		super.addNotify();
	}

	@Override
	public AbstractWallAttributeEditor getLayersEditor() {
		return awe;
	}

	@Override
	public void commonValidation() {
		super.commonValidation();
		// The justification editor is validated only when an attachment exists; without one only
		// the inherited checks run.
		if(entity.getAttachment() != null) {
			justificationEditor.commonValidation();
		}
	}
}
