/*
 * Edits the joint material of a layer or glass brick, and how the joint's share of that layer is
 * entered. The editor may be opened on the holder itself or on a material whose parent context is
 * the holder; getJoint, setJoint and updateMaterial all resolve the holder by that same rule. The
 * below-3-mm checkbox and the joint method choice both go through updateJointMethod, which
 * switches the fraction, area and dimension fields on or off and then revalidates. updateMaterial,
 * the MaterialHolderController callback, stores a chosen material as the joint and then recomputes
 * the layer's joint fraction.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.validation.energeticmodel.LayerJointValidator;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.material.MaterialAttributeEditor;
import com.quasara.peb.ui.swing.paroi.material.MaterialHolderController;
import com.quasara.peb.util.GlobalValues;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public class JointMaterialAttributeEditor extends AttributeEditor<AbstractElement> implements
		MaterialHolderController, Scrollable, AttributeChangeListener {

	/**
	 * updateJointMethod enables or disables these fields according to the selected joint method.
	 */
	private GuiAttribute fractionField, layerMaterialIsRectangularHeigth, layerMaterialIsRectangularLength,
			layerMaterialArea, layerJointWidth, layerJointArea;
	private MaterialAttributeEditor materialEditor;
	/**
	 * localSetEnabled never disables this checkbox, so the user can always untick it again.
	 */
	private GuiAttribute joinLowerThan3mm;
	/**
	 * Read from the holder in initialize and replaced by updateMaterial; it is null when the
	 * holder is neither a Layer nor a GlassBrick.
	 */
	private Material jointMaterial;
	@SuppressWarnings("unused")
	private JPanel hh;

	public JointMaterialAttributeEditor(final AbstractElement ae, final EditorContext... contexts) {
		super(ae, contexts);
		setNameVisible(false);

		// The validator must be set before initialize, because initialize ends in
		// updateJointMethod, which calls commonValidation.
		if (entity instanceof Layer) {
			validator = new LayerJointValidator();
		}

		initialize();
	}

	@Override
	protected void initialize() {
		// The joint is resolved first because both the joint context and the nested material
		// editor are built on it.
		jointMaterial = getJoint();

		final EditorContext jointCtxt = new EditorContext(jointMaterial, context);

		// Joint lower than 3 mm
		joinLowerThan3mm = addGuiAttribute(entity, ElementAttributes.LAYER_JOINT_WIDTH_LOWER_THAN_3_MM, noUndo);
		// Passing null makes updateJointMethod read the stored method back from the entity.
		joinLowerThan3mm.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(final GuiAttribute gui) {
				updateJointMethod(null);
			}
		});

		// Material attributes
		materialEditor = new MaterialAttributeEditor(this, jointMaterial, false, jointCtxt);
		addGui(materialEditor, nullInsets);

		// This adds the method choice and the fraction, area and dimension fields, then sets their
		// first enabled state from the stored values.
		createFractionJointPanel();

		addFiller();
		labelizeAttribute();
	}

	/**
	 * When the entity is a Material, the holder is its parent context; any other holder type gives
	 * null.
	 */
	private Material getJoint() {
		Object pEntity = entity;

		if (entity instanceof Material) {
			pEntity = context.getParentContext();
		}

		if (pEntity instanceof Layer) {
			return ((Layer) pEntity).getJoint();
		} else if (pEntity instanceof GlassBrick) {
			return ((GlassBrick) pEntity).getJoint();
		}

		return null;
	}

	/**
	 * A holder that is neither a Layer nor a GlassBrick is left unchanged.
	 */
	private void setJoint(final Material m) {
		Object pEntity = entity;

		if (entity instanceof Material) {
			pEntity = context.getParentContext();
		}

		if (pEntity instanceof Layer) {
			((Layer) pEntity).setJoint(m);
		}

		if (pEntity instanceof GlassBrick) {
			((GlassBrick) pEntity).setJoint(m);
		}

	}

	private void createFractionJointPanel() {
		// The newly selected method is passed on directly, so updateJointMethod does not read it
		// back from the entity.
		addGuiAttribute(entity, ElementAttributes.LAYER_JOINT_METHOD, noUndo).addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(final GuiAttribute gui) {
				updateJointMethod((IElementAttributes) gui.getValue());
			}
		});

		fractionField = addGuiAttribute(entity, ElementAttributes.LAYER_JOINT_FRACTION, noUndo);
		layerMaterialArea = addGuiAttribute(entity, ElementAttributes.LAYER_BRIQUE_AREA, noUndo);
		layerJointArea = addGuiAttribute(entity, ElementAttributes.LAYER_JOINT_AREA, noUndo);
		layerMaterialIsRectangularLength = addGuiAttribute(entity, ElementAttributes.LAYER_MATERIAL_RECTANGULAR_LENGTH, noUndo);
		layerMaterialIsRectangularHeigth = addGuiAttribute(entity, ElementAttributes.LAYER_MATERIAL_RECTANGULAR_HEIGHT, noUndo);
		layerJointWidth = addGuiAttribute(entity, ElementAttributes.LAYER_JOINT_WIDTH, noUndo);

		// Every field must already exist at this point, because updateJointMethod uses all of
		// them.
		updateJointMethod(null);
	}

	private void updateJointMethod(IElementAttributes method) {

		Boolean joint_width_lower_3 = entity.getAttributeValue(ElementAttributes.LAYER_JOINT_WIDTH_LOWER_THAN_3_MM,
				Boolean.class);

		// An unset flag counts as unticked.
		if (joint_width_lower_3 == null) {
			joint_width_lower_3 = false;
		}

		// When ticked, every child except the checkbox is disabled and the per-method switch is
		// skipped, but validation still runs.
		if (joint_width_lower_3) {
			localSetEnabled(false);
			commonValidation();
			return;
		} else {
			localSetEnabled(true);
			// Re-reads the fraction from the entity once the fields are enabled again.
			fractionField.updateValue();
		}

		// Method is null when the call comes from the checkbox listener or from the first setup.
		if (method == null) {
			method = (IElementAttributes) entity.getAttributeValue(ElementAttributes.LAYER_JOINT_METHOD, ElementAttributes.class);
		}

		// Simplified calculation shows the fraction read-only and disables the rest. By fraction
		// makes only the fraction editable. Area introduction enables the material and joint
		// areas. Dimensions introduction enables the joint width and the rectangle length and
		// height.
		switch (method.getElementAttributes()) {
		case LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL:
			fractionField.setEditable(false);
			// The read-only field takes the panel's background colour.
			fractionField.setBackground(getBackground());
			fractionField.updateValue();

			layerJointWidth.setEnabled(false);
			layerMaterialArea.setEnabled(false);
			layerJointArea.setEnabled(false);
			layerMaterialIsRectangularLength.setEnabled(false);
			layerMaterialIsRectangularHeigth.setEnabled(false);

			break;
		case LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL_BY_FRACTION:
			fractionField.setEditable(true);
			fractionField.setEnabled(true);

			layerJointWidth.setEnabled(false);
			layerMaterialArea.setEnabled(false);
			layerJointArea.setEnabled(false);
			layerMaterialIsRectangularLength.setEnabled(false);
			layerMaterialIsRectangularHeigth.setEnabled(false);
			hh = new JPanel();
			break;
		case LAYER_JOINT_METHOD_AREA_INTRODUCTION:
			fractionField.setEnabled(false);
			layerJointWidth.setEnabled(true);

			layerMaterialArea.setEnabled(true);
			layerJointArea.setEnabled(true);

			layerMaterialIsRectangularLength.setEnabled(false);
			layerMaterialIsRectangularHeigth.setEnabled(false);
			layerJointWidth.setEnabled(false);
			break;
		case LAYER_JOINT_METHOD_DIMENSIONS_INTRODUCTION:
			fractionField.setEnabled(false);
			layerJointWidth.setEnabled(true);

			layerMaterialArea.setEnabled(false);
			layerJointArea.setEnabled(false);
			layerJointWidth.setEnabled(true);

			layerMaterialIsRectangularLength.setEnabled(true);
			layerMaterialIsRectangularHeigth.setEnabled(true);
			break;
		default:
			break;
		}
		// Validation runs after every method, including values that fall through to default.
		commonValidation();
	}

	public Material getMaterial() {
		return getJoint();
	}

	/**
	 * Rejects null and flags the material as a joint. With noUndo the joint is written directly;
	 * otherwise the holder's "joint" field is set inside a transaction. Then it refreshes the
	 * context, runs any onChangeCommand, recomputes the joint fraction of the enclosing Layer and
	 * redraws the attributes.
	 */
	@Override
	public void updateMaterial(Material m) {
		if (m == null) {
			throw new IllegalArgumentException("Cannot update Material reference with a null object");
		}

		m.setAttributeValue(ElementAttributes.MATERIAL_IS_JOINT, true);
		jointMaterial = m;

		if (noUndo) {
			setJoint(jointMaterial);
			jointMaterial.removeOriginalHashcode();
		} else {
			// The holder is resolved with the same rule as getJoint and setJoint.
			final Object holder = (entity instanceof Material) ? context.getParentContext() : entity;
			// The holder must be an AbstractElement for this cast to succeed.
			AttributeAndFieldActions.setFieldWithTransaction((AbstractElement) holder, "joint", jointMaterial, entity);
		}
		jointMaterial.removeOriginalHashcode();
		EditorContextHandler.refreshContext();

		if (onChangeCommand != null) {
			onChangeCommand.execute();
		}
		// The Layer is looked up from the entity's context holders, so the fraction is also
		// recomputed when the editor is opened on the material.
		LayerServices.setLayerJointFraction(entity.getOneContextHolder(Layer.class));
		refreshAttributes();

	}

	/**
	 * A joint holds a single material, so this overload always throws.
	 */
	@Override
	public void updateMaterial(MaterialFraction m, int index) {
		throw new RuntimeException("Cannot update a Material fraction inside a Fixation ('" + m.getFraction() + "'");
	}

	/**
	 * Reports that EPBD materials are not allowed for a joint.
	 */
	@Override
	public boolean isEPBDAllowed() {
		return false;
	}

	/**
	 * Only the direct children of this panel are changed; the checkbox is skipped.
	 */
	public void localSetEnabled(boolean enabled) {
		for (Component co : this.getComponents()) {
			if (co != joinLowerThan3mm) {
				co.setEnabled(enabled);
			}
		}
	}

	/**
	 * The width follows the viewport and the height does not, so the panel scrolls only
	 * vertically.
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
		return GlobalValues.ScrollBarUnitIncrement;
	}

	@Override
	public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
		// A block scroll moves two unit increments.
		return GlobalValues.ScrollBarUnitIncrement * 2;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		refreshAttributes();
	}

	/**
	 * Listens for LAMBDA_Ui and LAMBDA_Ue changes once the panel joins a component hierarchy; each
	 * change triggers refreshAttributes through attributeChanged.
	 */
	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.LAMBDA_Ui);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.LAMBDA_Ue);
		super.addNotify();
	}
}
