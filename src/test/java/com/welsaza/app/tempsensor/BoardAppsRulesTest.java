package com.welsaza.app.tempsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.TransceiveResult;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welsaza.app.melody.Melody;
import com.welsaza.app.peripheral.Peripheral;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.GraphHelper;
import com.welsaza.sdk.nfc.activity.ForeverThread;
import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StandInTag;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the board apps rest on: the temperature frames, the note-to-divider table, the input
 * format conversions, and the worker thread they all run on.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardAppsRulesTest {

	/**
	 * Not final because the melody test replaces it with a recording subclass before the tag
	 * intent is built; the after-hook then works on whichever board the test left in place.
	 */
	private StandInBoard board = new StandInBoard();

	/**
	 * Runs after every test. Clearing presence and then settling for 600 ms lets work still queued
	 * on the main looper run against a board that is no longer present, instead of carrying over
	 * into the next test.
	 */
	@After
	public void takeTheTagAway() throws Exception {
		board.present = false;
		settle(600);
	}

	/**
	 * The check comes after the body, so even a 0 ms call makes one idle pass. Each pass drains
	 * the main looper and then sleeps 10 ms so that background threads can post more work.
	 */
	private static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Makes at most 400 rounds of settle(10), which is about 4 s plus looper time. The final
	 * assertTrue evaluates the condition once more and fails the test if it still does not hold.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++)
			settle(10);
		assertTrue(condition.call());
	}

	private <T extends Activity> T tapped(Class<T> screen) throws InterruptedException {
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		settle(300);
		controller.newIntent(StandInTag.intent(board));
		return controller.get();
	}

	@Test
	public void adcRepliesAndHistoryFramesAreParsedEachByItsOwnParser() throws Exception {
		TempSensor sensor = Robolectric.buildActivity(TempSensor.class).setup().get();
		// A four-byte reply starting 0x80, 0x2D is accepted: the whole part 23 plus the tenths 5
		// gives 23.5, which is stored in the static temperature.
		assertTrue(sensor.parseTemperature(new byte[] { (byte) 0x80, 0x2D, 23, 5 }));
		assertEquals(23.5f, TempSensor.temperature, 0);
		// the tenths are added to a negative whole part too
		assertTrue(sensor.parseTemperature(new byte[] { (byte) 0x80, 0x2D, -5, 5 }));
		assertEquals(-4.5f, TempSensor.temperature, 0);
		// Each of these is refused with false: three bytes is too short, a frame starting 0x80,
		// 0x29 is not taken as an ADC reply, and null is rejected.
		assertFalse(sensor.parseTemperature(new byte[] { (byte) 0x80, 0x2D, 23 }));
		assertFalse(sensor.parseTemperature(new byte[] { (byte) 0x80, 0x29, 0x2D, 21, 0 }));
		assertFalse(sensor.parseTemperature(null));

		// the history's pairs are plotted from index 3 on; the last one stays in temperature
		sensor.handleFrame(new byte[] { (byte) 0x80, 0x29, 0x2D, 21, 0, 22, 5, -3, 5 });
		// Reading pairs from index 3 gives 21.0, then 22.5, then -3 plus 0.5, which is -2.5; that
		// last value is the one left in temperature.
		assertEquals(-2.5f, TempSensor.temperature, 0);
		// The test expects that neither a plain ADC reply nor a 0x29 frame whose third byte is not
		// 0x2D changes temperature when passed through handleFrame.
		sensor.handleFrame(new byte[] { (byte) 0x80, 0x2D, 30, 0 });
		sensor.handleFrame(new byte[] { (byte) 0x80, 0x29, 0x2E, 30, 0 });
		assertEquals(-2.5f, TempSensor.temperature, 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theGaugeDrawsWithAndWithoutItsSizeAndItsTicksSpanTheCircle() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		RoundGauge gauge = new RoundGauge(screen);
		// The first draw happens before layout, so the gauge draws with no size; the second draw
		// follows a 100 by 100 layout.
		gauge.draw(canvas);
		gauge.layout(0, 0, 100, 100);
		gauge.draw(canvas);

		// 120 ticks of 3 degrees: 100 is 60 ticks, half the circle, from the start value 40
		RoundGauge ticks = new RoundGauge(screen,
				Robolectric.buildAttributeSet().addAttribute(R.attr.totalNotches, "120").build());
		// angleFor is not public, so reflection opens it, and the result comes back boxed as a
		// Float.
		Method angleFor = RoundGauge.class.getDeclaredMethod("angleFor", float.class);
		angleFor.setAccessible(true);
		assertEquals(180f, (Float) angleFor.invoke(ticks, 100f), 0.001f);
	}

	@Test
	public void theGraphsResetValueLeavesOneGraphInItsContainer() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(screen);
		GraphHelper.init(screen, container);
		// The test expects both plotting and updating with Integer.MIN_VALUE to leave exactly one
		// child in the container.
		GraphHelper.plotPoint(Integer.MIN_VALUE, 0);
		assertEquals(1, container.getChildCount());
		GraphHelper.updatePoint(Integer.MIN_VALUE, 0);
		assertEquals(1, container.getChildCount());
	}

	/**
	 * Two drawables loaded from the same resource are separate objects, so the image is matched by
	 * its ConstantState instead.
	 */
	private static boolean lit(Activity screen, int view, int drawable) {
		return ((ImageView) screen.findViewById(view)).getDrawable().getConstantState()
				.equals(screen.getResources().getDrawable(drawable).getConstantState());
	}

	@Test
	public void threeBadAdcRepliesInARowTurnTheLedsYellowThenRedAndEndThePolling() throws Exception {
		// With a one-byte reading the test expects the yellow LED, then the red one, and a gauge
		// target of -21.
		board.temperature = new byte[] { 40 };
		final TempSensor sensor = tapped(TempSensor.class);
		await(() -> lit(sensor, R.id.img_yellow, R.drawable.led_on_yellow));
		await(() -> lit(sensor, R.id.img_red, R.drawable.led_on_red));
		assertEquals(-21f, TempSensor.gauge.getTargetTemperature(), 0);
		// The board then gets a valid reading. The count of frames sent to the MCU must stay the
		// same over 1.2 s, which shows the polling has ended.
		int sent = board.mcuFrames.size();
		board.temperature = new byte[] { 24, 0 };
		settle(1200);
		assertEquals(sent, board.mcuFrames.size());

		// a new tap starts the polling again
		final TempSensor again = tapped(TempSensor.class);
		// The bytes 24, 0 read as 24.0, and that value must reach the gauge while the green LED is
		// lit.
		await(() -> TempSensor.gauge.getTargetTemperature() == 24f && lit(again, R.id.img_green, R.drawable.led_on_green));
	}

	@Test
	public void everyNoteSetsTheUartDividersBeforeItsSquareWave() throws Exception {
		final StringBuilder played = new StringBuilder();
		// Whenever an 11-byte frame starting 0xB1, 0x55 goes out, this board appends registers 5
		// and 6 as a pair. The log therefore shows the divider pair in effect at each such frame.
		board = new StandInBoard() {
			@Override
			public synchronized TransceiveResult transceive(int handle, byte[] data, boolean raw) {
				if (data.length == 11 && data[0] == (byte) 0xB1 && data[1] == 0x55)
					played.append(registers[5]).append('/').append(registers[6]).append(' ');
				return super.transceive(handle, data, raw);
			}
		};
		ActivityController<Melody> controller = Robolectric.buildActivity(Melody.class).setup();
		final Melody melody = controller.get();
		Spinner notes = (Spinner) melody.findViewById(R.id.spn_melody);
		// Adds spinner positions 0 to 10, once each and in order, before any tag is present. The
		// latest dialog is dismissed before the tag is delivered.
		for (int note = 0; note < 11; note++) {
			notes.setSelection(note);
			melody.findViewById(R.id.btn_add).performClick();
		}
		ShadowDialog.getLatestDialog().dismiss();
		settle(300);
		controller.newIntent(StandInTag.intent(board));
		// The send button's label returning to Play is taken as the end of playback.
		await(() -> "Play".equals(((TextView) melody.findViewById(R.id.btn_send)).getText().toString()));

		// There is one register pair per note, in the order the notes were added, and the detail
		// text lists the same eleven notes.
		assertEquals("40/44 28/56 35/40 30/44 28/42 29/36 47/50 49/57 39/55 30/62 44/45 ", played.toString());
		assertEquals("C D E F G A GL EL AL BL ALS ",
				((TextView) melody.findViewById(R.id.txt_detail)).getText().toString());
	}

	@Test
	public void theFormatBoxesRewriteTheSameBytesInTheChosenBase() throws Exception {
		Peripheral screen = tapped(Peripheral.class);
		EditText input = (EditText) screen.findViewById(R.id.edt_input);
		TextView range = (TextView) screen.findViewById(R.id.txt_range);
		input.setText("0102");
		// Each click rewrites the bytes 01 02 in the new base: 001 002 in decimal and in octal,
		// two 8-bit groups in binary, and 0102 again in hex.
		int[] boxes = { R.id.cbx_dec, R.id.cbx_oct, R.id.cbx_bin, R.id.cbx_hex };
		String[] texts = { "001002", "001002", "0000000100000010", "0102" };
		String[] ranges = { "(000 - 255)", "(000 - 377)", "(00000000 - 11111111)", "(00 - FF)" };
		for (int i = 0; i < boxes.length; i++) {
			screen.findViewById(boxes[i]).performClick();
			assertEquals(texts[i], input.getText().toString());
			assertEquals(ranges[i], range.getText().toString());
			assertTrue(((CheckBox) screen.findViewById(boxes[i])).isChecked());
		}
		// Checking hex cleared decimal, so only the most recently clicked box stays checked.
		assertFalse(((CheckBox) screen.findViewById(R.id.cbx_dec)).isChecked());
		// a click on the box already checked keeps it checked and the text as it is
		screen.findViewById(R.id.cbx_hex).performClick();
		assertEquals("0102", input.getText().toString());
		assertTrue(((CheckBox) screen.findViewById(R.id.cbx_hex)).isChecked());

		// a decimal chunk above 255 is read with a 0 in front: "300" is 30, then 0
		screen.findViewById(R.id.cbx_dec).performClick();
		input.setText("300");
		screen.findViewById(R.id.cbx_hex).performClick();
		assertEquals("1e00", input.getText().toString());
		// The bytes 0x41 0x42 shown as text read AB.
		input.setText("4142");
		screen.findViewById(R.id.cbx_str).performClick();
		assertEquals("AB", input.getText().toString());
		assertEquals("(ASCII Code)", range.getText().toString());

		// The frame is sent from the bytes behind the text, so the last MCU frame is 2c followed
		// by 41 42.
		screen.findViewById(R.id.btn_uart).performClick();
		assertEquals("2c4142", Tools.bytesToHex(board.mcuFrames.get(board.mcuFrames.size() - 1)));
	}

	/**
	 * A ForeverThread that records its own name when it starts and sets stopped when it stops. Its
	 * step sleeps 5 ms and stops the worker if interrupted. The test expects onStart to see the
	 * name even though the field is assigned after super() and a 50 ms pause.
	 */
	static class Worker extends ForeverThread {
		final String name;
		/**
		 * Volatile because these fields are written on the worker thread and read by the test
		 * thread.
		 */
		volatile String seen;
		volatile boolean stopped;

		Worker(String name) throws InterruptedException {
			super();
			// gives an early worker time to run before the field is set
			Thread.sleep(50);
			this.name = name;
		}

		protected void onStart() {
			seen = name;
		}

		/**
		 * Always true, so the loop is ended only by stop() or, as the test expects, by a newer
		 * worker starting.
		 */
		protected boolean isRunning() {
			return true;
		}

		protected void step() {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				stop();
			}
		}

		protected void onStop() {
			stopped = true;
		}
	}

	@Test
	public void aWorkerSeesItsOwnFieldsAndEndsWhenAnotherStartsOrItIsStopped() throws Exception {
		final Worker first = new Worker("first");
		await(() -> "first".equals(first.seen));
		assertFalse(first.stopped);

		// Creating a second worker must stop the first and start the second. Fifty milliseconds
		// later the second must still be running, and it stops only after an explicit stop().
		final Worker second = new Worker("second");
		await(() -> first.stopped && "second".equals(second.seen));
		settle(50);
		assertFalse(second.stopped);
		second.stop();
		await(() -> second.stopped);
	}
}
