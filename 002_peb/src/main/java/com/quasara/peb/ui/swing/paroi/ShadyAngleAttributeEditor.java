/*
 * Edits shading angles for a paroi, a solar panel or a glass: a sunshine-calculation type, an info
 * label and a sub-form of five angle fields. showHide runs after initialize, after each key typed
 * in the form, and whenever U_DIRECT changes. It relabels ALPHA_H, shows ALPHA_H_COOLING only
 * outside the detailed calculation, refreshes the layout, then lets VersionInvoker choose
 * showHideV1 or showHideV2 by the SHOW_HIDE discriminator. A warning popup on the calculation type
 * appears only when the enclosing translucent element has a protection outside the window plane.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class ShadyAngleAttributeEditor extends AttributeEditor<AbstractElement> implements AttributeChangeListener
{

	private BasicForm pnlOmbrage = new BasicForm("ShadyAngle.Ombrage");

	private GuiAttribute AlphaH;
	private GuiAttribute AlphaHCooling;

	private GuiAttribute AlphaV;
	private GuiAttribute AlphaSL;
	private GuiAttribute AlphaSR;
	private GuiAttribute typeCalculEnsoleillement;
	/**
	 * False only when the editor was built for a ParoiTypeGroup. Set after initialize, so it only
	 * affects enabledParoiContent.
	 */
	private boolean defaultVisibility = true;
	private InfoLabel infoLabel;

	public ShadyAngleAttributeEditor(Paroi paroi, EditorContext... contexts)
	{
		super(paroi, contexts);
		setNameVisible(false);
		initialize();

		// if the paroi is a paroi type group, the editor is disabled
		this.defaultVisibility = !(paroi instanceof ParoiTypeGroup);

		commonValidation();
	}
	
	public ShadyAngleAttributeEditor(SolarPanel solarPanel, EditorContext... contexts)
	{
		super(solarPanel, contexts);
		setNameVisible(false);
		initialize();
		commonValidation();
		
		// A panel held by a photovoltaic system hides the calculation-type choice.
		if(solarPanel.getOneContextHolder(PhotovoltaicSystem.class)!=null)
		{
			typeCalculEnsoleillement.visible(false);
		}
			
	}
	
	public ShadyAngleAttributeEditor(Glass glass, EditorContext... contexts)
	{
		super(glass, contexts);
		setNameVisible(false);
		initialize();
		commonValidation();

	}

	@Override
	protected void initialize()
	{
		setName("ShadyAngle@" + entity.getClass().getSimpleName() + "-" + entity.getName());

		typeCalculEnsoleillement = addGuiAttribute(entity, ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, noUndo);
		
		infoLabel = new InfoLabel("shading.simplified.value");
		addGui(infoLabel);
				
		// The popup is gated by shouldShowPopup, so it shows only when mustCheckProtection returns
		// true.
		typeCalculEnsoleillement.setPopupOption(new PopupOption(Messages.getString("sure_to_remove_non_parralel_protection"), 
																Messages.getString("protection_removal"), PopupOption.PopupIconType.WARNING,
																new ElementAttributes[] { ElementAttributes.DEFAULT_VALUE })
		{
			@Override
			public boolean shouldShowPopup(Object newValue)
			{
				return mustCheckProtection();
			}
		});

		AlphaH = pnlOmbrage.addGuiAttribute(entity, ElementAttributes.ALPHA_H, noUndo);
		AlphaHCooling = pnlOmbrage.addGuiAttribute(entity, ElementAttributes.ALPHA_H_COOLING, noUndo);
		AlphaV = pnlOmbrage.addGuiAttribute(entity, ElementAttributes.ALPHA_V, noUndo);
		AlphaSL = pnlOmbrage.addGuiAttribute(entity, ElementAttributes.ALPHA_SL, noUndo);
		AlphaSR = pnlOmbrage.addGuiAttribute(entity, ElementAttributes.ALPHA_SR, noUndo);

		addGui(pnlOmbrage, nullInsets);
	

		// Labels are sized and placed before showHide first sets their text and visibility.
		this.getLabelPreferredSize(this);
		this.labelizeAttribute(this);

		showHide();
	}
	
	/**
	 * Finds the translucent element among the context holders, or else as the type of the
	 * enclosing paroi. Returns true if at least one of its protections has plan
	 * WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN. Example: protections planned inside and outside give
	 * true. No element, or no protections, gives false.
	 */
	private boolean mustCheckProtection()
	{
		TranslucidElement element = entity.getOneContextHolder(TranslucidElement.class);
		if(element == null)
		{
			Paroi paroi = entity.getOneContextHolder(Paroi.class);			
			if(paroi != null && paroi.getType() instanceof TranslucidElement)
			{
				element = (TranslucidElement) paroi.getType();
			}
		}
		
		List<Protection> lstNonPArralelProitection = new ArrayList<Protection>();
		if(element != null && !element.getProtections().isEmpty())
		{
			for (Protection protection : element.getProtections()) 
			{
				if(protection.getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class) == ElementAttributes.WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN)
				{
					lstNonPArralelProitection.add(protection);
				}
			}
			
			return !lstNonPArralelProitection.isEmpty();
		}
		
		return false;
	}

	@Override
	protected void generalKeyType(GuiAttribute gui)
	{
		// The base handling runs first, then showHide reads the calculation type back from the
		// entity.
		super.generalKeyType(gui);
		this.showHide();
	}

	@Override
	public void attributeChanged(Object object, Object attribute)
	{
		// Reacts to U_DIRECT from any object. Other attributes are ignored.
		if (attribute == ElementAttributes.U_DIRECT)
		{
			showHide();
		}

	}

	@Override
	public boolean enabledParoiContent(boolean paroiContentVisible)
	{
		// For a group the editor is disabled and false is returned, so callers cannot toggle its
		// content. Otherwise it returns true and leaves the enabled state alone.
		// paroiContentVisible is not used.
		if (!defaultVisibility)
		{
			this.setEnabled(defaultVisibility);
		}

		// if we have a paroi type group, the user must not be able to change de visibility (for example) of the shading section
		return defaultVisibility;
	}
	
	/**
	 * Ignores the passed defaultVisibility and uses this editor's own field.
	 */
	@Override
	public boolean enabledParoiContent(boolean paroiContentVisible, boolean defaultVisibility)
	{
		return this.enabledParoiContent( paroiContentVisible);
	}

	private void showHide()
	{
		// Hidden here on every call; only showHideV1 can show it again.
		infoLabel.setVisible(false);
		
		ElementAttributes calculType = entity.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class);
		
		// With the detailed calculation ALPHA_H is a single angle. In every other case it is
		// labelled as the heating angle and the separate cooling angle is shown.
		if(calculType == ElementAttributes.DETAILED_CALCUL)
		{
			AlphaH.setLabelKey("ALPHA_H");
			AlphaHCooling.visible(false);
		}
		else
		{
			AlphaH.setLabelKey("ALPHA_H_HEATING");
			AlphaHCooling.visible(true);
		}
		
		// we have to do the refresh in order the new layout be applied !
		refreshAttributes();

		VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
	}

	/**
	 * Version 1 hides the whole angle sub-form unless the calculation is detailed, and shows the
	 * info label only for DEFAULT_VALUE.
	 */
	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
	public void showHideV1()
	{
		ElementAttributes calculType = entity.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class);
		pnlOmbrage.visible(calculType == ElementAttributes.DETAILED_CALCUL);

		infoLabel.setVisible(entity.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class) == ElementAttributes.DEFAULT_VALUE);
	}

	/**
	 * Version 2 keeps the sub-form visible and enables the five angle fields only for the detailed
	 * calculation.
	 */
	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
	public void showHideV2()
	{
		ElementAttributes calculType = entity.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class);

		AlphaH.setEnabled(calculType == ElementAttributes.DETAILED_CALCUL);
		AlphaHCooling.setEnabled(calculType == ElementAttributes.DETAILED_CALCUL);
		
		AlphaV.setEnabled(calculType == ElementAttributes.DETAILED_CALCUL);
		AlphaSL.setEnabled(calculType == ElementAttributes.DETAILED_CALCUL);
		AlphaSR.setEnabled(calculType == ElementAttributes.DETAILED_CALCUL);
	}

	@Override
	public void addNotify()
	{
		// Only U_DIRECT is subscribed, matching the single case handled in attributeChanged.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.U_DIRECT);

		super.addNotify();

	}

	@Override
	public boolean hasBeenValidated()
	{
		// Counts only this editor's own unset attributes and validation errors; both must be zero.
		return getDirectUnsetAttributesCount() == 0 && getDirectValidationErrors() == 0;
	}



}
