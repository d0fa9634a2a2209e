package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * ImplÃ©mentation des reports sur un objet de type {@link Layer}.
 */
public class LayerReport 
{
    /**
     * Each getter formats one column of the layer table as text and reads the layer attributes
     * anew on every call.
     */
    private Layer layer;

    /**
     * Constructeur
     * 
     * @param layer Layer
     */
    public LayerReport(Layer layer)
    {
        this.layer = layer;
    }

    /**
     * @return Layer
     */
    public Layer getLayer()
    {
        return layer;
    }

    /**
     * @return l'index de la couche (position dans la paroi) sous forme d'un String
     */
    public String getIndex()
    {
        // LAYER_INDEX is zero-based and is shown one-based with no decimals, so an index of 2.0
        // prints as 3.
        Double Idx = layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
        return Utils.formatDouble(Idx + 1, 0, "?");
    }

    /**
     * @return l'epaisseur de la couche (plage d'epaisseur du materiau pour un materiau HETERO, "-" pour un R direct ou une lame d'air fortement ventilee)
     */
    public String getThickness()
    {
        // Cas des compositions de matÃ©riaux : toujours la D de la couche
        IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
        // Combined-material layers skip all material checks and always show the layer's own D.
        if (layerType != ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS)
        {
            Material material = layer.getMainMaterial();
	
            if (material == null)
                return "?";
			
            Boolean hetero = !material.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class);
            if (hetero)
            {
                // Ce n'est pas une composition de matÃ©riaux => D intÃ©grÃ© au matÃ©riau carte
                Double epMin = material.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
                Double epMax = material.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);

                StringBuilder sb = new StringBuilder();
                // Thickness range of a heterogeneous material: with both bounds missing it shows
                // "-", and with one bound it shows "> min" or "≤ max".
                if (epMin == null && epMax == null)
      				sb.append("-");
                else if (epMax == null)
                    sb.append("> ").append(epMin);
                else if (epMin == null)
                    sb.append("\u2264 ").append(epMax);
                else if (epMin.doubleValue() == epMax.doubleValue())
                    sb.append(epMin);
                else
                    sb.append(epMin).append(" \u2264 d \u2264 ").append(epMax);

                return sb.toString();
            }
          
