/*
 * Expression node subtracting every later operand from the first. Finite terms go through
 * BigDecimal built from their string form, while infinite or NaN terms are summed with their sign
 * into a separate double that is added at the end. Finite results are cached, non-finite ones are
 * computed again on each eval, and an empty list evaluates to 0.0.
 */
package com.quasara.peb.logic.calculation.ast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ASTSubtraction implements ASTNode {

    private static Logger log = LogManager.getLogger(ASTSubtraction.class);

    private List<ASTNode> list;

    private BigDecimal value = null;


    public ASTSubtraction(List<ASTNode> list) {
        this.list = list;
    }

    public ASTSubtraction(ASTNode... nodes) {
        list = Arrays.asList(nodes);
    }

    /**
     * A null array yields an empty list, while a null element throws IllegalArgumentException from
     * ASTNumber.
     */
    public ASTSubtraction(Double... nodes) {
        list = new ArrayList<>();
        if(nodes != null){
            for (Double node : nodes) {
                list.add(new ASTNumber(node));
            }
        }
    }

    @Override
    public Double eval() {
        if (value == null) {
            value = BigDecimal.ZERO;
            double special = 0.0;
            int i = 0;
            for (ASTNode node : list) {
                if (node == null) {
                    log.error("ASTNode to sub (" + i + ") is null");
                    // Null terms are rejected outright, and the message gives their zero-based
                    // position.
                    throw new IllegalArgumentException("ASTNode to sub (term " + i + ") is null");
                }
                Double d = node.eval();
                if (d.isNaN() || d.isInfinite()) {
                    // The first term counts positively and later ones are negated, so terms 10, 3
                    // and Infinity give value 7 and special -Infinity, making the result
                    // -Infinity.
                    special += i == 0 ? d : -d;
                } else if (i == 0) {
                    // The first finite term seeds the running value exactly; if the first term is
                    // non-finite, value stays zero and later terms are subtracted from zero.
                    value = new BigDecimal(String.valueOf(d));
                } else {
                    value = value.subtract(new BigDecimal(String.valueOf(d)), MathContext.DECIMAL64);
                }
                i++;
            }
            if (special != 0.0) {
                double result = special + value.doubleValue();
                value = null;
                return result;
            }
        }

        return value.doubleValue();
    }

    @Override
    public int count() {
        int tmp = 0;
        for (ASTNode astNode : list) {
            tmp += astNode.count();
        }
        return tmp;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("(");
        boolean isFirst = true;
        for (ASTNode node : list) {
            if (!isFirst) {
                sb.append(" - ");
            }
            sb.append(node);
            isFirst = false;
        }
        sb.append(") ");
        return sb.toString();
    }

    /**
     * Adding needs a growable list: the ASTNode varargs constructor uses Arrays.asList, whose
     * fixed size makes add throw UnsupportedOperationException. A result that is already cached is
     * not recomputed after a node is added.
     */
    public void addNode(Double val) {
        list.add(new ASTNumber(val));
    }

    public void addNode(ASTNode node) {
        list.add(node);
    }

}
