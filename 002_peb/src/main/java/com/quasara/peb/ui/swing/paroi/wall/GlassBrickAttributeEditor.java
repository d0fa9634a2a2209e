/*
 * Edits a glass-brick element. It shows U-value fields, a joint-material panel, a
 * justification-document editor and, outside library-definition mode, a shading panel. In
 * library-definition mode it also adds a header, a U calculation panel and the new-or-renewed
 * attribute. rebuildPanelMaterial clears and recreates the main-material form. The default-U and
 * direct-U Boolean attributes rebuild that form whenever they change. showHide then uses those two
 * flags to decide which fields are visible. Every rebuild re-lays out the labels and reruns
 * commonValidation.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiOptionalAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.paroi.UCalculationPanel;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public class GlassBrickAttributeEditor extends AttributeEditor<GlassBrick>
{
	private BasicForm								pnlMainMaterial;
	private GuiAttribute							gui_PAROI_GLASS_BRICKS_UGL;
	private GuiAttribute							gui_PAROI_GLASS_BRICKS_UGL_DIRECT;
	/**
	 * Fields shown when either the default-U or the direct-U flag is true.
	 */
	private List<GuiAttribute>								group_default;
	/**
	 * Fields (lambda and thickness) shown only when both U flags are false.
	 */
	private List<GuiAttribute>								group_direct;
	private GuiOptionalAttribute<GlassBrick, Material>	jointPanel;
	private UCalculationPanel						uPanel;
	/**
	 * Created once in initialize and added again to the main-material form on each rebuild; it
	 * covers the UGL and GG_I attributes.
	 */
	private JustificationDocumentEditor					justificationEditor;
	private AttributeEditor								shadyAnglePanel;
	private GuiAttribute							ggiAttribute;
	private GuiAttribute							fjointAttribute;

	// ..................................................................................................................
	public GlassBrickAttributeEditor(GlassBrick glassBrick, EditorContext... contexts)
	{
		super(glassBrick, contexts);
		setNameVisible(false);
		// Both lists must exist before initialize, because rebuildPanelMaterial clears and fills
		// them.
		group_default = new ArrayList<GuiAttribute>();
		group_direct = new ArrayList<GuiAttribute>();

		initialize();
		commonValidation();
	}

	// ..................................................................................................................
	@SuppressWarnings("unchecked")
	@Override
	protected void initialize()
	{
		// Must be built before rebuildPanelMaterial runs, since the rebuild adds this editor to
		// the form.
		justificationEditor = new JustificationDocumentEditor(entity, new IElementAttributes[] {
		        ElementAttributes.PAROI_GLASS_BRICKS_UGL, ElementAttributes.GG_I }, context);
		// A null context is treated as not library definition here and in the shading check below.
		if (context != null && context.isLibraryDefinition())
		{
			// Adds the library element header
			BasicForm bf = new BasicForm("GlassBrick-paroi-DB-Attribs");
			bf.addGui(new LibraryElementHeaderView((GlassBrick) entity, true));
			// Adds the U calculation panel after the header
			uPanel = new UCalculationPanel<GlassBrick>((GlassBrick) entity, this);
			// Grid row 2, spanning two columns and stretched horizontally, which places the U
			// panel after the header.
			bf.addGui(uPanel, new GridBagConstraints(0, 2, 2, 1, 1, 0, WEST, HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			addGui(bf);
			// .. Other editable attributes
			addGuiAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		}
		pnlMainMaterial = new BasicForm("GlassBrick.MainMaterial");
		addGui(pnlMainMaterial, nullInsets);
		jointPanel = new GuiOptionalAttribute<GlassBrick, Material>(entity, "joint", Material.class, context)
		{
			@Override
			protected AttributeEditor getAttributeEditor(Object e, EditorContext ctxt)
			{
				// The passed object is not used; the joint editor always edits this glass brick,
				// with the context supplied by the optional-attribute panel.
				return new JointMaterialAttributeEditor((AbstractElement) GlassBrickAttributeEditor.this.entity, ctxt);
			}
		};
		jointPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Joint")));
		addPanel(jointPanel);
		if (context == null || !context.isLibraryDefinition())
		{
			shadyAnglePanel = new ShadyAngleAttributeEditor(entity.getParoi(), context);
			shadyAnglePanel.setBorder(new TitledBorder(Messages.getString("ombrage")));
			addGui(shadyAnglePanel, nullInsets);
		}
		// The rebuild already runs showHide and labelling for the form. The calls that follow
		// repeat them once the joint and shading panels also exist.
		rebuildPanelMaterial();
		// SHOW HIDE
		showHide();
		getLabelPreferredSize(this);
		labelizeAttribute(this);
		// The U panel is labelled separately with maxWidth so its labels line up with the rest of
		// the editor.
		if(uPanel!=null) uPanel.labelizeAttribute(maxWidth);
		addFiller();

	}

	// ..................................................................................................................
	private void rebuildPanelMaterial()
	{
		// The form is rebuilt from scratch. The lists are cleared so they hold only the fields
		// created by this pass.
		pnlMainMaterial.removeAll();
		group_default.clear();
		group_direct.clear();
		// Toggling default U rebuilds the whole form, so showHide re-reads both flags from the
		// entity.
		pnlMainMaterial.addGuiAttribute(entity, ElementAttributes.PAROI_GLASS_BRICKS_UGL_DEFAULT, noUndo).addListener(
		        new ValueChangeListener()
		        {
			        @Override
			        public void somethingChange(GuiAttribute gui)
			        {
				        rebuildPanelMaterial();
			        }
		        });
		gui_PAROI_GLASS_BRICKS_UGL_DIRECT = pnlMainMaterial.addGuiAttribute(entity,
		        ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT, noUndo);
		gui_PAROI_GLASS_BRICKS_UGL_DIRECT.addListener(new ValueChangeListener()
		{
			@Override
			public void somethingChange(GuiAttribute gui)
			{
				rebuildPanelMaterial();
			}
		});
		gui_PAROI_GLASS_BRICKS_UGL = pnlMainMaterial.addGuiAttribute(entity, ElementAttributes.PAROI_GLASS_BRICKS_UGL,
		        noUndo);
		ggiAttribute=pnlMainMaterial.addGuiAttribute(entity, ElementAttributes.GG_I, noUndo);
		fjointAttribute=pnlMainMaterial.addGuiAttribute(entity, ElementAttributes.LAYER_JOINT_FRACTION, noUndo);
		group_default.add(fjointAttribute);
		pnlMainMaterial.addGui(justificationEditor);
		// .. direct
		group_direct.add(pnlMainMaterial.addGuiAttribute(entity, ElementAttributes.PAROI_GLASS_BRICKS_LAMBDA, noUndo));
		group_direct.add(pnlMainMaterial.addGuiAttribute(entity, ElementAttributes.LAYER_D, noUndo));
		// .. listener
		pnlMainMaterial.setOnChangeCommand(new ClickCommand()
		{
			@Override
			public void execute()
			{
				commonValidation();
			}
		});
		showHide();
		getLabelPreferredSize(this);
		labelizeAttribute(this);
		commonValidation();
	}

	// ..................................................................................................................
	private void showHide()
	{
		// Both flags must hold a non-null Boolean, because the casts unbox them.
		boolean default_U = (Boolean) entity.getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DEFAULT,
		        Boolean.class);
		boolean direct_U = (Boolean) entity.getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT,
		        Boolean.class);
		// GG_I, and the joint fraction in the U-known case, are shown in library mode or when the
		// classifier says E-attributes are needed.
		final boolean isEAttrNeeded = ((context != null && context.isLibraryDefinition()) || ParoiClassifier.isEAttributesNeeded(entity
		        .getParoi()));
		ggiAttribute.visible(isEAttrNeeded);
		// There are three cases. If default is true, UGL is shown read-only, and both the
		// justification editor and the direct toggle are hidden. If only direct is true, UGL is
		// editable, and the justification editor and direct toggle are shown. If both are false,
		// UGL is hidden, and the joint panel and lambda/thickness fields are shown instead.
		if (default_U || direct_U)
		{
			gui_PAROI_GLASS_BRICKS_UGL.visible(true);
			if (default_U)
			{
				justificationEditor.visible(false);
			}
			else
			{
				justificationEditor.visible(true);
			}
			gui_PAROI_GLASS_BRICKS_UGL.setEditable(!default_U);
			gui_PAROI_GLASS_BRICKS_UGL_DIRECT.visible(!default_U);
			jointPanel.visible(false);
			for (GuiAttribute gui : group_default)
			{
				gui.visible(true);
			}
			for (GuiAttribute gui : group_direct)
			{
				gui.visible(false);
			}
			 // Runs after the group_default loop, which has just shown fjointAttribute; this line
			 // overrides that with the E-attribute rule.
			 fjointAttribute.visible(isEAttrNeeded);
		}
		else
		{
			gui_PAROI_GLASS_BRICKS_UGL_DIRECT.visible(true);
			gui_PAROI_GLASS_BRICKS_UGL.visible(false);
			justificationEditor.visible(false);
			jointPanel.visible(true);
			for (GuiAttribute gui : group_default)
			{
				gui.visible(false);
			}
			for (GuiAttribute gui : group_direct)
			{
				gui.visible(true);
			}
		}
		// The shading panel is null in library-definition mode.
		if (shadyAnglePanel != null)
			shadyAnglePanel.visible(!entity.isProtectionAndShadyAngleUnavailable());
	}

	// ..................................................................................................................
	@Override
	public boolean enabledParoiContent(boolean paroiContentVisible, boolean defaultVisibility)
	{
		// The joint panel is enabled exactly when paroiContentVisible is false. It is null-checked
		// in case this runs before initialize has built it.
		boolean val = super.enabledParoiContent(paroiContentVisible, defaultVisibility);
		if (jointPanel != null)
			jointPanel.setEnabled(!paroiContentVisible);
		return val;
	}

}
