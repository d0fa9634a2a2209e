/*
 * A combined node variant that also carries a type-quantity attribute. postProcessOnEquality, run
 * on two matching nodes, shares that quantity between them in both directions. If only one of the
 * two has a quantity, both end up with it. If both already have one, each keeps its own.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.Objects;

public class CombinedConstructiveNodeTypeQuantityComponent extends CombinedConstructiveNodeComponent
{
    public CombinedConstructiveNodeTypeQuantityComponent()
    {
        super();
    }

    public CombinedConstructiveNodeTypeQuantityComponent(ElementAttributes cnNodeType)
    {
        super(cnNodeType);
    }


    /**
     * Unlike the parent copy constructor, this one does not call computePsiLimit. The node type
     * and PSI limit come only from copyAttributesFromDB.
     */
    public CombinedConstructiveNodeTypeQuantityComponent(final CombinedConstructiveNodeComponent source)
    {
        super();
        setName(source.getName());

        AbstractElementUtil.copyAttributesFromDB(source, this);
    }

    public void postProcessOnEquality(final CombinedConstructiveNodeTypeQuantityComponent combinedConstructiveNodeTypeQuantityComponent)
    {
        // Two one-way copies make the fill symmetric. If only the argument holds a quantity, the
        // first call does nothing and the second call copies it onto this node.
        setCombinedConstructiveNodeTypeQuantity(this, combinedConstructiveNodeTypeQuantityComponent);
        setCombinedConstructiveNodeTypeQuantity(combinedConstructiveNodeTypeQuantityComponent, this);
    }

    /**
     * An overload for this subtype, not an override. Both the parent's identity check and an
     * equals check on the untyped attribute value must succeed.
     */
    public boolean equalsOnNodeType(final CombinedConstructiveNodeTypeQuantityComponent combinedConstructiveNodeTypeQuantityComponent)
    {
        return super.equalsOnNodeType(combinedConstructiveNodeTypeQuantityComponent)
            && Objects.equals(this.getAttributeValue(ElementAttributes.CN_NODE_TYPE),
                              combinedConstructiveNodeTypeQuantityComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE));
    }

    /**
     * copy value to the attr only if the target do not have it and the first have it.
     */
    private void setCombinedConstructiveNodeTypeQuantity(final CombinedConstructiveNodeTypeQuantityComponent firstNode,
            final CombinedConstructiveNodeTypeQuantityComponent secondNode)
    {
        // An existing value on the target is never overwritten.
        if (firstNode.getAttributeValue(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY) != null
         && secondNode.getAttributeValue(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY) == null)
        {
            secondNode.setAttributeValue(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY,
                                         firstNode.getAttributeValue(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY));
        }
    }
}
