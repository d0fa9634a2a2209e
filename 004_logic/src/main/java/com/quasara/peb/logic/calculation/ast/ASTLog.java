/*
 * Expression node for the natural logarithm of its child's value, cached after the first eval; the
 * double constructor wraps its argument in ASTNumber.
 */
package com.quasara.peb.logic.calculation.ast;

public class ASTLog implements ASTNode {

    private ASTNode expression;
    private Double value = null;


    public ASTLog(ASTNode expression) {
        this.expression = expression;
    }

    public ASTLog(double expression) {
        this.expression = new ASTNumber(expression);
    }

    //TODO : anticiper l'absence d'expression ? là je ne gère pas l'assignation.
    @Override
    public Double eval() {
        if (value == null) {
            // Zero gives -Infinity and a negative input gives NaN, so ln(-1) is NaN.
            value = java.lang.Math.log(expression.eval());
        }
        return value;
    }

    @Override
    public int count() {
        return expression.count();
    }

	@Override
	public String toString() {
		return "ln("+expression+")";
	}

}
