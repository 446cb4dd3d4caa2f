/**
 * Holds a decimal number as a signed mantissa fp of nine significant digits and an exponent ip,
 * worth fp × 10^(ip − 8), so ip is the power of ten of the leading digit; zero is fp 0 with ip 0.
 * Constructors, set and each arithmetic method end in Regulate to restore that form, and toString
 * formats it with the point placed.
 */
public class myMath {

	private long fp;
	private int ip;

	public myMath() {
		ip = 0;
		fp = 0;
	}

	/**
	 * For example 5 becomes fp 500000000 with ip 0.
	 */
	public myMath(int i) {
		if (i == 0) {
			ip = 0;
			fp = 0;
		} else {
			ip = 8;
			fp = i;
			Regulate();
		}
	}

	public void set(myMath m) {
		fp = m.fp;
		ip = m.ip;
	}

	public void clear() {
		ip = 0;
		fp = 0;
	}

	public void set(String a) {
		ip = 0;
		fp = 0;
		// A sign with no digits yet, "-" or "-.", reads as 0.
		if (a.equals("-") || a.equals("-."))
			a = "0";
		int op = a.indexOf('.');
		long x;
		if (op < 0)
			x = Long.parseLong(a);
		else {
			// Each digit after the point lowers the exponent: "12.5" gives x 125 and ip 7, which
			// Regulate turns into 125000000 with ip 1.
			ip -= a.substring(op + 1).length();
			x = Long.parseLong(a.substring(0, op) + a.substring(op + 1));
		}
		ip += 8;
		fp = x;
		Regulate();
	}

	// normalize the mantissa to exactly 9 significant digits, rounding half away from zero
	private void Regulate() {
		int i = String.valueOf(fp).length();
		if (fp == 0) {
			ip = 0;
			return;
		}
		if (fp < 0) {
			i--;
		}
		if (i == 9)
			return;
		if (i > 9) {
			i -= 9;
			ip += i;
			// To drop i digits, add 5 × 10^(i − 1) and divide by 10^i; 1234567891 becomes
			// 123456789 with ip one higher.
			long k = power(10, i - 1);
			if (fp < 0)
				fp -= k * 5l;
			else
				fp += k * 5l;
			fp /= k * 10l;
			// A carry such as 9999999995 to 1000000000 leaves 10 digits, which one more pass trims.
			Regulate();
		} else {
			i = 9 - i;
			ip -= i;
			fp *= power(10, i);
		}

	}

	public void add(myMath a) {
		// Zero's exponent 0 says nothing, so a zero takes no part in aligning the exponents.
		if (a.fp == 0)
			return;
		if (fp == 0)
			ip = a.ip;
		long b = a.fp;
		if (this.ip == a.ip)
			this.fp += b;
		else if (this.ip > a.ip) {
			// Shift the operand with the smaller exponent right by the gap, rounding the same way;
			// 1 plus 0.05 shifts 500000000 by two digits to 5000000, giving 105000000.
			int i = this.ip - a.ip - 1;
			long k = power(10, i);
			if (b > 0)
				b += k * 5l;
			else
				b -= k * 5l;
			b /= k * 10l;
			this.fp += b;
		} else {
			int i = a.ip - this.ip - 1;
			long k = power(10, i);
			if (fp > 0)
				fp += k * 5l;
			else
				fp -= k * 5l;
			fp /= k * 10l;
			fp += b;
			ip = a.ip;
		}
		Regulate();
	}

	public void sub(myMath a) {
		if (a.fp == 0)
			return;
		if (fp == 0)
			ip = a.ip;
		long b = a.fp;
		if (this.ip == a.ip)
			this.fp -= b;
		else if (this.ip > a.ip) {
			int i = this.ip - a.ip - 1;
			long k = power(10, i);
			if (b > 0)
				b += k * 5l;
			else
				b -= k * 5l;
			b /= k * 10l;
			this.fp -= b;
		} else {
			int i = a.ip - this.ip - 1;
			long k = power(10, i);
			if (fp > 0)
				fp += k * 5l;
			else
				fp -= k * 5l;
			fp /= k * 10l;
			fp -= b;
			ip = a.ip;
		}
		Regulate();
	}

	public void mul(myMath a) {
		// Two nine-digit mantissas give at most 18 digits, which fits a long; ip + a.ip − 8 keeps
		// the value equal to fp × 10^(ip − 8).
		fp *= a.fp;
		ip += a.ip - 8;
		Regulate();
	}

	public void div(myMath a) {
		// Scaling by 10^8 leaves eight or nine quotient digits, truncated; a zero divisor throws
		// ArithmeticException.
		fp *= 100000000l;
		fp /= a.fp;
		ip -= a.ip;
		Regulate();
	}

	public static long power(int a, int b) {
		if (b < 0)
			return 0;
		long i = 1;
		for (; b > 0; b--)
			i *= a;
		return i;
	}

	public String toString() throws ArithmeticException {
		String a = String.valueOf(fp);
		if (fp == 0)
			return "0";
		// A value of 10^9 or more has too many digits to show.
		if (ip > 8)
			throw new ArithmeticException();
		if (ip == 8)
			return a;
		else if (ip >= 0) {
			if (fp >= 0)
				return a.substring(0, ip + 1) + "." + a.substring(ip + 1);
			return a.substring(0, ip + 2) + "." + a.substring(ip + 2);
		} else {
			// Below one, the value is rounded to eight decimals, so ip −1 and fp 123456789 give
			// "0.12345679"; a carry to ten digits moves the point up one place.
			int i = ip;
			long k = fp;
			if (fp > 0) {
				k += power(10, -i - 1) * 5l;
				if (k >= 1000000000) {
					k /= 10;
					i++;
					if (i >= 0) {
						a = String.valueOf(k);
						return a.substring(0, i + 1) + "."
								+ a.substring(i + 1);
					}
				}
				if (i < -9)
					return "0." + String.valueOf(power(10, 8)).substring(1);
				return "0." + String.valueOf(power(10, -i - 1)).substring(1)
						+ String.valueOf(k).substring(0, 9 + i);
			}
			k -= power(10, -i - 1) * 5l;
			if (-k >= 1000000000) {
				k /= 10;
				i++;
				if (i >= 0) {
					a = String.valueOf(k);
					return a.substring(0, i + 2) + "."
							+ a.substring(i + 2);
				}
			}
			if (i < -9)
				return "-0." + String.valueOf(power(10, 8)).substring(1);
			return "-0." + String.valueOf(power(10, -i - 1)).substring(1)
					+ String.valueOf(k).substring(1, 10 + i);
		}
	}
}
