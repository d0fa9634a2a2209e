/*
 * Expression node returning the larger of two operand values, caching the result after the first
 * eval; the constructors that take plain doubles wrap them in ASTNumber.
 */
package com.quasara.peb.logic.calculation.ast;

public class ASTMax implements ASTNode {

    private ASTNode left;
    private ASTNode right;
    private Double value = null;


    public ASTMax(ASTNode left, ASTNode right) {
        this.left = left;
        this.right = right;
    }

    public ASTMax(double left, ASTNode right) {
        this.left = new ASTNumber(left);
        this.right = right;
    }

    public ASTMax(ASTNode left, double right) {
        this.left = left;
        this.right = new ASTNumber(right);
    }

    public ASTMax(double left, double right) {
        this.left = new ASTNumber(left);
        this.right = new ASTNumber(right);
    }

    @Override
    public Double eval() {
        if (value == null) {
            // Math.max returns NaN when either side is NaN and ranks 0.0 above -0.0, so max(-0.0,
            // 0.0) is 0.0.
            value = Math.max(left.eval(), right.eval());
        }
        return value;
    }

    @Override
    public int count() {
        return left.count() + right.count();
    }

    @Override
    public String toString() {
        return "MAX( " + left + ", " + right + " )";
    }
}
