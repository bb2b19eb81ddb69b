/*
 * Checks the fields the editor bound for its recordType, writes them into the editor's record
 * through the matching NdefRecord2 setter, and stores that record back in the button's list at
 * recordIndex. A failed check shows "Please input some text." and returns before the list or the
 * back stack change, so the editor stays open. After a store it pops the back stack twice, and
 * once more for a new record. It then clears isNew and hides the keyboard for every field.
 */
package com.welsaza.app.poster.editor;

import android.view.View;

import com.welsaza.bootloader.Tools;
import com.welsaza.demo.AppContextHolder;

class SaveClickListener implements View.OnClickListener {
	final RecordEditorFragment editor;

	SaveClickListener(RecordEditorFragment editor) {
		this.editor = editor;
	}
	@Override
	public void onClick(View v) {
		// Most of these locals stay null, because each case reads only the fields its layout
		// bound.
		String fetchedString = null;
        String number = null;
        String smsText = null;
        String name = null;
        String company = null;
        String phone = null;
        String mail = null;
        String website = null;

        String mailTo = null;
        String subject = null;
        String packet = null;
        // Stays 0 unless set by one of the spinner cases, -1 or 0.
        int spinnerIndex = 0;
      
        // Each case must read only the fields onCreateView bound for that type; any other field is
        // null there.
        switch(editor.recordType) {
		        case -1:
		            fetchedString = editor.primaryField.getText().toString();
		            smsText  = editor.secondaryField.getText().toString();
		            spinnerIndex = editor.typeSpinner.getSelectedItemPosition();

		            // Smart poster input is only validated; the record content is left unchanged
		            if (fetchedString != null && fetchedString.length() != 0 && smsText != null && smsText.length() != 0) {
		            	// Breaking out still runs the store, the pops and the isNew clearing
		            	// below, so a new smart poster record stays in the list after this.
		            	break;
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        case 0:
		            fetchedString = editor.primaryField.getText().toString();
		            spinnerIndex = editor.typeSpinner.getSelectedItemPosition();

		            if (fetchedString != null && fetchedString.length() != 0) {
						// spinnerIndex is the uri_array position, the same index onComplete() recovers
						// by matching the prefix.
						editor.record.setUri(spinnerIndex, fetchedString);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 1:
		            fetchedString = editor.primaryField.getText().toString();

		            if (fetchedString != null && fetchedString.length() != 0) {
		            	editor.record.setPlaintext(fetchedString);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 2:
		            packet = editor.primaryField.getText().toString();

		            if (packet != null && packet.length() != 0) {
		            	// The package name is usually filled in by AppSelectListener from the
		            	// picker dialog, but typed text is saved the same way.
		            	editor.record.setApplication(packet);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 3:
		            mailTo  = editor.primaryField.getText().toString();
		            subject   = editor.secondaryField.getText().toString();
		            mail    = editor.thirdField.getText().toString();

		            // Mail needs all three fields to be non-empty, unlike the contact case below.
		            if (mailTo != null && mailTo.length() != 0 && subject != null && subject.length() != 0 && mail != null && mail.length() != 0) {
						editor.record.setEmail(mailTo, subject, mail);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 4:
					name = editor.primaryField.getText().toString();					
					company = editor.secondaryField.getText().toString();
		            phone = editor.thirdField.getText().toString();
		            mail = editor.fourthField.getText().toString();		            
		            website = editor.fifthField.getText().toString();
		            
		            // A contact passes when any one of the five fields has text, since only the
		            // sum of the lengths must be nonzero; name "A" with four empty fields gives 1
		            // and is saved.
		            if (name.length() + company.length() + phone.length() + mail.length() + website.length() != 0) {
		            	editor.record.setContact(name, company, phone, mail, website);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 5:
		            number = editor.numberField.getText().toString();
		            	
		            if (number != null && number.length() != 0) {
		            	editor.record.setPhone(number);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 6:
		            number = editor.numberField.getText().toString();
		            smsText  = editor.primaryField.getText().toString();
		          	
		            if (number != null && number.length() != 0 && smsText != null && smsText.length() != 0) {
						editor.record.setSms(number, smsText);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 7:
		            String latitude = editor.primaryField.getText().toString();
		            String longitude = editor.secondaryField.getText().toString();
		            	
		            if (latitude != null && latitude.length() != 0 && longitude != null && longitude.length() != 0) {
						// Latitude and longitude are passed on as typed strings; only emptiness is
						// checked, not whether they are numbers.
						editor.record.setLocation(latitude, longitude);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 8:
		            String address = editor.primaryField.getText().toString();
		            	
		            if (address != null && address.length() != 0) {
						// Only the address text comes from the user; the first two arguments are
						// always "0" and "0".
						editor.record.setAddress("0", "0", address);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 9:
		            String mac = editor.primaryField.getText().toString();
		            	
		            if (mac != null && mac.length() != 0) {
						// The MAC address text is passed on as typed, after only an emptiness
						// check.
						editor.record.setBluetooth(mac);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        case 10:
		            String recordClass = editor.primaryField.getText().toString();
		            String recordType = editor.secondaryField.getText().toString();
		            String recordData = editor.thirdField.getText().toString();
		          	
		            if (recordClass != null && recordClass.length() != 0 && recordType != null && recordType.length() != 0 && recordData != null && recordData.length() != 0) {
		            	// The first two fields join into a MIME-style type; "text" and "plain"
		            	// give "text/plain".
		            	String fullType = recordClass + "/" + recordType;
		            	editor.record.setCustomMime(fullType, recordData);
					} else {
	    				Tools.showMessage(AppContextHolder.getInstance().getContext(), "Please input some text.");
		            	return;
		            }
		        	break;
		        default: 
		        	// An unknown type leaves the editor and skips the store below.
		        	editor.getFragmentManager().popBackStack();
		        	return;
        }

        // Stores the record back at recordIndex, the position found in
        // RecordEditorFragment.onCreateView().
        RecordEditorFragment.entries.get(editor.buttonIndex).set(editor.recordIndex, editor.record);

        // Each call asks the fragment manager to pop one back stack entry, so two calls for an
        // existing record and three for a new one decide how many screens close.
        editor.getFragmentManager().popBackStack();
        editor.getFragmentManager().popBackStack();
        
      	// Clearing isNew after a save means a later onComplete() restores fields instead of removing
      	// the saved record.
      	if (editor.isNew) {
    		editor.getFragmentManager().popBackStack();
      		editor.isNew = false;
    	}
      	
        // Fields this type does not bind are null; the catch covers that, as in onComplete().
        try { editor.hideKeyboard(editor.numberField); } catch (Exception e){}

        // Kept apart from the numberField call so a throw there cannot skip these; within this
        // block a throw skips every call after it.
        try {
        	editor.hideKeyboard(editor.primaryField);
        	editor.hideKeyboard(editor.secondaryField);
        	editor.hideKeyboard(editor.thirdField);
        	editor.hideKeyboard(editor.fourthField);
        	editor.hideKeyboard(editor.fifthField);
        } catch (Exception e){}
	}
}
