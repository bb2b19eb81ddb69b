/*
 * Activity that sends user-entered bytes to a tag-connected board as a UART, SPI or I2C command
 * and logs each transfer. parseInput reads the input text in whichever of five formats is checked
 * and turns it into bytes. transceive then passes those bytes and the chosen command to the shared
 * nfcReader. The views are held in static fields so the package's click listeners can reach them
 * directly. onCreate binds the views before the listeners, because bindListeners walks modeBoxes.
 */
package com.welsaza.app.peripheral;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaza.app.TagActivity;
import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.bootloader.Tools;
import com.welsaza.reader.sic431x.Sic431xDriver;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.NfcDetectionDialog;

public class Peripheral extends TagActivity
{
	private static Button uartButton;
	private static Button spiButton;
	private static Button i2cButton;
	static EditText input;
	static TextView rangeText;
	private static TextView detailText;
	/**
	 * The order is str, hex, dec, oct, bin. ModeClickListener checks boxes by these indexes.
	 */
	static CheckBox[] modeBoxes = new CheckBox[5];
	/**
	 * Running transfer number shown in the log, set back to 0 in onCreate.
	 */
	private static int count = 0;
	private static NfcDetectionDialog detectionDialog;
	
	/**
	 * Appends one numbered entry with the sent hex and then either the reader's decoded status
	 * flags or a lost-tag note. It then scrolls so that the newest line is visible.
	 */
	protected static void logTransmission(String dataHex, Command cmd)
	{
		count++;
		detailText.append("Number : " + count + " " + cmd + "\n");
		detailText.append("Transmission (Hex) : " + dataHex + "\n");
		if (nfcReader.isTagAvailable())
		{
			detailText.append("Flags : " + Sic431xDriver.describeStatus(nfcReader.getState()) + "\n\n");
		} else
		{
			detailText.append("Tag was lost.\n\n");
		}
		try
		{
			// This is how far the full text height exceeds the view. getLayout can be null before
			// the first layout pass, and the catch below absorbs that.
			int scrollAmount = detailText.getLayout().getLineTop(detailText.getLineCount()) - detailText.getHeight();
			if (scrollAmount > 0)
			{
				detailText.scrollTo(0, scrollAmount);
			} else
			{
				detailText.scrollTo(0, 0);
			}
		} catch (NullPointerException e)
		{
		}
	}
	
	private void bindViews()
	{
		uartButton = (Button) findViewById(R.id.btn_uart);
		spiButton = (Button) findViewById(R.id.btn_spi);
		i2cButton = (Button) findViewById(R.id.btn_i2c);
		input = (EditText) findViewById(R.id.edt_input);
		rangeText = (TextView) findViewById(R.id.txt_range);
		detailText = (TextView) findViewById(R.id.txt_detail);
		modeBoxes[0] = (CheckBox) findViewById(R.id.cbx_str);
		modeBoxes[1] = (CheckBox) findViewById(R.id.cbx_hex);
		modeBoxes[2] = (CheckBox) findViewById(R.id.cbx_dec);
		modeBoxes[3] = (CheckBox) findViewById(R.id.cbx_oct);
		modeBoxes[4] = (CheckBox) findViewById(R.id.cbx_bin);
		i2cButton.setEnabled(false);
		detailText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	private void bindListeners()
	{
		for (CheckBox box : modeBoxes)
		{
			box.setOnClickListener(new ModeClickListener(this));
		}
		uartButton.setOnClickListener(new UartClickListener(this));
		spiButton.setOnClickListener(new SpiClickListener(this));
		i2cButton.setOnClickListener(new I2cClickListener(this));
	}
	
	/**
	 * Passing 0 excludes no box, because 0 is never a view id, so the checked format is used as
	 * is.
	 */
	protected void transceive(Command cmd)
	{
		byte[] data = parseInput(0);
		// Empty input, or no checked format, gives zero bytes, and then nothing is sent.
		if (data.length > 0)
		{
			nfcReader.sendCommandWithData(cmd, data);
			// A tag still present after the send counts as success, and only then is the transfer
			// logged.
			if (!nfcReader.isTagAvailable())
			{
				Tools.showToast(getActivity(), "Transceive Failed.");
			} else
			{
				logTransmission(Tools.bytesToHex(data), cmd);
			}
		} else
		{
			Tools.showToast(this, "Please check data input.");
		}
	}
	
	@Override
	protected void checkBoard()
	{
	}
	
	/**
	 * Converts the input text with the format of each checked box whose id is not id. If several
	 * boxes are checked, the last one in modeBoxes order wins. If none are checked, the result is
	 * an empty array.
	 */
	protected byte[] parseInput(int id)
	{
		byte[] data = new byte[0];
		String strInput = input.getText().toString();
		for (CheckBox box : modeBoxes)
		{
			if (box.isChecked() && box.getId() != id)
			{
				switch (box.getId())
				{
				case R.id.cbx_str:
					data = Tools.stringToBytes(strInput);
					break;
				case R.id.cbx_hex:
					data = Tools.radixStringToBytes(strInput, 16);
					break;
				case R.id.cbx_dec:
					data = Tools.radixStringToBytes(strInput, 10);
					break;
				case R.id.cbx_oct:
					data = Tools.radixStringToBytes(strInput, 8);
					break;
				case R.id.cbx_bin:
					data = Tools.radixStringToBytes(strInput, 2);
					break;
				}
			}
		}
		return data;
	}
	
	@Override
	protected void onTagDetected()
	{
		super.onTagDetected();
		detectionDialog.dismissDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_peri_activity);
		// The reader state is reset, and the detection dialog stays up until onTagDetected
		// dismisses it.
		nfcReader.resetState();
		detectionDialog = new NfcDetectionDialog(this);
		detectionDialog.showDialog();
		// A fresh array on each creation, so the static references point at this activity's views.
		modeBoxes = new CheckBox[5];
		count = 0;
		bindViews();
		bindListeners();
	}
}
