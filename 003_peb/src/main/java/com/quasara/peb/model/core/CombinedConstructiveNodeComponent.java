/*
 * A combined constructive node whose PSI values, node type and link type are kept in the generic
 * attribute store. initMapping ties the four fields to attributes through the converter. Every
 * constructor first sets the PSI calculation type to its default. The node-type and copy
 * constructors then call computePsiLimit, which looks up a limit for the node type in PsiRefData.
 * The node has no functional parts or walls, so it is never associated with a functional part.
 * Node-type equality is compared by identity.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.ref.PsiRefData;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.util.Collections;
import java.util.List;

import lombok.NonNull;

public class CombinedConstructiveNodeComponent extends AbstractConstructiveNode
{

    /**
     * The four fields below are excluded from XStream output and are reached through the attribute
     * mapping set up in initMapping.
     */
    @XStreamOmitField
    Double PSI;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes CN_NODE_TYPE;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes CN_LINK_TYPE;
    @XStreamOmitField
    Double CN_PSI_LIM;

    public CombinedConstructiveNodeComponent()
    {
        super();
        setAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE,
                ElementAttributes.CN_CALCULATION_TYPE_DEFAULT);
    }

    @Override
    public void initMapping()
    {
        converter.mapFieldAttributte(ElementAttributes.PSI);
        converter.mapFieldAttributte(ElementAttributes.CN_NODE_TYPE);
        converter.mapFieldAttributte(ElementAttributes.CN_LINK_TYPE);
        converter.mapFieldAttributte(ElementAttributes.CN_PSI_LIM);
    }

    public CombinedConstructiveNodeComponent(final ElementAttributes cnNodeType)
    {
        super();
        setAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE,
                ElementAttributes.CN_CALCULATION_TYPE_DEFAULT);
        // The node type must be stored before computePsiLimit runs, because that method reads it
        // back from the attributes.
        setAttributeValue(ElementAttributes.CN_NODE_TYPE, cnNodeType);
        this.computePsiLimit();
    }


    public CombinedConstructiveNodeComponent(CombinedConstructiveNodeComponent o)
    {
        super();
        setAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE,
        		ElementAttributes.CN_CALCULATION_TYPE_DEFAULT);
        setAttributeValue(ElementAttributes.CN_NODE_TYPE,
        		o.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class));
        // The copied limit is overwritten by computePsiLimit below whenever the reference data has
        // a value for the node type.
        setAttributeValue(ElementAttributes.CN_PSI_LIM,
        		o.getAttributeValue(ElementAttributes.CN_PSI_LIM, Double.class));
        setName(o.getName());

        // Copies the remaining attributes after the explicit ones. computePsiLimit is called last
        // so that the limit matches the copied node type.
        AbstractElementUtil.copyAttributesFromDB(o, this);
        this.computePsiLimit();
    }

    public void computePsiLimit()
    {
        final ElementAttributes cnNodeType = getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class);

        final Double psiLim = PsiRefData.getPsilim(cnNodeType);

        // When no reference limit exists for the node type, any limit already stored is kept.
        if (psiLim != null)
        {
            setAttributeValue(ElementAttributes.CN_PSI_LIM, psiLim);
        }
    }

    public ElementAttributes getNodetype()
    {
        return getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class);
    }

    @Override
    @NonNull
    public List<FunctionalPart> getFunctionalParts()
    {
        // With no functional parts or walls, isAssociatedWith always returns false for this node.
        return Collections.emptyList();
    }


    @Override
    public List<Paroi> getParois()
    {
        return Collections.emptyList();
    }

    @Override
    public boolean isAssociatedWith(final FunctionalPart functionalPart)
    {
        return false;
    }

    /**
     * Overridden only to attach the size rule: the name may have at most 50 characters in the VL
     * region, up to regulation period 23.
     */
    @Override
    @Size(region = Region.VL, fieldName = "name", max = 50, validUntilRegulationPeriod = ElementAttributes.VL_REGULATION_PERIODE_23)
    public String getName()
    {
    	return super.getName();
    }

    public boolean equalsOnNodeType(final CombinedConstructiveNodeComponent o)
    {

        if (o != null)
        {
            // A missing node type never matches, even when the other node's type is also missing.
            if (getAttributeValue(ElementAttributes.CN_NODE_TYPE,ElementAttributes.class) == null)
            {
                return false;
            }
            // Compares the stored attribute values by identity, not with equals.
            return getAttributeValue(ElementAttributes.CN_NODE_TYPE,ElementAttributes.class) == o.getAttributeValue(ElementAttributes.CN_NODE_TYPE,ElementAttributes.class);
        }

        return false;
    }
}
