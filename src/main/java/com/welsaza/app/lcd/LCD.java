/*
 * Writes text to an LCD through a tapped tag, either once or in a repeating loop. onCreate resets
 * the reader, the static state and the mode, and shows the detection dialog; onTagRead moves the
 * state on from IDLE_STATE. The send button, the editor action and SendTask all call sendText,
 * which takes the text from the selected radio button and stores the next loop delay in
 * SendStatus.
 */
package com.welsaza.app.lcd;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsaza.app.TagActivity;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.NfcDetectionDialog;

import java.io.IOException;

public class LCD extends TagActivity {
	private static NfcDetectionDialog detectionDialog;
	static EditText inputText;
	private static RadioGroup modeGroup;
	static Button sendButton;
	private static Button resetButton;
	
	private static CheckBox realtimeCheck;
	static TextView logView;
	
	static LcdState state = LcdState.IDLE_STATE;
	static SendMode mode = SendMode.ALWAYS_METHOD;
    /**
     * Last text sent: in ALWAYS_METHOD, sendText skips a text that has not changed, and onTagRead
     * overwrites this so the first send after a tap goes out.
     */
    private static String currentText = "This is NULL String.";

    final void showMessage(String text, boolean clear) {
    	// Log lines are posted only outside ALWAYS_METHOD, so in realtime mode the log is not
    	// updated.
    	if (!mode.equals(SendMode.ALWAYS_METHOD)) {
        	runOnUiThread(new AppendTextTask(this, clear, text));
    	}
    }
    
    final void appendMessage(String text) { 
    	showMessage(text, false);
    }
    
    final void setButtonText(String text) {
    	runOnUiThread(new SetButtonTextTask(this, text));
    }
        
    private void initViews() {
    	inputText = (EditText) findViewById(R.id.edt_texture);
        modeGroup = (RadioGroup) findViewById(R.id.rdb_group);
        sendButton = (Button) findViewById(R.id.btn_send);
        resetButton = (Button) findViewById(R.id.btn_reset);
        realtimeCheck = (CheckBox) findViewById(R.id.cbx_realtime);
        logView = (TextView) findViewById(R.id.txt_detail);
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        realtimeCheck.setChecked(true);
    }

    private void setupListeners() {
    	inputText.setOnEditorActionListener(new EditorActionListener(this));
    	sendButton.setOnClickListener(new SendClickListener(this));
        resetButton.setOnClickListener(new ResetClickListener(this));
        realtimeCheck.setOnCheckedChangeListener(new RealtimeCheckListener(this));
    } 

    @Override
	protected void onTagReady() {
	}
    
    @Override
	protected void onTagRead() {
        super.onTagRead();
        // A tap that arrives while the detection dialog is showing starts sending at once;
        // otherwise, IDLE_STATE only moves to READY_STATE and the send button has to start the
        // loop.
        boolean pretap = detectionDialog.isShowing();
        detectionDialog.dismissDialog();

        currentText = "This is s a Initial String.";
        switch (state) {
		case IDLE_STATE:
	        if (!pretap) {
	        	state = LcdState.READY_STATE;
	        } else {
	        	state = LcdState.SEND_STATE;
	        	setButtonText("Pause");
	        	startSendLoop();
	        }
			break;
		case SEND_STATE:
			if (mode.equals(SendMode.ALWAYS_METHOD)) sendText();
			break;
		default:
			break;
        }
	}
   
	protected void startSendLoop() {
		worker = new SendTask(this);
	}
	
	protected void sendText() {
		int selectID = modeGroup.getCheckedRadioButtonId();
		String text = "";
		
		++SendStatus.sentCount;
		switch (selectID) {
		case R.id.rdb_text:
    		text= inputText.getText().toString();
    		// The delay grows with length; for example, 10 characters give 768 + 320 = 1088.
    		SendStatus.delay = 768 + 32 * text.length();
			break;
		case R.id.rdb_current_time:
			text = Tools.currentDateTime();
			while (text.length() < 32) text += " ";
			SendStatus.delay = 1024;
			break;
		case R.id.rdb_time_counter:
			text = "Total send: " + SendStatus.sentCount;
			while (text.length() < 16) text += " ";
			SendStatus.delay = 2048;
			break;
		// When no radio button matches, the text stays empty and the delay keeps its previous
		// value.
		default:
			break;
		}
		
		if (!currentText.equals(text) || !mode.equals(SendMode.ALWAYS_METHOD)) {
			currentText = text;
			try {
				session.sendText(currentText);
				SendStatus.failCount = 0;
				appendMessage("Set LCD Text : " + currentText);
			} catch (IOException ioex) {
				// Only a failure with the tag gone is counted; an IOException while the tag is
				// present leaves failCount unchanged.
				if(!nfcReader.isTagAvailable()) {
					++SendStatus.failCount;
					appendMessage("Set LCD text is failed!!");
				}
			}			
			// failCount is reset on each success, so three failed sends in a row set IDLE_STATE,
			// which ends SendTask's loop.
			if (SendStatus.failCount >= 3) state = LcdState.IDLE_STATE;
			if (mode.equals(SendMode.ONCE_METHOD)) SendStatus.delay = 10;
		}
	}

	@Override
	public void onBackPressed() {
		// state and mode are static and outlive the activity, so they are reset before leaving.
		state = LcdState.IDLE_STATE;
		mode = SendMode.ALWAYS_METHOD;
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_lcdt_activity);

        nfcReader.resetState();
    	detectionDialog = new NfcDetectionDialog(this);
        detectionDialog.showDialog();
        state = LcdState.IDLE_STATE;
    	mode = SendMode.ALWAYS_METHOD;
        
        initViews();
        setupListeners();
	}
}
