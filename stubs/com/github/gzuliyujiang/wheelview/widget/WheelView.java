/*
 * Replacement for gzuliyujiang's WheelView (not served): a list of values of which one is chosen
 * (tap an item); the calls ApplyThemeActivity makes.
 */
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class WheelView extends ListView {
    private List<?> data;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setData(List<?> data) {
        this.data = data;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, data));
        setItemChecked(0, true);
    }

    /** Chooses the item whose text is the value's text. */
    public void setDefaultValue(Object value) {
        for (int i = 0; i < data.size(); i++) {
            if (String.valueOf(data.get(i)).equals(String.valueOf(value))) {
                setItemChecked(i, true);
                setSelection(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return (T) data.get(getCheckedItemPosition());
    }
}
