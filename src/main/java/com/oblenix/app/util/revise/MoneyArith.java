package com.oblenix.app.util.revise;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for money amounts, so sums such as 0.1 + 0.2 give 0.3 and not
 * 0.30000000000000004.
 */
public class MoneyArith {

	/** v1 + v2. */
	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** v1 - v2. */
	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** v1 × v2. */
	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
