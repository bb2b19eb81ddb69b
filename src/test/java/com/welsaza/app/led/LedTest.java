/*
 * Checks the LED screens through Robolectric by reading a StandInBoard's registers 8 to 10, its
 * pages and its NDEF message. The first tests drive StartProgram from the program's start with
 * text steps and settle pauses. The rest build a screen and hand it the field board through tap().
 * The screens keep LED states, bar and writer flag in static fields, so resetScreens clears them
 * before each test and stopBlinking ends the shared blink worker after it.
 */
package com.welsaza.app.led;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.widget.TextView;

import com.welsaza.demo.R;
import com.welsaza.sdk.nfc.activity.ForeverThread;
import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StandInTag;
import com.welsaza.standin.StartProgram;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * LED blink (boards HVU and FU), LED poster and LED token on the stand-in board: the jobs from the
 * program's start, then the rules they rest on with the screens started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class LedTest {

	private final StartProgram program = new StartProgram();
	/**
	 * Board for screens built directly through tap(); the program-driven tests read program.board
	 * instead.
	 */
	private final StandInBoard board = new StandInBoard();

	@Before
	public void resetScreens() {
		// These static arrays outlive a test, so fresh all-false ones keep states set in one test
		// out of the next.
		LED.ledStates = new boolean[2][2];
		// An unlocked writer would otherwise carry into later tests, where plus taps write instead
		// of moving the bar.
		LED.writerEnabled = false;
		LEDPoster.ledStates = new boolean[2][3];
		LEDToken.states1 = new boolean[3];
		LEDToken.states2 = new boolean[3];
	}

	/**
	 * The blink worker sits in a private static field of ForeverThread, reached by reflection and
	 * null when nothing blinked. Interrupting it and joining for up to two seconds keeps one
	 * screen's blinking from writing register 10 while a later check samples it.
	 */
	@After
	public void stopBlinking() throws Exception {
		Field worker = ForeverThread.class.getDeclaredField("workerThread");
		worker.setAccessible(true);
		Thread thread = (Thread) worker.get(null);
		if (thread != null) {
			thread.interrupt();
			thread.join(2000);
		}
	}

	/**
	 * Tapping ibn_led_01 before the tag gives register 10 the value 0x2F, and of the four labels,
	 * read in the order 00 01 10 11, only 01 says ON.
	 */
	@Test
	public void tappingTheTagGivesTheLedsTheScreensPattern() throws Exception {
		program.start();
		program.step("tap:SIC4310-HVU");
		program.settle(300);
		program.step("tap:LED Blink");
		program.settle(300);
		program.step("id:ibn_led_01");
		program.step("tag");
		program.settle(300);

		assertEquals(0x2F, program.board.registers[10]);
		assertEquals("OFF ON OFF OFF", labels(program.current(), R.id.txt_led_00, R.id.txt_led_01, R.id.txt_led_10, R.id.txt_led_11));
	}

	/**
	 * On this screen a lit LED is a cleared bit: turning g2 on takes 0xFC to 0xF4, clearing 0x08,
	 * and a second tap sets that bit again.
	 */
	@Test
	public void tappingAnLedIconTogglesItOnTheBoardAndOnScreen() throws Exception {
		program.start();
		program.step("tap:SIC4310-SP");
		program.settle(300);
		program.step("tap:LED Token");
		program.settle(300);
		program.step("tag");
		program.settle(300);
		assertEquals((byte) 0xFC, program.board.registers[10]);

		program.step("id:ibn_led_g2");
		program.settle(100);
		assertEquals((byte) 0xF4, program.board.registers[10]);
		assertEquals("ON", labels(program.current(), R.id.txt_led_g2));
		program.step("id:ibn_led_g2");
		program.settle(100);
		assertEquals((byte) 0xFC, program.board.registers[10]);
		assertEquals("OFF", labels(program.current(), R.id.txt_led_g2));
	}

	/**
	 * At 450 with LED 12 on, register 10 alternates between 0x00 and 0x40; at 0 it holds 0x40 with
	 * the LED on. With the board gone for 300 ms the blinking ends, so afterwards only one value
	 * is seen.
	 */
	@Test
	public void theLedsBlinkAtTheBarsRateUntilTheTagIsGone() throws Exception {
		program.start();
		program.step("open:com.welsaza.app.led.LEDPoster");
		program.settle(300);
		program.step("tag");
		program.step("id:ibn_led_12");
		program.step("id:skb_freq1=450");
		assertEquals(set(0x00, 0x40), sample(program.board, 600));

		program.step("id:skb_freq1=0");
		program.settle(200);
		assertEquals(set(0x40), sample(program.board, 300));

		program.step("id:skb_freq1=450");
		program.board.present = false;
		program.settle(300);
		program.board.present = true;
		assertEquals(1, sample(program.board, 300).size());
	}

	/**
	 * Setting every page's first byte to 0x55 shows how far the cleaner reaches: 0Hz writes fixed
	 * bytes to pages 3 and 4 and zeroes the first bytes of pages 5 to 51, while page 52 keeps
	 * 0x55. 60Hz then writes a MIME record followed by an application record.
	 */
	@Test
	public void elevenHeaderTapsUnlockTheWriterOfTheNdefMessageAndTheCleaner() throws Exception {
		program.start();
		program.step("tap:SIC4310-FU");
		program.settle(300);
		program.step("tap:LED Blink");
		program.settle(300);
		program.step("tag");
		for (byte[] page : program.board.pages)
			page[0] = 0x55;
		for (int i = 0; i < 11; i++)
			program.step("tap:Blink frequency");
		program.step("tap:0Hz");
		program.settle(100);
		assertEquals("The tag is cleaned.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new byte[] { (byte) 0xE1, 0x10, 0x18, 0 }, program.board.pages[3]);
		assertArrayEquals(new byte[] { 3, 0, 0, 0 }, program.board.pages[4]);
		for (int page = 5; page <= 51; page++)
			assertEquals(0, program.board.pages[page][0]);
		assertEquals(0x55, program.board.pages[52][0]);

		program.step("tap:60Hz");
		program.settle(100);
		assertEquals("NDEF format is written completely.", ShadowToast.getTextOfLatestToast());
		NdefMessage message = program.board.ndefMessage;
		assertEquals("sic:app/whac_a_mole", message.getRecords()[0].toMimeType());
		assertEquals(NdefRecord.createApplicationRecord("com.welsaza.whac_a_mole"), message.getRecords()[1]);
		// a second write sends the same two records
		program.step("tap:60Hz");
		program.settle(100);
		assertEquals(2, program.board.ndefMessage.getRecords().length);
	}

	/**
	 * 0x0F and 0x5F differ only in 0x50, the bits of LEDs 00 and 11. After back, the screen titled
	 * SIC4310-HVU returns and 0x0F holds, with both LEDs off.
	 */
	@Test
	public void backSwitchesTheLedsOffAndStopsTheBlinking() throws Exception {
		program.start();
		program.step("tap:SIC4310-HVU");
		program.settle(300);
		program.step("tap:LED Blink");
		program.settle(300);
		program.step("tag");
		program.step("id:ibn_led_00");
		program.step("id:ibn_led_11");
		program.step("id:skb_freq=450");
		assertEquals(set(0x0F, 0x5F), sample(program.board, 600));

		program.step("back");
		program.settle(300);
		assertEquals("SIC4310-HVU", program.current().getTitle().toString());
		assertEquals(set(0x0F), sample(program.board, 300));
	}

	/**
	 * With r1 on, register 10 blinks between 0xFF and 0x7F. After back the screen is finishing and
	 * every bit stays set, so every inverted LED is off.
	 */
	@Test
	public void tokenBackSwitchesItsInvertedLedsOffAndStopsTheBlinking() throws Exception {
		LEDToken token = (LEDToken) tap(Robolectric.buildActivity(LEDToken.class));
		token.findViewById(R.id.ibn_led_r1).performClick();
		LEDToken.freqBar.setProgress(450);
		assertEquals(set(0xFF, 0x7F), sample(board, 600));

		token.onBackPressed();
		assertTrue(token.isFinishing());
		assertEquals(set(0xFF), sample(board, 300));
	}

	/** The bits each screen's pattern writes at the tap, around bits that are not its LEDs. */
	@Test
	public void eachScreenWritesItsPatternsBits() throws Exception {
		LED.ledStates[0][0] = LED.ledStates[1][1] = true;
		board.registers[8] = 0x01;
		board.registers[9] = (byte) 0xF1;
		tap(Robolectric.buildActivity(LED.class, intentFor(LED.class, 3)));
		assertArrayEquals(new byte[] { (byte) 0xFF, 0x00, 0x5F }, gpio());
		assertEquals("ON OFF OFF ON", labels(LED.ledButtons[0][0].getRootView(), R.id.txt_led_00, R.id.txt_led_01, R.id.txt_led_10, R.id.txt_led_11));

		// Ends the previous screen's worker before the next tap. Kind 4 turns 0x21 into 0x61,
		// adding only 0x40, so bits set beforehand survive.
		stopBlinking();
		board.registers[8] = board.registers[9] = 0;
		board.registers[10] = 0x21;
		tap(Robolectric.buildActivity(LED.class, intentFor(LED.class, 4)));
		assertArrayEquals(new byte[] { (byte) 0xC0, 0x00, 0x61 }, gpio());
		assertEquals("ON", labels(LED.ledButtons[0][0].getRootView(), R.id.txt_led_alone));

		LEDPoster.ledStates[0][1] = LEDPoster.ledStates[1][2] = true;
		stopBlinking();
		board.registers[8] = board.registers[9] = 0;
		board.registers[10] = (byte) 0x91;
		tap(Robolectric.buildActivity(LEDPoster.class));
		assertArrayEquals(new byte[] { 0x7E, 0x00, (byte) 0xC5 }, gpio());

		// Registers 8 and 9 still hold the poster's values here, and the token overwrites them
		// with 0xFF and 0x00; the labels follow states1 and then states2.
		LEDToken.states1[0] = LEDToken.states2[2] = true;
		stopBlinking();
		board.registers[10] = 0x03;
		tap(Robolectric.buildActivity(LEDToken.class));
		assertArrayEquals(new byte[] { (byte) 0xFF, 0x00, 0x78 }, gpio());
		assertEquals("ON OFF OFF OFF OFF ON", labels(LEDToken.buttonsRow1[0].getRootView(), R.id.txt_led_r1, R.id.txt_led_g1,
				R.id.txt_led_b1, R.id.txt_led_r2, R.id.txt_led_g2, R.id.txt_led_b2));
	}

	/** Locked, 60Hz and 0Hz nudge the bar within 0..500; the eleventh header tap unlocks, once. */
	@Test
	public void theWriterUnlocksOnTheEleventhHeaderTap() throws Exception {
		// Bar steps before unlocking, traced: minus at 0 stays at 0, two pluses from 499 stop at
		// 500, and minus then gives 499. Once the writer is unlocked, plus writes instead and the
		// bar stays at 499.
		Activity led = Robolectric.buildActivity(LED.class).setup().get();
		led.findViewById(R.id.txt_minus).performClick();
		assertEquals(0, LED.freqBar.getProgress());
		LED.freqBar.setProgress(499);
		led.findViewById(R.id.txt_plus).performClick();
		led.findViewById(R.id.txt_plus).performClick();
		assertEquals(500, LED.freqBar.getProgress());
		led.findViewById(R.id.txt_minus).performClick();
		assertEquals(499, LED.freqBar.getProgress());

		for (int i = 0; i < 10; i++)
			led.findViewById(R.id.txt_header).performClick();
		assertFalse(LED.writerEnabled);
		led.findViewById(R.id.txt_header).performClick();
		assertTrue(LED.writerEnabled);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("NDEF writer is activated."));
		int toasts = ShadowToast.shownToastCount();
		led.findViewById(R.id.txt_header).performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());

		led.findViewById(R.id.txt_plus).performClick();
		assertEquals(499, LED.freqBar.getProgress());
	}

	/** A write that does not reach the tag says so, and the board keeps its message. */
	@Test
	public void theNdefWriterReportsAFailedWrite() throws Exception {
		// Taking the board away before plus triggers the write is what makes the write fail.
		Activity led = tap(Robolectric.buildActivity(LED.class));
		for (int i = 0; i < 11; i++)
			led.findViewById(R.id.txt_header).performClick();
		board.present = false;
		led.findViewById(R.id.txt_plus).performClick();
		assertEquals("NDEF format can not write.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, board.ndefMessage);
	}

	/**
	 * Runs the lifecycle, then delivers the tag as a new intent, as a tap would. Idling the main
	 * looper runs what the screen posted before the caller reads registers.
	 */
	private Activity tap(ActivityController<? extends Activity> screen) {
		screen.setup().newIntent(StandInTag.intent(board));
		shadowOf(Looper.getMainLooper()).idle();
		return screen.get();
	}

	private static Intent intentFor(Class<?> screen, int board) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("applicaction", board);
	}

	private byte[] gpio() {
		return new byte[] { board.registers[8], board.registers[9], board.registers[10] };
	}

	/**
	 * Joins the views' texts with single spaces in argument order; each id must name a TextView
	 * under root.
	 */
	private static String labels(android.view.View root, int... ids) {
		StringBuilder text = new StringBuilder();
		for (int id : ids)
			text.append(text.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
		return text.toString();
	}

	private static String labels(Activity screen, int... ids) {
		return labels(screen.getWindow().getDecorView(), ids);
	}

	/** The values register 10 takes over ms milliseconds, from 50 ms on. */
	private static Set<Integer> sample(StandInBoard board, long ms) throws InterruptedException {
		// the blink task starts from the main looper
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// Masking with 0xFF makes a byte such as 0xF4 read as 244, not -12, so it matches the ints
		// given to set(). The set drops order and repeats, so blinking shows as two values and a
		// steady state as one.
		Thread.sleep(50);
		Set<Integer> seen = new HashSet<Integer>();
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(5))
			seen.add(board.registers[10] & 0xFF);
		return seen;
	}

	private static Set<Integer> set(Integer... values) {
		return new HashSet<Integer>(java.util.Arrays.asList(values));
	}
}
