/*
 * Tab for writing one register. The address and data fields are each padded to two hex digits and
 * joined into input, and RegisterWriteTask sends that on a worker thread. RegisterTextWatcher
 * fills detailView from the typed address. onCreateView inflates the layout, then finds the views,
 * then binds the listeners.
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

public class RegisterTab extends CommandTab {
	
	static int counter = 0;
    static TextView scriptsView;
    /**
     * Shows the register description and bit pattern built by RegisterTextWatcher from the
     * address.
     */
    static TextView detailView;
    
	private static EditText addrEdit;
	private static EditText dataEdit;
    private static Button btnComplete;
    
    private static View rootView;
    
    public static RegisterTab newInstance() {
    	RegisterTab tab = new RegisterTab();
    	Bundle bundle = new Bundle();
		tab.setArguments(bundle);
    	return tab;
    }
    
    private void initViews() {
		btnComplete = (Button)rootView.findViewById(R.id.cmd_btn_complete);
		addrEdit = (EditText)rootView.findViewById(R.id.cmd_edt_addr);
		dataEdit = (EditText)rootView.findViewById(R.id.cmd_edt_data);
		scriptsView = (TextView)rootView.findViewById(R.id.cmd_txt_scripts);
		detailView = (TextView)rootView.findViewById(R.id.cmd_txt_detail);
		scriptsView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
    
    private void bindListeners() {
		bindEditToButton(addrEdit, btnComplete);
		bindEditToButton(dataEdit, btnComplete);
		// Only the address field has a watcher, so data edits update nothing until the write.
		addrEdit.addTextChangedListener(new RegisterTextWatcher(this));
    	btnComplete.setOnClickListener(new RegisterWriteListener(this));
	}
    
    /**
     * Pads each field to two digits before joining them. For example, address '5' and data 'A'
     * give '050A'. input is set here only after both length checks pass.
     */
    final boolean validateInput() {
    	String addressText = addrEdit.getText().toString();
    	String dataText = dataEdit.getText().toString();
    	
    	try {
    		Checks.checkLength(addressText.length());
    		if (addressText.length() == 1) {
    			addressText = '0' + addressText;
    		}
    		Checks.checkLength(dataText.length());
    		if (dataText.length() == 1) {
    			dataText = '0' + dataText;
    		}
    		input = addressText + dataText;
    		return true;
    	} catch (NullPointerException e) {
    		Tools.showToast(activity, "Please check data input.");
    		return false;
    	}
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_cmds_tab_write_register, container, false);
		initViews();
		bindListeners();
		return rootView;
    }

}
