/*
 * Builds the form for editing a user-defined material: the name field, group and type choices
 * filtered by a `MaterialFilterService`, direct-resistance inputs, an inner in-situ variability
 * editor, density and specific heat, and a justification editor for non-VL entities. Picking a
 * group narrows the type options through `updateType`. Once the panel is attached, changes to
 * group, type, R-direct or the in-situ factor arrive in `attributeChanged`. That method reruns
 * `updateAttrVisibility`, and toggling R-direct also unsets the fields that no longer apply.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.paroi.InSituVariabilityAttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

import java.util.List;

public class MaterialUserAttributeEditor extends AttributeEditor<MaterialUser> implements AttributeChangeListener {

	private IGuiChoiceAttribute guiGrp;
	private IGuiChoiceAttribute guiType;

	private GuiAttribute attr_LAMBDA_Ui;
	private GuiAttribute attr_LAMBDA_Ue;
	private GuiAttribute attr_MATERIAL_MASSE_VOLUMIQUE;
	private GuiAttribute attr_MATERIAL_MASSIC_HEAT;
	private GuiAttribute attr_R;
	private AttributeEditor<MaterialUser> inSituEditor;

	/**
	 * `noUndo` is set before `initialize` because `initialize` passes it to every
	 * `addGuiAttribute` call, so none of these fields records undo steps.
	 */
	public MaterialUserAttributeEditor(MaterialUser material, EditorContext... contexts) {
		super(material, contexts);
		setNameVisible(false);
		noUndo = true;
		initialize();
	}

	@Override
	protected void initialize() {
		// The reference name is edited when the entity has one; otherwise the plain name field is
		// shown.
		if (this.entity.getAttribute("referenceName") == null) {
			this.addGuiAttribute(entity, "name", noUndo);
		} else {
			this.addGuiAttribute(entity, "referenceName", noUndo);
		}

		MaterialFilterService filterService = new MaterialFilterService(context, MaterialFilterService.Type.USER);

		// ajout du champ groupe de materiaux
		guiGrp = (IGuiChoiceAttribute) this.addGuiAttribute(entity, ElementAttributes.MATERIAL_GRP, noUndo);
		// For EPBD entities the stored group is cleared as soon as its field exists, so no
		// group-based narrowing applies at startup.
		if (entity.isEPBD()) {
			entity.clearAttributeValue(ElementAttributes.MATERIAL_GRP);
		}
		guiGrp.setPossibleValues(filterService.getAuthorizedMaterialGroup());
		// Selecting a group recomputes the type options from that group.
		guiGrp.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				updateType((IElementAttributes) gui.getValue());
			}
		});

		// ajout du champ type de materiaux
		guiType = (IGuiChoiceAttribute) this.addGuiAttribute(entity, ElementAttributes.MATERIAL_TYPE, noUndo);
		// The type choice starts with every authorized material; the group check below narrows it
		// if a group is already stored.
		guiType.setPossibleValues(filterService.getAuthorizedMaterials());

		this.addGuiAttribute(entity, ElementAttributes.MATERIAL_R_DIRECT, noUndo);
		attr_R = this.addGuiAttribute(entity, ElementAttributes.R, noUndo);
		attr_R.setLabelKey("MATERIAL_R");
		attr_LAMBDA_Ui = this.addGuiAttribute(entity, ElementAttributes.LAMBDA_Ui, noUndo);
		attr_LAMBDA_Ue = this.addGuiAttribute(entity, ElementAttributes.LAMBDA_Ue, noUndo);

		// Kept in a field so that `updateAttrVisibility` can hide or show this inner editor later.
		inSituEditor = InnerEditorBuilder.createEditorBuilder(entity)
				.withTitle("correction.variability.in.situ.placement.title")
				.withGui(new InSituVariabilityAttributeEditor(entity, context)).getInnerEditor();
		addGui(inSituEditor);

		this.attr_MATERIAL_MASSE_VOLUMIQUE = this.addGuiAttribute(entity, ElementAttributes.MATERIAL_MASSE_VOLUMIQUE,
				noUndo);
		this.attr_MATERIAL_MASSIC_HEAT = this.addGuiAttribute(entity, ElementAttributes.MATERIAL_MASSIC_HEAT, noUndo);

		if (!entity.isVL()) {
			addGui(new JustificationDocumentEditor(entity, context));
		}

		// This runs after `guiType` is assigned, because `updateType` writes its options into
		// `guiType`.
		IElementAttributes materialGroup = (IElementAttributes) entity.getAttributeValue(ElementAttributes.MATERIAL_GRP,
				ElementAttributes.class);
		if (materialGroup != null) {
			updateType(materialGroup);
		}
		updateAttrVisibility();
		this.labelizeAttribute();
		this.commonValidation();
	}

	@SuppressWarnings("unchecked")
	private void updateType(IElementAttributes group) {
		// A null group (for instance from a cleared choice) falls back to the group stored on the
		// entity.
		if (group == null && entity != null) {
			group = (IElementAttributes) entity.getAttributeValue(ElementAttributes.MATERIAL_GRP,
					ElementAttributes.class);
		}

		MaterialFilterService filterService = new MaterialFilterService(context, MaterialFilterService.Type.USER);
		List<ElementAttributes> lstType = null;
		if (group == null || group == ElementAttributes.UNKNOW) {
			lstType = ElementAttributes.MATERIAL_TYPE.getOptions(ElementAttributes.class);
		} else {
			lstType = group.getOptions(ElementAttributes.class);
		}
		if (!lstType.contains(ElementAttributes.UNKNOW)) {
			lstType.add(ElementAttributes.UNKNOW);
		}
		// `UNKNOW` survives this step only if the authorized list also contains it.
		lstType.retainAll(filterService.getAuthorizedMaterials());
		guiType.setPossibleValues(lstType);
	}

	/**
	 * Methode permettant de mettre a jour la visibilité des différents champs en
	 * focntion de la valeur de l'attribut "Resistance calculee automatiquement".
	 */
	private void updateAttrVisibility() {
		// The in-situ editor is hidden first. It is shown again only when R-direct is false or
		// unset and the service allows it in this context.
		if (inSituEditor != null) {
			inSituEditor.visible(false);
		}
		Boolean rDirect = entity.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class);
		if (rDirect == null || !rDirect) {
			MaterialServices service = entity.getService();
			if (service.isInSituToBeShownInUserMaterialEditor(getContext())) {
				inSituEditor.visible(true);
			}
		}
		this.refreshAttributes();
	}

	@Override
	public void addNotify() {
		// All four registrations happen before `super.addNotify()`, so changes made during
		// attachment already reach `attributeChanged`.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.MATERIAL_GRP);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.MATERIAL_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.MATERIAL_R_DIRECT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.F_IN_SITU);
		super.addNotify();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Every registered change, not only R-direct, refreshes visibility.
		updateAttrVisibility();
		if (attribute == ElementAttributes.MATERIAL_R_DIRECT) {
			// When R-direct is off, a typed resistance is unset. When it is on, the lambda,
			// density and heat inputs are unset, and so are the group and type when hidden.
			if (!entity.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class)) {
				attr_R.setUnset();
			} else {
				if (!guiGrp.isVisible()) {
					guiGrp.setUnset();
				}
				if (!guiType.isVisible()) {
					guiType.setUnset();
				}
				attr_LAMBDA_Ui.setUnset();
				attr_LAMBDA_Ue.setUnset();
				attr_MATERIAL_MASSE_VOLUMIQUE.setUnset();
				attr_MATERIAL_MASSIC_HEAT.setUnset();
			}
		}
	}
}
