/*
 * Shows the eight input pins of a tapped tag as read-only toggle buttons and as a scrolling log of
 * bit rows. onCreate resets the reader, shows the detection dialog and builds the views. onTagRead
 * then sets up the pins, sets READY_STATE and creates a TagPollTask, which reads the port and
 * calls showValue and appendLog when the value changes. The static state, lastValue and views are
 * shared with the listener and task classes of this package.
 */
package com.welsaza.app.gpio;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welsaza.app.TagActivity;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.NfcDetectionDialog;

public class GPIOInput extends TagActivity {
	// GUI support -- control
	private static ToggleButton switchToggle;
	/**
	 * Index i shows bit i of the value read from the tag, and ToggleUpdateTask relies on this
	 * order.
	 */
	static ToggleButton[] toggleButtons;
	// GUI support -- display
	static TextView descriptionView;

	// Input control
	private static NfcDetectionDialog detectionDialog;
	static InputState state = InputState.IDLE_STATE;
    /**
     * Last port value TagPollTask has seen; a reading is shown only when it differs from this, and
     * LogAppendTask builds its row from this value.
     */
    static byte lastValue = 0;

    private void initViews() {
    	// allocate toggle buttons
    	toggleButtons = new ToggleButton[8];
    	toggleButtons[0] = (ToggleButton) findViewById(R.id.tb0);
    	toggleButtons[1] = (ToggleButton) findViewById(R.id.tb1);
    	toggleButtons[2] = (ToggleButton) findViewById(R.id.tb2);
    	toggleButtons[3] = (ToggleButton) findViewById(R.id.tb3);
    	toggleButtons[4] = (ToggleButton) findViewById(R.id.tb4);
    	toggleButtons[5] = (ToggleButton) findViewById(R.id.tb5);
    	toggleButtons[6] = (ToggleButton) findViewById(R.id.tb6);
    	toggleButtons[7] = (ToggleButton) findViewById(R.id.tb7);

    	switchToggle = (ToggleButton) findViewById(R.id.switch1);
    	
    	// allocate status area
    	descriptionView = (TextView) findViewById(R.id.description);
    	
        // disable the toggle buttons - we'll update them with state read from the device later
    	for(ToggleButton b : toggleButtons) {
    		// The buttons only display pin levels, so taps must not change them.
    		b.setClickable(false);
    	}
		descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Header row naming bit columns 0 to 7, which lines up with the "0 " or "1 " that
        // LogAppendTask appends for each bit.
        descriptionView.setText("0 1 2 3 4 5 6 7\n");
    }
    
    private void setupListeners() {
        // listeners
        switchToggle.setOnCheckedChangeListener(
        		new InputCheckListener(this));
    }
    
    private void startPolling() {
    	// create the worker thread
        nfcReader.setTimeout(500);
    	// The task's isRunning needs READY_STATE and an available tag, so onTagRead sets the state
    	// before this call.
    	worker = new TagPollTask(this);
    }
    
    protected void showValue(byte value) {
    	// Called from the polling thread, so the view change is posted to the UI thread.
    	runOnUiThread(new ToggleUpdateTask(this, value));
    }
    
    protected void appendLog(String line) {
    	if(line == null || line == "") return;
    	runOnUiThread(new LogAppendTask(this));
    }
    
    @Override
	protected void onTagReady() {
	}
    
	@Override
	protected void onTagRead() {
        super.onTagRead();

        detectionDialog.dismissDialog();
        // -1 has every bit set; the pull-up byte below is the same all-ones value and is sent only
        // while the switch is on.
        nfcReader.setGpioInput(-1);
        if (switchToggle.isChecked()) {
			nfcReader.setPullUp((byte) -1);
        }
        state = InputState.READY_STATE;

        startPolling();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_ioin_activity);

        state = InputState.IDLE_STATE;
        nfcReader.resetState();
    	detectionDialog = new NfcDetectionDialog(this);
        detectionDialog.showDialog();
        
        initViews();
        setupListeners();
	}
}
