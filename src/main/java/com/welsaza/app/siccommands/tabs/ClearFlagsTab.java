/*
 * Tab for sending the clear-flags command, with a hex code field and boxes for bits 0, 2, 3, 4 and
 * 5. onCreateView inflates the layout, initViews finds the views, and then bindListeners wires
 * them, so no listener is attached before its view exists. The views sit in static fields that
 * FlagCheckListener and FlagTextWatcher read directly to keep the boxes and the code text in step.
 * On a click, validateInput stores the code text in the inherited input field, and ClearFlagsTask
 * sends it on a worker thread.
 */
package com.welsaza.app.siccommands.tabs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaza.app.siccommands.CommandTab;
import com.welsaza.demo.R;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;

public class ClearFlagsTab extends CommandTab {
	
	/**
	 * Number passed to appendCount. It goes up by one for each finished send.
	 */
	static int counter = 0;
	/**
	 * Holds the flag byte as hex text. Its content is what gets converted and sent.
	 */
	static EditText codeEdit;
    static TextView scriptsView;
    /**
     * There is no box for bit 1, and neither listener reads or writes that bit.
     */
    static CheckBox bit0Box;
    static CheckBox bit2Box;
    static CheckBox bit3Box;
    static CheckBox bit4Box;
    static CheckBox bit5Box;
    
    private static View rootView;
    private static Button btnComplete;
    private static CompoundButton.OnCheckedChangeListener checkListener;
    
    /**
     * Creates the tab with an empty argument bundle.
     */
    public static ClearFlagsTab newInstance() {
    	ClearFlagsTab tab = new ClearFlagsTab();
    	Bundle bundle = new Bundle();
		tab.setArguments(bundle);
    	return tab;
    }
    
    private void initViews() {
		btnComplete = (Button)rootView.findViewById(R.id.cmd_btn_complete);
		codeEdit = (EditText)rootView.findViewById(R.id.cmd_edt_code);
		bit0Box = (CheckBox)rootView.findViewById(R.id.cmd_cbx_00);
		bit2Box = (CheckBox)rootView.findViewById(R.id.cmd_cbx_02);
		bit3Box = (CheckBox)rootView.findViewById(R.id.cmd_cbx_03);
		bit4Box = (CheckBox)rootView.findViewById(R.id.cmd_cbx_04);
		bit5Box = (CheckBox)rootView.findViewById(R.id.cmd_cbx_05);
		scriptsView = (TextView)rootView.findViewById(R.id.cmd_txt_scripts);
		scriptsView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
    
    private void bindListeners() {
		bindEditToButton(codeEdit, btnComplete);
    	// One listener instance serves all five boxes and tells them apart by view id.
    	checkListener = new FlagCheckListener(this);
    	bit0Box.setOnCheckedChangeListener(checkListener);
    	bit2Box.setOnCheckedChangeListener(checkListener);
    	bit3Box.setOnCheckedChangeListener(checkListener);
    	bit4Box.setOnCheckedChangeListener(checkListener);
    	bit5Box.setOnCheckedChangeListener(checkListener);
    	// Both directions are wired: a box change rewrites the code text, and a text change
    	// re-ticks the boxes.
    	codeEdit.addTextChangedListener(new FlagTextWatcher(this));
    	btnComplete.setOnClickListener(new ClearFlagsClickListener(this));
		
	}
    
    /**
     * Copies the code text into input, which ClearFlagsTask converts from hex. A toast and false
     * are returned only for a NullPointerException; any other exception reaches the caller.
     */
    final boolean validateInput() {
		input = codeEdit.getText().toString();
		try {
			Checks.checkLength(input.length());
			return true;
		} catch (NullPointerException e) {
    		Tools.showToast(activity, "Please check data input.");
    		return false;
    	}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment host attaches the returned view itself.
		rootView = inflater.inflate(R.layout.app_cmds_tab_clear_flags, container, false);
		initViews();
		bindListeners();
		return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }
    
}
