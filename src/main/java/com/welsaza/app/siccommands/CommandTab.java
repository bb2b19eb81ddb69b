package com.welsaza.app.siccommands;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaza.bootloader.Tools;
import com.welsaza.reader.sic431x.Sic431xDriver;

/**
 * Base of the command tabs. The state is static and shared by all tabs, which SIC4310Commands
 * fills in. The tabs' tasks and UI updates reach it as XTab.member.
 */
public abstract class CommandTab extends Fragment {

	/**
	 * Format boxes by array index: 0 str, 1 hex, 2 dec, 3 oct, 4 bin.
	 */
	private static final int[] RADIX = { 0, 16, 10, 8, 2 };
	private static final String[] DIGITS = { null, "0123456789ABCDEFabcdef", "0123456789", "01234567", "01" };
	private static final String[] RANGES = { "(ASCII Code)", "(00 - FF)", "(000 - 255)", "(000 - 377)", "(00000000 - 11111111)" };

	/**
	 * The hosting SIC4310Commands.
	 */
	public static Activity activity;
	public static Sic431xDriver reader;
	/**
	 * Hex of the last command payload, logged by appendCount.
	 */
	public static String input;
	public static byte[] response;
	/**
	 * Set once a tag has been read in SIC4310Commands.
	 */
	public static boolean connected;
	/**
	 * True while SIC4310Commands lives. The loops of the tabs end once it is cleared.
	 */
	public static boolean looping;

	/**
	 * Appends log entry n: the sent input, the response and the reader state, or that the tag was
	 * lost.
	 */
	public static void appendCount(TextView log, int n) {
		appendOutput(log, "Number : " + n + "\n"
				+ "Transmission (Hex) : " + input + "\n"
				+ "Response (Hex) : " + Tools.bytesToHex(response) + "\n"
				+ (reader.isTagAvailable() ? "Flags : " + Sic431xDriver.describeStatus(reader.getState())
						: "Tag was lost.") + "\n\n");
	}

	/**
	 * Appends the text and scrolls to the last line. Posted to the UI thread, so worker threads
	 * may call it.
	 */
	protected static void appendOutput(final TextView log, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log.append(text);
				try {
					int scrollAmount = log.getLayout().getLineTop(log.getLineCount()) - log.getHeight();
					log.scrollTo(0, scrollAmount > 0 ? scrollAmount : 0);
				} catch (NullPointerException e) {
					// layout not ready yet, skip scroll
				}
			}
		});
	}

	/**
	 * r7's Fragment has no onViewStateRestored, so it is called here with the saved state.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onViewStateRestored(savedInstanceState);
	}

	public void onViewStateRestored(Bundle savedInstanceState) {
	}

	/**
	 * The IME action or the Enter key in the edit clicks the button. A hardware Enter comes as a
	 * down and an up event, and only the down one clicks.
	 */
	protected void bindEditToButton(EditText edit, final Button button) {
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					button.performClick();
				}
				return true;
			}
		});
	}

	/**
	 * A click on a format box parses the text in the old format, checks only the clicked box,
	 * then rewrites the same bytes in the new format and limits the keys to match.
	 */
	protected void bindFormatBoxes(final CheckBox[] boxes, final EditText edit, final TextView range) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked box has already toggled, so it is left out of the parse. A click on the
				// box already checked unchecks it; it is checked again and the text kept.
				if (!((CheckBox) v).isChecked()) {
					((CheckBox) v).setChecked(true);
					return;
				}
				byte[] data = buildBytes(boxes, edit, v.getId());
				for (int i = 0; i < boxes.length; i++) {
					boxes[i].setChecked(boxes[i] == v);
					if (boxes[i] != v) {
						continue;
					}
					if (i == 0) {
						edit.setInputType(524465);
						edit.setText(Tools.bytesToString(data));
					} else {
						edit.setKeyListener(DigitsKeyListener.getInstance(DIGITS[i]));
						if (i == 1) {
							edit.setRawInputType(524465);
						}
						edit.setText(Tools.bytesToRadixString(data, RADIX[i]));
					}
					range.setText(RANGES[i]);
				}
			}
		};
		for (CheckBox box : boxes) {
			box.setOnClickListener(listener);
		}
	}

	/**
	 * Parses the text in the format of each checked box except the one with excludeId (0 leaves
	 * none out). With several checked the last wins, and with none the result is empty.
	 */
	public static byte[] buildBytes(CheckBox[] boxes, EditText edit, int excludeId) {
		byte[] data = new byte[0];
		String text = edit.getText().toString();
		for (int i = 0; i < boxes.length; i++) {
			if (boxes[i].isChecked() && boxes[i].getId() != excludeId) {
				data = i == 0 ? Tools.stringToBytes(text) : Tools.radixStringToBytes(text, RADIX[i]);
			}
		}
		return data;
	}
}
