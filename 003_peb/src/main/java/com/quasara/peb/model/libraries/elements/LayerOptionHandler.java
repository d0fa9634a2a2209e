/*
 * Exposes the display options of one layer, each with icon ids for its active, inactive and error
 * states and an optional attribute key. The constructor stores the layer and calls createOptions,
 * which builds one LayerOption per enum value in declaration order. Each option is a non-static
 * inner object that reads the handler's layer. Whether an option is allowed or set is taken from
 * the layer's service at each call.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.util.PEBIcon;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class LayerOptionHandler implements Serializable
{
   public enum LayerOptionType
   {
      /**
       * Only Fixations and MechanicalFixations pass an attribute key; the other four use the
       * three-argument constructor, so getKey returns null for them.
       */
      Fixations(PEBIcon.OPTFIXATION_ON.getId(), PEBIcon.OPTFIXATION.getId(), PEBIcon.OPTFIXATION_ERROR.getId(), ElementAttributesExtend.LAYER_WITH_FIXATIONS),
      PerforationOrJoint(PEBIcon.OPTMASONRY_ON.getId(), PEBIcon.OPTMASONRY.getId(), PEBIcon.OPTMASONRY_ERROR.getId()),
      CustomOpeningAirLowVentilated(PEBIcon.OPTVENTILATION_ON.getId(), PEBIcon.OPTVENTILATION.getId(), PEBIcon.OPTVENTILATION_ERROR.getId()),
      CorrectionEcoulementXPS(PEBIcon.OPTECOULEMENT_ON.getId(), PEBIcon.OPTECOULEMENT.getId(), PEBIcon.OPTECOULEMENT_ERROR.getId()),
      InclinedLayer(PEBIcon.OPTINCLINAISON.getId(), PEBIcon.OPTINCLINAISON.getId(), PEBIcon.OPTINCLINAISON_ERROR.getId()),
      MechanicalFixations(PEBIcon.OPTFIXATION_ON.getId(), PEBIcon.OPTFIXATION.getId(), PEBIcon.OPTFIXATION_ERROR.getId(), ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS);

      private final String  activatedIconName;
      private final String  inactiveIconName;
      private final String  errorIconName;
      private final IElementAttributes key;

      LayerOptionType(String activatedIconName, String inactiveIconName, String errorIconName, IElementAttributes key)
      {
         this.activatedIconName = activatedIconName;
         this.inactiveIconName = inactiveIconName;
         this.errorIconName = errorIconName;
         this.key = key;
      }

      LayerOptionType(String activatedIconName, String inactiveIconName, String errorIconName)
      {
         // Delegates with a null key so every constant goes through the same field assignments.
         this(activatedIconName, inactiveIconName, errorIconName, null);
      }

      public String getActivatedIconName()
      {
         return activatedIconName;
      }

      public String getInactiveIconName()
      {
         return inactiveIconName;
      }

      public String getErrorIconName()
      {
         return errorIconName;
      }

      public IElementAttributes getKey()
      {
         return key;
      }
   }

   private Layer                 layer;
   private List<LayerOption>     options;

   public LayerOptionHandler(Layer layer)
   {
      this.layer = layer;
      createOptions();
   }
   
   /**
    * Builds a new list on each call, separate from the one held in options, though its entries
    * still read this handler's layer.
    */
   public List<LayerOption> getOptions()
   {
      return Arrays.stream(LayerOptionType.values())
            .map(optionType -> new LayerOption(optionType))
            .collect(Collectors.toList());
   }
   
   public LayerOption getOptions(LayerOptionType optionType)
   {
      // The lookup by ordinal holds because createOptions fills the list in values() order, so
      // index i holds the option whose ordinal is i; reordering that list would break it.
      return options.get(optionType.ordinal());
   }

   public boolean hasAllowedOption()
   {
      // Returns false when no option is allowed, which includes the case of a null layer.
      return options.stream().anyMatch(LayerOption::isAllowed);
   }


   public void createOptions()
   {
      // Replaces the whole list, so LayerOption objects fetched earlier are no longer the ones
      // getOptions(type) returns.
      options = Arrays.stream(LayerOptionType.values())
            .map(optionType -> new LayerOption(optionType))
            .collect(Collectors.toList());
   }
   
   public Layer getLayer()
   {
      return layer;
   }

   /**
    * Internal management of layer options
    *
    */
   public class LayerOption implements Serializable
   {
      private String errorMarker = "errorMarker";
      private LayerOptionType type;
      
      public LayerOption(LayerOptionType type)
      {
         this.type = type;
      }

      public LayerOptionType getType()
      {
         return type;
      }
      public boolean isAllowed()
      {
         // A null layer yields false without calling the service.
         return LayerOptionHandler.this.layer != null && LayerOptionHandler.this.layer.getService().isOptionAvailable(type);
      }
      
      public boolean isActivated()
      {
         return LayerOptionHandler.this.layer != null && LayerOptionHandler.this.layer.getService().isOptionSet(type);
      }

      public int getId()
      {
         // The id equals the option's index in options, as built by createOptions.
         return type.ordinal();
      }

      public String getErrorMarker()
      {
         return "coucou";
      }

      public void setErrorMarker(String errorMarker)
      {
         this.errorMarker = errorMarker;
      }

   }
}
