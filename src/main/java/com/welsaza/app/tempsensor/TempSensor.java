/*
 * Reads temperature from an NFC tag and shows it on a RoundGauge and a graph. onCreate loads the
 * layout, enables NFC dispatch, shows a detection dialog and binds views. onTagRead then
 * configures the reader and creates a TempSensorTask worker. Readings and LED states reach the
 * views through runnables posted with runOnUiThread.
 */
package com.welsaza.app.tempsensor;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.welsaza.app.TagActivity;
import com.welsaza.bootloader.FlipAnimator;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.GraphHelper;
import com.welsaza.demo.ui.NfcDetectionDialog;

public class TempSensor extends TagActivity
{



	private static NfcDetectionDialog detectionDialog;
	static RoundGauge gauge;
	private static FrameLayout graphLayout;
	private static RelativeLayout gaugeLayout;
	private static ViewFlipper flipper;
	private static ImageView logoView;


	static int failCount=3;
	static float temperature;


	void showTemperature(float temp)
	{
		runOnUiThread(new GaugeUpdater(this,temp));
	}


	/**
	 * Accepts only arrays of at least four bytes whose second byte is 0x2D. The third byte is the
	 * whole part and the fourth the tenths, both signed, so 23 and 5 give 23.5. On rejection the
	 * static temperature keeps its old value.
	 */
	boolean parseTemperature(byte[] received)
	{
		boolean ok=false;

		if(received != null && received.length>=4
				&& received[1] == 0x2D)
		{
			int tmp = received[2];
			int tmpFloat = received[3];

			temperature = tmp + (float)(tmpFloat/10.0);
			Log.i("Tempsensor$receiveData", "temp : "+temperature);
			ok = true;
		}
		return ok;
	}

	/**
	 * Only frames whose second and third bytes are 0x29 and 0x2D go to TemperatureParser on the UI
	 * thread; the rest are dropped.
	 */
	void handleFrame( byte[] frame )
	{
		if( frame != null && frame.length>=4
			&& frame[1] ==0x29 && frame[2]==0x2D)
		{
			runOnUiThread(new TemperatureParser(this, frame));
		}
	}





	void setLedState(int state)
	{
		runOnUiThread(new SensorStepRunner(this,state));
	}

	final void setUpDataHandler()
	{
		worker = new TempSensorTask(this);
	}




	private void bindViews()
	{
		gauge = (RoundGauge)findViewById(R.id.ctm_round_gauge);
		graphLayout = (FrameLayout)findViewById(R.id.lay_graph);
		gaugeLayout = (RelativeLayout)findViewById(R.id.lay_gauge);
		flipper= (ViewFlipper)findViewById(R.id.tss_flipper);
		logoView = (ImageView)findViewById(R.id.sic_logo);

		GraphHelper.setTitle("temperature ( degree celsius : sample )");
		GraphHelper.setBaselineAligned(false);
		GraphHelper.setDrawBackground(false);
		// Matches the -20..100 range that RoundGauge.setPointer shows as a number.
		GraphHelper.setViewport(-20, 100);
		GraphHelper.setBounds(0,30);
		GraphHelper.init(getApplicationContext(), graphLayout);


		LedIndicator.bindLeds(this);

		FlipAnimator.setup(this, flipper);
		FlipAnimator.attach(gaugeLayout);
		FlipAnimator.attach(graphLayout);

		logoView.setOnClickListener(new ResetClickListener(this));

	}

	private void bindLogoClick()
	{
		// onCreate calls this after bindViews, so this listener replaces the reset listener set
		// there.
		logoView.setOnClickListener(new ConfigClickListener(this));
	}



	@Override
	protected void onTagRead()
	{
		super.onTagRead();
		detectionDialog.dismissDialog();
		LedIndicator.showAllOff();
		setLedState(0);
		nfcReader.writeRegisterPair((byte)0x04,(byte)0x00);
		nfcReader.setGpioPushPull(0x40);
		// Comes last, after the dialog, LEDs and reader are set up.
		setUpDataHandler();
	}

	@Override
	protected void onTagReady() {}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_temp_activity);
		nfcReader.enableDispatch();
		detectionDialog = new NfcDetectionDialog( this );
		detectionDialog.showDialog();

		bindViews();
		bindLogoClick();
	}




}
