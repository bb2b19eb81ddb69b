/*
 * Tab for writing EEPROM. The address and data fields are joined into one hex string in the
 * inherited input field, and EepromWriteTask sends it on a worker thread when the button is
 * clicked. onCreateView inflates the layout, then finds the views, then attaches the click
 * listener.
 */
package com.welsaza.app.siccommands.tabs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaza.app.siccommands.CommandTab;
import com.welsaza.demo.R;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;

public class EepromTab extends CommandTab {
	
	static int counter = 0;
	static TextView scriptsView;
	private static EditText addrEdit;
	private static EditText dataEdit;
    private static Button btnComplete;
    
    private static View rootView;
	
	public static EepromTab newInstance() {
    	EepromTab tab = new EepromTab();
    	Bundle bundle = new Bundle();
		tab.setArguments(bundle);
    	return tab;
    }
	
	private void initViews() {
		btnComplete = (Button)rootView.findViewById(R.id.cmd_btn_complete);
		addrEdit = (EditText)rootView.findViewById(R.id.cmd_edt_addr);
		dataEdit = (EditText)rootView.findViewById(R.id.cmd_edt_data);
		scriptsView = (TextView)rootView.findViewById(R.id.cmd_txt_scripts);
		scriptsView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
    
    private void bindListeners() {
		btnComplete.setOnClickListener(new EepromWriteListener(this));	
	}
    
    /**
     * Builds input as address followed by data. For example, address 'A' with data '11223344'
     * becomes '0A11223344', which is ten characters.
     */
    final boolean validateInput() {
    	input = addrEdit.getText().toString();
    	try {
    		Checks.checkLength(input.length());
    		if (input.length() == 1) {
    			// Pads a one-digit address to two digits so that it fills a whole byte when
    			// converted.
    			input = '0' + input;
    		}
    		input = input + dataEdit.getText().toString();
    		// Any total under ten hex characters is rejected. With a two-digit address, that means
    		// at least eight data digits are needed.
    		if (input.length() < 10) {
    			Tools.showToast(activity, "Please check data input.");
    			return false;
    		}
    		return true;
    	} catch (NullPointerException e) {
    		Tools.showToast(activity, "Please check data input.");
    		return false;
    	}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_cmds_tab_write_eeprom, container, false);
		initViews();
		bindListeners();
		return rootView;
    }

}
