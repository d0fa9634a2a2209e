/*
 * Expression node multiplying any number of operands. Finite factors are multiplied as BigDecimal
 * with DECIMAL64 precision, while infinite or NaN factors are gathered in a separate double. At
 * the end that double is combined with the sign of the finite product. Finite results are cached,
 * but non-finite ones are computed again on every eval, and an empty list evaluates to 1.0.
 */
package com.quasara.peb.logic.calculation.ast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ASTMultiplication implements ASTNode {

    private static Logger log = LogManager.getLogger(ASTMultiplication.class);


    private List<ASTNode> list;

    private BigDecimal value = null;


    public ASTMultiplication(List<ASTNode> list) {
        this.list = list;
    }

    public ASTMultiplication(ASTNode... nodes) {
        list = Arrays.asList(nodes);
    }

    public ASTMultiplication(Double... nodes) {
        list = new ArrayList<>();
        for (Double node : nodes) {
            list.add(new ASTNumber(node));
        }
    }

    @Override
    public Double eval() {
        if (value == null) {
            value = BigDecimal.ONE;
            // special stays exactly 1.0 until a non-finite factor appears, because a product that
            // involves Infinity or NaN stays non-finite.
            double special = 1.0;
            int i = 0;
            for (ASTNode node : list) {
                if (node == null) {
                    log.error("ASTNode to mul (" + i + ") is null");
                }
                Double d = node.eval();
                if (d != null && (d.isNaN() || d.isInfinite())) {
                    special *= d;
                } else {
                    value = value.multiply(new BigDecimal(String.valueOf(d)), MathContext.DECIMAL64);
                }
                i++;
            }
            // Only the sign of the finite product is kept, so factors 2, -3 and Infinity give
            // Infinity * -1 = -Infinity, and a zero finite product gives Infinity * 0 = NaN.
            if (special != 1.0) {
                double result = special * value.signum();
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
        StringBuffer sb = new StringBuffer(" (");
        boolean isFirst = true;
        for (ASTNode node : list) {
            if (!isFirst) {
                sb.append(" * ");
            }
            sb.append(node);
            isFirst = false;
        }
        sb.append(") ");
        return sb.toString();
    }
}
