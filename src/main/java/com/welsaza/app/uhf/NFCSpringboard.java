/*
 * Room-control screen: onCreate loads the layout, resets the reader, finds the five appliance
 * buttons and the parent layout, then attaches one click listener per button and a touch listener
 * to the layout. Each listener sends frames through the inherited nfcReader, and the touch
 * listener keeps its gesture coordinates in the static touch fields declared here.
 */
package com.welsaza.app.uhf;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welsaza.app.TagActivity;
import com.welsaza.demo.R;

public class NFCSpringboard extends TagActivity {

	private static Button lightButton1;
    private static Button lightButton2;
    private static Button doorButton;
    private static Button tvButton;
    private static Button acButton;

    private static RelativeLayout parentLayout;
    /**
     * Written by SpringboardTouchListener on press and release and compared there to detect a
     * vertical swipe.
     */
    static float touchDownX;
    static float touchUpX;
    static float touchDownY;
    static float touchUpY;
	private void bindButtons(){
        lightButton1 = (Button) findViewById(R.id.btn_light_1);
        lightButton2 = (Button) findViewById(R.id.btn_light_2);
        doorButton = (Button) findViewById(R.id.btn_door);
        tvButton = (Button) findViewById(R.id.btn_tv);
        acButton = (Button) findViewById(R.id.btn_air);
	}
    /**
     * Needs parentLayout and the buttons already looked up, or these calls dereference null.
     */
    private void setListeners() {
	    parentLayout.setOnTouchListener(new SpringboardTouchListener(this));
		lightButton1.setOnClickListener(new Light1ClickListener(this));
		lightButton2.setOnClickListener(new Light2ClickListener(this));
		doorButton.setOnClickListener(new DoorClickListener(this));
		acButton.setOnClickListener(new AcClickListener(this));
		tvButton.setOnClickListener(new TvClickListener(this));
	}
    @Override
    protected void onTagReady(){
    }
    @Override
    protected void onTagRead(){
        super.onTagRead();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.app_sprb_activity);
    	nfcReader.resetState();
        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        bindButtons();
        setListeners();
    }
}
