/*
 * Expression node adding any number of operands. ASTDecimal terms add their BigDecimal directly,
 * with no double round trip. Other terms are converted through their string form, and infinite or
 * NaN terms gather in a separate double that is added at the end. The additions use no
 * MathContext, so the sum stays exact until it is turned into a double. Finite results are cached,
 * non-finite ones are computed again on each eval, and an empty list gives 0.0.
 */
package com.quasara.peb.logic.calculation.ast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ASTSummation implements ASTNode {

    private static Logger log = LogManager.getLogger(ASTSummation.class);

    private List<ASTNode> list;

    private BigDecimal value = null;


    public ASTSummation(List<ASTNode> list) {
        this.list = list;
    }

    public ASTSummation(ASTNode... nodes) {
        list = Arrays.asList(nodes);
    }

    /**
     * new BigDecimal(double) keeps the full binary expansion, so 0.1 is stored as slightly more
     * than 0.1; NaN or infinite values throw NumberFormatException.
     */
    public ASTSummation(Double... nodes) {
        list = new ArrayList<>();
        for (Double node : nodes) {
            list.add(new ASTDecimal(new BigDecimal(node)));
        }
    }

    public ASTSummation(BigDecimal... nodes) {
        list = new ArrayList<>();
        for (BigDecimal node : nodes) {
            list.add(new ASTDecimal(node));
        }
    }

    @Override
    public Double eval() {
        if (value == null) {
            value = BigDecimal.ZERO;
            double special = 0.0;
            int i = 0;
            for (ASTNode node : list) {
                // Null terms are logged and skipped, so they add nothing.
                if (node == null) {
                    log.error("ASTNode to sum (" + i + ") is null");
                } else if (node instanceof ASTDecimal) {
                    value = value.add(((ASTDecimal) node).getValue());
                } else {
                    Double d = node.eval();
                    if (d.isNaN() || d.isInfinite()) {
                        special += d;
                    } else {
                        value = value.add(new BigDecimal(String.valueOf(d)));
                    }
                }
                i++;
            }
            // Terms 1, 2 and -Infinity give value 3 and special -Infinity, so the result is
            // -Infinity.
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
                sb.append(" + ");
            }
            sb.append(node);
            isFirst = false;
        }
        sb.append(") ");
        return sb.toString();
    }

}
