/*
 * Shows a list of strings with one checkable item and reports a tapped item's text and position to
 * a single listener.
 */
package com.ralsazo.sharestore.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 选择器：单选列表，点击一项即选中并回调
 */
public class MyCustomPickerView extends ListView {

    public interface OnSelectListener {
        void onSelect(String text, int selectIndex);
    }

    public MyCustomPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setData(List<String> data) {
        // Each call builds a new adapter on the list passed in, using the platform's radio-button
        // row.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, data));
    }

    public void setSelected(int index) {
        // Checks the item and scrolls it into view without calling the listener.
        setItemChecked(index, true);
        setSelection(index);
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because setData fills the list only with strings. Setting a new
                // listener replaces the item click listener set before.
                listener.onSelect((String) parent.getItemAtPosition(position), position);
            }
        });
    }
}
