/*
 * Edits a pair of glasses side by side: the first glass titled as exterior, the second as
 * interior, each in its own GlassAttributeEditor. The shared Ag, single-glazing, spacer, coating
 * and lg fields are all read from the first glass. updateDisplayPsiAttrs recomputes which of those
 * shared fields are visible from the first glass's single-glazing value and its window. This
 * editor also listens to attribute changes itself and forwards refreshes to the two child editors,
 * which it removes as handlers once added to a container.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.elements.GlassAttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class GlassDedoubleAttributeEditor extends AttributeEditor<Glass> implements AttributeChangeListener {
	private Glass g2;
	private GlassAttributeEditor g1Editor;
	private GlassAttributeEditor g2Editor;
	private GuiAttribute windowSimpleVitrage;
	private GuiAttribute choiceIntercalaireIsolant;
	private GuiAttribute choiceTypeCoating;
	private GuiAttribute lg;

	/**
	 * g1 is the editor's entity and receives all shared fields; g2 is only shown in the interior
	 * child editor.
	 */
	public GlassDedoubleAttributeEditor(Glass g1, Glass g2, Class<Glass> clazz, EditorContext... editorContexts) {
		super(g1, editorContexts);
		this.g2 = g2;

		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {
		addGuiAttribute(entity, ElementAttributes.Ag, noUndo);
		windowSimpleVitrage = addGuiAttribute(entity, ElementAttributes.WINDOW_SIMPLE_VITRAGE, noUndo);
		windowSimpleVitrage.setLabelKey("DedoubleGlass_WINDOW_SIMPLE_VITRAGE");
		choiceIntercalaireIsolant = addGuiAttribute(entity, ElementAttributes.INTERCALAIRE_IS_ISOLANT, noUndo);
		choiceIntercalaireIsolant.setLabelKey("DedoubleGlass_INTERCALAIRE_IS_ISOLANT");
		choiceTypeCoating = addGuiAttribute(entity, ElementAttributes.WINDOW_IS_VITRAGE_AVEC_COATING, noUndo);
		choiceTypeCoating.setLabelKey("DedoubleGlass_WINDOW_IS_VITRAGE_AVEC_COATING");
		lg = addGuiAttribute(entity, ElementAttributes.lg, noUndo);
		g1Editor = new GlassAttributeEditor(entity, context);
		g1Editor.setBorder(BorderFactory.createTitledBorder(Messages.getString("Glass.Ext")));
		g2Editor = new GlassAttributeEditor(g2, context);
		g2Editor.setBorder(BorderFactory.createTitledBorder(Messages.getString("Glass.Int")));
		addGui(g1Editor);
		addGui(g2Editor);
		addFiller();

		// The visibility pass and the child refreshes run after every field exists, so they see a
		// complete form.
		labelizeAttribute();
		updateDisplayPsiAttrs();
		g1Editor.refreshAttributes();
		g2Editor.refreshAttributes();
	}

	private void updateDisplayPsiAttrs() {
		// Every field is reset first, so each call gives the same result for the same state
		// regardless of earlier visibility.
		windowSimpleVitrage.visible(true);
		windowSimpleVitrage.setEnabled(!VersionDependantValues.getInstance().isDRT2017());
		choiceIntercalaireIsolant.visible(false);
		choiceTypeCoating.visible(false);
		lg.visible(false);

		Boolean isSimpleVitrage = entity.getAttributeValue(ElementAttributes.WINDOW_SIMPLE_VITRAGE, Boolean.class);
		
		if(isNotDirectAndHasTranslucideElementOtherThanGlass()) {
			windowSimpleVitrage.visible(false);
		}
		
		// The spacer, coating and lg fields show only when single glazing is explicitly false; a
		// null value leaves them hidden, just like true.
		if ((isSimpleVitrage != null && !isSimpleVitrage.booleanValue())) {
			choiceIntercalaireIsolant.visible(true);
			choiceTypeCoating.visible(true);
			lg.visible(true);
		}
	}
	
	private boolean isNotDirectAndHasTranslucideElementOtherThanGlass() {
		// A glass with no window never hides the single-glazing field through this check.
		if(entity.getWindow() != null) {
			boolean isNotDirect =  !entity.getWindow().getAttributeBooleanValue(ElementAttributes.U_DIRECT);
			boolean hasTranslucideElementOtherThanGlass = !entity.isTranslucideGlass();
			return isNotDirect && hasTranslucideElementOtherThanGlass;	
		}
		return false;
	}

	@Override
	public void attributeChanged(Object owner, Object attribute) {
		// A glazing or type change refreshes only the Ug field of the child whose glass raised it,
		// matched by equals on the owner.
		if (attribute == ElementAttributesExtend.WINDOW_GLASS_TYPE || attribute == ElementAttributes.U_DIRECT
				|| attribute == ElementAttributes.WINDOW_SIMPLE_VITRAGE
				|| attribute == ElementAttributes.GLASS_TYPE_GLAZING) {
			updateDisplayPsiAttrs();
			if (g1Editor.getEntity().equals(owner)) {
				g1Editor.getFieldUg().refreshAttributes();
			}
			if (g2Editor.getEntity().equals(owner)) {
				g2Editor.getFieldUg().refreshAttributes();
			}
			refreshAttributes();
		}
		
		// U_DIRECT also matched the first branch, so a U_DIRECT change refreshes this editor twice
		// and, in addition, refreshes the exterior child in full.
		if (attribute == ElementAttributes.U_DIRECT) {
			refreshAttributes();
			g1Editor.refreshAttributes();
		}
		
		if (attribute == ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS) {
			refreshAttributes();
			updateDisplayPsiAttrs();
			g1Editor.refreshAttributes();
			g2Editor.refreshAttributes();
		}

		// For Ug-related changes only the owning child refreshes and reopens its justification
		// editor; this editor's own fields are left as they are.
		if (attribute == ElementAttributes.UG_DEFAULT_VALUE || attribute == ElementAttributes.Ug
				|| attribute == ElementAttributes.Utp) {
			if (g1Editor.getEntity().equals(owner)) {
				g1Editor.refreshAttributes();
				g1Editor.showJustificationEditor();
			}
			if (g2Editor.getEntity().equals(owner)) {
				g2Editor.refreshAttributes();
				g2Editor.showJustificationEditor();
			}
		}
	}

	@Override
	public void addNotify() {
		// Registration happens before super.addNotify, so this editor is listening once it is
		// shown, for exactly the eight attributes handled in attributeChanged.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.WINDOW_GLASS_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.WINDOW_SIMPLE_VITRAGE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.U_DIRECT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GLASS_TYPE_GLAZING);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.UG_DEFAULT_VALUE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Ug);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Utp);
		super.addNotify();
		// Done after super.addNotify so that any handler registration made there for the two child
		// editors is undone, leaving their refreshes to attributeChanged above.
		AttributeChangeHandler.instance().removeAttributeChangeHandler(g1Editor);
		AttributeChangeHandler.instance().removeAttributeChangeHandler(g2Editor);

	}
}
