/*
 * Builds the Swing form that edits one Glass element, either as a library definition or inside a
 * wall in a project. The constructor runs initialize, which finds the owning CurtainWall, works
 * out whether this glass is that wall's first glass, and then adds a library header or a database
 * toolbar, the attribute fields, a justification editor and, for curtain walls outside the
 * library, protection and shading tabs. addNotify registers the editor with the shared
 * AttributeChangeHandler. attributeChanged then refreshes fields, toggles visibility, or clears
 * the form with removeAll and rebuilds it through initialize.
 */
package com.quasara.peb.ui.swing.paroi.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.ProtectionListAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.window.DBToolbarGlass;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class GlassAttributeEditor extends AttributeEditor<Glass> implements AttributeChangeListener {

	/**
	 * Kept so a UG_DEFAULT_VALUE change can refresh only this field; getFieldUg also returns it.
	 */
	private GuiAttribute fieldUg;
	/**
	 * Refreshed on its own whenever Ug or UG_DEFAULT_VALUE changes, so the rest of the form is not
	 * reloaded.
	 */
	private GuiAttribute fieldUgOperational;
	private GuiAttribute fieldUtpOperational;
	private InfoLabel labelInclinedParoi;
	private JustificationDocumentEditor justificationEditor;
	private GTabbedPane tabPane;
	/**
	 * Names the curtain wall's first glass and is shown only on the other glasses of that wall.
	 */
	private JLabel glassEditorFirstGlassWarning;
	private CurtainWall curtainWall;
	/**
	 * Starts true so a glass with no curtain wall is treated as a first glass and keeps its
	 * toolbar buttons.
	 */
	private boolean firstGlass = true;
	private DBToolbarGlass dbToolbarGlass;
	/**
	 * True when a ParoiTypeGroup holds this glass but the glass's own paroi is not that group.
	 */
	private boolean glassInParoiOfPTG;

	public GlassAttributeEditor(final Glass glass, final EditorContext... contexts) {
		super(glass, contexts);
		setNameVisible(false);
		// initialize must run before commonValidation so the fields it validates already exist.
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {
		// In a library definition the curtain wall is either the current context or its nearest
		// CurtainWall parent; otherwise it comes from the glass's context holders. It may be null.
		if (context.isLibraryDefinition()) {
			curtainWall = (CurtainWall) (context.getCurrentContext() instanceof CurtainWall ? context.getCurrentContext()
					: context.getContextParent(CurtainWall.class));
		} else {
			curtainWall = (CurtainWall) entity.getOneContextHolder(CurtainWall.class);
		}

		glassInParoiOfPTG = entity.getOneContextHolder(ParoiTypeGroup.class) != null && !((Object) entity.getParoi() instanceof ParoiTypeGroup);
		if (curtainWall != null) {
			// This is an identity check against the first element of the wall's glass list.
			firstGlass = curtainWall.getGlasses().getFirst() == entity;
		}

		// The header view replaces the toolbar only when the library's displayed element is a
		// Glass, so dbToolbarGlass stays null in that case.
		if (context.isLibraryDefinition() && context.getSelectedDisplayElement() instanceof Glass) {
			addGui(new LibraryElementHeaderView((Glass) entity, true, new Insets(0, 0, 0, 0)), labelInsets);

		} else {
			dbToolbarGlass = new DBToolbarGlass(this, context);
			// Import and export are disabled for non-normal encoding, for any non-first glass of a
			// curtain wall, and for a glass in a group paroi.
			if ((!entity.isNormalEncoding() || (curtainWall != null && !firstGlass)) || glassInParoiOfPTG) {
				dbToolbarGlass.setImportButtonEnabled(false);
				dbToolbarGlass.setExportButtonEnabled(false);
			}
			add(dbToolbarGlass, DB_TOOLBAR_CONSTRAINTS);
		}

		addGuiAttribute(entity, "manufacturer", noUndo);
		addGuiAttribute(entity, "manufacturerIdentifier", noUndo);
		addGuiAttribute(entity, ElementAttributes.Ag, noUndo);
		addGuiAttribute(entity, ElementAttributes.A_star_g, noUndo);

		// Changes to either attribute of this inner editor reach attributeChanged, and a
		// WINDOW_GLASS_KNOWN change rebuilds the whole form.
		AttributeEditor<Glass> ierAttributes = InnerEditorBuilder.createEditorBuilder(entity, context)
				.withAttribute(ElementAttributesExtend.WINDOW_GLASS_KNOWN)
				.withAttribute(ElementAttributesExtend.WINDOW_GLASS_TYPE)
				.getInnerEditor();
		addGui(ierAttributes);

		glassEditorFirstGlassWarning = new InfoLabel();
		addGui(glassEditorFirstGlassWarning);
		addGuiAttribute(entity, ElementAttributes.WINDOW_SIMPLE_VITRAGE, noUndo);
		addGuiAttribute(entity, ElementAttributes.GLASS_TYPE_GLAZING, noUndo);
		addGuiAttribute(entity, ElementAttributes.UG_DEFAULT_VALUE, noUndo);
		addGuiAttribute(entity, ElementAttributes.INTERCALAIRE_IS_ISOLANT, noUndo);
		addGuiAttribute(entity, ElementAttributes.WINDOW_IS_VITRAGE_AVEC_COATING, noUndo);

		// The same label instance is offered after both operational fields. Its final visibility
		// is set in showHideGlassAttributes.
		labelInclinedParoi = new InfoLabel("warning.enter.vertical.position.value");
		fieldUg = addGuiAttribute(entity, ElementAttributes.Ug, noUndo);
		fieldUgOperational = addGuiAttribute(entity, ElementAttributesExtend.Ug_OPERATIONAL, noUndo);
		if (attributeDependency.isVisible(ElementAttributesExtend.Ug_OPERATIONAL)) {
			addGui(labelInclinedParoi);
		}
		addGuiAttribute(entity, ElementAttributes.Utp, noUndo);
		fieldUtpOperational = addGuiAttribute(entity, ElementAttributesExtend.Utp_OPERATIONAL, noUndo);
		if (attributeDependency.isVisible(ElementAttributesExtend.Utp_OPERATIONAL)) {
			addGui(labelInclinedParoi);
		}

		addGuiAttribute(entity, ElementAttributes.GG_I, noUndo);
		addGuiAttribute(entity, ElementAttributes.lg, noUndo);
		justificationEditor = new JustificationDocumentEditor(entity, context);
		addGui(justificationEditor);
		showJustificationEditor();

		// The tabs exist only for curtain walls in a project, so tabPane stays null otherwise and
		// showHideShadyAngle returns early.
		if (!context.isLibraryDefinition()) {
			if (curtainWall != null) {
				tabPane = new GTabbedPane(entity);
				ProtectionListAttributeEditor protections = new ProtectionListAttributeEditor(entity, context);
				protections.setBorder(BorderFactory.createEmptyBorder());
				tabPane.addTab("Protections", protections);
				ShadyAngleAttributeEditor shadyAnglePanel = new ShadyAngleAttributeEditor(entity, context);
				shadyAnglePanel.addFiller();
				tabPane.addTab("ombrage", shadyAnglePanel);
				addGui(tabPane);
				showHideShadyAngle();
			}

		}
		// The visibility toggles run only after every field exists. Sizing, labelling and the
		// filler come after all components are added, and group enabling comes last so it covers
		// all of them.
		showHideGlassAttributes();
		getLabelPreferredSize(this);
		labelizeAttribute(this);
		repaint();
		addFiller();
		UI_SERVICE.enableDisableParoiContentForGroups(entity.getParoi(), this);
	}

	public void showJustificationEditor() {

		updateJustificationEditor(justificationEditor);
	}

	private void showHideGlassAttributes() {

		if (labelInclinedParoi != null) {
			labelInclinedParoi.setVisible(attributeDependency.isVisible(ElementAttributesExtend.Ug_OPERATIONAL) || attributeDependency.isVisible(ElementAttributesExtend.Utp_OPERATIONAL));
		}

		// The warning is hidden first, so a glass outside a curtain wall never shows it.
		glassEditorFirstGlassWarning.setVisible(false);
		if (curtainWall != null && !curtainWall.getGlasses().isEmpty()) {

			// The text uses the name of the wall's first glass at index 0.
			glassEditorFirstGlassWarning.setText(Messages.getString("curtainWall.glass.firstGlassOnly", new Object[]{curtainWall.getGlasses().get(0).getName()}));
			if (firstGlass) {
				glassEditorFirstGlassWarning.setVisible(false);
			} else {
				glassEditorFirstGlassWarning.setVisible(true);
				// Non-first glasses also get a disabled justification editor, matching the
				// warning.
				if (justificationEditor != null) {
					justificationEditor.setEnabled(false);
				}
			}
		}

	}

	@Override
	public void attributeChanged(final Object object, final Object attribute) {

		// Each check is a separate if, so one attribute can trigger several reactions. The
		// trailing steps after the last check always run, which is all that a registered AREA
		// change reaches.
		if (attribute == ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION) {
			refreshAttributes();
		}

		if (attribute == ElementAttributes.PAROI_ENVIRONMENT) {
			// A full rebuild reruns initialize, which recomputes curtainWall, firstGlass and
			// glassInParoiOfPTG before the fields are recreated.
			removeAll();
			initialize();
		}

		if (attribute == ElementAttributes.CALCULATION_PROTECTION_AND_SHADING) {
			showHideShadyAngle();
		}

		if (attribute == ElementAttributesExtend.PAROI_NEW_OR_RENEWED || attribute == ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN
				|| attribute == ElementAttributesExtend.WINDOW_GLASS_KNOWN) {
			removeAll();
			initialize();
			refreshAttributes();
			// no toolbar when the library header view is shown instead
			if (dbToolbarGlass != null) {
				// This repeats the test from initialize with the opposite sense and also
				// re-enables the buttons when the conditions now allow it.
				dbToolbarGlass.setExportButtonEnabled(entity.isNormalEncoding() && (curtainWall == null || firstGlass) && !glassInParoiOfPTG);
				dbToolbarGlass.setImportButtonEnabled(entity.isNormalEncoding() && (curtainWall == null || firstGlass) && !glassInParoiOfPTG);
			}
		}

		if (attribute == ElementAttributesExtend.WINDOW_GLASS_TYPE || attribute == ElementAttributes.WINDOW_SIMPLE_VITRAGE
				|| attribute == ElementAttributes.GLASS_TYPE_GLAZING) {
			// Validation runs before the refresh so the refreshed fields reflect the new glass
			// type.
			commonValidation();
			refreshAttributes();
		}

		if (attribute == ElementAttributes.THETA) {
			refreshAttributes();
		}

		if (attribute == ElementAttributes.UG_DEFAULT_VALUE) {
			fieldUg.refreshAttributes();
			fieldUgOperational.refreshAttributes();

		}

		if (attribute == ElementAttributes.Ug) {
			fieldUgOperational.refreshAttributes();
		}

		if (attribute == ElementAttributes.Utp) {
			fieldUtpOperational.refreshAttributes();
		}

		if (attribute == ElementAttributes.U_DIRECT || attribute == ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS) {
			refreshAttributes();
		}

		showJustificationEditor();
		// A change coming from an object other than a Glass, such as the wall, reloads every
		// field.
		if (!(object instanceof Glass)) {
			refreshAttributes();
		}
	}

	@Override
	public void addNotify() {

		// Registration happens when the component joins a displayable hierarchy. An attribute
		// missing from this list never reaches attributeChanged.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CALCULATION_PROTECTION_AND_SHADING);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PAROI_ENVIRONMENT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.WINDOW_GLASS_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.WINDOW_GLASS_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.WINDOW_SIMPLE_VITRAGE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GLASS_TYPE_GLAZING);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.UG_DEFAULT_VALUE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.U_DIRECT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.AREA);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.THETA);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Ug);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Utp);

		super.addNotify();
	}

	public void updateMaterial(final MaterialFraction m, final int index) {
		// This always throws, so a glass never accepts a material fraction update.
		throw new RuntimeException("Cannot update a Material fraction inside a Shutter ('" + m.getFraction() + "'");
	}

	private void showHideShadyAngle() {
		if (tabPane == null) {
			return;
		}

		if (context.isLibraryDefinition()) {
			tabPane.visible(false);
			return;
		}

		Paroi paroi = entity.getParoi();

		// The shading mode is read from the wall, not from the glass.
		IElementAttributes shd = ((IElementAttributes) entity.getParoi().getAttributeValue(
				ElementAttributes.CALCULATION_PROTECTION_AND_SHADING, ElementAttributes.class));

		// Any value other than SEPARATE, including null, counts as global shading. For example,
		// SEPARATE gives global_shading false and shows the tabs, and any other mode hides them.
		Boolean global_shading = shd != ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_SEPARATE;

		tabPane.visible(!global_shading);

		// Even in separate mode, a wall type without solar gains hides the tabs.
		if (!paroi.getType().hasSolarGains()) {
			tabPane.visible(false);
		}
		if (entity.isProtectionAndShadyAngleUnavailable()) {
			// With the two tabs added in initialize, the counts give indices 1 and 0, so both
			// protections and shading are disabled but remain visible.
			tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
			tabPane.setFullyEnableAt(tabPane.getTabCount() - 2, false);

		}
	}

	/**
	 * Gives callers the Ug field created by the latest initialize. A rebuild replaces it, so an
	 * old reference goes stale.
	 */
	public GuiAttribute getFieldUg() {
		return fieldUg;
	}
}
