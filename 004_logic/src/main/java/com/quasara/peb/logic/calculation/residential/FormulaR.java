/*
 * Computes the thermal resistance R of a layered element as an expression tree. getTree first
 * returns a user-entered R when the direct flag is set, then tries the result cache. Failing both,
 * it picks getR_normal, which sums per-layer resistances by layer type, or getR_special, which
 * sums tabulated default contributions. The cache is read and written only when no layer is
 * excluded and the poorly ventilated layer pass is off, so those variant results are always
 * recomputed. getServiceOptions maps the same context flag to the service options to use.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.util.TabId;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * determine R of a paroi taking in to account
 * tabular values and explicit setted values by user.
 */
public class FormulaR {
    
    protected static final Logger log = LogManager.getLogger(FormulaR.class);
    
    /**
     * Get ASTNode tree which describe formula R.
     * This method delegates to getTree(AbstractLayeredElement).
     * 
     * @param paroi
     *            the current paroi type
     * @return ASTNode which describe formula
     */
    public static ASTNode getTree(ParoiType paroi) {
        return getTree((AbstractLayeredElement)paroi);
    }
    
    /**
     * Get ASTNode tree which describe formula R.
     * 
     * @param layeredElement
     *            the current layered element
     * @return ASTNode which describe formula
     */
    public static ASTNode getTree(AbstractLayeredElement layeredElement) {
        Double val;


        if( layeredElement instanceof HorizontalParoi)
        { 
            // For horizontal parois a direct R is allowed when the paroi is ground/cave/VS or when
            // the first context is a library definition; an empty context list skips the second
            // test.
            if ( ParoiClassifier.isEnvGroundCaveVs(layeredElement.getParoi()) || (!layeredElement.getContexts().isEmpty() && (layeredElement.getContexts().get(0).isLibraryDefinition()))) {
                if ((boolean)layeredElement.getAttribute(ElementAttributes.R_DIRECT, Boolean.class))   {
                    if (log.isDebugEnabled()) {
                            log.debug("R introduced manually :" +layeredElement.getAttribute(ElementAttributes.R));
                    }
                    // A manual R leaves before the cache, tracing and storing steps, so it is
                    // never cached.
                    return new ASTNumber(layeredElement.getAttribute(ElementAttributes.R));
                }
            }
        }
        if( layeredElement instanceof Wall &&  ParoiClassifier.isEnvGroundCaveVs(layeredElement.getParoi()))
        {
            if ((boolean)layeredElement.getAttribute(ElementAttributes.R_DIRECT, Boolean.class))   {
                if (log.isDebugEnabled()) {
                        log.debug("R introduced manually :" +layeredElement.getAttribute(ElementAttributes.R));
                }
                
                // Walls accept a direct R only for ground/cave/VS parois, without the
                // library-definition alternative used for horizontal parois.
                return new ASTNumber(layeredElement.getAttribute(ElementAttributes.R));
            }  
        }        
        
        // Excluded layers and the poorly ventilated layer pass give a different R for the same
        // element, so the cache is consulted only for the standard calculation.
        if(   layeredElement!= null  
                && layeredElement.getService(ServiceOptions.SOURCE_CALCULATION).hasLayerNotTakenIntoAccount()   == false
                && CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.POORLY_VENTILATED_LAYER ) == false ){
            if( ( val = FormulaResultHolder.getResult(FormulaR.class, layeredElement.getParoi(), layeredElement) ) != null )
            {
                return new ASTNumber(val);
            }           
        }       
        
        // Stays 0 when a ParoiType uses the normal calculation but its layers are not to be taken
        // into account, giving R = 0.
        ASTNode RtLayers = new ASTNumber(0d);
        
        if( layeredElement instanceof OpaquePanel 
                && ParoiClassifier.isNormalUCalculation((OpaquePanel) layeredElement )) {
            // Normal calculation for opaque paroi
            RtLayers = getR_normal(layeredElement); 
            
        } else if(layeredElement instanceof ParoiType && ParoiClassifier.isNormalUCalculation((ParoiType) layeredElement)) {            
            // Layers calculation
            if(ParoiClassifier.isParoiLayersToBeTakenIntoAccount((ParoiType) layeredElement)) {
                RtLayers = getR_normal(layeredElement); 
            }                                    
        }
        else {  
            // Special calculation
            RtLayers = getR_special(layeredElement);
        }
        
        // Evaluated once, both for tracing and for caching; the caller still receives the tree.
        Double Rvalue = RtLayers.eval();  
        
