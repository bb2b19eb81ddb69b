/*
 * Builds the editing screen for one record of one button and keeps that button's list in the
 * shared entries in step with it. The constructor sets isNew from whether the list is empty.
 * onCreateView then inflates the layout for recordType, binds only that layout's fields, and
 * either appends a fresh NdefRecord2 or takes the list's first record. SaveClickListener reads the
 * bound fields and stores the record back at recordIndex. onComplete(), reached from cancel and
 * back, pops the back stack and then either removes the unsaved new record or refills the fields
 * from the stored text.
 */
package com.welsaza.app.poster.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.welsaza.app.poster.MultiNDEFEditor;
import com.welsaza.app.poster.PosterFragment;
import com.welsaza.demo.R;

/**
 * Editor for one record of one button. recordType picks the layout and the fields that get bound,
 * and decides how the record is read back in onComplete() and written in SaveClickListener.
 */
public class RecordEditorFragment extends PosterFragment {
    /**
     * Index of the button whose list in entries is edited; titles show it one-based, so index 0
     * appears as "Button 1".
     */
    int buttonIndex = 0;
    /**
     * Editor type: -1 for smart poster, otherwise the position tapped in RecordListFragment's
     * list, handled here as 0 to 10.
     */
    int recordType = 0;
    /**
     * Category of the button's first record, read in the constructor only when the list is not
     * empty.
     */
    int savedValue = 0;
    /**
     * Still 0 when the constructor runs; onCreateView replaces it with the record's real position
     * in the list.
     */
    int recordIndex = 0;
	/**
	 * True while the record was added by this editor and not yet saved. onComplete() removes such a
	 * record; saving clears the flag.
	 */
	boolean isNew = false;

	/**
	 * Each layout binds only some of these fields and the rest stay null, so any code reading them
	 * must follow the same recordType cases.
	 */
	EditText primaryField;
	EditText secondaryField;
	EditText thirdField;
	EditText fourthField;
	EditText fifthField;
	AutoCompleteTextView numberField;
	Spinner typeSpinner;
	/**
	 * The record being edited, the same object held in entries in both the new and the existing
	 * case, so setters called on it in SaveClickListener act on the list entry itself.
	 */
	com.welsaza.app.poster.tag.NdefRecord2 record;
	Button appButton;
	
