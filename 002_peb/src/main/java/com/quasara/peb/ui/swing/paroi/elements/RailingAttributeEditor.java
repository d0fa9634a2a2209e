/*
 * Builds the Swing form for a railing: its area, a switch for entering Ur directly, a
 * justification document editor and, under a window, door or curtain wall, a border flag with lp
 * and psi_p fields. checkValues keeps the Ur value field enabled only while the direct switch is
 * on. showHide decides whether lp and psi_p show from three things: the parent window's simplified
 * flag, the railing's border flag, and whether the project is RB with a curtain wall holder. It
 * reruns after any attribute keystroke, and when the parent window's simplified flag changes after
 * that change has reset the border flag.
 */
package com.quasara.peb.ui.swing.paroi.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

import java.util.ArrayList;
import java.util.List;

public class RailingAttributeEditor extends AttributeEditor<Railing> implements
        AttributeChangeListener {

	private GuiAttribute directIntroductionUr;
	private JustificationDocumentEditor justificationEditor;
	/**
	 * Holds the lp and psi_p fields, which are filled only under a window, door or curtain wall
	 * parent.
	 */
	private List<BasicForm> guis;
	/**
	 * Null unless the context has a Window, Door or CurtainWall parent.
	 */
	private GuiAttribute gui_border;

	public RailingAttributeEditor(Railing railing, EditorContext... contexts) {
		super(railing, contexts);
		this.setNameVisible(false);
		initialize();
		showHide();
		commonValidation();
	}

	@Override
	protected void initialize() {
		guis = new ArrayList<>();

		addGuiAttribute(entity, ElementAttributes.Ar, this, noUndo);

		// Toggling the switch enables or disables the value field and redraws it.
		addGuiAttribute(entity, ElementAttributes.Ur_DIRECT, noUndo)
		        .addListener(new ValueChangeListener() {

			        @Override
			        public void somethingChange(GuiAttribute gui) {
				        checkValues((Boolean) gui.getValue());
				        directIntroductionUr.refreshAttributes();
			        }
		        });

		directIntroductionUr = addGuiAttribute(entity,
		        ElementAttributes.Ur_DIRECT_VALUE, noUndo);

		justificationEditor = new JustificationDocumentEditor((AbstractElement) entity, context);

		if (context.getContextParent(Window.class) != null
		        || context.getContextParent(Door.class) != null
		        || context.getContextParent(CurtainWall.class) != null) {

			gui_border = addGuiAttribute(
			        entity,
			        ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED,
			        this, noUndo);

			guis.add(addGuiAttribute(entity, ElementAttributes.lp, this, noUndo));
			guis.add(addGuiAttribute(entity, ElementAttributes.psi_p, this,
			        noUndo));

			// Runs once here, before the justification editor is added, and again from the
			// constructor.
			showHide();
		}

		addGui(justificationEditor);

		addFiller();
		labelizeAttribute(this);
		checkValues(null);

		UI_SERVICE.enableDisableParoiContentForGroups(entity.getParoi(), this);
	}

	/**
	 * A true Ur_DIRECT enables the value field and false disables it; a null argument means the
	 * stored value is read and unboxed instead.
	 */
	private void checkValues(Boolean directIntroduced) {
		if (directIntroduced == null) {
			directIntroduced = entity.getAttributeValue(
			        ElementAttributes.Ur_DIRECT, Boolean.class);
		}

		if (!directIntroduced) {
			directIntroductionUr.setEnabled(false);
		} else {
			directIntroductionUr.setEnabled(true);
		}
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Changing the parent window's simplified flag forces this railing's border flag back to
		// false before visibility is recomputed.
		if (object instanceof Window && gui_border != null && object == parentWindow()
		        && attribute == ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION) {

			// Modification of window attribute PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION resets
			// the attribute IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED of this railing

			entity.setAttributeValue(
			        ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED,
			        false);
			// Redraws the border field so it shows the reset false value before showHide reads it.
			gui_border.refreshAttributes();
			showHide();
		}
	}

	@Override
	public void addNotify() {
		AttributeChangeHandler
		        .instance()
		        .registerAttributeChangeListener(
		                this,
		                ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
		super.addNotify();
	}

	/**
	 * Uses the same lookup order as showHide: the context holder first, then the editor context
	 * parent.
	 */
	private Window parentWindow() {
		Window w = entity.getOneContextHolder(Window.class);
		if (w == null && context != null) {
			w = context.getContextParent(Window.class);
		}
		return w;
	}

	private void showHide() {

		Window w = entity.getOneContextHolder(Window.class);
		CurtainWall cw = entity
		        .getOneContextHolder(CurtainWall.class);
		// Starting at false means lp and psi_p stay hidden when there is neither a window nor an
		// RB curtain wall holder.
		Boolean intercalaireIsolant = false;

		if (w == null && context != null) {

			w = context.getContextParent(Window.class);
		}

		if (w != null) {

			Boolean simplified = w
			        .getAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION,
			                Boolean.class);
			// With a simplified window nothing is read from the railing, so the flag stays false
			// unless the RB curtain wall branch below overrides it.
			if (simplified) {
				gui_border.visible(false);
				for (BasicForm gui : guis) {
					gui.visible(false);
				}
			} else {
				intercalaireIsolant = entity
				        .getAttributeValue(ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED,
				                Boolean.class);
				gui_border.visible(true);
			}
		}

		Project project = EnergyStructureModel.getInstance().getProject();

		// In an RB project with a curtain wall holder, the railing's border flag always decides,
		// and the border field is shown.
		if (project != null && project.isRB() && cw != null) {

			intercalaireIsolant = entity
			        .getAttributeValue(ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED,
			                Boolean.class);
			gui_border.visible(true);
		}

		// An unset flag resets psi_p to 0 and hides the fields; for example, an unsimplified
		// window with no flag yet gives psi_p 0 and hidden lp and psi_p.
		if (intercalaireIsolant == null) {

			entity.setAttributeValue(ElementAttributes.psi_p, 0.);
			intercalaireIsolant = false;
		}
		for (BasicForm gui : guis) {
			gui.visible(intercalaireIsolant);
		}

		updateJustificationEditor(justificationEditor);
	}

	/**
	 * Any keystroke in a field bound to an attribute recomputes visibility.
	 */
	@Override
	protected void generalKeyType(GuiAttribute gui) {
		super.generalKeyType(gui);

		if (gui.getAttribute() != null) {
			showHide();
		}
	}

}