        if(FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FormulaR.class, "R" , Rvalue, layeredElement.getParoi(), layeredElement);
        }
        
        /* store result */
        if(!layeredElement.getService(ServiceOptions.SOURCE_CALCULATION).hasLayerNotTakenIntoAccount()  ) {
            if(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.POORLY_VENTILATED_LAYER)==false )  {
                FormulaResultHolder.setResult(FormulaR.class, Rvalue, layeredElement.getParoi(), layeredElement);
            }           
          
        }
        
        return RtLayers;
    }
    
    
    /**
     * Calculate R of a paroi if U is normal
     * (construction material), not PAC or
     * U given by DP or DR
     * 
     * @param layeredElement
     *            the current layered element
     * @return ASTNode which describe formula
     */
    public static ASTNode getR_normal(AbstractLayeredElement layeredElement) {        
        // list gathers every counted layer resistance; the second list gathers those met before
        // the first highly ventilated layer.
        List<ASTNode> list = new ArrayList<>();
        List<ASTNode> list_layer_before_airVentilated = new ArrayList<>();
        ASTNode Rlayer = null;
        boolean layerIsFortementVentileFound = false;    
        for (Layer layer : layeredElement.getLayers()) {
            Boolean layer_is_not_considered = layer.getTemporarilyNotTakenIntoAccount();
            ElementAttributes layerType = layer.getAttribute(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
            // Skipped layers add nothing and their materials are not validity-checked.
            if (layer_is_not_considered != null && layer_is_not_considered) {
                continue;
            }
            /* check validity date epbd */
            validationEPBDValidityDate(layer);
            
            Rlayer = null;
            log.debug("Evaluating R for : " + layer.getName());
            LayerServices layerService = layer.getService(ServiceOptions.SOURCE_CALCULATION);
            
            if (layerType == ElementAttributes.LAYER_TYPE_SIMPLE) {
                Rlayer = FormulaR_Layer_Simple.getTree(layeredElement, layer);
                if (!layerIsFortementVentileFound) {
                    // Latches on the first highly ventilated simple layer; from then on no layer
                    // goes into the before-list.
                    layerIsFortementVentileFound = layerService.isHighlyVentilatedAirLayer();
                }
                // A little ventilated air layer drops every earlier resistance, keeps only its
                // own, sets its R attribute to NaN and stops the loop, so later layers are ignored
                // as well.
                if (layerService.isLittleVentilatedAirLayer()) {
                    list.clear();
                    list.add(Rlayer);
                    layer.setAttributeValue(ElementAttributes.R, Double.NaN, Source.CALCUL_RESULT);
                    break;
                }
            } else if (layerType == ElementAttributes.LAYER_TYPE_MASONRY) {
                Rlayer = FormulaR_Layer_Masonry.getTree(layeredElement, layer);
            } else if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
                Rlayer = FormulaR_Layer_Composed.getTree(layeredElement, layer);
            }            
            // Example: layers A, B, a highly ventilated C and D fill list with A, B, C, D and the
            // before-list with A, B; the removal below leaves R = R_C + R_D.
            if (!layerIsFortementVentileFound && (! layerService.isVentilatedAirLayer())) {
                list_layer_before_airVentilated.add(Rlayer);
            }          
            list.add(Rlayer);
        }            
        
        Paroi paroi = layeredElement.getParoi();
        // These checks run after the loop, so layer attributes set inside it are already changed
        // when an exception is thrown.
        if (ParoiClassifier.hasIsolationLayer_ValidationNeeded(paroi.getType(), ServiceOptions.SOURCE_CALCULATION)){
            throw new ValidationException(new ValidationError(paroi, null, "validation.error.IER.validation4", paroi.getName()));
        }
        // An element without layers is rejected here rather than returning an empty sum.
        if (layeredElement.getLayers().isEmpty()){
            throw new ValidationException(new ValidationError(paroi, new TabId("Layers"), 
                                                              "layered_element_needs_to_have_a_layer", paroi.getName()));
        }
        if (layerIsFortementVentileFound ) {
            list.removeAll(list_layer_before_airVentilated);
        }
        return new ASTSummation(list);
    }
    
    /**
     * Checks only EPBD materials; the error message carries the material's formatted end date and
     * the first day of the validity period.
     */
    private static void validationEPBDValidityDate(Layer layer) {
        for(Material material : layer.getMaterials()) {
            if(material.isEPBD()) {
                if(!EPBDElementService.isValide_blocking(material))
                    throw new ValidationException(new ValidationError(material, "validityDateEndEPBD", "validation.error.epbd.validaty.end.date",
                            DateUtil.getFormattedDate(material.getValidityEndDateEPBD()),
                            DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod())));
            }
        }
    }
    
    
    
    /**
     * Calculate R of a paroi from default values
     * when U is not calculated the normal way
     * 
     * @param layeredElement
     *            the current layered element
     * @return ASTNode which describe formula
     */
    public static ASTNode getR_special(AbstractLayeredElement layeredElement) {
        // Rinsul and Rrem are always summed, Rcav only for walls, and table values for the
        // remaining layers only when layers are visible, present and Rrem is not in default-value
        // mode.
        List<ASTNode> R_defaultValues = new ArrayList<>();
        Paroi paroi = layeredElement.getParoi();
     
        // isolation of external paroi
        R_defaultValues.add(FormulaRinsul.getTree(paroi));
        
        if (paroi.getTypeOf() == ParoiType.TypeOf.WALL){
            // cavity effect
            R_defaultValues.add(FormulaRcav.getTree(paroi));
        }
        // Default resistance
        R_defaultValues.add(FormulaRrem.getTree(paroi));
        boolean layerVisible = paroi.getService().isLayerVisible() ;
        if (layerVisible && !layeredElement.getLayers().isEmpty()) {
            if (!FormulaRrem.isDefaultValueCalculation(layeredElement)){
                R_defaultValues.add(FormulaRrem.remainingLayersFromTable(layeredElement));
            }
        }
        return new ASTSummation(R_defaultValues);
    }
    
    
    
    /**
     * Get default Service option Calculation (SOURCE_CALCULATION) or
     * poorMaterial Calculation option  (POORLY_VENTILATED_AIR_LAYER_CALCULATION)
     * @return Service options in relation to the poorly ventilated air layer calculation.
     */
    public static ServiceOptions[] getServiceOptions() {
        
        // The poorly ventilated pass also requests the unset-attribute check; any other
        // calculation uses SOURCE_CALCULATION alone.
        boolean isPoorLyVentilatedAirLayerCalculation = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.POORLY_VENTILATED_LAYER);        
        if(isPoorLyVentilatedAirLayerCalculation) {
            return new ServiceOptions[] {ServiceOptions.POORLY_VENTILATED_AIR_LAYER_CALCULATION, ServiceOptions.UNSET_ATTRIBUTE_CHECK};
        } else {
            return new ServiceOptions[] {ServiceOptions.SOURCE_CALCULATION};
        }
    }
}
