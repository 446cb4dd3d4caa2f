/**
 * Keeps the state of a calculator that is driven only through integer message codes passed to
 * SendMessage: digits 0-9 and 100 for a double zero, 11 for the point, 21-24 and 101 for binary
 * operators, 25 for '=', 98 and 99 for clear and reset, 104-123 for constants, functions, memory
 * and clipboard, and 501 for the angle mode. The current entry is kept as a decimal string in
 * DispProp and built up by SendNum. A binary operator is stored in operator, and Calculate later
 * applies it to the accumulator origin together with the next entry, writing the result back to
 * DispProp and DispOld. Functions parse the entry with MathFP fixed-point arithmetic and format
 * the result through setDsp. Any ArithmeticException, or an unknown message, sets operator to
 * 10000, which shows 'E' and blocks every message but reset.
 */
public class CalMac {//計算体
    /**
     * Set while the last message was a binary operator, so no entry has come since.
     */
    private boolean fp_cal = false;//フラグ関係
    /**
     * Set after a result, constant or pasted value is shown, so the next digit replaces the
     * display instead of appending to it, and a point starts a new "0." entry.
     */
    private boolean nextDspClear = false;
    
    /**
     * When false, trig and hyperbolic inputs are converted from degrees with x * PI / 180, and
     * inverse-trig results are converted back with y * 180 / PI.
     */
    public boolean modeRadian = false;

    /**
     * Set by a successful M+ or M-, cleared by MC or a memory error; the canvas draws 'M' while it
     * is true.
     */
    public boolean DispMem = false;//表示数字/表示オペレータ
    public char DispOp;
    public String DispOld;
    public String DispProp;
    
    
    /**
     * Pending operation: 21-24 or 101 for a binary operator, 25 after '=', 26 for none after a
     * reset or a new start, and 10000 for the error state; the initial 0 acts like 26 in Calculate
     * but leaves DispOp unchanged.
     */
    private int operator = 0;
    /**
     * 0 while the entry has no point, otherwise 1 plus the number of decimals typed; "3." gives 1
     * and "3.14" gives 3.
     */
    private int dot_right_num = 0;
    
    private String Clip;
    
    /**
     * Accumulator that Calculate applies the pending operator to; memory holds the M+/M- total and
     * caltmp is scratch space reused for parsing entries and formatting results.
     */
    private myMath origin = new myMath();
    private myMath memory = new myMath();
    private myMath caltmp = new myMath();
    
