/*
 * Leaf node holding a constant double, counted as one leaf.
 */
package com.quasara.peb.logic.calculation.ast;

public class ASTNumber implements ASTNode {

    private Double value;

    /**
     * Any Number is converted with doubleValue; a null value throws IllegalArgumentException.
     */
    public ASTNumber(Number value) {
        if (value == null) {
            throw new IllegalArgumentException("cannot create ASTNumber with null value");
        }
        this.value = value.doubleValue();
    }

    /**
     * Evaluates the given node once here and keeps only that value.
     */
    public ASTNumber(ASTNode value) {
        this.value = value.eval();
    }

    @Override
    public Double eval() {
        return value;
    }

    @Override
    public int count() {
        return 1;
    }

    @Override
    public String toString() {
        return "" + value;
    }
}
