/*
 * Builds the roof editing form. In a library-definition context it first adds a header, a
 * U-calculation panel and, for global libraries or when isVL() is true, a post-insulation editor.
 * It then adds a roof-profile choice, a direct-U toggle with its U field and justification
 * document, and a layer table from an AbstractWallAttributeEditor. checkUValue and checkRoofProfil
 * set visibility and enablement from the entity and context. Once the editor is attached,
 * addNotify subscribes to THETA and to paroi-composition attributes, and attributeChanged reruns
 * the matching check.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.wall.AbstractWallAttributeEditor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to add a roof (a.k.a. toiture) 
 */

public class RoofAttributeEditor extends AttributeEditor<Roof> implements AttributeChangeListener, LayeredEditor
{

	/**
	 * Roof profile choice. getRoofProfil supplies its values, and checkRoofProfil disables it when
	 * the paroi angle is above 60.
	 */
	private IGuiChoiceAttribute roofProfilSelector;
	private AbstractWallAttributeEditor awe;
	private GuiAttribute fieldU;
	private BasicForm roofEditor;
	private JustificationDocumentEditor justificationEditor;
	/**
	 * Created only in a library-definition context, so it stays null otherwise; initialize checks
	 * it before labelling.
	 */
	private BasicForm uPanel;

	/**
	 * All widgets are built by initialize before the name is hidden and commonValidation runs.
	 */
	public RoofAttributeEditor(Roof roof, EditorContext... contexts)
	{
		super(roof, contexts);
		initialize();
		setNameVisible(false);
		commonValidation();
	}

	@Override
	protected void initialize()
	{
		if (context != null && context.isLibraryDefinition())
		{
			BasicForm bf = new BasicForm("Roof-paroi-DB-Attribs");

			bf.addGui(new LibraryElementHeaderView((Roof) entity, true));
			

			uPanel = new UCalculationPanel<Roof>(entity, this);
			bf.addGui(uPanel, new GridBagConstraints(0, 2, 2, 1, 1.0D, 0.0D, WEST, HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			this.addGui(bf);

			// The post-insulation editor is added only when the entity's service options are the
			// global library context or the entity reports isVL().
			if (ServiceOptions.isGlobalLibraryContext(entity.getServiceOptions(context)) || entity.isVL())
			{
				PostIsolatedConstructionsAttributeEditor postIsolatedConstructionsAttributeEditor = new PostIsolatedConstructionsAttributeEditor(entity, context);
				addGui(postIsolatedConstructionsAttributeEditor);
			}
		}

		// The offered profiles depend on the roof structure already stored on the entity.
		roofProfilSelector = guiChoiceAttributeBuilder(entity, ElementAttributes.ROOF_PROFIL)
				.noUndo(noUndo)
				.values(getRoofProfil(entity))
				.build();

		roofProfilSelector.addListener(new ValueChangeListener()
		{

			@Override
			public void somethingChange(GuiAttribute gui)
			{
				RoofAttributeEditor.this.checkRoofType((IElementAttributes) gui.getValue());
			}
		});

		addGui(roofProfilSelector);

		fieldU = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.U, noUndo);

		GuiAttribute directUIntro = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.U_DIRECT, noUndo);
		
		directUIntro.addListener(new ValueChangeListener()
		{
			@Override
			public void somethingChange(GuiAttribute gui)
			{
				Boolean val = (Boolean) gui.getValue();

				RoofAttributeEditor.this.checkUValue(val);
				// Switching direct entry off also unsets the U value, so a typed U does not linger
				// once it is hidden.
				if(!val)
				{
					RoofAttributeEditor.this.fieldU.setUnset();
				}
			}
		});
		
		addGui(directUIntro);
		addGui(fieldU);
		
		// The justification document is bound to the U attribute only.
		justificationEditor = new JustificationDocumentEditor(entity, new IElementAttributes[] { ElementAttributes.U }, context);
		addGui(justificationEditor);
		
		roofEditor = new BasicForm("Roof.WallEditor");
		// The roof is handed to the generic wall editor as an AbstractWall, and this editor
		// supplies the layer table.
		awe = new AbstractWallAttributeEditor((AbstractWall) this.entity, this.context);
		roofEditor.addPanel(awe);

		addPanel(roofEditor);
		// Must come after fieldU, justificationEditor and roofEditor are created, because
		// checkUValue toggles all three; null makes it read U_DIRECT from the entity.
		checkUValue(null);

		checkRoofProfil();
		checkRoofType(null);
		this.labelizeAttribute();
		
		// uPanel exists only in a library-definition context.
		if(uPanel!=null)
		{
			uPanel.labelizeAttribute(maxWidth);
		}
	}

	private void checkRoofType(IElementAttributes roofProfil)
	{

		if (roofProfil == null)
		{
			roofProfil = (IElementAttributes) entity.getAttributeValue(ElementAttributes.ROOF_PROFIL, ElementAttributes.class);
		}
	}

