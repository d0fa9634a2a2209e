/*
 * Leaf node holding a BigDecimal, counted as one leaf; eval converts it to double, while getValue
 * lets ASTSummation add the exact value.
 */
package com.quasara.peb.logic.calculation.ast;

import java.math.BigDecimal;

public class ASTDecimal implements ASTNode {

    private BigDecimal value;

    public ASTDecimal(BigDecimal value) {
        this.value = value;
    }

    public ASTDecimal(ASTNode value) {
        // Evaluates the node at once, and new BigDecimal(double) keeps the double's full binary
        // expansion; NaN or infinite values throw NumberFormatException.
        this.value = new BigDecimal(value.eval());
    }

    @Override
    public Double eval() {
        return value.doubleValue();
    }

    @Override
    public int count() {
        return 1;
    }

    @Override
    public String toString() {
        return value.toString();
    }

    public BigDecimal getValue() {
        return value;
    }
}
