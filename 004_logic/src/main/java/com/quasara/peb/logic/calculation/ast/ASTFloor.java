/*
 * Expression node rounding its child's value down to the nearest integer and caching it; for
 * example, -2.5 gives -3.0 and 2.5 gives 2.0.
 */
package com.quasara.peb.logic.calculation.ast;

public class ASTFloor implements ASTNode {

    private ASTNode expression;
    private Double value = null;

    public ASTFloor(ASTNode expression) {
        this.expression = expression;
    }

    @Override
    public Double eval() {
        if (value == null) {
            value = Math.floor(expression.eval());
        }
        return value;
    }

    @Override
    public int count() {
        return expression.count();
    }

	@Override
	public String toString() {
		return "|_ "+expression+" _|";
	}

}