    /**
     * Runs before any view exists: a non-empty list means the editor opens its first record, and
     * an empty one means onCreateView appends a new record.
     */
    public RecordEditorFragment(int buttonIndex, int recordType) {
    	this.buttonIndex = buttonIndex;
    	this.recordType = recordType;
    	
    	if (entries.get(this.buttonIndex).size() > 0){
    		savedValue = entries.get(this.buttonIndex).get(recordIndex).getCategory();
    		this.isNew = false;
    		
    	} else {
    		this.isNew = true;
    	}
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((MultiNDEFEditor)getActivity()).setBackHandler(this);

        View view = null;
        
        // Shared by the smart poster and URI cases, so a spinner position is the same index into
        // uri_array that onComplete() matches prefixes against.
        ArrayAdapter<CharSequence> uriAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.uri_array, android.R.layout.simple_spinner_item);
        uriAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        
        // Type numbers here (-1 smart poster, 0 to 10 the others) must stay in step with the
        // switches in SaveClickListener and onComplete().
        switch(recordType) {
        case -1:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Smart Poster record");
        	view = inflater.inflate(R.layout.app_mndef_smartposter_fragment, container, false);
            typeSpinner = (Spinner)view.findViewById(R.id.spn_sp_uri);
            primaryField = (EditText)view.findViewById(R.id.edt_sp_link);
            secondaryField = (EditText)view.findViewById(R.id.edt_sp_text);
            typeSpinner.setAdapter(uriAdapter);
        	break;
        case 0:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : URI/URL");
            view = inflater.inflate(R.layout.app_mndef_uri_fragment, container, false);
            primaryField = (EditText)view.findViewById(R.id.edt_link);
            typeSpinner = (Spinner)view.findViewById(R.id.spn_link);
            typeSpinner.setAdapter(uriAdapter);
            break;
        case 1:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Plaintext");
        	view = inflater.inflate(R.layout.app_mndef_text_fragment, container, false);
        	primaryField = (EditText)view.findViewById(R.id.edt_text);
        	break;
        case 2:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Application");
            view = inflater.inflate(R.layout.app_mndef_app_fragment, container, false);
            primaryField = (EditText)view.findViewById(R.id.edt_app_packet);
            appButton = (Button)view.findViewById(R.id.btn_app_packet);
            // Only the application type has a picker button; AppPickerListener and
            // AppSelectListener fill primaryField with the chosen package name.
            appButton.setOnClickListener(new AppPickerListener(this));
        	break;
        case 3:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Mail");
            view = inflater.inflate(R.layout.app_mndef_mail_fragment, container, false);
            primaryField = (EditText)view.findViewById(R.id.edt_mail_to);
            secondaryField = (EditText)view.findViewById(R.id.edt_mail_object);
            thirdField = (EditText)view.findViewById(R.id.edt_mail_message);
            break;
        case 4:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Contact");
            view = inflater.inflate(R.layout.app_mndef_contact_fragment, container, false);
            primaryField = (EditText)view.findViewById(R.id.edt_contact_name);
            secondaryField = (EditText)view.findViewById(R.id.edt_contact_company);
            thirdField = (EditText)view.findViewById(R.id.edt_contact_phone);
            fourthField = (EditText)view.findViewById(R.id.edt_contact_mail);
            fifthField = (EditText)view.findViewById(R.id.edt_contact_website);
            break;
        case 5:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Phone number");
        	view = inflater.inflate(R.layout.app_mndef_phone_fragment, container, false);
        	// Phone and SMS bind numberField, an AutoCompleteTextView, instead of an EditText, so
        	// both onComplete() and SaveClickListener read the number from it.
        	numberField = (AutoCompleteTextView)view.findViewById(R.id.act_phone_number);
            break;
        case 6:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : SMS");
            view = inflater.inflate(R.layout.app_mndef_sms_fragment, container, false);
            numberField = (AutoCompleteTextView)view.findViewById(R.id.act_sms_number);
            primaryField = (EditText)view.findViewById(R.id.edt_sms_message);
            break;
        case 7:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Location");
        	view = inflater.inflate(R.layout.app_mndef_locate_fragment, container, false);
            primaryField = (EditText)view.findViewById(R.id.edt_locate_latitude);
            secondaryField = (EditText)view.findViewById(R.id.edt_locate_longitude);
            break;
        case 8:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Address");
            view = inflater.inflate(R.layout.app_mndef_address_fragment, container, false);
            primaryField = (EditText)view.findViewById(R.id.edt_address);
            break;
        case 9:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Bluetooth connection");
            view = inflater.inflate(R.layout.app_mndef_bluetooth_fragment, container, false);
            primaryField = (EditText)view.findViewById(R.id.edt_bluetooth_mac_address);
            break;
        case 10:
        	((MultiNDEFEditor)getActivity()).setActivityTitle("Button " + (buttonIndex + 1) + " : Custom record");
            view = inflater.inflate(R.layout.app_mndef_custom_fragment, container, false);
            primaryField = (EditText)view.findViewById(R.id.edt_custom_text);
            secondaryField = (EditText)view.findViewById(R.id.edt_custom_plain);
            thirdField = (EditText)view.findViewById(R.id.edt_custom_data);
        	break;
        // Any type outside -1 to 10 inflates no layout and pops this editor off the back stack.
        default: 
        	getFragmentManager().popBackStack();
        }
        
        Button saveButton = (Button)view.findViewById(R.id.btn_ok);
        Button cancelButton = (Button)view.findViewById(R.id.btn_cancel);
        
        // A new record joins the button's list at once, before any save, so onComplete() has to
        // take it out again if the user leaves without saving.
        if (this.isNew){
        	this.record = new com.welsaza.app.poster.tag.NdefRecord2();
        	entries.get(buttonIndex).add(this.record);
        	saveButton.setText("Record");
        } else {
        	// An existing record is always taken from position 0, the same position the
        	// constructor read its category from.
        	this.record = entries.get(buttonIndex).get(0);
        	saveButton.setText("Apply");
        }

		// recordIndex is the position onComplete() removes and SaveClickListener overwrites.
		recordIndex = entries.get(buttonIndex).indexOf(record);
        saveButton.setOnClickListener(new SaveClickListener(this));
        
        cancelButton.setOnClickListener(new CancelClickListener(this));
        
