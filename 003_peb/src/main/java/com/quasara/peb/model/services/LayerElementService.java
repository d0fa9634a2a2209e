/*
 * Answers questions about the layers of one layered element: lists of layers filtered by kind, and
 * yes/no checks for inclined, combined, air, isolation, ventilated or ignored layers. Every method
 * walks layeredElement.getLayers() in the order it yields and classifies each layer through that
 * layer's LayerServices. Isolation, inclination and option checks pass the service options stored
 * by the constructor, while air and ventilation checks call getService() without options.
 * hasCorrectionU combines the wall's own attributes with hasCorrectionEcoulementU.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayerElementService extends AbstractService
{
    /**
     * The element whose layers every query reads; it is set once in the constructor and never
     * reassigned in this class.
     */
    private AbstractLayeredElement layeredElement;

    public LayerElementService(AbstractLayeredElement abstractLayeredElement, ServiceOptions... serviceOptions)
    {
        this.layeredElement = abstractLayeredElement;
        // getServiceOptions() forwards these stored options to the layer services in the
        // isolation, inclination and option checks below.
        addServiceOptions(serviceOptions);
    }


    /**
     * Gets the layers added to this wall.
     * The returned list is a copy.
     *
     * @return
     */
    public List<Layer> getLayers()
    {
        // Copies into a new list so callers can add or remove entries without touching the
        // element's own layer collection; the Layer objects themselves are the same instances.
        List<Layer> toReturn = new ArrayList<Layer>();
        Iterator<Layer> i = layeredElement.getLayers().iterator();

        while (i.hasNext())
        {
            toReturn.add(i.next());
        }

        return toReturn;
    }

    /**
     * Returns isolation layers
     *
     * @return
     */
    public List<Layer> getIsolationLayers()
    {
        ArrayList<Layer> toReturn = new ArrayList<Layer>();

        for (Layer layer : layeredElement.getLayers())
        {
            // Isolation depends on the service options, so the same layer can be in or out of this
            // list under different options; getNoIsolationLayers uses the negated test with the
            // same options.
            if (layer.getService(getServiceOptions()).isIsolationLayer())
            {
                toReturn.add(layer);
            }
        }
        return toReturn;
    }

    /**
     * Returns non isolation layers
     *
     * @return
     */
    public List<Layer> getNoIsolationLayers()
    {
        ArrayList<Layer> toReturn = new ArrayList<Layer>();

        for (Layer layer : layeredElement.getLayers())
        {
            if (!layer.getService(getServiceOptions()).isIsolationLayer())
            {
                toReturn.add(layer);
            }
        }
        return toReturn;
    }


    /**
     * return Layers of category Air isolation
     * If strongly ventilated layer is found, the air layers found before it are dropped
     *
     * @param withStronglyVentilatedLayers : true will check for strongly ventilated layers
     * @return
     */
    public List<Layer> getAirLayers(boolean withStronglyVentilatedLayers)
    {
        ArrayList<Layer> toReturn = new ArrayList<Layer>();

        for (Layer layer : layeredElement.getLayers())
        {
            LayerServices layerService = layer.getService();
            // A highly ventilated layer empties the result, so only air layers after the last such
            // layer remain: layers air A, highly ventilated V, air B give [B] when the flag is
            // true. With the flag false this branch is skipped, and V is added only if
            // isAirIsolationLayer also holds for it.
            if (withStronglyVentilatedLayers
                    && layerService.isHighlyVentilatedAirLayer())
            {
                // Clearing instead of stopping keeps the scan going, so air layers after the
                // ventilated one are still collected; in this mode the highly ventilated layer
                // itself is never added.
                toReturn.clear();
            }

            else if (layerService.isAirIsolationLayer())
            {
                toReturn.add(layer);
            }
        }
        return toReturn;
    }


    /**
     * @return
     */
    public boolean hasInclinedLayer()
    {
        for (Layer layer : layeredElement.getLayers())
        {

            // Only layers whose service allows inclination are asked for the flag, so a
            // LAYER_IS_INCLINED value on other layers is ignored here, unlike getInclinedLayer,
            // which reads the flag on every layer.
            if (layer.getService(getServiceOptions()).canHaveInclinedLayer())
            {
                Boolean val = layer.getAttributeValue(ElementAttributes.LAYER_IS_INCLINED, Boolean.class);
                // An absent attribute gives null, which counts as not inclined instead of failing
                // on unboxing.
                if (val != null && val)
                    return true;
            }

        }
        return false;
    }

    /**
     * Returns the Inclined layer if any
     *
     * @return
     */
    public Layer getInclinedLayer()
    {
        for (Layer layer : layeredElement.getLayers())
        {
            // Returns the first flagged layer in iteration order, or null. There is no
            // canHaveInclinedLayer check, so this can return a layer that hasInclinedLayer does
            // not count.
            Boolean val = layer.getAttributeValue(ElementAttributes.LAYER_IS_INCLINED, Boolean.class);
            if (val != null && val)
                return layer;
        }
        return null;
    }

    /**
     * return true if there is at least one combined layer
     *
     * @return
     */
    public boolean hasComposedLayer()
    {
        boolean hasComposedLayer = false;

        for (Layer layer : layeredElement.getLayers())
        {
            // Identity comparison against the enum constant; a layer with no type gives null and
            // does not count.
            if (layer.getAttribute(ElementAttributes.LAYER_TYPE, ElementAttributes.class) == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS)
            {
                hasComposedLayer = true;
                break;
            }
        }// Layers iteration end

        return hasComposedLayer;
    }


    /**
     * Indique s'il y a une lame d'air
     *
     * @return
     */
    public boolean hasAirLayer()
    {
        for (Layer l : layeredElement.getLayers())
        {
            // Uses the service without options, unlike hasIsolationLayer.
            if (l.getService().isAirIsolationLayer())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return
     */
    public boolean hasIsolationLayer()
    {
        for (Layer l : layeredElement.getLayers())
        {
            if (l.getService(getServiceOptions()).isIsolationLayer())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return
     */
    public boolean hasLayerOtherThanAirOrIsolation()
    {
        for (Layer l : layeredElement.getLayers())
        {
            // A layer counts only if it is neither air isolation (service without options) nor
            // isolation (service with options); an empty layer list gives false.
            if (l.getService().isAirIsolationLayer()
                    || l.getService(getServiceOptions()).isIsolationLayer())
            {
                // air or isolation layer: skipped
            }
            else
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Indique si la paroi possede des couches non prises en compte.
     *
     * @return
     */
    public boolean hasLayerNotTakenIntoAccount()
    {
        for (Layer l : layeredElement.getLayers())
        {
            if (l.getTemporarilyNotTakenIntoAccount())
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Indique si la paroi possede une couche d'air fortement ventilee
     * qui n'est pas en position exterieure.
     */
    public boolean hasLayerBeforeHighlyVentilatedLayer()
    {
        for (Layer layer : layeredElement.getLayers())
        {
            Material m = null;
            // Matches a layer whose main material is in the air group with the strongly ventilated
            // type and whose position is anything but EXTERNAL_LAYER, including a null position.
            // The assignment and null check run first, so layers without a main material are
            // skipped.
            if (((m = layer.getMainMaterial()) != null)
                    && (m.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_AIR)
                    && (m.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE)
                    && (layer.getAttributeValue(ElementAttributes.LAYER_POSITION, ElementAttributes.class) != ElementAttributes.EXTERNAL_LAYER)
            )
            {
                return true;
            }
        }

        return false;
    }

    public boolean hasCorrectionU()
    {
        // Only walls can carry a correction; any other layered element gives false.
        if (layeredElement instanceof AbstractWall)
        {
            AbstractWall abstractWall = (AbstractWall) layeredElement;
            AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(abstractWall);
            // When the periodic interruption question is shown and answered yes, the correction is
            // ruled out before layers or fixations are looked at.
            if (attributeDependency.isVisible(ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION) &&
                    abstractWall.getAttributeBooleanValue(ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION))
                return false;

            // The correction applies only while the layers panel is shown for this wall. Then
            // either an XPS flow correction on some layer or the wall's fixations is enough.
            if (ParoiClassifier.isLayersPanelVisible(abstractWall))
            {
                boolean valEc = hasCorrectionEcoulementU(); // Ec
                boolean valFc = abstractWall.hasFixations();
                return valEc || valFc;
            }
        }
        return false;
    }

    public boolean hasCorrectionEcoulementU()
    {
        for (Layer layer : layeredElement.getLayers())
        {
            // The option must be both available and set; an option that is set but not available
            // does not count.
            if (layer.getService(getServiceOptions()).isOptionAvailable(LayerOptionHandler.LayerOptionType.CorrectionEcoulementXPS) &&
                    layer.getService(getServiceOptions()).isOptionSet(LayerOptionHandler.LayerOptionType.CorrectionEcoulementXPS))
            {
                return true;
            }
        }
        return false;

    }

    /**
     * Return the ventilated layer
     *
     * @return
     */
    public Layer getVentilatedLayer()
    {
        for (Layer layer : layeredElement.getLayers())
        {
            // Returns the first layer passing isVentilatedAirLayer, or null; this test differs
            // from the poorly/highly ventilated tests used by hasVentilateddLayer.
            if (layer.getService().isVentilatedAirLayer())
            {
                return layer;
            }
        }
        return null;
    }

    /**
     * Return the Little ventilated layer
     *
     * @return the layer, or null if none
     */
    public Layer getLittleVentilatedLayer()
    {
        for (Layer layer : layeredElement.getLayers())
        {
            // Returns the first little-ventilated layer in iteration order, or null when no layer
            // matches.
            if (layer.getService().isLittleVentilatedAirLayer())
            {
                return layer;
            }
        }
        return null;
    }


    /**
     * Indique si la paroi possede au moins une couche d'air peu ventilee
     */
    public boolean hasPoorlyVentilateddLayer()
    {
        for (Layer layer : layeredElement.getLayers())
        {
            if (layer.getService().isPoorlyVentilatedAirLayer())
                return true;
        }
        return false;
    }

    /**
     * Indique si la paroi possede au moins une couche d'air peu ou fortement ventilee
     */
    public boolean hasVentilateddLayer()
    {
        for (Layer layer : layeredElement.getLayers())
        {
            // A layer counts if it is either poorly or highly ventilated, so this is true whenever
            // hasPoorlyVentilateddLayer is true.
            if (layer.getService().isPoorlyVentilatedAirLayer()
                    || layer.getService().isHighlyVentilatedAirLayer())
                return true;
        }
        return false;
    }

}
