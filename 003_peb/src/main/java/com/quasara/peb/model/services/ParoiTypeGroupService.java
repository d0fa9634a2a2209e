/*
 * Computes group-level totals for a ParoiTypeGroup and writes them onto the group and its type
 * elements. calculateDimensionsForGroup runs three steps in order: summed paroi area, number of
 * parois, and per-attribute sums of Double attributes that are enabled when a paroi is in a group.
 * For the attribute sums, each paroi's own service maps the paroi's elements to the matching group
 * elements. Values read from the paroi side are added up per group element, and the totals are
 * only written once every paroi has been visited. Every written total replaces the old one by
 * clearing the attribute and then setting it.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.IParoiElement;

import java.util.HashMap;
import java.util.Map;

public class ParoiTypeGroupService
{
   
    /**
     * Group whose parois are read and whose own attributes, plus the elements of its type, receive
     * the computed totals.
     */
    private final ParoiTypeGroup paroiTypeGroup;
    
    public ParoiTypeGroupService( ParoiTypeGroup paroiTypeGroup )
    {
        this.paroiTypeGroup = paroiTypeGroup;
    }
    /**
     * Update the total tot groups, this total comes from the sum of the value present in every paroi element in the group
     * @param filteredAttribute the attribute for which we want to update the total, if null all total attributes are updatd
     */
    protected void calculateTotalParoiEnabledContentAttributes( ElementAttributes filteredAttribute )
    {
        ParoiType paroiType = paroiTypeGroup.getType();
        //do not handle the group path, only the paroi type group
        if( paroiType instanceof IParoiElement )
        {
            // Running sums keyed by group element, then by attribute. They are kept apart from the
            // model so that partial sums are never written while the loop is still running.
            HashMap<IParoiElement, Map<IElementAttributes, Double>> resultMap = new HashMap<>();
            for( Paroi paroi : paroiTypeGroup.getParois() )
            {
                // Each key is an element of this paroi and each value is its counterpart in the
                // group. A null counterpart has no group total and is skipped.
                Map<IParoiElement, IParoiElement> paroiGroupMapping = paroi.getService().getParoiGroupElementMapping( ( IParoiElement ) paroiType );
                for( Map.Entry<IParoiElement, IParoiElement> entry : paroiGroupMapping.entrySet() )
                {
                    IParoiElement paroiElementInGroup = entry.getValue();
                    if( paroiElementInGroup != null )
                    {
                        for( IElementAttributes attribute : paroiElementInGroup.getAttributes() )
                        {
                            // A null filter accepts every attribute, and a non-null filter is
                            // matched by identity. Only Double attributes flagged as enabled in
                            // groups are summed.
                            if( ( filteredAttribute == null || attribute == filteredAttribute )
                                    && attribute.isEnabledWhenParoiInGroup() && attribute.getJavaType() == Double.class )
                            {
                                IParoiElement paroiElementInParoiInGroup = entry.getKey();
                                // The attribute list comes from the group element, but the value
                                // is read from the paroi's own element. A null value neither adds
                                // to the sum nor creates an entry.
                                Double value = paroiElementInParoiInGroup.getAttributeValue( attribute, Double.class );
                                if( value != null )
                                {
                                    Map<IElementAttributes, Double> attributeResultMap = resultMap.get( paroiElementInGroup );
                                    if( attributeResultMap == null )
                                    {
                                        HashMap<IElementAttributes, Double> iParoiElementDoubleHashMap = new HashMap<>();
                                        iParoiElementDoubleHashMap.put( attribute, value );
                                        resultMap.put( paroiElementInGroup, iParoiElementDoubleHashMap );
                                    }
                                    else
                                    {
                                        if( attributeResultMap.containsKey( attribute ) )
                                        {
                                            Double tempGroupResult = attributeResultMap.get( attribute );
                                            // For example, two parois holding 2.5 and 4.0 for the
                                            // same group attribute give a total of 6.5.
                                            Double updatedResult = tempGroupResult == null ? value : tempGroupResult + value;
                                            attributeResultMap.put( attribute, updatedResult );
                                        }
                                        else
                                        {
                                            attributeResultMap.put( attribute, value );
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // Only group elements that received at least one non-null value appear here. Other
            // group elements keep whatever total they already had.
            for( Map.Entry<IParoiElement, Map<IElementAttributes, Double>> entry : resultMap.entrySet() )
            {
                IParoiElement paroiElement = entry.getKey();
                Map<IElementAttributes, Double> attributeResultMap = entry.getValue();
                for( Map.Entry<IElementAttributes, Double> attributeResult : attributeResultMap.entrySet() )
                {
                    paroiElement.clearAttributeValue( attributeResult.getKey() );
                    paroiElement.setAttributeValue( attributeResult.getKey(), attributeResult.getValue() );
                }
            }

        }
    }
    /**
     * Update the total tot groups, this total comes from the sum of the value present in every paroi element in the group
     */
    public void calculateTotalParoiEnabledContentAttributes()
    {
        calculateTotalParoiEnabledContentAttributes( null );
    }
    
    /**
     * Calculate the dimensions when paroi are grouped
     */
    public void calculateDimensionsForGroup()
    {
        // Each step reads the parois independently and writes a different attribute, so the three
        // steps do not depend on each other's results.
        calculateTotalArea();
        calculateGroupedParoiAmount();
        calculateTotalParoiEnabledContentAttributes();
    }
    /**
     * Set the amount of grouped paroi
     */
    private void calculateGroupedParoiAmount()
    {
        paroiTypeGroup.clearAttributeValue( ElementAttributesExtend.AMOUNT_OF_ELEMENTS );
        paroiTypeGroup.setAttributeValue( ElementAttributesExtend.AMOUNT_OF_ELEMENTS, paroiTypeGroup.getParoisList().size(), Source.ATTRIBUTE_DEPENDANCY );
    }
    
    public void calculateTotalArea()
    {
        // Parois with no area are skipped, so an empty group or a group with only unset areas
        // writes 0.
        Double total_area = 0d;
        for( Paroi paroi : paroiTypeGroup.getParoisList() )
        {
            Double area = paroi.getAttributeValue( ElementAttributes.AREA, Double.class );
            if( area != null )
            {
                total_area += area;
            }
        }
        IElementAttributes areaAttribute = ElementAttributes.AREA;
        ParoiType paroiType = paroiTypeGroup.getType();
        // LANTERNEAU groups store the sum under AREA_TOTAL instead of AREA. For example, two
        // parois of 3.0 and 5.0 give AREA_TOTAL = 8.0 for a lanterneau group and AREA = 8.0 for
        // any other type.
        if(paroiType.getTypeOf()==ParoiType.TypeOf.LANTERNEAU) 
        {
            areaAttribute = ElementAttributesExtend.AREA_TOTAL;
        }

        paroiTypeGroup.clearAttributeValue( areaAttribute );
        paroiTypeGroup.setAttributeValue( areaAttribute, total_area, Source.ATTRIBUTE_DEPENDANCY );
    }
}
