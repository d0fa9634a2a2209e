package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.util.Messages;

import java.util.List;
import java.util.Objects;

/**
 * Helper class for Layer manipulation
 * 
 */
public class LayerHelper
{
   /**
    * Add a layer at the given position
    * 
    * @param layerList
    *            the layer list
    * @param layer
    *            the layer to be added
    * @param IndexPosition
    *            the new index
    * @param paroiType
    *            the parent
    */
   public static void addLayer(List<Layer> layerList, Layer layer, int IndexPosition, AbstractUserParoi paroiType)
   {
      // The parent must be set before recounting, because calculateLayer reads the first layer's
      // paroi type to refresh a group copy. IndexPosition must be between 0 and the list size, as
      // List.add requires.
      layer.setParoiType(paroiType);
      layerList.add(IndexPosition, layer);
      calculateLayer(layerList);
   }

   /**
    * 
    * Move layer to an index
    *
    * @param layerList
    *           the layer list
    * @param layer
    *           the layer to be moved
    * @param indexCible
    *           the new index
    */
   public static void moveLayer(List<Layer> layerList, Layer layer, int indexCible)
   {

      // indexCible is a position in the list after the layer has been taken out. If the layer was
      // not in the list, it is still inserted.
      layerList.remove(layer);
      layerList.add(indexCible, layer);
      calculateLayer(layerList);
      if (layer.getJoint() != null)
      {
         IElementAttributes model = layer.getAttributeValue(ElementAttributes.LAYER_JOINT_METHOD, ElementAttributes.class);
         if (model != null)
         {
            // The joint fraction is reset to its reference value only under the simplified method;
            // other methods keep the current value.
            if (model.equals(ElementAttributes.LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL))
            {
               layer.setAttributeValue(ElementAttributes.LAYER_JOINT_FRACTION,
                     ReferenceValueService.getReferenceValue(layer, ElementAttributes.LAYER_JOINT_FRACTION));
            }
         }
      }
      // This assumes the layer has at least one context and that the first one is an
      // EditorContext. Listeners are notified only outside library definitions.
      if(!layer.getContexts().get(0).isLibraryDefinition())
      {
         AttributeChangeHandler.instance().notifyAttributeChangeListener(layer, null);
      }
   }

   /**
    * 
    * Add a layer to the last position
    *
    * @param layerList
    *           the layer list
    * @param layer
    *           the layer to be added
    * @param paroiType
    *           the parent
    */
   public static void addLayer(List<Layer> layerList, Layer layer, AbstractUserParoi paroiType)
   {
      layer.setParoiType(paroiType);
      layerList.add(layer);
      calculateLayer(layerList);
   }

   /**
    * 
    * remove a layer
    *
    * @param layerList
    *           the layer list
    * @param layer
    *           the layer to be removed
    * @return the action state
    */
   public static boolean removeLayer(List<Layer> layerList, Layer layer)
   {
      // Fixations in the remaining layers that point to the removed layer, compared by identity,
      // are cleared only when it was actually in the list.
      boolean test = layerList.remove(layer);
      if (test)
      {
         layerList.stream()
            .map(Layer::getMechanicalFixation)
            .filter(Objects::nonNull)
            .filter(mechanicalFixation -> mechanicalFixation.getBearingWallLayer() == layer)
            .forEach(mechanicalFixation -> mechanicalFixation.setBearingWallLayer(null));
      }
      // The paroi is read before the layer is detached from its parent.
      Paroi paroi = layer.getParoi();
      layer.setParoiType(null);

      // calculateLayer reaches the group only through the first layer, so an emptied list must
      // refresh the group copy here instead.
      if(layerList.size() > 0)
      {
         calculateLayer(layerList);
      }
      else if(paroi instanceof ParoiTypeGroup)
      {
         ((ParoiTypeGroup)paroi).recreateCopyForParoiType();
      }

      return test;

   }

   /**
    * 
    * remove a layer by index
    *
    * @param layerList
    *           the layer list
    * @param oldPosition
    *           the index of the layer in the list
    * @return the action state
    */
   public static boolean removeLayerbyIndex(List<Layer> layerList, int oldPosition)
   {
      // An index outside the list throws before anything is changed. The stale index and position
      // attributes are cleared on the removed layer.
      Layer layer = layerList.get(oldPosition);
      Paroi paroi = layer.getParoi();
      layer.setParoiType(null);
      layer.setAttribute(ElementAttributes.LAYER_INDEX, null);
      layer.setAttribute(ElementAttributes.LAYER_POSITION, null);
      final boolean test = layerList.remove(layer);
      calculateLayer(layerList);
      if(layerList.isEmpty() && paroi instanceof ParoiTypeGroup)
      {
         ((ParoiTypeGroup)paroi).recreateCopyForParoiType();
      }
      return test;
   }

   /**
    * Calculate the current position index
    * 
    * @param layerList
    *           : [in/out] List of layers
    */
   private static void calculateLayer(List<Layer> layerList)
   {
      // The index is stored as a double, but names use it as an int plus one: index 0 gives the
      // default name followed by 1.
      double index = 0.0;
      boolean has_xps = false;

      for (Layer layer : layerList)
      {
         layer.setAttributeValue(ElementAttributes.LAYER_INDEX, index);
         layer.setAttributeValue(ElementAttributes.LAYER_POSITION, ElementAttributes.INTERMEDIATE_LAYER);
         // The calculated R is cleared on every layer at each recount.
         layer.setAttributeValue(ElementAttributes.R, null, Source.CALCUL_RESULT);
         layer.setName(Messages.getString("Layer.defname") + ((int) (index + 1)));
         // Check if layer is made of an XPS material
         for (Material m : layer.getMaterials())
         {
            if (MaterialServices.isXPS(m))
            {
               has_xps = true;
            }
         }

         index++;
      }
      if(!layerList.isEmpty())
      {
         // This overrides INTERMEDIATE. A single layer stays EXTERNAL, because the INTERNAL step
         // below needs at least two layers.
         layerList.get(0).setAttributeValue(ElementAttributes.LAYER_POSITION, ElementAttributes.EXTERNAL_LAYER);
      }
      if(layerList.size() > 1)
      {
         layerList.get(layerList.size() - 1).setAttributeValue(ElementAttributes.LAYER_POSITION, ElementAttributes.INTERNAL_LAYER);
      }
      
      // Update side if element group
      if(!layerList.isEmpty())
      {
         // Every caller must have set the first layer's paroi type, or this throws.
         Paroi p = layerList.get(0).getParoiType().getParoi();
         if(p instanceof ParoiTypeGroup)
         {
            ((ParoiTypeGroup)p).recreateCopyForParoiType();
         }
      }

      // if XPS layer exist, make sure to activate CORRECTIONS_ECOULEMENT
      if(has_xps)
      {
         for (Layer layer : layerList)
         {
            for (Material m : layer.getMaterials())
            {
               if (MaterialServices.isXPS(m))
               {
                  if(layer.getAttributeValue(ElementAttributes.LAYER_POSITION, ElementAttributes.class) == ElementAttributes.EXTERNAL_LAYER)
                  {
                     layer.setAttribute(ElementAttributes.CORRECTIONS_ECOULEMENT, true);
                  }
                  else
                  {
                     layer.setAttribute(ElementAttributes.CORRECTIONS_ECOULEMENT, false);
                  }
               }
            }
         }
      }
   }
}
