/*
 * Validates a fixation held by a layer. Generic element validation runs first unless
 * isIgnoreFormulaErrors is set through setIgnoreFormulaErrors before validate. The field checks
 * run only when there is a layer in context, the fixation crosses the insulation, and it is not
 * synthetic. They cover required count, thickness and section, a section range, an upper bound on
 * thickness set by the layer, and nested material validation. Required-value messages name the
 * layer's Fixations option type.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Manages the validation of a {@link Fixation}
 */
public class LayerFixationValidator extends AbstractValidator<Fixation>
{
    public boolean isIgnoreFormulaErrors = false;

    public LayerFixationValidator()
    {
        isIgnoreFormulaErrors = false;
    }

    /**
     *
     *{@inheritDoc}
     */
    @Override
    public void validate(Fixation fix, IErrors errors)
    {
        // The layer may be null, in which case only the generic element validation can run.
        Layer layer = fix.getOneContextHolder(Layer.class);
        if (!isIgnoreFormulaErrors)
            ExtendedValidationUtils.validateElement(fix, errors);

        if ((layer != null) && fix.getAttributeValue(ElementAttributes.FIXATION_CROSS_ISOLATION, Boolean.class))
        {
            LayerOptionHandler.LayerOption option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.Fixations);
        	
        	if(!fix.getAttributeBooleanValue(ElementAttributes.FIXATION_IS_SYNTHETIC)){
	            // Number of fixations
	        	ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.NUMBER_OF_FIXATIONS, "empty", 
                        Messages.getError("validation.error.null_value_option", Messages.getString(option.getType().name())), fix);
            
	            // Thickness
	            if(!fix.getAttributeBooleanValue(ElementAttributes.FIXATION_USE_DEFAULT_VALUES))
	            	ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.D1, "empty",
	            			Messages.getError("validation.error.null_value_option", Messages.getString(option.getType().name())), fix);
	            // Section
	            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.FIXATION_SECTION, "empty",
	                    Messages.getError("validation.error.null_value_option", Messages.getString(option.getType().name())), fix);
	            
	            // Section range
	            double minSection = 5.d;
	            double maxSection = 1000.d;
	            // The section must lie between 5 and 1000 inclusive, so 4.9 and 1000.5 are
	            // rejected; a null section is skipped here because rejectIfEmpty above already
	            // reports it.
	            if(fix.getAttributeValue(ElementAttributes.FIXATION_SECTION, Double.class) != null)
		            if(fix.getAttributeValue(ElementAttributes.FIXATION_SECTION, Double.class) < minSection ||
		            		fix.getAttributeValue(ElementAttributes.FIXATION_SECTION, Double.class) > maxSection)
	            	errors.extendedRejectValue(ElementAttributes.FIXATION_SECTION, "value_must_be_between", 
	                        Messages.getError("validation.error.value.in.between.to", minSection, maxSection),fix);
	            
	        
		            // Thickness superior to layer thickness
		            final AttributeDependency<Fixation> fixationAttributeDependency = AttributeDependency.attributeDependencyFactory(fix);
		            // The thickness is compared only while D1 is visible under the fixation's
		            // attribute dependency rules.
		            if (fixationAttributeDependency.isVisible(ElementAttributes.D1))
		            {		            
		            	Double thickness_fix = fix.getAttributeValue(ElementAttributes.D1, Double.class);
		            	Double thickness_layer = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
		            	// For example, a fixation of 12 in a layer of 10 is rejected, equal
		            	// thicknesses pass, and a missing value on either side skips the check.
		            	if(thickness_fix != null && thickness_layer != null)
		            		if(thickness_fix > thickness_layer)
		            			errors.extendedRejectValue(ElementAttributes.D1, "validation.error.fixation.layer.thickness",
		            					Messages.getError("validation.error.fixation.layer.thickness",thickness_fix,thickness_layer), fix);
		            }
		        // The material is checked only when the fixation uses its own values rather than
		        // defaults, and MaterialValidator runs only when MaterialServices reports the
		        // material as not valid.
		        if(!fix.getAttributeBooleanValue(ElementAttributes.FIXATION_USE_DEFAULT_VALUES)){
		            // Material
		            final Material material = fix.getMaterial();
		            if (!MaterialServices.isValid(material))
		            {
		                // The push/pop pair prefixes material error fields with "material" and
		                // restores the path for any later checks.
		                errors.pushNestedPath("material");
		                new MaterialValidator().validate(material, errors);
		                errors.popNestedPath();
		            }
		        }
        	}
        } 
    }
    
    /**
     * Takes effect only on later validate calls; the constructor resets it to false.
     */
    public void setIgnoreFormulaErrors(boolean isIgnoreFormulaErrors)
    {
        this.isIgnoreFormulaErrors = isIgnoreFormulaErrors;
    }
}
