package com.welsaza.app.siccommands.tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaza.app.siccommands.SIC4310Commands;
import com.welsaza.demo.R;
import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StandInTag;
import com.welsaza.standin.StartProgram;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The nine command tabs: each job from the program start on the stand-in board, then the rules
 * they rest on with the screen started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class SIC4310CommandsTest {

	private final StartProgram program = new StartProgram();
	private final StandInBoard board = program.board;
	private ActivityController<SIC4310Commands> screen;

	@Before
	public void resetCounters() {
		TxruTab.counter = 0;
		TrxruTab.counter = 0;
		RxurTab.counter = 0;
	}

	@After
	public void stopLoops() throws Exception {
		TxruTab.running = false;
		TrxruTab.running = false;
		RxurTab.running = false;
		for (Thread thread : new Thread[] { TxruTab.worker, TrxruTab.thread, RxurTab.thread })
			if (thread != null)
				thread.join(3000);
	}

	/** The program from its start, the commands screen of a board, the tag tapped. */
	private void openFromStart() throws Exception {
		program.start();
		for (String step : new String[] { "tap:SIC4310-FU", "tap:SIC Commands", "tag" }) {
			program.step(step);
			program.settle(500);
		}
	}

	private void steps(String... steps) throws Exception {
		for (String step : steps) {
			program.step(step);
			program.settle(50);
		}
	}

	private boolean shows(String text) {
		return program.text().contains(text);
	}

	private void openScreen() {
		screen = Robolectric.buildActivity(SIC4310Commands.class).setup();
		screen.newIntent(StandInTag.intent(board));
	}

	/** Runs the UI thread until the condition holds, 5 s at most. */
	private static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void readRegisterNamesTheTypedAddressAndLogsItsValue() throws Exception {
		board.registers[12] = 0x5A;
		openFromStart();
		steps("tap:Address (hex)", "type:C");
		assertTrue(program.text().contains("Register Address: GPIO Pull-up 00001100"));
		steps("tap:Transmit");
		until(() -> shows("Transmission (Hex) : 0C Response (Hex) : 805a"));
	}

	@Test
	public void writeRegisterStoresTheValue() throws Exception {
		openFromStart();
		steps("swipe:Write Register", "tap:Address (hex)", "type:5", "tap:Data (hex)", "type:7", "tap:Transmit");
		until(() -> shows("Transmission (Hex) : 0507"));
		assertEquals(7, board.registers[5]);
	}

	@Test
	public void clearFlagsSendsTheTickedFlagsAndTheChipClearsThem() throws Exception {
		openFromStart();
		board.flags = 0x2D;
		steps("swipe:Clear Flags", "tap:DL_FIFO_OVF", "tap:PWR_LOW");
		assertEquals("09", ClearFlagsTab.codeEdit.getText().toString());
		steps("tap:Transmit");
		until(() -> shows("Transmission (Hex) : 09 Response (Hex) : a4"));
		assertEquals(0x24, board.flags);
	}

	@Test
	public void writeEepromStoresFourBytes() throws Exception {
		openFromStart();
		steps("swipe:Write EEPROM", "tap:Address (hex)", "type:A", "tap:Data (hex)", "type:01020304", "tap:Transmit");
		until(() -> shows("Transmission (Hex) : 0A01020304"));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, board.pages[10]);
	}

	@Test
	public void readEepromLogsFourPages() throws Exception {
		board.pages[8] = new byte[] { 0x11, 0x22, 0x33, 0x44 };
		board.pages[11] = new byte[] { 0x55, 0, 0, 0x66 };
		openFromStart();
		steps("swipe:Read EEPROM", "tap:Address (hex)", "type:8", "tap:Transmit");
		until(() -> shows("Response (Hex) : 11223344000000000000000055000066"));
	}

	@Test
	public void compatibilityWriteSendsTheAddressThenSixteenBytes() throws Exception {
		openFromStart();
		steps("swipe:Compatibility Write EEPROM", "tap:Address (hex)", "type:9", "tap:Data (hex)",
				"type:A1A2A3A4B1B2B3B4C1C2C3C4D1D2D3D4", "tap:Transmit");
		until(() -> shows("Response (Hex) : 0a"));
		assertArrayEquals(new byte[] { (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4 }, board.pages[9]);
	}

	@Test
	public void txruSendsTheDataInTheChosenFormatOnceThenLooped() throws Exception {
		openFromStart();
		// the second tap on dec, the box already checked, keeps the text
		steps("swipe:TXRU", "tap:Data", "type:0102", "tap:dec", "tap:dec", "tap:Transmit");
		until(() -> shows("Transmission (Hex) : 0102 Response (Hex) : 80") && !TxruTab.worker.isAlive());
		steps("tap:Loop", "tap:Count", "type:2", "tap:Transmit");
		assertTrue(program.text().contains("Stop"));
		until(() -> shows("Number : 2"));
		until(() -> !TxruTab.running);
		assertEquals("Transmit", TxruTab.btnComplete.getText().toString());
		assertArrayEquals(new byte[] { 1, 2, 1, 2, 1, 2 }, board.uartSent.toByteArray());
	}

	@Test
	public void trxruReadsTheReplyAndTheSearchWritesTheResponseTime() throws Exception {
		board.loopback = true;
		openFromStart();
		steps("swipe:TRXRU", "tap:Data", "type:0102", "tap:Transmit");
		until(() -> shows("Transmission (Hex) : 0102 Response (Hex) : 800102") && !TrxruTab.thread.isAlive());
		board.registers[3] = -1;
		steps("tap:Find response time", "tap:Loop", "tap:Count", "type:2", "tap:Transmit");
		until(() -> shows("Number : 2"));
		int index = board.registers[3];
		assertTrue(program.text().contains("Response Time is : " + (1 << index) + " ms"));
		assertEquals(index, TrxruTab.timeSpinner.getSelectedItemPosition());
		// the TRXRU, then the search's TXRU, then one TRXRU: the search took one of the two
		assertArrayEquals(new byte[] { 1, 2, 1, 2, 1, 2 }, board.uartSent.toByteArray());
	}

	@Test
	public void rxurReadsTheReceiveBufferOnceThenLooped() throws Exception {
		openFromStart();
		board.receive((byte) 0x41, (byte) 0x42);
		steps("swipe:RXUR", "tap:Transmit");
		until(() -> shows("Transmission (Hex) : 00 Response (Hex) : 804142"));
		steps("tap:Loop", "tap:1000", "type:100", "tap:Transmit");
		board.receive((byte) 0x43);
		until(() -> shows("Response (Hex) : 8043"));
		until(() -> shows("Flags : UL_FIFO_EMP"));
		steps("tap:Stop");
		until(() -> RxurTab.completeButton.getText().toString().equals("Transmit"));
	}

	/** The tab page holding the log. */
	private static View page(TextView log) {
		return (View) log.getParent();
	}

	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the fields (id, text, ...), clicks the tab's button: refused with no log entry. */
	private static void refused(TextView log, Object... fields) throws InterruptedException {
		for (int i = 0; i < fields.length; i += 2)
			((EditText) page(log).findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		int toasts = ShadowToast.shownToastCount();
		click(page(log).findViewById(R.id.cmd_btn_complete));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Please check data input.", ShadowToast.getTextOfLatestToast());
		assertEquals("", log.getText().toString());
	}

	@Test
	public void eachTabRefusesATooShortInputWithItsMessage() throws Exception {
		openScreen();
		shadowOf(Looper.getMainLooper()).idle();
		refused(ReadRegisterTab.scriptsView, R.id.cmd_edt_addr, "");
		refused(RegisterTab.scriptsView, R.id.cmd_edt_addr, "5", R.id.cmd_edt_data, "");
		refused(ClearFlagsTab.scriptsView, R.id.cmd_edt_code, "");
		refused(EepromTab.scriptsView, R.id.cmd_edt_addr, "A", R.id.cmd_edt_data, "010203");
		refused(ReadEepromTab.scriptsView, R.id.cmd_edt_addr, "");
		refused(CompatibleWriteEepromTab.scriptsView, R.id.cmd_edt_addr, "9", R.id.cmd_edt_data,
				"A1A2A3A4B1B2B3B4C1C2C3C4D1D2D3");
		refused(TxruTab.scriptsView, R.id.cmd_edt_data, "");
		TxruTab.loopCheck.setChecked(true);
		refused(TxruTab.scriptsView, R.id.cmd_edt_data, "01", R.id.cmd_edt_loop, "");
		refused(TrxruTab.scriptsView, R.id.cmd_edt_data, "");
		assertEquals(0, board.registers[5]);
		assertArrayEquals(new byte[4], board.pages[10]);
		assertArrayEquals(new byte[4], board.pages[9]);
		assertEquals(0, board.uartSent.size());
	}

	@Test
	public void formatBoxesRewriteTheSameBytesInTheClickedFormat() throws Exception {
		openScreen();
		TextView range = (TextView) page(TxruTab.scriptsView).findViewById(R.id.cmd_txt_range);
		String[] texts = { "001002", "001002", "0000000100000010", "\u0001\u0002", "0102" };
		String[] ranges = { "(000 - 255)", "(000 - 377)", "(00000000 - 11111111)", "(ASCII Code)", "(00 - FF)" };
		int[] order = { 2, 3, 4, 0, 1 };
		TxruTab.dataEdit.setText("0102");
		for (int i = 0; i < order.length; i++) {
			click(TxruTab.box[order[i]]);
			assertEquals(texts[i], TxruTab.dataEdit.getText().toString());
			assertEquals(ranges[i], range.getText().toString());
			for (int k = 0; k < 5; k++)
				assertEquals(k == order[i], TxruTab.box[k].isChecked());
		}
		click(TxruTab.box[0]);
		TxruTab.dataEdit.setText("AB");
		click(TxruTab.box[1]);
		assertEquals("4142", TxruTab.dataEdit.getText().toString());
		// a decimal above 255 takes a leading 0: "300" is read as 030 and 0
		click(TxruTab.box[2]);
		TxruTab.dataEdit.setText("300");
		click(TxruTab.box[1]);
		assertEquals("1e00", TxruTab.dataEdit.getText().toString());
	}

	@Test
	public void flagBoxesAndCodeStayInStep() throws Exception {
		openScreen();
		CheckBox[] boxes = { ClearFlagsTab.bit0Box, ClearFlagsTab.bit2Box, ClearFlagsTab.bit3Box,
				ClearFlagsTab.bit4Box, ClearFlagsTab.bit5Box };
		ClearFlagsTab.codeEdit.setText("2D");
		assertTicked(boxes, true, true, true, false, true);
		click(ClearFlagsTab.bit4Box);
		assertEquals("3D", ClearFlagsTab.codeEdit.getText().toString());
		click(ClearFlagsTab.bit0Box);
		assertEquals("3C", ClearFlagsTab.codeEdit.getText().toString());
		// one digit leaves the boxes as they were, text that is no hex clears them
		ClearFlagsTab.codeEdit.setText("1");
		assertTicked(boxes, false, true, true, true, true);
		ClearFlagsTab.codeEdit.setText("ZZ");
		assertTicked(boxes, false, false, false, false, false);
	}

	private static void assertTicked(CheckBox[] boxes, boolean... ticked) {
		for (int i = 0; i < boxes.length; i++)
			assertEquals(boxes[i].getText().toString(), ticked[i], boxes[i].isChecked());
	}

	@Test
	public void theSearchWithNoReplyWritesNoResponseTimeAndSendsNothing() throws Exception {
		openScreen();
		board.registers[3] = -1;
		TrxruTab.dataEdit.setText("0102");
		TrxruTab.timeCheckBox.setChecked(true);
		click(TrxruTab.completeButton);
		until(() -> !TrxruTab.thread.isAlive());
		until(() -> TrxruTab.scriptsView.getText().toString().contains("Out of 2 seconds. No data returned."));
		assertEquals(-1, board.registers[3]);
		assertArrayEquals(new byte[] { 1, 2 }, board.uartSent.toByteArray());
		assertEquals("Transmit", TrxruTab.completeButton.getText().toString());
	}

	@Test
	public void aLostTagIsLoggedAndEndsTheLoop() throws Exception {
		openScreen();
		board.present = false;
		((EditText) page(ReadRegisterTab.scriptsView).findViewById(R.id.cmd_edt_addr)).setText("0C");
		click(page(ReadRegisterTab.scriptsView).findViewById(R.id.cmd_btn_complete));
		until(() -> ReadRegisterTab.scriptsView.getText().toString().contains("Tag was lost."));
		TxruTab.dataEdit.setText("01");
		TxruTab.loopCheck.setChecked(true);
		TxruTab.loopCountEdit.setText("5");
		click(TxruTab.btnComplete);
		until(() -> !TxruTab.worker.isAlive() && !TxruTab.running);
		assertTrue(TxruTab.scriptsView.getText().toString().contains("Number : 0"));
		assertFalse(TxruTab.scriptsView.getText().toString().contains("Number : 1"));
	}

	@Test
	public void txruKeepsItsLogWhenTheScreenIsRecreated() throws Exception {
		openScreen();
		TxruTab.scriptsView.setText("Number : 0");
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Number : 0", TxruTab.scriptsView.getText().toString());
	}
}
