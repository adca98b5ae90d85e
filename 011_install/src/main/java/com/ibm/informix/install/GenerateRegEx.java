package com.ibm.informix.install;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds an anchored regular expression that matches the decimal integers in an inclusive range.
 * Each sub-range is turned into text by EqualDigitPair.
 */
public class GenerateRegEx {
    
	/* GENERATE REGULAR EXPRESSION RULE FOR A RANGE
     * THE RANGE IS SPLIT INTO PAIRS AND THE REGEX OF EACH PAIR
     * IS JOINED AS AN ALTERNATIVE.
     * EX: THE RANGE 9 - 138 GIVES THE PAIRS
     * 9-9, 10-99, 100-129, 130-137, 138-138
     *
     * RETURNS NULL WHEN THE LOWER BOUND IS GREATER THAN THE UPPER.
     */

    public static String getRegEx(int rangeOrdinal, int rangeUpper) {
    	// EX FOR 9 - 138: [ { 9, 9 }, { 10, 99 }, { 100, 129 }, { 130, 137 }, { 138, 138 } ]
    	ArrayList<EqualDigitPair> ranges = new ArrayList<EqualDigitPair>(0);
    	
    	int in_range = rangeOrdinal;
        int base_10 = 1;
        boolean found_upper = false;
    	
        /* CATCH ILLOGICAL RANGE */
        if (rangeOrdinal > rangeUpper) {
        	return null; // UPPER RANGE CAN NOT BE LESS THAN THE LOWER
        } else if (rangeOrdinal == rangeUpper) { 
        	/* CATCH SIMPLE RANGE */
        	ranges.add(new EqualDigitPair(rangeOrdinal, rangeOrdinal));
        	found_upper = true;
        }
 
        /* CONSTRUCT REGEX RANGE PAIRS */
        /* FIRST PASS: FULL INTERVALS UP FROM THE LOWER BOUND, EX FOR 9 TO 138: 9-9, 10-99 */
        while (!found_upper) {
            // right is the next multiple of 10^base_10 above in_range. For 95 at base 1: (95/10 +
            // 1) * 10 = 100.
            int right = (in_range / ((int)Math.pow(10, base_10)) + 1) * ((int)Math.pow(10, base_10)) ;
            //EX FOR 9 => RIGHT = (9/10^1 + 1) * 10^1 => 10
            //EX FOR 10 TO 99 => RIGHT = (10/10^2 + 1) * 10^2 => 100
           
            if (right - 1 == rangeUpper) { // END ON EXACT BASE FULL INTERVAL EX:0-9 0-99
                ranges.add(new EqualDigitPair(in_range, right - 1));
                found_upper = true;
                break;
            } else if (right == rangeUpper) { // print 100-100, break
                ranges.add(new EqualDigitPair(in_range, right - 1));
                ranges.add(new EqualDigitPair(right, right));
                found_upper = true;
                break;
            } else if (right - 1 >= rangeUpper) { // EXIT AND HANDLE INTERVAL; range 95-138 , loop exit with 100-138
                // For 95-138, 95-99 is added first. At base 2, right is 200, and 199 >= 138 exits
                // here with in_range at 100.
                break;
            } else { // FULL INTERVAL BELOW THE UPPER BOUND
                ranges.add(new EqualDigitPair(in_range, right - 1));
            }
            in_range = right;
            base_10 += 1;
        }
        // The exit happens before the increment, so base_10 is the power that overshot. The second
        // pass works one power lower.
        base_10 -= 1;
 
        /* SECOND PASS: SPLIT THE REST DOWN TO THE UPPER BOUND, EX: 100-129, 130-137, 138-138 */
        while ((found_upper == false) && (base_10 >= 0)) {
            // in_range plus the largest whole multiple of 10^base_10 that still fits below the
            // upper bound. For 100-138 at base 1, this is 100 + 38/10*10 = 130, giving 100-129.
            int right = in_range + (rangeUpper - in_range) / ((int)Math.pow(10, base_10)) * ((int)Math.pow(10, base_10));
            if (right == in_range) { // next base
                base_10 -= 1;
                continue;
            } else if (right - 1 == rangeUpper) { // END ON EXACT BASE FULL INTERVAL EX:0-9 0-99 0-999
                ranges.add(new EqualDigitPair(in_range, right - 1));
                found_upper = true;
                break;
            } else if (right == rangeUpper) { // print 100-100, break
                ranges.add(new EqualDigitPair(in_range, right - 1));
                ranges.add(new EqualDigitPair(right, right));
                found_upper = true;
                break;
            } else { // INTERVAL BELOW THE UPPER BOUND
                ranges.add(new EqualDigitPair(in_range, right - 1));
            }
            in_range = right;
            base_10 -= 1;
        }
        
        Iterator<EqualDigitPair> iter = ranges.iterator();
        // The result has the form "^(a|b|...)$". When the lower bound exceeds the upper, the
        // method has already returned null.
        String exprStr = "^(";
		EqualDigitPair edp= null;
        while ( iter.hasNext() ) {
			edp = iter.next();
			exprStr += edp.toRegexString();
			if ( iter.hasNext() ) exprStr += "|";
		}
        return exprStr + ")$";
    }
}
