/*
 * Drives up to eight output pins of a tapped tag from toggle buttons. onCreate resets the reader,
 * reads the "applicaction" extra into appId, shows the detection dialog and builds the views. Once
 * the tag is read, sendOutput writes the whole output byte from the current button states, and
 * after that OutputClickListener sets or clears single bits as buttons are tapped. When appId is
 * 0, only pins 0 to 4 are shown and used.
 */
package com.welsaza.app.gpio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welsaza.app.TagActivity;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.NfcDetectionDialog;

public class GPIOOutput extends TagActivity {

    private static TextView[] valueViews = new TextView[8];
    private static ToggleButton[] toggleButtons = new ToggleButton[8];

    /**
     * A false enabledFlags[i] keeps bit i out of the byte that sendOutput builds, so a hidden
     * button never drives its pin.
     */
    private static boolean[] enabledFlags = new boolean[8];

    /**
     * Stays -1 when the intent has no extras; only the value 0 changes the layout.
     */
    private static int appId = -1;

    private static NfcDetectionDialog detectionDialog;
    private static View.OnClickListener clickListener;

    private void initViews() {
    	toggleButtons[0] = (ToggleButton) findViewById(R.id.tgb_gpio0);
    	toggleButtons[1] = (ToggleButton) findViewById(R.id.tgb_gpio1);
    	toggleButtons[2] = (ToggleButton) findViewById(R.id.tgb_gpio2);
    	toggleButtons[3] = (ToggleButton) findViewById(R.id.tgb_gpio3);
    	toggleButtons[4] = (ToggleButton) findViewById(R.id.tgb_gpio4);
    	toggleButtons[5] = (ToggleButton) findViewById(R.id.tgb_gpio5);
    	toggleButtons[6] = (ToggleButton) findViewById(R.id.tgb_gpio6);
    	toggleButtons[7] = (ToggleButton) findViewById(R.id.tgb_gpio7);

     	valueViews[0] = (TextView) findViewById(R.id.txt_gpio0);
    	valueViews[1] = (TextView) findViewById(R.id.txt_gpio1);
    	valueViews[2] = (TextView) findViewById(R.id.txt_gpio2);
    	valueViews[3] = (TextView) findViewById(R.id.txt_gpio3);
    	valueViews[4] = (TextView) findViewById(R.id.txt_gpio4);
    	valueViews[5] = (TextView) findViewById(R.id.txt_gpio5);
      	valueViews[6] = (TextView) findViewById(R.id.txt_gpio6);
      	valueViews[7] = (TextView) findViewById(R.id.txt_gpio7);

      	// The flags are static, so they are set back to true on every build before appId 0 turns
      	// off the upper three.
      	for (int i = 0; i < 8; i++) enabledFlags[i] = true;
      	
       	if (appId == 0) {
       		
      		toggleButtons[5].setVisibility(View.GONE);
      		valueViews[5].setVisibility(View.GONE);
      		toggleButtons[6].setVisibility(View.GONE);
      		valueViews[6].setVisibility(View.GONE);
      		toggleButtons[7].setVisibility(View.GONE);
      		valueViews[7].setVisibility(View.GONE);
      		
      		enabledFlags[5] = enabledFlags[6] = enabledFlags[7] = false;
      	}
    }
    
    private void setupListeners() {
        // one click listener shared by all the output toggle buttons
        clickListener = new OutputClickListener(this);
    	for(ToggleButton b : toggleButtons) {
    		b.setOnClickListener(clickListener);
    	}
    }
    
    @Override
    protected void onTagRead() {
        super.onTagRead();
        detectionDialog.dismissDialog();
        sendOutput();
    }
    
    @Override
	protected void onTagReady() {
	}

	protected void sendOutput() {        
        nfcReader.setGpioPushPull(-1);
        
        // clear the outputs first
        nfcReader.setGpioOutValue((byte)0);
        
        // build the output state from the toggle buttons
		byte value = 0;
		// Bit i comes from button i; for example, buttons 0 and 3 checked give 1 + 8 = 9 (0x09).
		for (int i = 0; i < 8; i++)
			if (enabledFlags[i] && toggleButtons[i].isChecked()) value |= 1<<i;

		// write the new output state
		nfcReader.setGpioOutValue(value);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_ioout_activity);

        nfcReader.resetState();

        // The arrays are static and outlive the activity, so new ones are allocated before
        // initViews fills them with this layout's views.
        valueViews = new TextView[8];
        toggleButtons = new ToggleButton[8];
        appId = -1;
       
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appId = extras.getInt("applicaction");
		}

    	detectionDialog = new NfcDetectionDialog(this);
        detectionDialog.showDialog();
        
        initViews();
        setupListeners();
	}

}
