package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.services.LayerElementService;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.List;

/**
 * Contract for an element belonging to a Paroi and made of an ordered list of layers that can be
 * added, inserted at an index, moved and removed. The default getService wraps the element in a
 * new LayerElementService on each call and passes along any options.
 */
public interface AbstractLayeredElement extends IElement {

    List<Layer> getLayers();
    
    void addLayer(Layer layer);

    void addLayer(Layer layer, Integer index);
    
    void moveLayer(int index, Layer layer, int newIndex);
    
    boolean remove(Layer layer);
    
    boolean removeLayer(int index);
    
    Paroi getParoi();
    
    default LayerElementService getService(ServiceOptions... serviceOptions) {
        return new LayerElementService(this, serviceOptions);
    }  
    
}
