/*
 * Stand-in for the MathFP fixed-point math library that the calculator was written against; no
 * registry serves it. Only the members that CalMac calls are here. A value is a long holding the
 * number times 10^9, and the functions hand the arithmetic to java.lang.Math. A result that does
 * not exist or does not fit throws ArithmeticException.
 */
package net.jscience.math;

public class MathFP {
	private static final int DECIMALS = 9;
	private static final long ONE = 1000000000L;

	public static final long PI = fromDouble(Math.PI);
	public static final long E = fromDouble(Math.E);

	private static double toDouble(long x) {
		return (double) x / ONE;
	}

	// NaN, infinities and values past the long range all fail the bound.
	private static long fromDouble(double v) {
		if (!(Math.abs(v) < (double) (Long.MAX_VALUE / ONE)))
			throw new ArithmeticException();
		return Math.round(v * ONE);
	}

	public static long toFP(int i) {
		return i * ONE;
	}

	/**
	 * Reads display text such as "12", "-3.5" or "0."; a lone "-" reads as 0.
	 */
	public static long toFP(String s) {
		boolean negative = s.startsWith("-");
		long x = 0;
		long unit = ONE;
		boolean fraction = false;
		for (int i = negative ? 1 : 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '.') {
				fraction = true;
			} else if (!fraction) {
				x = x * 10 + (c - '0') * ONE;
			} else if (unit > 1) {
				unit /= 10;
				x += (c - '0') * unit;
			}
		}
		return negative ? -x : x;
	}

	public static String toString(long x) {
		return toString(x, DECIMALS);
	}

	/**
	 * Plain decimal text with n decimals, rounded half away from zero.
	 */
	public static String toString(long x, int n) {
		long step = 1;
		for (int i = n; i < DECIMALS; i++)
			step *= 10;
		long m = (Math.abs(x) + step / 2) / step;
		long scale = ONE / step;
		String s = String.valueOf(m / scale);
		if (n > 0) {
			String f = String.valueOf(scale + m % scale);
			s += "." + f.substring(1);
		}
		return (x < 0 && m != 0) ? "-" + s : s;
	}

	public static long toLong(long x) {
		return x / ONE;
	}

	public static long add(long a, long b) {
		return fromDouble(toDouble(a) + toDouble(b));
	}

	public static long sub(long a, long b) {
		return fromDouble(toDouble(a) - toDouble(b));
	}

	public static long mul(long a, long b) {
		return fromDouble(toDouble(a) * toDouble(b));
	}

	public static long div(long a, long b) {
		return fromDouble(toDouble(a) / toDouble(b));
	}

	public static long sqrt(long x) {
		return fromDouble(Math.sqrt(toDouble(x)));
	}

	public static long exp(long x) {
		return fromDouble(Math.exp(toDouble(x)));
	}

	public static long log(long x) {
		return fromDouble(Math.log(toDouble(x)));
	}

	public static long sin(long x) {
		return fromDouble(Math.sin(toDouble(x)));
	}

	public static long cos(long x) {
		return fromDouble(Math.cos(toDouble(x)));
	}

	public static long tan(long x) {
		return fromDouble(Math.tan(toDouble(x)));
	}

	public static long asin(long x) {
		return fromDouble(Math.asin(toDouble(x)));
	}

	public static long acos(long x) {
		return fromDouble(Math.acos(toDouble(x)));
	}

	public static long atan(long x) {
		return fromDouble(Math.atan(toDouble(x)));
	}

	public static long pow(long a, long b) {
		return fromDouble(Math.pow(toDouble(a), toDouble(b)));
	}
}
