/*
 * Shows a long as text with a comma after every three digits, counted from the right. It also
 * supplies a TypeEvaluator so an animator can tween a Long value that is then passed to setNum.
 */
package com.obmevia.virgo.ui.widget;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumTextView extends TextView {
    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The Long is unboxed for formatNumber, so null throws NullPointerException.
     */
    public void setNum(Long num) {
        String numberText = formatNumber(num);
        setText(numberText);
    }

    private String formatNumber(long number) {
        // Every negative number also takes this branch, so negatives are never grouped.
        if (number < 1000) {
            return String.valueOf(number);
        } else {
            //获取千分位有效值
            char[] valArr = String.valueOf(number).toCharArray();
            StringBuffer sb = new StringBuffer();
            int count = 0;
            // Digits are copied right to left with a comma before each fourth one, then the result
            // is reversed: 1234567 becomes 765,432,1, which reverses to 1,234,567.
            for (int i = valArr.length - 1; i >= 0; i --) {
                if (count == 3) {
                    sb.append(",");
                    count = 0;
                }
                sb.append(valArr[i]);
                count ++;
            }
            return sb.reverse().toString();
        }
    }

    public static class LongEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startVal, Object endVal) {
            return interpolate(fraction, (Long)startVal, (Long)endVal);
        }

        public Long interpolate(float fraction, Long startVal, Long endVal) {
            long val;
            // Gaps under 500 tween linearly. Larger gaps are pushed 50 ahead and capped at endVal,
            // so 0 to 1000 starts at 50, and fraction 0.96 gives 1010, which is capped to 1000.
            if (endVal - startVal < 500) {
                val = (long) (startVal + (endVal - startVal) * fraction);
            } else {
                val = (long) (startVal + (endVal - startVal) * fraction + 50);
                if (val > endVal) {
                    val = endVal;
                }
            }
            return val;
        }
    }
}
