/*
 * Expression node multiplying two operands in decimal. eval turns each double into BigDecimal
 * through its string form, multiplies with 16-digit DECIMAL64 precision and caches the product.
 */
package com.quasara.peb.logic.calculation.ast;

import java.math.BigDecimal;
import java.math.MathContext;

public class ASTMul implements ASTNode {

    private ASTNode left;
    private ASTNode right;

    private BigDecimal value = null;


    public ASTMul(ASTNode left, ASTNode right) {
        this.left = left;
        this.right = right;
    }

    public ASTMul(double left, ASTNode right) {
        this.left = new ASTNumber(left);
        this.right = right;
    }

    public ASTMul(ASTNode left, double right) {
        this.left = left;
        this.right = new ASTNumber(right);
    }

    public ASTMul(double left, double right) {
        this.left = new ASTNumber(left);
        this.right = new ASTNumber(right);
    }

    @Override
    public Double eval() {
        if (value == null) {
            if (left != null && right != null) {
                Double l = left.eval();
                Double r = right.eval();
                // Infinite or NaN values have no BigDecimal form, so the plain double product is
                // returned without caching; for example, Infinity * 0 gives NaN.
                if (isNonFinite(l) || isNonFinite(r)) {
                    return l * r;
                }
                // Going through the string avoids binary noise, so 0.1 * 3 yields 0.3 rather than
                // the double result 0.30000000000000004.
                value = new BigDecimal(String.valueOf(l)).multiply(
                        new BigDecimal(String.valueOf(r)), MathContext.DECIMAL64);
            } else {
                throw new NullPointerException("Left or right operand is null : " + left + " , " + right);
            }
        }
        return value.doubleValue();
    }

    private static boolean isNonFinite(Double d) {
        return d != null && (d.isInfinite() || d.isNaN());
    }

    @Override
    public int count() {
        return left.count() + right.count();
    }

    @Override
    public String toString() {
        return "( " + left + " * " + right + " )";
    }
}
