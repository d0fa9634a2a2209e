/*
 * Edits whether a layer is inclined and how an inclined layer's thickness is calculated. The
 * is-inclined flag, the inclination percentage and the thickness-calculation choice each trigger
 * updateAttrVisibility. That method enables the option panel and compares the percentage with a
 * reference maximum. The result decides whether a "no inclined layer" message or the
 * inclined-elements list appears. When added to a container, the editor registers for
 * InclinedElement attribute changes. Those changes, like any value change in the option panel,
 * call generalKeyType with null.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.validation.energeticmodel.LayerInclinedValidator;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.Insets;

import javax.swing.JLabel;

public class InclinedLayerAttributeEditor extends AttributeEditor<Layer> implements AttributeChangeListener
{
	private GuiAttribute							inclinationPercentage;
	private GuiAttribute							layerVariableThicknessCalculation;
	private JLabel									lblNoInclinedLayer;
	private GuiListAttribute<Layer, InclinedElement>	lstInclinedElements;
	private BasicForm								optPnl;

	// ..................................................................................................................
	public InclinedLayerAttributeEditor(Layer layer, EditorContext... contexts)
	{
		super(layer, contexts);
		setNameVisible(false);
		// Set before initialize, which passes it to every addGuiAttribute call.
		noUndo = true;
		validator = new LayerInclinedValidator();
		initialize();
		commonValidation();
	}

	// ..................................................................................................................
	@Override
	protected void initialize()
	{
		addGuiAttribute(entity, ElementAttributes.LAYER_IS_INCLINED, noUndo).addListener(new ValueChangeListener()
		{
			@Override
			public void somethingChange(GuiAttribute gui)
			{
				updateAttrVisibility();
			}
		});
		optPnl = new BasicForm("InclinedLayer.OptionPanel");
		optPnl.setOnChangeCommand(new ClickCommand()
		{
			@Override
			public void execute()
			{
				// Any value change inside the option panel makes the same generalKeyType(null)
				// call as an InclinedElement change.
				generalKeyType(null);
			}

		});
		inclinationPercentage = optPnl.addGuiAttribute(entity, ElementAttributes.LAYER_INCLINATION_PERCENTAGE, noUndo);
		inclinationPercentage.addListener(new ValueChangeListener()
		{
			@Override
			public void somethingChange(GuiAttribute gui)
			{
				updateAttrVisibility();
			}
		});
		layerVariableThicknessCalculation = optPnl.addGuiAttribute(entity,
		        ElementAttributes.LAYER_VARIABLE_THICKNESS_CALCULATION, noUndo);
		layerVariableThicknessCalculation.addListener(new ValueChangeListener()
		{
			@Override
			public void somethingChange(GuiAttribute gui)
			{
				updateAttrVisibility();
			}
		});
		lblNoInclinedLayer = new JLabel(Messages.getString("InclinedLayerAttributeEditor.NoInlcinedLayer"));
		optPnl.addGui(lblNoInclinedLayer, new Insets(4, 4, 4, 4));
		// The inclined-elements list is built with this editor's context and starts hidden until
		// updateAttrVisibility decides.
		lstInclinedElements = guiListAttributeBuilder(entity, InclinedElement.class).contexts(context).build();
		optPnl.addGui(lstInclinedElements);
		addGui(optPnl, nullInsets);
		// Runs once after every component exists, so the initial state matches the stored
		// attributes.
		updateAttrVisibility();
		labelizeAttribute();
		addFiller();
	}

	// ..................................................................................................................
	private void updateAttrVisibility()
	{
		// Both optional parts are hidden first and only re-shown in their matching case, so every
		// call starts from the same state.
		lblNoInclinedLayer.setVisible(false);
		lstInclinedElements.visible(false);
		// The flag must be a non-null Boolean, because it is unboxed by the if.
		if (entity.getAttributeValue(ElementAttributes.LAYER_IS_INCLINED, Boolean.class))
		{
			optPnl.setEnabled(true);
			// Disabled by default and enabled only when the percentage is at or below the maximum.
			// A null percentage leaves it disabled and shows neither the message nor the list.
			layerVariableThicknessCalculation.setEnabled(false);
			Double percentage = entity.getAttributeValue(ElementAttributes.LAYER_INCLINATION_PERCENTAGE,
			        Double.class);
			if (percentage != null)
			{
				// Equality counts as within the limit. If the reference maximum were 5, then 3 or
				// 5 enables the thickness choice and shows the list only for DETAILED_CALCUL; 8
				// shows the message instead.
				boolean layerUVarInclinedPercentageApplied = percentage <= ReferenceValueService.getReferenceValue(
				        entity, ReferenceValues.LAYER_MAX_INCLINATION_PERCENTAGE);
				if (layerUVarInclinedPercentageApplied)
				{
					layerVariableThicknessCalculation.setEnabled(true);
					if (entity.getAttributeValue(ElementAttributes.LAYER_VARIABLE_THICKNESS_CALCULATION,
					        ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL)
					{
						lstInclinedElements.visible(true);
					}

				}
				else
				{
					lblNoInclinedLayer.setVisible(true);
				}

			}
		}
		else
		{
			// A layer that is not inclined disables the whole option panel.
			optPnl.setEnabled(false);
		}
	}

	// ..................................................................................................................
	@Override
	public void attributeChanged(Object object, Object attribute)
	{
		// Only changes on InclinedElement objects are handled; any other change is ignored.
		if (object instanceof InclinedElement)
		{
			generalKeyType(null);
		}
	}

	@Override
	public void addNotify()
	{
		// .. listener
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, InclinedElement.class);
		// Registration for InclinedElement changes happens before the superclass's addNotify runs.
		super.addNotify();
	}
}
