/*
 * Expression node returning the smaller of two operand values, cached after the first eval; the
 * Double overloads wrap constants in ASTNumber, which rejects null.
 */
package com.quasara.peb.logic.calculation.ast;

public class ASTMin implements ASTNode {

    private Double value = null;
    private ASTNode left;
    private ASTNode right;

    public ASTMin(ASTNode leftElement, ASTNode rightElement) {
        this.left = leftElement;
        this.right = rightElement;
    }

    public ASTMin(Double left, Double right) {
        this.left = new ASTNumber(left);
        this.right = new ASTNumber(right);
    }

    public ASTMin(ASTNode left, Double right) {
        this.left = left;
        this.right = new ASTNumber(right);
    }

    public ASTMin(Double left, ASTNode right) {
        this.left = new ASTNumber(left);
        this.right = right;
    }

    @Override
    public Double eval() {
        if (value == null) {
            // Math.min returns NaN when either side is NaN and ranks -0.0 below 0.0; for example,
            // min(3.0, -1.5) is -1.5.
            value = Math.min(this.left.eval(), this.right.eval());
        }
        return value;
    }

    @Override
    public int count() {
        return left.count() + right.count();
    }

    @Override
    public String toString() {
        return "MIN( " + left + ", " + right + " )";
    }

}
