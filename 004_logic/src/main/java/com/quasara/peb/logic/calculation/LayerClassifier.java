/*
 * Decides which kind of non-homogeneous layer a wall layer is, or rejects it with a
 * ValidationException naming the wall and the layer. The checks run in a fixed order: first a
 * multi-fraction layer without a joint, then an explicit LAYER_NHOM_TYPE attribute, and only then
 * inference from the layer type and the main material, including a lookup of reference
 * non-homogeneous materials through the material services.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;
import com.quasara.peb.model.ref.RefMaterial;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

public class LayerClassifier {
	/**
	 * Fetched once from the ServicesFacade singleton when the class is initialised, then reused
	 * for every reference-material lookup.
	 */
	private static MaterialServices matSrv = ServicesFacade.getInstance().getMaterialServices();
	
	/**
	 * Classifies using the layer's own main material and joint.
	 */
	public static TypeNonHomogeneLayer classifyNonHomogeneLayer(Paroi paroi, Layer layer)
	{
		Material mat = layer.getMainMaterial();
		Material joint = layer.getJoint();
		return classifyNonHomogeneLayer(paroi, layer, mat, joint);
	}
	
	public static TypeNonHomogeneLayer classifyNonHomogeneLayer(Paroi paroi, Layer layer, Material mat, Material joint)
	{
		// Example: a layer with no joint and two material fractions is classified as composed of
		// homogeneous parts; the same layer with a joint moves on to the attribute checks.
		if (joint == null && 
				layer.getMaterialFractions()!= null && 
				layer.getMaterialFractions().size() > 1)
		{
			return TypeNonHomogeneLayer.LAYER_NHOM_COMPOSEOFHOMOGENE_PARTS;
		}
		else
		if (layer.isValuePresent(ElementAttributes.LAYER_NHOM_TYPE))
		{	
			
			// A set type outside the three handled cases leaves the switch without returning and
			// ends in the final not-classified error.
			IElementAttributes layer_nhom_type = (IElementAttributes)layer.getAttribute(ElementAttributes.LAYER_NHOM_TYPE, ElementAttributes.class);
			switch(layer_nhom_type.getElementAttributes())
			{
			case LAYER_NHOM_TYPE_MACONNERIE_ET_BRIQUE_CREUSE: return TypeNonHomogeneLayer.LAYER_NHOM_TYPE_MACONNERIE_ET_BRIQUE_CREUSE;
			case LAYER_NHOM_TYPE_STRUCTURE_BOIS: return TypeNonHomogeneLayer.LAYER_NHOM_TYPE_STRUCTURE_BOIS;
			case LAYER_NHOM_PREDEFINED: return TypeNonHomogeneLayer.LAYER_NHOM_PREDEFINED;
			}
		}
		else //If not defined the type has to help us.
		{
			IElementAttributes layerType = (IElementAttributes)layer.getAttribute(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
			// Masonry is checked before the material, so a masonry layer is classified even when
			// it has no main material.
			if (layerType == ElementAttributes.LAYER_TYPE_MASONRY) 
			{
				return TypeNonHomogeneLayer.LAYER_NHOM_TYPE_MACONNERIE_ET_BRIQUE_CREUSE;
			}
			
			if (mat == null)
			{
				throw new ValidationException(new ValidationError(paroi, null, "layer_require_material", new Object[]{paroi.getName(), layer.getName()}));
			}
			else
			{				
				IElementAttributes materialGroup = (IElementAttributes)mat.getAttribute(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
				IElementAttributes materialType = (IElementAttributes)mat.getAttribute(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
				// The layer is predefined when reference non-homogeneous materials exist for the
				// material's group and type, or when its group is EPBD insulation or EPBD
				// non-homogeneous.
				List<RefMaterial> lstNonHomogeneous = matSrv.getRefMaterial(MaterialOrigin.NONHOMOGENEOUS_MATERIAL, materialGroup, materialType);
				if (lstNonHomogeneous != null && lstNonHomogeneous.size() > 0)
				{
					return TypeNonHomogeneLayer.LAYER_NHOM_PREDEFINED;
				}
				if (materialGroup == ElementAttributes.MATERIAL_GRP_EPBD_ISOLATION || materialGroup == ElementAttributes.MATERIAL_GRP_EPBD_NON_HOMOGENE)
				{
					return TypeNonHomogeneLayer.LAYER_NHOM_PREDEFINED;
				}
			}
			
		}
		// Reached by an unhandled explicit type, or by a material that matches neither a reference
		// entry nor one of the two groups.
		throw new ValidationException( new ValidationError(paroi, null, "layer_non_homogeneous_no_classified", new Object[]{paroi.getName(), layer.getName()}));
	}
}
