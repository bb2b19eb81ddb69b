/*
 * Shows the record types a button can hold, taken from the record_array resource. Tapping an entry
 * opens the editor through RecordItemClickListener, with the entry's position as the type.
 */
package com.welsaza.app.poster.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welsaza.app.poster.MultiNDEFEditor;
import com.welsaza.app.poster.PosterFragment;
import com.welsaza.demo.R;

public class RecordListFragment extends PosterFragment {
    int buttonIndex = 0;

    public RecordListFragment(int buttonIndex) {
    	this.buttonIndex = buttonIndex;
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

    	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1));
        ((MultiNDEFEditor)getActivity()).setBackHandler(null);
        
        View recordView = inflater.inflate(R.layout.app_mndef_ii_records_fragment, container, false);
        ListView listView = (ListView)recordView.findViewById(R.id.lst_panel);
    	// Entry positions become editor type numbers, so the array order must stay in step with
    	// cases 0 to 10 in RecordEditorFragment.
    	listView.setAdapter(new ArrayAdapter(inflater.getContext(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.record_array)));
    	listView.setOnItemClickListener(new RecordItemClickListener(this));
        return recordView;
    }
}
