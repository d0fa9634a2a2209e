/*
 * Builds the Swing form for one wall (Paroi): information labels, a name field, a type toolbar, a
 * large type icon and a nested panel holding the generic wall attributes above a type-specific
 * editor from EditorFactory. A selection in the type toolbar reaches itemStateChanged, which gives
 * the entity a default object of the new type and rebuilds the nested panel at the grid slot kept
 * in paroiConstraints. checkDisplayInfoNotCalculatedOrNotNeeded picks the information message, if
 * any. It runs when the form is built, after each type change, and on every attributeChanged
 * callback; addNotify registers this editor for those callbacks on fifteen attribute keys.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiNameAttribute;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.lanterneau.LanterneauAttributeEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ParoiEditor extends AttributeEditor<Paroi> implements AttributeChangeListener, ItemListener
{

   /**
    * Type-specific editor for the current wall type. It is replaced on each call to
    * getParoiAttributePanel, and initialize reads it only after that call.
    */
   private AttributeEditor paroiTypeAttrib;
   /**
    * Created once, then emptied and refilled on each rebuild, so the same component keeps its
    * place in this form.
    */
   private BasicForm pnlParoi;
   private DbToolbarParoiPanel dbToolbarPanel;
   /**
    * Kept so that rebuildParoiTypeEditors re-adds the nested panel in the same row, spanning both
    * columns under the icon.
    */
   private GridBagConstraints paroiConstraints;
   private final JLabel labelLargeIcon = new JLabel();
   private GuiAttribute<String> nameField;
   /**
    * General information message. Its key is chosen in checkDisplayInfoNotCalculatedOrNotNeeded.
    */
   private InfoLabel lbl;
   /**
    * Shown only while lbl is hidden, so the two messages never appear together.
    */
   private InfoLabel lbl_not_needed;

   public ParoiEditor(Paroi t, EditorContext... contexts)
   {
      // The base name display is hidden because initialize adds its own name field.
      super(t, contexts);
      setNameVisible(false);
      initialize();

      // Inside an unprotected-volume context, the whole form is disabled unless the wall is in
      // EANC with detailed calculation.
      if (context.getContextParent(UnProtectedVolume.class) != null && !ParoiClassifier.isParoiInEANCWithDetailedCalculation(entity))
         enabledDisabledContent(this, false);
      
      commonValidation();
   }
   
   @Override
   protected void initialize()
   {
      // Row counter. With the post-increments, lbl goes to row 0, lbl_not_needed to 1, the name
      // field to 2, the toolbar to 3 and the nested panel to 4.
      int ypos = 0;
      
      if (entity.getTypeOf() == ParoiType.TypeOf.LANTERNEAU)
      {
         InfoLabel otherThanGlassInfo = new InfoLabel("info.label.other.than.glass");
         addGui(otherThanGlassInfo);
      }
         
      lbl = new InfoLabel("InternalParoi.InfoMsg");
      lbl_not_needed = new InfoLabel("Paroi.not.needed");
      addGui(lbl, new GridBagConstraints(0, ypos++, 1, 1, 1.0, 0.0, CENTER, BOTH, nullInsets, 0, 0));
      addGui(lbl_not_needed, new GridBagConstraints(0, ypos++, 1, 1, 1.0, 0.0, CENTER, BOTH, nullInsets, 0, 0));
      
      nameField = GuiAttributeFactory.createGuiNameAttribute(entity, noUndo);
      
      // Only the Swing name attribute can hide its validation icon.
      if (nameField instanceof SwingGuiNameAttribute)
      {
         ((SwingGuiNameAttribute) nameField).setIconValidationVisible(false);
      }
         
      addGui(nameField, new GridBagConstraints(0, ypos++, 1, 1, 1.0, 0.0, CENTER, BOTH, nullInsets, 0, 0));
      
      // The anonymous subclass only changes the toolbar label to the localized "type" followed by
      // " :".
      dbToolbarPanel = new DbToolbarParoiPanel(this, entity, context)
      {
         @Override
         protected JLabel createToolBarLabel()
         {
            return new GLabel(Messages.getString("type")+" :");
         }
      };
      
      dbToolbarPanel.setSelectedItem(entity.getTypeOf());
      add(dbToolbarPanel, new GridBagConstraints(0, ypos++, 1, 1, 1.0D, 0.0D, CENTER, BOTH, fieldInsets, 0, 0));
      
      ImageIcon ico = IconsMap.getLargeIcon(entity.getType());
 
      if (ico != null)
      {
         labelLargeIcon.setIcon(ico);
         
         // A roof window replaces the generic icon with the SVG roof-window icon. This only
         // happens when a generic icon exists.
         if (ParoiClassifier.isRoofWindow(entity))
            labelLargeIcon.setIcon(ImgRes.getInstance().getSvgIcon(PEBIcon.ROOF_WINDOW.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
         
         // Placed in column 1 at row 1 with a height of 2, so the icon sits beside the not-needed
         // label and the name field.
         add(labelLargeIcon, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0, CENTER, BOTH, new Insets(0, 4, 0, 2), 0, 0));
      }
      
      paroiConstraints = new GridBagConstraints(0, ypos++, 2, 1, 1.0D, 0.0D, CENTER, BOTH, nullInsets, 0, 0);
      add(getParoiAttributePanel(), paroiConstraints);
      
      ParoiTypeGroup ptg = entity.getParoiTypeGroup();
      
      // A member of a type group, but not the group itself, gets its type content enabled (except
      // for a lanterneau editor) and its type toolbar disabled, so its type cannot be changed
      // here.
      if (ptg != null && !(entity instanceof ParoiTypeGroup))
      {
         if (!(paroiTypeAttrib instanceof LanterneauAttributeEditor))
            paroiTypeAttrib.enabledParoiContent(true);
         
         enabledDisabledContent(dbToolbarPanel, false);
      }
      
      checkDisplayInfoNotCalculatedOrNotNeeded();

      labelizeAttribute();  
      addFiller();

      GuiContext.instance().refreshAttributePanel();
   }

   /**
    * Only SELECTED events are handled, so the DESELECTED event from the same change is ignored.
    * The old panel is removed before the entity gets the default object for the chosen type, and
    * the messages are rechecked before the rebuild reads the new type.
    */
   public void itemStateChanged(ItemEvent e)
   {
      if (e.getStateChange() == ItemEvent.SELECTED)
      {
         remove(pnlParoi);
         CoreServices.setParoiType(entity, ElementFactoryServices.getDefaultParoi(dbToolbarPanel.getSelectedItem()), false);
         checkDisplayInfoNotCalculatedOrNotNeeded();
         rebuildParoiTypeEditors();
      }

   }

   /**
    * Builds the panel for the entity's current type, re-adds it at the stored constraints and
    * refreshes the icon. Unlike initialize, this sets the icon even when the lookup returns null,
    * and it skips the roof-window icon for type groups.
    */
   public void rebuildParoiTypeEditors()
   {
      add(getParoiAttributePanel(), paroiConstraints);
      addFiller();

      labelLargeIcon.setIcon(IconsMap.getLargeIcon(entity.getType()));
      
      if (!(entity instanceof ParoiTypeGroup) && ParoiClassifier.isRoofWindow(entity))
         labelLargeIcon.setIcon(ImgRes.getInstance().getSvgIcon(PEBIcon.ROOF_WINDOW.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));

      labelizeAttribute();
      
      dbToolbarPanel.revalidate();
      nameField.revalidate();
      commonValidation();
      this.revalidate();
      
      GuiContext.instance().refreshAttributePanel();
   }

   /**
    * Reuses pnlParoi by emptying it. It places a fresh ParoiAttributeEditor in row 0 and the type
    * editor in row 1 with a weighty of 2.0, so the type editor takes most of the extra height.
    */
   protected BasicForm getParoiAttributePanel()
   {
      if (log.isDebugEnabled())
         log.debug("Entering addAttributePanel for " + entity.getName());
      
      if (pnlParoi != null)
         pnlParoi.removeAll();
      else
         pnlParoi = new BasicForm("ParoiEditor.Paroi-" + entity.getName());

      ParoiAttributeEditor paroiAtributeEditor;
      paroiAtributeEditor = new ParoiAttributeEditor(entity, context);
      
      pnlParoi.add(paroiAtributeEditor, new GridBagConstraints(0, 0, 3, 1, 1.0D, 0.0D, CENTER, BOTH, nullInsets, 0, 0));

      paroiTypeAttrib = EditorFactory.getEditor(entity.getType(), context);
      
      // Type-specific content of a type group is disabled. Members of a group are enabled instead
      // in initialize.
      if (entity instanceof ParoiTypeGroup)
         paroiTypeAttrib.enabledParoiContent(false);
      
      pnlParoi.add(paroiTypeAttrib, new GridBagConstraints(0, 1, 3, 1, 1.0D, 2.0D, CENTER, BOTH, nullInsets, 0, 0));
      
      return pnlParoi;
   }

   
   /**
    * Starts from hidden and sets lbl's key only in the branch that shows it. When no branch
    * matches, the old key stays in place but is not visible.
    */
   private void checkDisplayInfoNotCalculatedOrNotNeeded()
   {
      boolean lblVisible = false;
      ParoiServices service = entity.getService(new  EditorContext[0]);

      if (entity.isRB())
      {
         final ElementAttributes paroiRenoType = entity.getAttributeValue(ElementAttributes.PAROI_RENOVATION_TYPE, ElementAttributes.class);
         
         // Rules before the 2023 regulation: RBC.1 for a wall connected to RS or RL when it has no
         // heat loss or is unchanged by renovation; otherwise RBC.2 for BAN without heat loss;
         // otherwise RBC.3 for BAN with heat loss and unchanged renovation.
         if (VersionDependantValues.getInstance().isRegulationRBCBefore2023())
         {
            if (
                  (service.isConnectedToRS_RBC() || service.isConnectedToRL_RBC())
                     && (paroiRenoType == ElementAttributes.PAROI_RENOV_TYPE_UNCHANGED || !entity.isParoiWithHeatLoss())
               )
            {
               lbl.setMessageKey("InternalParoi.InfoMsg.RBC.1");
               lblVisible = true;
            }
            else if (service.isConnectedToBAN_RBC() && !entity.isParoiWithHeatLoss())
            {
               lbl.setMessageKey("InternalParoi.InfoMsg.RBC.2");
               lblVisible = true;
            }
            else if (service.isConnectedToBAN_RBC() && entity.isParoiWithHeatLoss() && (paroiRenoType == ElementAttributes.PAROI_RENOV_TYPE_UNCHANGED))
            {
               lbl.setMessageKey("InternalParoi.InfoMsg.RBC.3");
               lblVisible = true;
            }
         }
         else
         {
            if (
                  service.isConnectedToRS_RBC()
                  && (paroiRenoType == ElementAttributes.PAROI_RENOV_TYPE_UNCHANGED || !entity.isParoiWithHeatLoss())
               )
            {
               lbl.setMessageKey("InternalParoi.InfoMsg.RBC.1");
               lblVisible = true;
            }
            else if (!service.isConnectedToBAN_RBC() && (!service.isConnectedToRL_RBC() || service.isConnectedToFZWithCondition(FunctionalZone::isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023)) || entity.isParoiWithHeatLoss())
            {
               // Inside that branch, a message appears only for a heat-loss wall unchanged by
               // renovation that is on BAN or meets the FZ condition. Any other case leaves the
               // label hidden.
               if ((service.isConnectedToBAN_RBC() || service.isConnectedToFZWithCondition(FunctionalZone::isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023)) && entity.isParoiWithHeatLoss() && (paroiRenoType == ElementAttributes.PAROI_RENOV_TYPE_UNCHANGED))
               {
                  lbl.setMessageKey("InternalParoi.InfoMsg.RBC.3");
                  lblVisible = true;
               }
            }
            else
            {
               lbl.setMessageKey("InternalParoi.InfoMsg.RBC.2");
               lblVisible = true;
            }
         }
      }
      else if (!ParoiClassifier.hasParoiToBeCalculated(entity))
      {
         //set specific message depending on the case
         if (service.isInsideAOROnly() && service.isEnvironmentGroundCaveOrVideSanitair())
         {
            lbl.setMessageKey("paroiInsideAORnotNeeded");
         }
         else
         {
            lbl.setMessageKey("InternalParoi.InfoMsg");
         }
         lblVisible = true;
      }
      
      
     
      lbl.setVisible(lblVisible);
      // Reached by every path, so both labels are refreshed together.
      lbl_not_needed.setVisible(!lblVisible && ParoiClassifier.isParoiNotToBeEncoded(entity));
   }

   public void addNotify()
   {
      // These registrations happen before super.addNotify. Each listed attribute then triggers
      // attributeChanged.
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PAROI_RENOVATION_TYPE);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_ON_SAME_GROUND);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_POST_ISOLATED);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_INSULATION_POSITION);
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

   @Override
   public void attributeChanged(Object object, Object attribute)
   {
      // Which object or attribute changed is ignored. Every notification simply recomputes both
      // labels.
      checkDisplayInfoNotCalculatedOrNotNeeded();
   }

   @Override
   public void commonValidation()
   {
      //No Validation made here
   }

}