    public CalMac() {
        DispProp = "0";
        DispOp = ' ';
        DispOld = " ";
        
        Clip = "0";//電卓用のワーク
    }
    public void SendMessage(int message) {
        // Only reset (99) gets out of the error state.
        if (operator == 10000 && message != 99) return;
        // The flag is read before being cleared, so exactly the message that follows a binary
        // operator sees it, and any message clears it.
        boolean afterOperator = fp_cal;
        fp_cal = false;
        switch (message) {
            case 98:/*電卓・クリア*/
                // Clears only the entry; the pending operator and accumulator are kept, so the
                // calculation goes on with the next number typed.
                DispProp = "0";
                dot_right_num = 0;
                return;
            case 99:/*電卓・リセット*/
                DispOld = " ";
                DispProp = "0";
                origin.clear();
                // Reset leaves memory and the clipboard as they are.
                operator = 26;
                dot_right_num = 0;
                fp_cal = false;
                setDspOp();
                return;
            case 100:
                // Code 100 is a double-zero key; on an entry of "0" the first zero is absorbed, so
                // it adds a single digit.
                SendNum(0);
                SendNum(0);
                return;
            case 0:
                SendNum(0);
                return;
            case 1:
                SendNum(1);
                return;
            case 2:
                SendNum(2);
                return;
            case 3:
                SendNum(3);
                return;
            case 4:
                SendNum(4);
                return;
            case 5:
                SendNum(5);
                return;
            case 6:
                SendNum(6);
                return;
            case 7:
                SendNum(7);
                return;
            case 8:
                SendNum(8);
                return;
            case 9:
                SendNum(9);
                return;
            case 11:
                // Only one point is allowed per entry; a pending clear starts a new one.
                if (dot_right_num > 0 && !nextDspClear) return;
                // 1 marks a point with no decimals yet, so the check above blocks a second point
                // in the same entry.
                dot_right_num = 1;
                if (nextDspClear) {
                    DispProp = "0.";
                    nextDspClear = false;
                } else {
                    DispProp = DispProp + ".";
                }
                return;
            case 22:/*-*/
                // A minus on an empty entry, or right after an operator, starts a negative number
                // rather than acting as an operator. Calculate reads a lone "-" as 0.
                if (DispProp.equals("0") || afterOperator) {
                     DispProp = "-";
                     dot_right_num = 0;
                     nextDspClear = false;
                     return;
                }
            // Case 22 falls through to here when the entry is not "0" and no operator was just
            // pressed, so minus then behaves like the other binary operators.
            case 21:/*+*/
            case 23:/***/
            case 24:/*/*/
            case 101:/*^*/
                try {
                    // Calculate applies the previously pending operator first; the new one is
                    // recorded afterwards and acts on the next entry. An operator pressed right
                    // after another only replaces it.
                    if (!afterOperator) Calculate();
                    // The new operator is stored only after Calculate succeeds; if it throws, the
                    // catch below puts the calculator into the error state instead.
                    operator = message;
                    fp_cal = true;
                    setDspOp();
                    return;                    
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 25:/*=*/
                try {
                    Calculate();
                    // Operator 25 lets SendNum know that a typed digit starts a fresh calculation,
                    // while an operator pressed next keeps going from the result, since Calculate
                    // loads the entry into origin for code 25.
                    operator = 25;
                    DispOld = " ";
                    setDspOp();
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 102:/*クリップから電卓へのコピー*/
                DispProp = Clip;
                nextDspClear = true;
                return;
            case 103:/*電卓からクリップへのコピー*/
                // The clipboard holds the display string as it stands, including a lone "-" or a
                // trailing point.
                Clip = DispProp;
                return;
            case 501:
                modeRadian = !modeRadian;
                return;
            case 104:/* PI */
                // Constants are formatted with five decimal places and marked so the next digit
                // replaces them.
                DispProp = net.jscience.math.MathFP.toString(net.jscience.math.MathFP.PI,5);
                nextDspClear = true;
                return;
            case 105:/* e */
                DispProp = net.jscience.math.MathFP.toString(net.jscience.math.MathFP.E,5);
                nextDspClear = true;
                return;
            case 106:/*sqrt*/
                try {
                    // MathFP.toFP parses the entry string into a fixed-point long, and
                    // setDsp(long) formats the result back into DispProp.
                    setDsp(net.jscience.math.MathFP.sqrt(net.jscience.math.MathFP.toFP(DispProp)));
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 107:/*exp*/
                try {
                    setDsp(net.jscience.math.MathFP.exp(net.jscience.math.MathFP.toFP(DispProp)));
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 108:/*log(x)*/
                try {
                    setDsp(net.jscience.math.MathFP.log(net.jscience.math.MathFP.toFP(DispProp)));
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 109:/*sin*/
                try {
                    if (modeRadian) {
                        setDsp(net.jscience.math.MathFP.sin(net.jscience.math.MathFP.toFP(DispProp)));
                    } else {
                        // Degrees to radians: a 30 entry becomes 30 * PI / 180, that is PI / 6,
                        // before sin is taken.
                        setDsp(net.jscience.math.MathFP.sin(net.jscience.math.MathFP.div(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.toFP(DispProp),net.jscience.math.MathFP.PI),net.jscience.math.MathFP.toFP(180))));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 110:/*cos*/
                try {
                    if (modeRadian) {
                      setDsp(net.jscience.math.MathFP.cos(net.jscience.math.MathFP.toFP(DispProp)));
                    } else {
                      setDsp(net.jscience.math.MathFP.cos(net.jscience.math.MathFP.div(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.toFP(DispProp),net.jscience.math.MathFP.PI),net.jscience.math.MathFP.toFP(180))));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 111:/*tan*/
                try {
                    if (modeRadian) {
                      setDsp(net.jscience.math.MathFP.tan(net.jscience.math.MathFP.toFP(DispProp)));
                    } else {
                      setDsp(net.jscience.math.MathFP.tan(net.jscience.math.MathFP.div(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.toFP(DispProp),net.jscience.math.MathFP.PI),net.jscience.math.MathFP.toFP(180))));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 112:/*arcsin*/
                try {
                    if (modeRadian) {
                      setDsp(net.jscience.math.MathFP.asin(net.jscience.math.MathFP.toFP(DispProp)));
                    } else {
                      // The inverse functions return radians, so in degree mode the result is
                      // scaled by 180 / PI; asin of 1 gives PI / 2, shown as 90.
                      setDsp(net.jscience.math.MathFP.div(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.asin(net.jscience.math.MathFP.toFP(DispProp)),net.jscience.math.MathFP.toFP(180)),net.jscience.math.MathFP.PI));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 113:/*arccos*/
                try {
                    if (modeRadian) {
                      setDsp(net.jscience.math.MathFP.acos(net.jscience.math.MathFP.toFP(DispProp)));
                    } else {
                      setDsp(net.jscience.math.MathFP.div(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.acos(net.jscience.math.MathFP.toFP(DispProp)),net.jscience.math.MathFP.toFP(180)),net.jscience.math.MathFP.PI));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 114:/*arctan*/
                try {
                    if (modeRadian) {
                      setDsp(net.jscience.math.MathFP.atan(net.jscience.math.MathFP.toFP(DispProp)));
                    } else {
                      setDsp(net.jscience.math.MathFP.div(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.atan(net.jscience.math.MathFP.toFP(DispProp)),net.jscience.math.MathFP.toFP(180)),net.jscience.math.MathFP.PI));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 115:/*sinh*/
                try {
                    if (modeRadian) {
                      // Hyperbolic functions take the same degree conversion of their input as the
                      // trig functions.
                      setDsp(sinh(net.jscience.math.MathFP.toFP(DispProp)));
                    } else {
                      setDsp(sinh(net.jscience.math.MathFP.div(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.toFP(DispProp),net.jscience.math.MathFP.PI),net.jscience.math.MathFP.toFP(180))));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 116:/*cosh*/
                try {
                    if (modeRadian) {
                      setDsp(cosh(net.jscience.math.MathFP.toFP(DispProp)));
                    } else {
                      setDsp(cosh(net.jscience.math.MathFP.div(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.toFP(DispProp),net.jscience.math.MathFP.PI),net.jscience.math.MathFP.toFP(180))));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 117:/*tanh*/
                try {
                    if (modeRadian) {
                      setDsp(tanh(net.jscience.math.MathFP.toFP(DispProp)));
                    } else {
                      setDsp(tanh(net.jscience.math.MathFP.div(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.toFP(DispProp),net.jscience.math.MathFP.PI),net.jscience.math.MathFP.toFP(180))));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 118:/*メモリに加算 M+*/
                try {
                    // The entry itself stays on screen; only memory changes, and the next digit
                    // starts a new entry.
                    caltmp.set(DispProp);
                    memory.add(caltmp);
                    DispMem = true;
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    DispMem = false;
                    setDspOp();
                    return;
                }
            case 119:/*メモリに減算 M-*/
                try {
                    caltmp.set(DispProp);
                    memory.sub(caltmp);
                    DispMem = true;
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    DispMem = false;
                    setDspOp();
                    return;
                }
            case 120:/*メモリから読み取り MR*/
                try {
                    setDsp(memory);
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    DispMem = false;
                    setDspOp();
                    return;
                }
            case 121:/*メモリクリア MC*/
                DispMem = false;
                memory.clear();
                nextDspClear = true;
                return;
            case 122:/*log10*/
                try {
                    // Entries for which 100 * x truncates below 1 use log10(x) = log10(x * 10000)
                    // - 4; for example 0.005 becomes 50, log10(50) gives about 1.69897, and
                    // subtracting 4 leaves about -2.30103.
                    if(net.jscience.math.MathFP.toLong(net.jscience.math.MathFP.mul(net.jscience.math.MathFP.toFP(100),net.jscience.math.MathFP.toFP(DispProp))) < 1) {
                        caltmp.set(DispProp);
                        caltmp.mul(new myMath(10000));
                        caltmp.set(net.jscience.math.MathFP.toString(log10(net.jscience.math.MathFP.toFP(caltmp.toString()))));
                        caltmp.sub(new myMath(4));
                        setDsp(net.jscience.math.MathFP.toFP(caltmp.toString()));
                    } else {
                        setDsp(log10(net.jscience.math.MathFP.toFP(DispProp)));
                    }
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            case 123:/*log2*/
                try {
                    setDsp(log2(net.jscience.math.MathFP.toFP(DispProp)));
                    nextDspClear = true;
                    return;
                } catch (ArithmeticException e) {
                    operator = 10000;
                    setDspOp();
                    return;
                }
            // Codes not listed above put the calculator into the error state.
            default:
                operator = 10000;
                setDspOp();
                return;
        }
    }
    /**
     * Replaces the display when a clear is pending or the entry is "0", otherwise appends the
     * digit. Without a point the entry grows to at most 9 characters; after a point at most 5
     * decimals are taken (dot_right_num moves from 1 to 6) and the length stops at 10. A lone "-"
     * is appended to, so "-" then 5 gives "-5".
     */
    private void SendNum(int num) {
        if (nextDspClear || DispProp.equals("0")){
            // A digit typed right after '=' drops the finished calculation, so the next operator's
            // Calculate loads this entry instead of applying an old operator.
            if (nextDspClear && operator == 25) {
                operator = 26;
                fp_cal = false;
                setDspOp();
            }
            DispProp = String.valueOf(num);
            dot_right_num = 0;
            nextDspClear = false;
        } else {
            int len = DispProp.length();
            if (dot_right_num > 0) {
                if (dot_right_num > 5) return;
                if (len > 9) return;
                dot_right_num ++;
            } else if (len >= 9) {
                return;
            }
            DispProp = DispProp + num;
        }
    }
    /**
     * Formats a fixed-point value to five decimals and parses it into caltmp, which overwrites any
     * value caltmp held.
     */
    private void setDsp(long l) throws ArithmeticException {
        setmyMath(caltmp, l);
        setDsp(caltmp);
    }
    /**
     * Cuts the text to at most five digits after the point, then drops trailing zeros and a bare
     * point. "2.5000000" is cut to "2.50000" and shown as "2.5"; "3.00000" stops at the point (i
     * == j) and is shown as "3". Text without a point is shown as it is.
     */
    private void setDsp(myMath l) throws ArithmeticException {
        int i, j;
        String s = l.toString();
        j = s.indexOf('.');
        if (j >= 0) {
            s = s.substring(0, s.length() < j + 6 ? s.length() : j + 6);
            i = s.length()-1;
            while(s.charAt(i) == '0') i --;
            if (j == i) {
                DispProp = s.substring(0, j);
            } else {
                DispProp = s.substring(0, i + 1);
            }
        } else {
            DispProp = s;
        }
    }
    /**
     * Codes with no symbol, such as the initial 0, leave DispOp unchanged.
     */
    private void setDspOp() {
        switch (operator) {
            case 21:
                DispOp = '+';
                return;
            case 22:
                DispOp = '-';
                return;
            case 23:
                DispOp = '*';
                return;
            case 24:
                DispOp = '/';
                return;
            case 25:
                DispOp = '=';
                return;
            case 26:
                DispOp = ' ';
                return;
            case 101:
                DispOp = '^';
                return;
            case 10000:
                DispOp = 'E';
                return;
            default:
                return;
        }
    }
    /**
     * Codes 25, 26 and 0 fall to the default branch, which loads the entry into origin as a new
     * starting value. The result is shown in both DispProp and DispOld and marked so the next
     * digit replaces it. Exceptions from myMath or MathFP propagate to SendMessage, which enters
     * the error state.
     */
    private void Calculate() throws ArithmeticException {
        if (DispProp.equals("-")) DispProp = "0";
        switch (this.operator) {
            case 21://+
                caltmp.set(DispProp);
                origin.add(caltmp);
                break;
            case 22://-
                caltmp.set(DispProp);
                origin.sub(caltmp);
                break;
            case 23://*
                caltmp.set(DispProp);
                origin.mul(caltmp);
                break;
            case 24:///
                caltmp.set(DispProp);
                origin.div(caltmp);
                break;
            case 101://^
                // Power has no myMath method here, so origin goes through its string to fixed
                // point, MathFP.pow is applied, and the result is stored back with five decimals.
                setmyMath(origin, net.jscience.math.MathFP.pow(getFP(origin), net.jscience.math.MathFP.toFP(DispProp)));
                break;
            default:
                origin.set(DispProp);
                break;
        }
        setDsp(origin);
        DispOld = DispProp;
        nextDspClear = true;
    }
    /**
     * sinh(x) = (e^x - e^-x) / 2, using one exp call and its reciprocal; cosh below adds instead
     * of subtracts, and tanh divides the two.
     */
    private static long sinh(long x) throws ArithmeticException {
      long ex = net.jscience.math.MathFP.exp(x);
      long exInverse = net.jscience.math.MathFP.div(net.jscience.math.MathFP.toFP(1),ex);
      return net.jscience.math.MathFP.div(net.jscience.math.MathFP.sub(ex,exInverse),net.jscience.math.MathFP.toFP(2));
    }
    private static long cosh(long x) throws ArithmeticException {
      long ex = net.jscience.math.MathFP.exp(x);
      long exInverse = net.jscience.math.MathFP.div(net.jscience.math.MathFP.toFP(1),ex);
      return net.jscience.math.MathFP.div(net.jscience.math.MathFP.add(ex,exInverse),net.jscience.math.MathFP.toFP(2));
    }
    private static long tanh(long x) throws ArithmeticException {
        return net.jscience.math.MathFP.div(sinh(x),cosh(x));
    }
    /**
     * Change of base: ln(x) / ln(10); log2 below divides by ln(2) instead.
     */
    private static long log10(long x) throws ArithmeticException {
      return net.jscience.math.MathFP.div(net.jscience.math.MathFP.log(x),net.jscience.math.MathFP.log(net.jscience.math.MathFP.toFP(10)));
    }
    private static long log2(long x) throws ArithmeticException {
      return net.jscience.math.MathFP.div(net.jscience.math.MathFP.log(x),net.jscience.math.MathFP.log(net.jscience.math.MathFP.toFP(2)));
    }
    private static long getFP(myMath s) throws ArithmeticException {
        return net.jscience.math.MathFP.toFP(s.toString());
    }
    /**
     * Stores a fixed-point value in a myMath by way of its five-decimal string form.
     */
    private static void setmyMath(myMath target, long l) {
        String s = net.jscience.math.MathFP.toString(l,5);
        target.set(s);
    }    
}
