/*
 * Expression node for the base-10 logarithm of its child's value, cached after the first eval; the
 * double constructor wraps a constant in ASTNumber.
 */
package com.quasara.peb.logic.calculation.ast;

public class ASTLog10 implements ASTNode {
    private ASTNode expression;
    private Double value = null;

    public ASTLog10(ASTNode expression) {
        this.expression = expression;
    }

    public ASTLog10(double expression) {
        this.expression = new ASTNumber(expression);
    }

    //TODO : anticiper l'absence d'expression ? là je ne gère pas l'assignation.
    @Override
    public Double eval() {
        if (value == null) {
            // log10(1000) gives 3.0; zero yields -Infinity and a negative input yields NaN.
            value = java.lang.Math.log10(expression.eval());
        }
        return value;
    }

    @Override
    public int count() {
        return expression.count();
    }

    @Override
    public String toString() {
        return "log10("+expression+")";
    }
}
