/*
 * Builds the Swing form for an opaque panel's thermal attributes and keeps which fields show in
 * step with the panel and with its surrounding window, door or curtain wall. initialize creates
 * every field once and keeps references to the ones that later change visibility. showHide first
 * hides those fields and then reveals them again from the current attribute values; updateUDirect,
 * which it calls, picks between a directly entered Up with its justification and the layers table.
 * addNotify registers the listeners that feed attributeChanged. attributeChanged and
 * generalKeyType rerun showHide when a relevant attribute changes, and recompute psi_p from
 * reference data when the panel type or the border flag changes.
 */
package com.quasara.peb.ui.swing.paroi.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.ref.Psi_f_pRefData;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.paroi.wall.LayersTableEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

public class OpaquePanelAttributeEditor extends
		AttributeEditor<OpaquePanel> implements AttributeChangeListener {

	private GuiAttribute guiUCalcType;
	private LayersTableEditor layerEditors;

	private GuiAttribute guiUp;
	private GuiAttribute fieldAstarP;
	private GuiAttribute fieldAp;
	/**
	 * Holds the lp, panel type and psi_p fields so showHide can show or hide them together; stays
	 * empty outside a window or door, so the loops over it then do nothing.
	 */
	private List<Component> guis;
	/**
	 * Created only when the context has a Window or Door parent, and null otherwise.
	 */
	private GuiAttribute gui_border;
	private JustificationDocumentEditor justificationEditor;
	/**
	 * Read-only psi_p field, or null outside a window or door; attributeChanged refreshes it after
	 * writing a new value.
	 */
	private GuiAttribute psiGuiAttribute;

	/**
	 * Stays null unless the IER or 2016 affectation questions apply.
	 */
	private AttributeEditor<OpaquePanel> ierAttributes;

	public OpaquePanelAttributeEditor(OpaquePanel opaquePanel,
			EditorContext... contexts) {
		super(opaquePanel, contexts);
		initialize();
		this.setNameVisible(false);

		// Applies the stored Up_DIRECT choice before showHide; showHide applies it again only when
		// normal encoding holds.
		updateUDirect(null);

		showHide();
		commonValidation();
	}

	@Override
	protected void initialize() {
		guis = new ArrayList<>();
		fieldAp = GuiAttributeFactory.createGuiAttribute(entity,
				ElementAttributes.Ap, noUndo);
		fieldAstarP = GuiAttributeFactory.createGuiAttribute(entity,
				ElementAttributes.A_star_p, noUndo);

		Paroi paroi = entity.getParoi();

		// The IER composition and insulation questions are offered only outside library
		// definitions, and only when the classifier asks for them for this paroi.
		if (!context.isLibraryDefinition()
				&& (ParoiClassifier.isIERQuestionsToBeAsked(paroi) || ParoiClassifier
						.isVLAffectationChange2016QuestionsToBeAsked(paroi))) {
			this.ierAttributes = InnerEditorBuilder
					.<OpaquePanel> createEditorBuilder(this.entity, context)

					.withAttribute(
							ElementAttributesExtend.PANEL_COMPOSITION_KNOWN)
					.withAttribute(ElementAttributesExtend.PANEL_ISOLATED)
					.withAttribute(
							ElementAttributesExtend.PANEL_INSULATION_MATERIAL_KNOWN)
					.withAttribute(
							ElementAttributesExtend.PANEL_LAMBDA_ISOLATION)
					.withAttribute(
							ElementAttributesExtend.PANEL_INSULATION_D_KNOWN)
					.withAttribute(
							ElementAttributesExtend.PANEL_INSULATION_D)

					.getInnerEditor();
			this.addGui(ierAttributes);
		}

		// Exactly one of Ap and A*p is shown: A*p when the parent curtain wall treats the liaison
		// as a thermal bridge, Ap in every other case. showHide never changes either of them.
		if (context.getContextParent(CurtainWall.class) != null) {
			if (context.getContextParent(CurtainWall.class)
					.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW) == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE) {
				fieldAstarP.visible(true);
				fieldAp.visible(false);
			} else {
				fieldAstarP.visible(false);
				fieldAp.visible(true);
			}
		} else {
			fieldAp.visible(true);
			fieldAstarP.visible(false);
		}

		addGui(fieldAp);
		addGui(fieldAstarP);

		guiUCalcType = addGuiAttribute(entity, ElementAttributes.Up_DIRECT,
				noUndo);
		// Passes the new value straight in, so updateUDirect does not reread the entity.
		guiUCalcType.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(GuiAttribute gui) {
				updateUDirect((Boolean) gui.getValue());
			}
		});

		guiUp = addGuiAttribute(entity, ElementAttributes.Up, noUndo);

		justificationEditor = new JustificationDocumentEditor(entity,
				new IElementAttributes[] { ElementAttributes.Up }, context);
		addGui(justificationEditor);

		if (context.getContextParent(Window.class) != null
				|| context.getContextParent(Door.class) != null) {

			gui_border = addGuiAttribute(
					entity,
					ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED,
					this, noUndo);

			guis.add(addGuiAttribute(entity, ElementAttributes.lp, noUndo));
			guis.add(addGuiAttribute(entity,
					ElementAttributes.ELEMENT_PLEIN_TYPE, noUndo));

			psiGuiAttribute = addGuiAttribute(entity, ElementAttributes.psi_p,
					noUndo);
			// Disabled because attributeChanged computes psi_p from reference data.
			psiGuiAttribute.setEnabled(false);
			guis.add(psiGuiAttribute);

		}

		layerEditors = new LayersTableEditor((AbstractLayeredElement) entity,
				context);
		// Puts the layers table on the next free grid row, stretched horizontally and given 50
		// pixels of extra height through ipady.
		addGui(layerEditors, new GridBagConstraints(0, getComponentCount(), 1,
				1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 50));
		getLabelPreferredSize(this);
		labelizeAttribute(this);
		addFiller();

		// End inialisation
		showHide();
		UI_SERVICE.enableDisableParoiContentForGroups(paroi, this);
	}

	/**
	 * With UDirect true, the Up field and its justification show and the layers table hides; false
	 * does the reverse. A null argument means the stored Up_DIRECT value is read and unboxed
	 * instead.
	 */
	private void updateUDirect(Boolean UDirect) {
		if (UDirect == null) {
			UDirect = entity.getAttributeValue(ElementAttributes.Up_DIRECT,
					Boolean.class);
		}

		guiUp.visible(UDirect);
		justificationEditor.visible(UDirect);

		layerEditors.visible(!UDirect);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Each of the first three checks reruns showHide. The Window check covers a change to the
		// simplified flag, the ParoiType check covers new, renewed or fully known composition, and
		// the third covers PANEL_COMPOSITION_KNOWN from any object.
		if (object instanceof Window
				&& attribute == ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION) {
			showHide();
		}
		if ((object instanceof ParoiType)
				&& (attribute == ElementAttributesExtend.PAROI_NEW_OR_RENEWED || attribute == ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)) {
			showHide();
		}
		if ((attribute == ElementAttributesExtend.PANEL_COMPOSITION_KNOWN)) {
			this.showHide();
		}
		// psi_p is recomputed from the panel's current state whenever any object reports a new
		// panel type or border flag, then the read-only field is redrawn if it exists.
		if (attribute == ElementAttributes.ELEMENT_PLEIN_TYPE
				|| attribute == ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED) {

			entity.setAttributeValue(ElementAttributes.psi_p,
					Psi_f_pRefData
							.getPsiValue((AbstractUserElement) this.entity));
			if (psiGuiAttribute != null) {
				psiGuiAttribute.refreshAttributes();
			}
		}
		// Changes on other objects can alter what this form displays, so it is refreshed; changes
		// on the panel itself are not refreshed here.
		if (!(object instanceof OpaquePanel)) {
			this.refreshAttributes();
		}
	}

	@Override
	public void addNotify() {
		// Registers interest in the six attributes that attributeChanged reacts to before the
		// component is attached.
		AttributeChangeHandler.instance()
				.registerAttributeChangeListener(
						this,
						ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.ELEMENT_PLEIN_TYPE);
		AttributeChangeHandler
				.instance()
				.registerAttributeChangeListener(
						this,
						ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.PANEL_COMPOSITION_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);
		super.addNotify();
	}

	/**
	 * Everything that can toggle is hidden first, so each call starts from the same blank state.
	 */
	private void showHide() {
		guiUCalcType.visible(false);
		guiUp.visible(false);
		this.justificationEditor.visible(false);
		layerEditors.visible(false);
		if (context.getContextParent(Window.class) != null
				|| context.getContextParent(Door.class) != null) {
			gui_border.visible(false);
		}
		for (Component gui : guis) {
			gui.setVisible(false);
		}

		// Normal encoding is off only when the dependency rules show PANEL_COMPOSITION_KNOWN and
		// its value is null or false; the remaining fields then stay hidden, and only the IER
		// questions and Ap or A*p remain.
		Boolean normalEncoding = true;
		AttributeDependency<OpaquePanel> opaquePanelAttributeDependency = AttributeDependency
				.<OpaquePanel> attributeDependencyFactory(entity);
		if (opaquePanelAttributeDependency
				.isVisible(ElementAttributesExtend.PANEL_COMPOSITION_KNOWN)
				&& (this.entity.getAttributeValue(
						ElementAttributesExtend.PANEL_COMPOSITION_KNOWN,
						Boolean.class) == null || !this.entity
						.getAttributeValue(
								ElementAttributesExtend.PANEL_COMPOSITION_KNOWN,
								Boolean.class).booleanValue())) {
			normalEncoding = false;
		}

		if (normalEncoding) {
			if (context.getContextParent(Window.class) != null
					|| context.getContextParent(Door.class) != null) {
				gui_border.visible(true);
			}

			updateUDirect(null);
			guiUCalcType.visible(true);

			// Outside library definitions the window comes from the panel's context holder; inside
			// one it comes from the editor context parent.
			Window w = entity.getOneContextHolder(Window.class);

			if (context.isLibraryDefinition()) {
				w = context.getContextParent(Window.class);
			}

			if (w != null) {

				Boolean simplified = w
						.getAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION,
								Boolean.class);
				// A simplified window keeps the border flag and the window fields hidden and
				// returns early, which also skips the final refreshAttributes.
				if (simplified) {
					gui_border.visible(false);
					for (Component gui : guis) {
						gui.setVisible(false);
					}
					return;
				} else {
					gui_border.visible(true);
				}
			}

			Boolean fixedToBorder = entity
					.getAttributeValue(ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED,
							Boolean.class);
			// An unset border flag resets psi_p to 0.0 while the fields are still shown.
			if (fixedToBorder == null) {
				entity.setAttributeValue(ElementAttributes.psi_p, 0.0);
			}
			for (Component gui : guis) {
				gui.setVisible(true);
			}
		}
		this.refreshAttributes();
	}

	/**
	 * Typing in the panel type field reruns showHide along with the base handling.
	 */
	@Override
	protected void generalKeyType(GuiAttribute gui) {
		super.generalKeyType(gui);
		if (gui.getAttribute() != null
				&& gui.getAttribute() == ElementAttributes.ELEMENT_PLEIN_TYPE) {
			this.showHide();
		}
	}

}