        // The back key on this view goes through onComplete(), the same path as the cancel button.
        view.setOnKeyListener(new BackKeyListener(this));
        return view;
    }
    
    /**
     * Leaving without saving: the back stack is popped first, then the list or the fields are
     * updated. recordIndex is an int, so remove() takes out the item at that position rather than
     * searching by object.
     */
    @Override
    public void onComplete() {
		getFragmentManager().popBackStack();
		// Clearing isNew means a second call takes the other branch instead of removing another
		// item at the same index.
		if (this.isNew){
			entries.get(buttonIndex).remove(recordIndex);
			this.isNew = false;
		} else {
			// Any exception in this block, such as stored text with fewer lines than a case reads,
			// ends the switch and is dropped by the empty catch, leaving the fields not yet set as
			// they were.
			try {
		        String stringRecord = entries.get(buttonIndex).get(recordIndex).getText();
		        // split() drops trailing empty strings, so text ending in blank lines gives fewer
		        // entries than it has lines.
		        String[] entityRecord = stringRecord.split("\n");

		        switch(recordType) {
				        case 0:
				    		String[] stringArray = getActivity().getResources().getStringArray(R.array.uri_array);
				    		String rawData = entries.get(buttonIndex).get(recordIndex).getText();
				    		int subIndex = 0;
				    		
				    		// Find the URI prefix contained in the stored value, or fall back to the first one
				    		for (int ii = 0; ii < stringArray.length; ii++)
				    			if (rawData.contains(stringArray[ii])) {
				    				// The loop keeps the first array entry found anywhere in the
				    				// whole text, not only at its start, but the removal below
				    				// acts on the first line only. With entries "x" then "xy", the
				    				// text "xyz" matches index 0 and the field shows "yz".
				    				subIndex = ii;
				    				break;
				    			}
				    		
				            // Removes the first occurrence of the matched prefix so the field shows
				            // only the rest. For example, prefix "P" with stored "PrestP" shows "restP".
				            primaryField.setText(entityRecord[0].replaceFirst(java.util.regex.Pattern.quote(stringArray[subIndex]), ""));
				            // This puts the spinner back at the uri_array index that
				            // SaveClickListener passes to setUri.
				            typeSpinner.setSelection(subIndex);
				            
			        		break;
			        case 1:
			            primaryField.setText(entityRecord[0]);
			        	break;
			        case 2:
			            primaryField.setText(entityRecord[0]);
			        	break;
			        case 3:
			            primaryField.setText(entityRecord[0]);
			            secondaryField.setText(entityRecord[1]);
			            thirdField.setText(entityRecord[2]);
			        	break;
			        case 4:
			            primaryField.setText(entityRecord[0]);
			            secondaryField.setText(entityRecord[1]);
			            thirdField.setText(entityRecord[2]);
			            fourthField.setText(entityRecord[3]);
			            fifthField.setText(entityRecord[4]);
			        	break;
			        case 5:
			        	numberField.setText(entityRecord[0]);
			        	break;
			        case 6:
			        	numberField.setText(entityRecord[0]);
			            primaryField.setText(entityRecord[1]);
			            break;
			        case 7:
			        	primaryField.setText(entityRecord[0]);
			            secondaryField.setText(entityRecord[1]);
			        	break;
			        case 8:
			            // The address type reads the third line of the stored text, not the first.
			            primaryField.setText(entityRecord[2]);
			            break;
			        case 9:
			            primaryField.setText(entityRecord[0]);
			        	break;
			        case 10:
			        	primaryField.setText(entityRecord[0]);
			            secondaryField.setText(entityRecord[1]);
			            thirdField.setText(entityRecord[2]);
				        	break;
			        case -1:
			            primaryField.setText(entityRecord[0]);
			            secondaryField.setText(entityRecord[1]);
			        	break;
			        case 11:
			            primaryField.setText(entityRecord[0]);
			            secondaryField.setText(entityRecord[1]);
			            thirdField.setText(entityRecord[2]);
			        	break;
			        // An unknown type pops the back stack a second time, after the pop at the top
			        // of this method.
			        default: 
			        	getFragmentManager().popBackStack();
			        }
			} catch (Exception e){
			}
			
		}
        
        // numberField has its own try, so a throw there cannot skip the other fields; in the
        // second block a throw skips every call after it.
        try { hideKeyboard(numberField); } catch (Exception e){}
        try {
        	hideKeyboard(primaryField);
        	hideKeyboard(secondaryField);
        	hideKeyboard(thirdField);
        	hideKeyboard(fourthField);
        	hideKeyboard(fifthField);
        } catch (Exception e){}
	}
}
