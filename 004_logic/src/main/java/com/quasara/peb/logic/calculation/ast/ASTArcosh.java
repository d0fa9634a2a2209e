/*
 * Expression node for the inverse hyperbolic cosine, computed as ln(x + sqrt(x² − 1)) on its
 * child's value and cached after the first eval.
 */
package com.quasara.peb.logic.calculation.ast;

public class ASTArcosh implements ASTNode {

    private ASTNode expression;
    private Double value = null;

    public ASTArcosh(ASTNode expression) {
        this.expression = expression;
    }

    public ASTArcosh(double expression) {
        this.expression = new ASTNumber(expression);
    }


    //TODO : anticiper l'absence d'expression ? là je ne gère pas l'assignation.
    @Override
    public Double eval() {
        if (value == null) {
            // Inputs below 1 make the square root NaN, so the result is NaN; x = 1 gives ln(1) =
            // 0.
            value = Math.log(expression.eval() + Math.sqrt(Math.pow(expression.eval(), 2) - 1));
        }
        return value;
    }

    @Override
    public int count() {
        return expression.count();
    }

	@Override
	public String toString() {
		return "arcos("+expression+")";
	}

}
