/*
 * Each test launches the app through StartProgram, taps a board and then an app by label, and
 * drives the screen with scripted steps. It then reads back program.board: its registers, the UART
 * frames it logged, its presence flag and its temperature bytes. Screens work in the background,
 * so results are polled with await or given time with settle. The After hook takes the tag away so
 * a screen's loop ends.
 */
package com.welsaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welsaza.app.tempsensor.RoundGauge;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;
import com.welsaza.standin.StartProgram;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The GPIO, LCD, Melody, MCU peripheral, room controller and temperature jobs, run from the
 * launcher as a user would, with the stand-in board.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardAppsTest {

	/**
	 * JUnit 4 builds a new instance for each test method, so each test gets its own program and
	 * board.
	 */
	private final StartProgram program = new StartProgram();

	@After
	public void takeTheTagAway() throws Exception {
		// ends the screen's worker, so it does not run into the next test
		program.board.present = false;
		program.settle(600);
	}

	/**
	 * Each tap is followed by a 300 ms settle, so the board list and the app screen can open
	 * before the next step.
	 */
	private void open(String board, String app) throws Exception {
		program.start();
		program.step("tap:" + board);
		program.settle(300);
		program.step("tap:" + app);
		program.settle(300);
	}

	private View view(int id) {
		return program.current().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Polls up to 200 times with a 25 ms settle between calls, which is about 5 seconds at most.
	 * The final assert fails the test if the condition is still false.
	 */
	private void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++)
			program.settle(25);
		assertTrue(condition.call());
	}

	/** The UART frames the board received, in hex, one a line. */
	private String frames() {
		StringBuilder frames = new StringBuilder();
		// Holds the board's monitor while walking the frame list, so a writer that also locks the
		// board cannot change the list mid-walk.
		synchronized (program.board) {
			for (byte[] frame : program.board.mcuFrames)
				frames.append(Tools.bytesToHex(frame)).append('\n');
		}
		return frames.toString();
	}

	@Test
	public void gpioInputShowsRegister11OnTheTogglesAndLogsEachChange() throws Exception {
		open("SIC4310-HV", "GPIO Input Control");
		// Set to 0xFF first, so the assertions below prove that the tag tap writes these registers
		// back to 0.
		program.board.registers[8] = (byte) 0xFF;
		program.board.registers[9] = (byte) 0xFF;
		program.step("tag");
		assertEquals(0, program.board.registers[8]);
		assertEquals(0, program.board.registers[9]);
		assertEquals(0, program.board.registers[12]);

		// 0x85 is binary 10000101, so toggles 0, 2 and 7 turn on and toggle 1 stays off. The
		// description lists bit 0 first, giving 1 0 1 0 0 0 0 1.
		program.board.registers[11] = (byte) 0x85;
		await(() -> ((ToggleButton) view(R.id.tb7)).isChecked());
		assertTrue(((ToggleButton) view(R.id.tb0)).isChecked());
		assertFalse(((ToggleButton) view(R.id.tb1)).isChecked());
		assertTrue(((ToggleButton) view(R.id.tb2)).isChecked());
		assertTrue(text(R.id.description).endsWith("1 0 1 0 0 0 0 1 \n"));

		// the pull-up switch stops the polling; the next tap sets the pull-ups
		program.step("tap:Pull-up: OFF");
		program.step("tag");
		// -1 is the signed byte value of 0xFF, meaning all eight bits are set.
		assertEquals(-1, program.board.registers[12]);

		program.step("board:present=false");
		await(() -> "Tag was lost!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void gpioOutputSetsRegister10OnTapAndPerClickWithoutPins5To7OnBoardMc() throws Exception {
		open("SIC4310-MC", "GPIO Output Control");
		program.step("tag");
		assertEquals(-1, program.board.registers[8]);
		assertEquals(0, program.board.registers[10]);
		assertEquals(View.GONE, view(R.id.tgb_gpio5).getVisibility());

		program.step("id:tgb_gpio1");
		program.step("id:tgb_gpio4");
		// Each click flips one bit: gpio1 is 0x02 and gpio4 is 0x10, giving 0x12. Clicking gpio1
		// again clears its bit and leaves 0x10.
		assertEquals(0x12, program.board.registers[10]);
		program.step("id:tgb_gpio1");
		assertEquals(0x10, program.board.registers[10]);

		// a tap writes the whole byte from the toggles, leaving out the hidden pins
		((ToggleButton) view(R.id.tgb_gpio0)).setChecked(true);
		((ToggleButton) view(R.id.tgb_gpio7)).setChecked(true);
		program.board.registers[10] = 0;
		program.step("tag");
		// The two setChecked calls fire no click, so they write nothing. The tap then gives 0x01
		// for gpio0 plus 0x10 for gpio4, and gpio7's 0x80 is dropped.
		assertEquals(0x11, program.board.registers[10]);
	}

	@Test
	public void lcdSendsTheTextInRealTimeAndOnceWhilePaused() throws Exception {
		open("SIC4310-FU", "LCD Text");
		program.step("tag");
		assertEquals("Pause", text(R.id.btn_send));
		program.step("type:Hello");
		// An LCD frame is the code 0x20 followed by the text's ASCII bytes, here Hello.
		await(() -> frames().endsWith("2048656c6c6f\n"));

		program.step("tap:Pause");
		program.settle(1000);
		assertEquals("Send", text(R.id.btn_send));
		program.step("type:Once");
		((EditText) view(R.id.edt_texture)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Done on the edit sends the text once while paused. The Twice typed next sends nothing,
		// so after a second the last frame is still Once.
		assertTrue(frames().endsWith("\n204f6e6365\n"));
		program.step("type:Twice");
		program.settle(1000);
		assertTrue(frames().endsWith("\n204f6e6365\n"));

		((RadioButton) view(R.id.rdb_time_counter)).setChecked(true);
		// With the counter option the text sent is a running total. The regex takes digit bytes
		// 0x30 to 0x39 for N and 0x20 bytes for the padding.
		program.step("tap:Send");
		// " Total send: N" padded to 16 characters
		await(() -> frames().matches("(?s).*\n20546f74616c2073656e643a20(3\\d)+(20)+\n"));

		// with Realtime unticked, Send writes the text once and the button returns to Send
		program.step("tap:Realtime");
		await(() -> "Send".equals(text(R.id.btn_send)));
		((RadioButton) view(R.id.rdb_text)).setChecked(true);
		program.step("type:Single");
		program.step("tap:Send");
		await(() -> text(R.id.txt_detail).contains("Set LCD Text : Single"));
		program.settle(1000);
		// The await only sees the log line, so an extra second lets the frame reach the board
		// before it is checked.
		assertTrue(frames().endsWith("\n2053696e676c65\n"));
		assertEquals("Send", text(R.id.btn_send));
	}

	@Test
	public void melodyPlaysTheDefaultSongThenTheUsersNotes() throws Exception {
		open("SIC4310-HV", "Melody");
		program.step("tag");
		await(() -> text(R.id.txt_detail).startsWith("E E E C"));
		program.step("tap:Stop");
		await(() -> "Play".equals(text(R.id.btn_send)));

		((Spinner) view(R.id.spn_melody)).setSelection(1);
		program.step("tap:Add");
		program.step("tap:Add");
		program.step("tap:Remove");
		// Two adds and one remove of item 1 leave a single D, and a long click on Remove clears
		// the whole list.
		assertEquals("D ", text(R.id.txt_replay));
		view(R.id.btn_remove).performLongClick();
		assertEquals("", text(R.id.txt_replay));
		((Spinner) view(R.id.spn_melody)).setSelection(9);
		program.step("tap:Add");
		program.step("tap:Add");

		program.step("tag");
		await(() -> "Play".equals(text(R.id.btn_send)));
		// After the second tag the user's two notes replace the default song, and the run ends
		// with two identical ten-byte frames.
		assertEquals("BL BL ", text(R.id.txt_detail));
		assertEquals(30, program.board.registers[5]);
		assertEquals(62, program.board.registers[6]);
		assertTrue(frames().endsWith("\n55555555555555555555\n55555555555555555555\n"));
	}

	@Test
	public void peripheralSendsUartAndSpiFramesAndLogsThem() throws Exception {
		open("SIC4310-FU", "MCU Peripheral");
		program.step("tag");
		program.step("type:0102");
		program.step("tap:UART");
		program.step("tap:SPI");
		// The frames start with 0x2C and 0x2F, the UART and SPI codes of the bootloader Command
		// enum, followed by the typed bytes 01 02.
		assertEquals("2c0102\n2f0102\n", frames());
		assertEquals("Number : 1 UART\nTransmission (Hex) : 0102\nFlags : \n\n"
				+ "Number : 2 SPI\nTransmission (Hex) : 0102\nFlags : \n\n", text(R.id.txt_detail));
		assertFalse(view(R.id.btn_i2c).isEnabled());

		program.step("board:present=false");
		program.step("tap:UART");
		assertEquals("Transceive Failed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roomControllerSendsTheButtonAndSwipeCodes() throws Exception {
		open("SIC4310-SP", "Room Controller");
		program.step("tag");
		String[] buttons = { "Light 1", "Light 2", "Door", "TV", "AC" };
		int[] codes = { 0x00, 0x01, 0x20, 0x10, 0x30 };
		for (int i = 0; i < buttons.length; i++) {
			program.step("tap:" + buttons[i]);
			// Each button sends 0x2A followed by its own code, which is not in button order, so
			// the frame log must end with that pair after every tap.
			assertTrue(frames().endsWith(String.format("2a%02x\n", codes[i])));
		}
		assertEquals("AC Data sent", ShadowToast.getTextOfLatestToast());
		program.step("swipe:600,400");
		assertTrue(frames().endsWith("2a31\n"));
		assertEquals("Increase AC temp", ShadowToast.getTextOfLatestToast());
		program.step("swipe:400,600");
		assertTrue(frames().endsWith("2a31\n2a32\n"));
	}

	private boolean shows(int id, int drawable) {
		Drawable shown = ((ImageView) view(id)).getDrawable();
		// Drawables are compared by constant state because Resources.getDrawable returns a new
		// object on each call and Drawable equality is identity.
		return shown.getConstantState().equals(program.current().getResources().getDrawable(drawable).getConstantState());
	}

	@Test
	public void temperatureFollowsTheAdcRepliesAndTurnsRedWhenTheTagIsLost() throws Exception {
		open("SIC4310-FU", "Temperature");
		program.step("tag");
		final RoundGauge gauge = (RoundGauge) view(R.id.ctm_round_gauge);
		await(() -> gauge.getTargetTemperature() == 23.5f && shows(R.id.img_green, R.drawable.led_on_green));
		// The first frames are SET_ATTRIBUTE 0x29 carrying 0x2D and then ADC 0x2D alone, as the
		// note in the bootloader Command enum describes.
		assertTrue(frames().startsWith("292d\n2d\n"));
		assertEquals(0x40, program.board.registers[8]);
		program.board.temperature = new byte[] { 30, 0 };
		// Changing the board's temperature bytes to 30, 0 moves the gauge target to 30, so the
		// screen keeps reading them while the tag is present.
		await(() -> gauge.getTargetTemperature() == 30f);

		program.step("id:sic_logo");
		assertEquals((byte) 0xE0, program.board.registers[8]);
		assertEquals((byte) 0xA0, program.board.registers[9]);
		assertEquals((byte) 0x80, program.board.registers[10]);

		program.step("board:present=false");
		await(() -> shows(R.id.img_red, R.drawable.led_on_red) && gauge.getTargetTemperature() == -21f);
	}
}
