/*
 * Activity that builds a melody and plays it on an NFC tag. The song lives in static arrays
 * (notes, durations, delays) filled up to noteCount, and the listener, task and runnable classes
 * read and write them directly, so onCreate must allocate them before any listener runs. A tag
 * read, or the preset button, loads the default song when needed and calls startPlayback, which
 * assigns a new PlaybackTask. Each step of that task starts a RandomToneRunnable thread and calls
 * playNote. The static playing flag lets the back button, Play/Stop and the task agree on whether
 * a song is running.
 */
package com.welsaza.app.melody;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.welsaza.app.TagActivity;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.NfcDetectionDialog;

public class Melody extends TagActivity {

	// maximum number of notes in a song
	static final int BUFFER_SIZE = 48;

	// number of notes in the default song
	static final int DEFAULT_SONG_LENGTH = 41;

	// pins used to write the melody
	private static final byte PIN1 = (byte) 6;
	private static final byte PIN2 = (byte) 5;

	/**
	 * GPIO bit values 0x20, 0x40 and 0x80 that RandomToneRunnable combines; the cast is needed
	 * because 1 << 7 is 128, which does not fit a byte and becomes -128.
	 */
	static final byte[] bitMasks = { 1 << 5, 1 << 6, (byte) (1 << 7) };

