/*
 * Replacement for gzuliyujiang's NumberWheelView (not served): a WheelView over a range of numbers.
 */
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelView extends WheelView {

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int min, int max, int step) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = min; i <= max; i += step) {
            numbers.add(i);
        }
        setData(numbers);
    }
}
