/*
 * Tab for the TXRU command. Data typed in the format chosen by the format boxes is turned into
 * bytes by buildBytes and sent by TxruLoopTask, once or for a loop count. Controls and worker
 * state are static so that TxruStartListener, TxruLoopTask, TxruUiUpdate and LoopCheckListener can
 * reach them. onCreateView inflates the layout, finds the views, then binds the listeners. The
 * button text and the log survive a saved and restored state.
 */
package com.welsaza.app.siccommands.tabs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaza.app.siccommands.CommandTab;
import com.welsaza.demo.R;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;

public class TxruTab extends CommandTab {
	
	static int counter = 0;
	/**
	 * Volatile because the UI thread clears it to stop the worker, and the worker reads it on each
	 * loop pass.
	 */
	static volatile Boolean running = false;
	/**
	 * Count text copied by validateInput, so the worker parses this string instead of reading the
	 * view.
	 */
	static String loopText;
	/**
	 * The last worker started. TxruStartListener interrupts and joins it before starting another.
	 */
	static Thread worker;
	
	/**
	 * Format boxes indexed 0 to 4 in the order set in initViews. bindFormatBoxes and buildBytes read
	 * them by index.
	 */
	static CheckBox[] box = new CheckBox[5];
    static CheckBox loopCheck;
    static EditText dataEdit;
    /**
     * Visible only while loopCheck is ticked.
     */
    static EditText loopCountEdit;
    static TextView scriptsView;
    static Button btnComplete;
    
    private static View rootView;
    private static TextView rangeView;
    
    
    public static TxruTab newInstance() {
    	TxruTab tab = new TxruTab();
    	Bundle bundle = new Bundle();
		tab.setArguments(bundle);
    	return tab;
    }
    
    private void initViews() {
		btnComplete = (Button)rootView.findViewById(R.id.cmd_btn_complete);
		loopCheck = (CheckBox)rootView.findViewById(R.id.cmd_cbx_loop);
		loopCountEdit = (EditText)rootView.findViewById(R.id.cmd_edt_loop);
		dataEdit = (EditText)rootView.findViewById(R.id.cmd_edt_data);
		scriptsView = (TextView)rootView.findViewById(R.id.cmd_txt_scripts);
		rangeView = (TextView)rootView.findViewById(R.id.cmd_txt_range);
		box[0] = (CheckBox)rootView.findViewById(R.id.cmd_cbx_str);
		box[1] = (CheckBox)rootView.findViewById(R.id.cmd_cbx_hex);
		box[2] = (CheckBox)rootView.findViewById(R.id.cmd_cbx_dec);
		box[3] = (CheckBox)rootView.findViewById(R.id.cmd_cbx_oct);
		box[4] = (CheckBox)rootView.findViewById(R.id.cmd_cbx_bin);
		// Matches the count field's visibility to the box when the view is created, since
		// LoopCheckListener reacts only to later toggles.
		if (loopCheck.isChecked()) {
			loopCountEdit.setVisibility(EditText.VISIBLE);
		} else {
			loopCountEdit.setVisibility(EditText.INVISIBLE);
		}
		scriptsView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
    
    private void bindListeners() {
		bindEditToButton(dataEdit, btnComplete);
		bindFormatBoxes(box, dataEdit, rangeView);
    	loopCheck.setOnCheckedChangeListener(new LoopCheckListener(this));
    	btnComplete.setOnClickListener(new TxruStartListener(this));
	}
    
    /**
     * Stores the count text in loopText for TxruLoopTask to parse, and the data as hex in input.
     * The count is only checked when looping is ticked.
     */
    final boolean validateInput() {
    	loopText = loopCountEdit.getText().toString();
    	// Converts the data to hex text once here. The worker builds the bytes again at send time.
    	input = Tools.bytesToHex(buildBytes(box, dataEdit, 0));
    	try {
    		if (loopCheck.isChecked()) {
    			Checks.checkLength(loopText.length());
    		}
    		Checks.checkLength(input.length());
    		return true;
    	} catch (NullPointerException e) {
    		Tools.showToast(activity, "Please check data input.");
    		return false;
    	}
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_cmds_tab_txru, container, false);
		initViews();
		bindListeners();
		return rootView;
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    	super.onViewStateRestored(savedInstanceState);
    	// Null on first creation, so the views keep their layout defaults.
    	if (savedInstanceState != null) {
    		String completeText = savedInstanceState.getString("btnCompleteText");
    		String scriptText = savedInstanceState.getString("txtScriptText");
    		btnComplete.setText(completeText);
    		scriptsView.setText(scriptText);
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// These keys must match the ones read in onViewStateRestored.
    	outState.putString("btnCompleteText", btnComplete.getText().toString());
    	outState.putString("txtScriptText", scriptsView.getText().toString());
    	super.onSaveInstanceState(outState);
    }


}