	// default song
	static final int[] defaultNotes = { 2, 2, 2, 0, 2, 4, 6, 0, 6, 7, 8, 9, 10,
			8, 6, 2, 4, 5, 3, 4, 2, 0, 1, 9, 0, 6, 7, 8, 9, 10, 8, 6, 2, 4, 5,
			3, 4, 2, 0, 1, 9, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Durations and delays run parallel to defaultNotes, so index i of each array describes the
	 * same note; all three have BUFFER_SIZE (48) entries, so copying 48 stays in bounds.
	 */
	static final int[] defaultDurations = { 3, 1, 3, 2, 3, 3, 3, 3, 3, 3, 3, 2,
			2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 3, 3, 3,
			3, 3, 3, 3, 3, 3, 0, 0, 0, 0, 0, 0, 0 };
	static final int[] defaultDelays = { 224, 160, 256, 192, 224, 320, 512, 512,
			512, 512, 512, 256, 256, 256, 256, 192, 192, 192, 192, 192, 192,
			192, 192, 256, 512, 512, 512, 256, 256, 256, 256, 256, 192, 192, 192,
			192, 192, 192, 192, 192, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Shared song buffer; only indexes below noteCount are played, and the add and remove
	 * listeners keep noteCount between 0 and BUFFER_SIZE.
	 */
	static int[] notes;
	static int[] durations;
	static int[] delays;
	/**
	 * Set by startPlayback and cleared by the stop button or PlaybackTask.onStop; PlaybackTask
	 * checks it after each note.
	 */
	static boolean playing;
	static int noteCount;

	@Override
	protected void onTagReady() {
	}

	/**
	 * Views are static so the listener and runnable classes can reach them without an activity
	 * reference; initViews fills them during onCreate.
	 */
	static Button sendButton;
	private static Button spinnerButton;
	static TextView detailText;
	static TextView replayText;
	private static Button addButton;
	private static Button removeButton;
	static Spinner melodySpinner;
	private static Spinner longSpinner;
	private static Spinner timeSpinner;

	private static NfcDetectionDialog detectionDialog;

	/**
	 * Back is refused while playing, so the activity is not finished during playback.
	 */
	@Override
	public void onBackPressed() {

		// only allow the activity to be destroyed if no song is playing
		if (playing) {
			Tools.showToast(this, "Please wait until song is stopped.");
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_tone_activity);
		nfcReader.enableDispatch();

		// The dialog stays up until the first tag read; onTagRead treats a showing dialog as the
		// cue to play the default song.
		detectionDialog = new NfcDetectionDialog(this);
		detectionDialog.showDialog();

		// arrays and counter for containing the song
		notes = new int[BUFFER_SIZE];
		durations = new int[BUFFER_SIZE];
		delays = new int[BUFFER_SIZE];
		// Buffers are allocated fresh on each create, so a recreated activity starts with an empty
		// song.
		noteCount = 0;

		// The views must exist before setListeners attaches to them.
		initViews();
		setListeners();
	}

	private void setListeners() {

		sendButton.setOnClickListener(new PlayStopListener(this));

		spinnerButton.setOnClickListener(new PresetPlayListener(this));

		addButton.setOnClickListener(new AddNoteListener(this));

		removeButton.setOnClickListener(new RemoveNoteListener(this));

		// The same remove button clears the whole list on a long press.
		removeButton.setOnLongClickListener(new ClearNotesListener(this));
	}

	/**
	 * Returns true only when the register writes, the transmit and the tag check all succeed; any
	 * exception shows a toast and yields false, which makes PlaybackTask stop.
	 */
	boolean playNote(final Note note, int duration) {
		boolean success = false;
		try {
			// set the number of times the note will be played
			String txBuffer = "";
			// Each duration unit adds ten characters, so duration 3 gives a 30-character string
			// and duration 0 gives an empty one.
			for (int i = 0; i < duration; i++) {
				txBuffer += "5555555555";
			}

			// Each note writes its own pair of constant values, first to PIN2 and then to PIN1,
			// before the buffer is sent.
			switch (note) {
			case C:
				nfcReader.writeRegisterPair(PIN2, (byte) 40); // assert both pins for the range
												// of the melody
				nfcReader.writeRegisterPair(PIN1, (byte) 44);
				break;
			case D:
				nfcReader.writeRegisterPair(PIN2, (byte) 28);
				nfcReader.writeRegisterPair(PIN1, (byte) 56);
				break;
			case E:
				nfcReader.writeRegisterPair(PIN2, (byte) 35);
				nfcReader.writeRegisterPair(PIN1, (byte) 40);
				break;
			case F:
				nfcReader.writeRegisterPair(PIN2, (byte) 30);
				nfcReader.writeRegisterPair(PIN1, (byte) 44);
				break;
			case G:
				nfcReader.writeRegisterPair(PIN2, (byte) 28);
				nfcReader.writeRegisterPair(PIN1, (byte) 42);
				break;
			case A:
				nfcReader.writeRegisterPair(PIN2, (byte) 29);
				nfcReader.writeRegisterPair(PIN1, (byte) 36);
				break;
			case GL:
				nfcReader.writeRegisterPair(PIN2, (byte) 47);
				nfcReader.writeRegisterPair(PIN1, (byte) 50);
				break;
			case EL:
				nfcReader.writeRegisterPair(PIN2, (byte) 49);
				nfcReader.writeRegisterPair(PIN1, (byte) 57);
				break;
			case AL:
				nfcReader.writeRegisterPair(PIN2, (byte) 39);
				nfcReader.writeRegisterPair(PIN1, (byte) 55);
				break;
			case BL:
				nfcReader.writeRegisterPair(PIN2, (byte) 30);
				nfcReader.writeRegisterPair(PIN1, (byte) 62);
				break;
			case ALS:
				nfcReader.writeRegisterPair(PIN2, (byte) 44);
				nfcReader.writeRegisterPair(PIN1, (byte) 45);
				break;
			default:
				break;
			}

			// send tx commands
			nfcReader.transceive(Tools.hexStringToBytes(txBuffer));

			// wait for tag
			if (nfcReader.isTagAvailable() == false) {
				// A missing tag after the transmit returns false, which ends playback.
				Tools.showToast(getActivity(), "Tag is not found!");
				return success;
			}
			// playNote is called from PlaybackTask, so the text view update is posted to the UI
			// thread.
			this.runOnUiThread(new NoteNameRunnable(this, note));
			success = true;
		} catch (Exception e) {
			Tools.showToast(getActivity(), "Tag is not found!");
		}
		return success;
	}

	/**
	 * clearFirst is handed to the task so that onStop can discard the default song once it
	 * finishes.
	 */
	void startPlayback(boolean clearFirst) {
		sendButton.setText("Stop");
		detailText.setText("");
		playing = true;
		worker = new PlaybackTask(this, clearFirst);
	}

	private void initViews() {
		sendButton = (Button) findViewById(R.id.btn_send);
		spinnerButton = (Button) findViewById(R.id.lay_spn);
		melodySpinner = (Spinner) findViewById(R.id.spn_melody);
		longSpinner = (Spinner) findViewById(R.id.spn_long);
		timeSpinner = (Spinner) findViewById(R.id.spn_time);
		detailText = (TextView) findViewById(R.id.txt_detail);
		replayText = (TextView) findViewById(R.id.txt_replay);
		addButton = (Button) findViewById(R.id.btn_add);
		removeButton = (Button) findViewById(R.id.btn_remove);

		// Spinner positions line up with Note ordinals, because AddNoteListener stores
		// getSelectedItemId, which is the position for an ArrayAdapter.
		ArrayAdapter<CharSequence> melodyAdapter = ArrayAdapter
				.createFromResource(this, R.array.melody_array,
						android.R.layout.simple_spinner_item);
		melodyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		melodySpinner.setAdapter(melodyAdapter);
		ArrayAdapter<CharSequence> longAdapter = ArrayAdapter
				.createFromResource(this, R.array.long_array,
						android.R.layout.simple_spinner_item);
		longAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		longSpinner.setAdapter(longAdapter);
		// The long and time spinners are set up but hidden; added notes get a fixed duration of 2
		// and a delay of 256 instead.
		longSpinner.setVisibility(View.GONE);
		ArrayAdapter<CharSequence> timeAdapter = ArrayAdapter
				.createFromResource(this, R.array.time_array,
						android.R.layout.simple_spinner_item);
		timeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(timeAdapter);
		timeSpinner.setVisibility(View.GONE);
	}

	/**
	 * The reader timeout is set to 500 before the pattern starts on its own thread, so the pattern
	 * overlaps the note that playNote sends next.
	 */
	protected void startRandomTone(int delay) {
		nfcReader.setTimeout(500);
		new Thread(new RandomToneRunnable(this, delay)).start();
	}

	@Override
	protected void onTagRead() {
		super.onTagRead();
		// The default song plays on the first tag read (dialog still showing) or when the user
		// list is empty; otherwise the user's notes play as they are.
		if (detectionDialog.isShowing() || noteCount <= 0) {
			replayText.setText("");
			// populate the buffer with the default song
			System.arraycopy(defaultNotes, 0, notes, 0, BUFFER_SIZE);
			System.arraycopy(defaultDurations, 0, durations, 0, BUFFER_SIZE);
			System.arraycopy(defaultDelays, 0, delays, 0, BUFFER_SIZE);
			// Only the first 41 of the 48 copied entries are played, and clearFirst=true makes
			// PlaybackTask.onStop reset noteCount to 0 afterwards.
			noteCount = DEFAULT_SONG_LENGTH;
			startPlayback(true);
		} else
			startPlayback(false);
		detectionDialog.dismissDialog();
	}
}