            // R direct counts only when the attribute is present and true. A strongly ventilated
            // air layer also has no thickness to show.
            Boolean rdirect = material.isValuePresent(ElementAttributes.MATERIAL_R_DIRECT) && material.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class);
            if (rdirect || material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE) 
            {
                // Cas particulier du matÃ©riau abstrait avec R-direct donc pas d'Ã©paisseur de la couche
                // Cas particulier du matÃ©riau lame d air fortement ventilÃ©e
                return "-";
            }
        }

        // Cas gÃ©nÃ©ral est la D de la couche
        Double layerD = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
        // Three decimals.
        return Utils.formatDouble(layerD, 3, "?");
    }

    /**
     * @return Le nom du matÃ©riau de la couche selon le type de la couche:
     * <ul>
     * <li>Couche mono-matÃ©riaux => nom du matÃ©riau</li>
     * <li>Couche composÃ©e => pourcentage et nom de chaque matÃ©riau</li>
     * <li>MaÃ§onnerie => nom des 2 matÃ©riaux des briques et des joints</li>
     * </ul>
     */
    public String getMaterialName()
    {
        ElementAttributes layerType = layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
        switch (layerType)
        {
            case LAYER_TYPE_SIMPLE:
                Material material = layer.getMainMaterial();
                return getMaterialName(material);
			
            case LAYER_TYPE_MASONRY:
                Material mainMat = layer.getMainMaterial();
                Material jointMat = layer.getJointMaterial();
				
                StringBuffer sb = new StringBuffer();
                sb.append(getMaterialName(mainMat));
                sb.append("\n");
                sb.append(Messages.getString("Joint")).append(": ").append(getMaterialName(jointMat));

                return sb.toString();
			
            // Each fraction becomes one percentage line, so a fraction of 0.25 is passed on as
            // 25.0. Every line ends with a newline, the last one included.
            case LAYER_TYPE_COMBINED_MATERIALS:
                sb = new StringBuffer();
                for (MaterialFraction materialFraction : layer.getMaterialFractions())
                {
                    Material mat = materialFraction.getMaterial();
                    sb.append(Messages.getString("LayerListCellRenderer.PercOf", new Object[] { (double) 100 * materialFraction.getFraction() }));
                    sb.append(" ").append(getMaterialName(mat)).append("\n");
                }
                return sb.toString();

            // Layer types not handled above return this fixed sample text.
            default:
                return "ceci est un nom de mat\u00e9riau assez grand (m\u00eame trop grand)-  - \u03bbU: 0.4";
        }
    }

    /**
     * @return La valeur de la rÃ©sistance du matÃ©riaux de la couche selon utilisateur.
     */
    public String getR()
    {
        // In a wall type group, R is read from the layer at this same index in every member wall,
        // so each member must have at least that many layers.
        if (layer.getParoi() != null && layer.getParoi() instanceof ParoiTypeGroup)
        {
            Double index_layer = layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
            List<String> values = new ArrayList<>();
            for (Paroi p : ((ParoiTypeGroup) layer.getParoi()).getParois())
            {
                AbstractLayeredElement layeredElement = null;
                // The layered element comes from the member's type, or else from the parent of
                // this layer's first context. With neither, the report throws.
                if (p.getType() instanceof AbstractLayeredElement)
                    layeredElement = (AbstractLayeredElement) p.getType();
                else if (layer.getContexts().get(0).getParentContext() instanceof AbstractLayeredElement)
                    layeredElement = (AbstractLayeredElement) (layer.getContexts().get(0)).getParentContext();
                else
                    throw new RuntimeException("AbstractLayeredElement not found for entity : " + layer);

                Layer l = layeredElement.getLayers().get(index_layer.intValue());
                Double result = l.getAttributeValue(ElementAttributes.R, Double.class);
                // Members with no R are skipped. A NaN R in any member turns the whole cell into
                // "na" at once.
                if (result == null)
                    continue;

                if (Double.isNaN(result))
                    return Messages.getString("na");
                else
                {
                    String vs = Utils.formatDouble(result, 3, "?");
                    // Values are compared after formatting to three decimals, so 0.1234 and 0.1231
                    // count as one. Only the first two distinct values are shown, separated by
                    // "\r".
                    if (!values.contains(vs))
                        values.add(vs);
                }
            }

            if (!values.isEmpty())
            {
                if (values.size() == 1)
                    return values.get(0);
                else
                {
                    return values.get(0) + "\r" + values.get(1);
                }
            }
        }

        // This is reached when the layer is not in a group, or when no group member had an R.
        Double result = layer.getAttributeValue(ElementAttributes.R, Double.class);
        if (result != null && Double.isNaN(result))
            return Messages.getString("na");
  
        return Utils.formatDouble(result, 3, "?");
    }

    /**
     * @return la resistance superficielle de la couche
     */
    public String getRs()
    {
        // Rse si la paroi est en contact avec l'exterieur (sans lame d'air fortement ventilee), Rsi si elle est en contact avec le sol
        StringBuffer sb = new StringBuffer();
        // Exterior contact takes precedence over ground contact. When neither holds, the result is
        // only a space and the unit.
        if (isInContactWithExt() && !containsLayerAirFortementVentile())
        {
			sb.append(Messages.getString("LayersEditor.Rse")).append(" ");
            sb.append(Messages.getString("LayersEditor.RseShort"));
        }
        else if (isInContactWithGround())
        {
            sb.append(Messages.getString("LayersEditor.Rsi")).append(" ");
            sb.append(Messages.getString("LayersEditor.RsiShort"));
        }

		sb.append(" ").append(Messages.getString("LayersEditor.RT.unit"));

		return sb.toString();
    }

    /**
     * Nom du materiau d'une couche 
     * 
     * @param material materiau
     * @return le nom du matÃ©riau
     */
    private String getMaterialName(Material material)
    {
        if (material == null)
            return Messages.getString("LayerListCellRenderer.no_material");

        MaterialServices matSrv = ServicesFacade.getInstance().getMaterialServices();
        ElementAttributes group = material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
        ElementAttributes type = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);

		String addDesc = matSrv.getMaterialAdditionalDescription(material);
        Double Rui = material.getAttributeValue(ElementAttributes.Rui, Double.class);
        Double landaU = material.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class);

        StringBuffer sb = new StringBuffer();
        // User materials and EPBD materials show their reference name. Abstract materials show
        // their type label followed by their group label. An abstract material with no type yields
        // "", with no λU and no extra description.
        if (material instanceof MaterialUser || material.isEPBD())
        {
			// Le materiau existe en base, on prend son nom
			sb.append(material.getReferenceName());
        }
		else
		{
			// cas de l'abstrait
			if (type == null)
				return "";
			else
				sb.append(Messages.getAttribLabel(type.name()));

			if (group != null)
				sb.append(" (").append(Messages.getAttribLabel(group.name())).append(")");
		}
		// on ajoute le lambdaU que si ni Rui ni R direct

        if (Rui == null && landaU != null && (!material.isValuePresent(ElementAttributes.MATERIAL_R_DIRECT) || material.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class) == false))
			sb.append(" - \u03bbU: ").append(landaU);
		
		// The additional description from MaterialServices is appended last, after λU.
		if (addDesc != null)
			sb.append(" - ").append(addDesc);
			
        return sb.toString();
    }

    /**
     * Indique si le layer appartient a un mur double cloison avec une lame d'air ventilÃ©.
     * @return True si c'est le cas, False sinon.
     */
    protected boolean containsLayerAirFortementVentile()
    {
        // This scans every layer of the wall, not just this one, so every layer of the same wall
        // gets the same answer.
        AbstractWall wall = layer.getAbstractWall();

        for (Layer layer : wall.getLayers())
        {
            IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
            // Only simple layers are checked. An air layer counts either by its material type or
            // by a LAYER_D above 0.3: 0.35 counts, 0.3 does not.
            if (layerType == ElementAttributes.LAYER_TYPE_SIMPLE)
            {
                Material mat = layer.getMainMaterial();
                if (mat == null)
                    continue;
                IElementAttributes materialGroup = (IElementAttributes) mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
                IElementAttributes materialType = (IElementAttributes) mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);

                if (materialGroup == ElementAttributes.MATERIAL_GRP_AIR)
                {
                    if (materialType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE)
                        return true;

                    Double d = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
                    if (d != null && d > 0.3)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Indique si le layer appartient a un mur en contact avec l'exterieur du batiment.
     * 
     * @return True si c'est le cas, False sinon.
     */
    private boolean isInContactWithExt()
    {
        return ParoiClassifier.isExternalEnvironment(layer.getAbstractWall().getParoi());
    }	
	
    /**
     * Indique si le layer appartient a un mur en contact avec le sol du batiment.
     * 
     * @return True si c'est le cas, False sinon.
     */
    private boolean isInContactWithGround()
    {
        return ParoiClassifier.isGroundEnvironment(layer.getAbstractWall().getParoi());
    }	
}