	/**
	 * Re-enables the selector and reloads its values on every call, so a lower angle undoes an
	 * earlier disable. With theta 75 the selector ends disabled; with theta 45 it stays enabled. A
	 * missing theta is logged and leaves the selector enabled.
	 */
	private void checkRoofProfil()
	{
		roofProfilSelector.setEnabled(true);
		roofProfilSelector.setPossibleValues(getRoofProfil(entity));
		Paroi paroiRef = entity.getParoi();
		
		// if we are in a group (paroi modular etc), then take first paroi type in order to get the theta
		if(paroiRef instanceof ParoiTypeGroup)
		{
			// For a group, the first member's theta stands for the whole group, so the group must
			// hold at least one paroi.
			paroiRef = ((ParoiTypeGroup) paroiRef).getParois().get(0);
		}
		
		
		if (!context.isLibraryDefinition() && paroiRef != null)
		{
			Double theta = (Double) paroiRef.getAttributeValue(ElementAttributes.THETA, Double.class);
			if (theta == null)
			{
				log.error("theta is null!!");
				return;
			}

			if (theta > 60)
			{
				roofProfilSelector.setEnabled(false);
			}

		}
	}

	/**
	 * Returns a new list on each call. ROOF_STRUCTURE_LIGHT_WITH_ISOLATION gives
	 * CHARPENTE_AND_FORME_TOIT plus PLAT_AND_FORME_PENTE. Any other structure, or none, gives
	 * PENTE plus PLAT_AND_FORME_PENTE.
	 */
	public List<IElementAttributes> getRoofProfil(Roof roof)
	{
		List<IElementAttributes> attributes = new ArrayList<IElementAttributes>();

		ElementAttributes struct = (ElementAttributes) roof.getAttributeValue(ElementAttributes.ROOF_STRUCTURE);

		if (struct == null)
		{
			attributes.add(ElementAttributes.ROOF_PROFIL_PENTE);
			attributes.add(ElementAttributes.ROOF_PROFIL_PLAT_AND_FORME_PENTE);
			

		}
		else
		{
			switch (struct)
			{
				case ROOF_STRUCTURE_LIGHT_WITH_ISOLATION:
					attributes.add(ElementAttributes.ROOF_PROFIL_CHARPENTE_AND_FORME_TOIT);
					attributes.add(ElementAttributes.ROOF_PROFIL_PLAT_AND_FORME_PENTE);
					break;
				case ROOF_STRUCTURE_LIGHT:
					attributes.add(ElementAttributes.ROOF_PROFIL_PENTE);
					attributes.add(ElementAttributes.ROOF_PROFIL_PLAT_AND_FORME_PENTE);
					break;
				case ROOF_STRUCTURE_HEAVY:
					attributes.add(ElementAttributes.ROOF_PROFIL_PENTE);
					attributes.add(ElementAttributes.ROOF_PROFIL_PLAT_AND_FORME_PENTE);
					break;
				default:
					attributes.add(ElementAttributes.ROOF_PROFIL_PENTE);
					attributes.add(ElementAttributes.ROOF_PROFIL_PLAT_AND_FORME_PENTE);
					break;
			}
		}

		return attributes;
	}

	/**
	 * Hides all three panels first and then shows only what applies, so repeated calls never leave
	 * a stale panel visible.
	 */
	private void checkUValue(Boolean uDirect)
	{
		fieldU.visible(false);
		justificationEditor.visible(false);
		roofEditor.visible(false);

		// The direct-U path applies in a library definition or when the classifier reports a
		// normal U calculation. Otherwise the U field stays hidden whatever U_DIRECT holds.
		boolean uDirectVisible = context.isLibraryDefinition() || ParoiClassifier.isNormalUCalculation(entity);

		if (uDirectVisible)
		{
			if (uDirect == null)
			{
				uDirect = entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
			}

			if (uDirect)
			{
				fieldU.visible(true);
				justificationEditor.visible(true);
			}
		}

		// The layer table's visibility is set on its own, from the entity, whatever the U_DIRECT
		// setting.
		roofEditor.visible(entity.isLayerTableVisible(context));
	}

	@Override
	public void attributeChanged(Object object, Object attribute)
	{
		// Uses an identity check against this roof's paroi. A THETA change on any other object
		// falls to checkUValue instead of checkRoofProfil.
		if (object == entity.getParoi() && attribute == ElementAttributes.THETA)
		{
			checkRoofProfil();
		}
		else
		{
			checkUValue(null);
		}
	}

	@Override
	public void addNotify()
	{
		// Listeners are registered before super.addNotify on each attach.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.THETA);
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

	/**
	 * Returns the wall editor created in initialize, which holds the roof's layers.
	 */
	@Override
	public AbstractWallAttributeEditor getLayersEditor()
	{
		return awe;
	}
}
