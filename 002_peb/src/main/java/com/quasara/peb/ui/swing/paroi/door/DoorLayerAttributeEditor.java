/*
 * Shows a door layer as tabs for its frame, opaque panel, glass and railing and, outside library
 * definition, its protections and shading angles. updateShadowVisibility clears and rebuilds every
 * tab from the door's PAROI_SOLAR_SHADOW_IMPACT_CACLULATED flag. It runs from initialize, and
 * again whenever that attribute changes, through the listener registered in addNotify.
 */
package com.quasara.peb.ui.swing.paroi.door;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.component.form.GuiOptionalAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.ProtectionListAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;

import java.awt.Insets;

public class DoorLayerAttributeEditor extends AttributeEditor<DoorLayer> implements AttributeChangeListener
{
	private GTabbedPane tabPane;
	private ShadyAngleAttributeEditor shadowDirectData;

	private ProtectionListAttributeEditor protections;

	public DoorLayerAttributeEditor(DoorLayer doorLayer, EditorContext... contexts)
	{
		super(doorLayer, contexts);
		setNameVisible(false);
		initialize();

		commonValidation();
	}

	@Override
	protected void initialize()
	{
		tabPane = new GTabbedPane(entity);

		addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);

		updateShadowVisibility();
	}

	// rebuild the tabs according to the solar shadow impact attribute of the door
	public void updateShadowVisibility()
	{
		// Every tab is rebuilt, so the protection and shading editors are new instances on each
		// call.
		tabPane.removeAll();

		final Door door = entity.getDoor();

		// The layer's door must be non-null and must hold a non-null flag, because the flag is
		// unboxed to a boolean.
		final boolean isShadowAndProtectionTabVisible = door.getAttributeValue(
				ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class);

		tabPane.addTab("Frame", new GuiOptionalAttribute<>(entity, Frame.class,
				context));
		tabPane.addTab("OpaquePanel", new GuiOptionalAttribute<>(entity,
				OpaquePanel.class, context));

		// The Glass tab needs both the flag and an existing glass.
		if (isShadowAndProtectionTabVisible && entity.getGlass() != null)
		{
			tabPane.addTab("Glass", EditorFactory.getEditor(entity.getGlass(), context));
		}
		tabPane.addTab("Railing", new GuiOptionalAttribute<>(entity,
				Railing.class, context));
		if (!context.isLibraryDefinition())
		{
			// The protections use the layer's wall, while the shading angles use the door's wall.
			protections = new ProtectionListAttributeEditor(entity.getParoi(), context);
			protections.addFiller();
			tabPane.addTab("Protections", protections);
			shadowDirectData = new ShadyAngleAttributeEditor(door.getParoi(), context);
			shadowDirectData.addFiller();
			tabPane.addTab("ombrage", shadowDirectData);

			// Both editors are always created and added, then either disabled (flag set but the
			// door reports them unavailable) or removed (flag unset). Example: with the flag false
			// outside library definition, only Frame, OpaquePanel and Railing remain.
			if (isShadowAndProtectionTabVisible)
			{
				if (door.isProtectionAndShadyAngleUnavailable())
				{
					tabPane.setFullyEnabled(shadowDirectData, false);
					tabPane.setFullyEnabled(protections, false);
				}
			}
			else
			{
				tabPane.remove(shadowDirectData);
				tabPane.remove(protections);
			}
		}

	}

	@Override
	public void attributeChanged(Object object, Object attribute)
	{
		// Any other attribute delivered to this listener is ignored.
		if (attribute == ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED)
		{
			updateShadowVisibility();
		}
	}

	@Override
	public void addNotify()
	{
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED);
		super.addNotify();
	}
}
