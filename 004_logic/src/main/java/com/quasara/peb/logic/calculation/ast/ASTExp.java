/*
 * Expression node applying e^x to its child's value and caching the result after the first eval;
 * for example, 0 gives 1.0 and very large inputs give Infinity.
 */
package com.quasara.peb.logic.calculation.ast;

public class ASTExp implements ASTNode {

    private ASTNode expression;
    private Double value = null;

    public ASTExp(ASTNode expression) {
        this.expression = expression;
    }

    @Override
    public Double eval() {
        if (value == null) {
            value = java.lang.Math.exp(expression.eval());
        }
        return value;
    }

    @Override
    public String toString() {
        return "e( "+expression+" )";
    }

    @Override
    public int count() {
        return expression.count();
    }

}
