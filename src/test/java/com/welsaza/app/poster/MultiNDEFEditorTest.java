/*
 * Checks the Multi-NDEF editor on a StandInBoard: editing, clearing, saving and loading its button
 * rows, sending each row to the board as 0x28 frames, the tag password, and the byte layout
 * NdefRecord2 gives each record type. Flow tests drive StartProgram with steps separated by ';'.
 * The others build MultiNDEFEditor directly and idle the main looper. Rows live in the static
 * PosterFragment.entries, so emptyRows clears it and sets eight blocks before each test.
 */
package com.welsaza.app.poster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NdefMessage;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welsaza.app.poster.editor.RecordEditorFragment;
import com.welsaza.app.poster.editor.RecordListFragment;
import com.welsaza.app.poster.tag.NdefRecord2;
import com.welsaza.bootloader.Paths;
import com.welsaza.demo.R;
import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StandInTag;
import com.welsaza.standin.StartProgram;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Multi-NDEF editor and the tag password on the stand-in board.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiNDEFEditorTest {

	private final StartProgram program = new StartProgram();

	@Before
	public void emptyRows() {
		PosterFragment.entries.clear();
		// Eight blocks match the eight buttons, list rows and sent frames that the tests count.
		MultiNDEFEditor.blockCount = 8;
	}

	private void openEditor(int applicationId) throws Exception {
		program.start();
		program.step("tap:SIC4310-SP");
		program.settle(300);
		program.step("tap:MultiNDEF Editor");
		program.settle(300);
		// Set after the editor opens but before any "tag" step, so the tap reads this id.
		program.board.applicationId = applicationId;
	}

	/**
	 * Each step gets a 300 ms settle; a step's text cannot itself contain ';'.
	 */
	private void steps(String steps) throws Exception {
		for (String step : steps.split(";")) {
			program.step(step);
			program.settle(300);
		}
	}

	@Test
	public void rowsAreEditedClearedSavedAndLoadedBack() throws Exception {
		openEditor(0x43);
		assertTrue(program.text().contains("Button 8"));
		// Recording with the field still empty is refused with a toast.
		steps("tag;tap:Button 1;tap:URI/URL;tap:Record");
		assertTrue(ShadowToast.showedToast("Board supported."));
		assertEquals("Please input some text.", ShadowToast.getTextOfLatestToast());
		steps("type:www.example.com;tap:Record;tap:Button 2;tap:Address;type:1 Main Street;tap:Record");
		String text = program.text();
		// Each button's label shows its record's byte count, and its row shows the stored text in
		// brackets; the address row puts its two coordinate fields, both 0, before the street.
		assertTrue(text, text.contains("Button 1 / 20 Bytes") && text.contains("[www.example.com]"));
		assertTrue(text, text.contains("[0 0 1 Main Street]") && !text.contains("Button 7"));

		// Cancel leaves the stored record and fills the form back from it.
		steps("tap:Button 2 / 28 Bytes;tap:Address;type:Elsewhere");
		EditText address = (EditText) program.current().findViewById(R.id.edt_address);
		steps("tap:Cancel;back");
		assertEquals("1 Main Street", address.getText().toString());
		assertEquals("0\n0\n1 Main Street", PosterFragment.entries.get(1).get(0).getText());

		steps("tap:Button 3;tap:Application;tap:Select application;tap:SIC4310 Demo;tap:Record");
		assertEquals("com.welsaza.demo", PosterFragment.entries.get(2).get(0).getText());
		// Backing out of a form without tapping Record leaves the row empty.
		steps("tap:Button 4;tap:Plaintext;back;back");
		assertTrue(PosterFragment.entries.get(3).isEmpty());
		// a vCard of 178 bytes, past a signed byte's 127
		steps("tap:Button 5;tap:Contact;type:Alexandra Example-Longname;type:Example Electronics Company Limited;"
				+ "type:+66 2 123 4567;type:alexandra@example.com;type:www.example.com/contact;tap:Record");
		// 191 is the whole record: 3 header bytes, the 10-byte type text/vcard and the payload.
		assertTrue(program.text(), program.text().contains("Button 5 / 191 Bytes"));
		assertRecord("D2 0A B2", "text/vcardBEGIN:VCARD", PosterFragment.entries.get(4).get(0));

		// The saved file begins with the line the loader checks. Clear empties the rows, and Load
		// brings the first three back.
		steps("menu:Save;type:rows;tap:Save;tap:Clear");
		assertEquals("File save successful.", ShadowToast.getTextOfLatestToast());
		assertEquals("NDEF Format Editor", new BufferedReader(new FileReader(Paths.appDir + "rows.mndef")).readLine());
		assertTrue(PosterFragment.entries.get(0).isEmpty());
		steps("menu:Load;tap:rows.mndef");
		assertEquals("www.example.com", PosterFragment.entries.get(0).get(0).getText());
		assertEquals("0\n0\n1 Main Street", PosterFragment.entries.get(1).get(0).getText());
		assertEquals("com.welsaza.demo", PosterFragment.entries.get(2).get(0).getText());
		assertTrue(program.text().contains("[www.example.com]"));
	}

	@Test
	public void sendWritesEachButtonAndThePasswordIsSetCheckedAndAccepted() throws Exception {
		openEditor(0x44);
		steps("tag;tap:Send;wait:1000");
		assertTrue(ShadowToast.showedToast("Link 8 completed"));
		List<byte[]> frames = posterFrames(program.board);
		// Every button sends one frame even when its row is empty. The address i << 4 picks the
		// button, 0xC6 is both flag bits with a length of 6, and six data bytes follow.
		assertEquals(8, frames.size());
		for (int i = 0; i < 8; i++)
			assertArrayEquals(new byte[] { 0x28, (byte) (i << 4), (byte) 0xC6, (byte) 0xC0, 0, 0, 0, 0, 0 }, frames.get(i));

		steps("tap:Password");
		ViewGroup fields = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		for (int i = 0; i < 2; i++)
			assertTrue(((EditText) fields.getChildAt(i)).getTransformationMethod() instanceof PasswordTransformationMethod);
		steps("type:1234;type:1235;tap:OK, I want to set it.");
		assertEquals("password is not match.", ShadowToast.getTextOfLatestToast());
		// Only two equal entries set the password; the board then holds it.
		steps("type:1234;type:1234;tap:OK, I want to set it.");
		assertEquals("Set password completed.\n Please re-tap a tag.", ShadowToast.getTextOfLatestToast());
		assertEquals("1234", program.board.password);

		// The check wants exactly four characters; a wrong password is refused and the screen asks
		// again.
		steps("tap:Password;type:123;tap:OK");
		assertEquals("You must be to enter 4 characters.", ShadowToast.getTextOfLatestToast());
		steps("type:9999;tap:OK");
		assertEquals("Uncorrected", ShadowToast.getTextOfLatestToast());
		assertTrue(program.text().contains("Please enter password."));
		steps("type:1234;tap:OK");
		assertEquals("Authenticated.", ShadowToast.getTextOfLatestToast());
		steps("tap:Password");
		assertEquals("this tag is authenticated.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherBoardsAreRefusedAndSendNeedsThePassword() {
		StandInBoard board = program.board;
		ActivityController<MultiNDEFEditor> editor = Robolectric.buildActivity(MultiNDEFEditor.class).setup();
		editor.newIntent(StandInTag.intent(board));
		idle();
		assertEquals("Incorrect board.", ShadowToast.getTextOfLatestToast());
		board.registers[1] = 0x10;
		editor.newIntent(StandInTag.intent(board));
		idle();
		assertEquals("Power is too low, re-tap again.", ShadowToast.getTextOfLatestToast());

		board.registers[1] = 0;
		board.applicationId = 0x44;
		board.password = "1234";
		editor.newIntent(StandInTag.intent(board));
		editor.get().findViewById(R.id.btn_send).performClick();
		idle();
		// A board whose password the editor has not checked refuses Send, and no 0x28 frame goes
		// out.
		assertEquals("Please authenicate first.", ShadowToast.getTextOfLatestToast());
		assertTrue(posterFrames(board).isEmpty());
	}

	@Test
	public void longRecordsGoInChunksOfSixtyAndOnlyTheFirstRecordBeginsTheMessage() throws Exception {
		StandInBoard board = program.board;
		board.applicationId = 0x43;
		ActivityController<MultiNDEFEditor> editor = Robolectric.buildActivity(MultiNDEFEditor.class).setup();
		NdefRecord2 custom = new NdefRecord2(), uri = new NdefRecord2(), text = new NdefRecord2();
		custom.setCustomMime("text/plain", new String(new char[100]).replace('\0', 'x'));
		uri.setUri(1, "example.com");
		text.setPlaintext("hi");
		PosterFragment.entries.get(0).add(custom);
		PosterFragment.entries.get(1).add(uri);
		PosterFragment.entries.get(1).add(text);
		editor.newIntent(StandInTag.intent(board));
		editor.get().findViewById(R.id.btn_send).performClick();
		Thread.sleep(500);
		idle();
		assertEquals("Link 6 completed", ShadowToast.getTextOfLatestToast());

		List<byte[]> frames = posterFrames(board);
		assertEquals(8, frames.size());
		// The 113-byte custom record (3 header bytes, 10 type bytes and 100 payload bytes) splits
		// into 60 and 53. 0xBC is 0x80 | 60 for the first part, and 0x75 is 0x40 | 53 for the
		// last.
		assertArrayEquals(new byte[] { 0x28, 0x00, (byte) 0xBC }, head(frames.get(0)));
		assertArrayEquals(new byte[] { 0x28, 0x00, 0x75 }, head(frames.get(1)));
		assertArrayEquals(custom.toBytes(0xC0), join(frames.get(0), frames.get(1)));
		// Frame flags differ from record flags: each of button 1's records fits in one frame
		// flagged 0xC0 with its length, while toBytes gives the first record 0x80 and the second
		// 0x40.
		byte[] uriBytes = uri.toBytes(0x80), textBytes = text.toBytes(0x40);
		assertArrayEquals(new byte[] { 0x28, 0x10, (byte) (0xC0 | uriBytes.length) }, head(frames.get(2)));
		assertArrayEquals(new byte[] { 0x28, 0x10, (byte) (0x40 | textBytes.length) }, head(frames.get(3)));
		assertArrayEquals(uriBytes, join(frames.get(2)));
		assertArrayEquals(textBytes, join(frames.get(3)));
	}

	@Test
	public void eachRecordTypeBuildsItsNdefRecord() {
		NdefRecord2 record = new NdefRecord2();
		record.setUri(1, "example.com");
		// Worked lengths: the URI payload 0x0C is 12, a prefix byte plus 11 characters. The text
		// payload 5 is status byte 2, then en, then hi. The e-mail payload 0x17 is 23, a prefix
		// byte plus 22 characters.
		assertRecord("D1 01 0C 55 01", "example.com", record);
		record.setPlaintext("hi");
		assertRecord("D1 01 05 54 02", "enhi", record);
		record.setApplication("a.b");
		// D4 is the external type: type length 0x0F covers android.com:pkg, and the 3-byte payload
		// is the package.
		assertRecord("D4 0F 03", "android.com:pkga.b", record);
		record.setEmail("a@b.c", "s", "m");
		assertRecord("D1 01 17 55 06", "a@b.c?subject=s&body=m", record);
		assertEquals("a@b.c\ns\nm", record.getText());
		record.setPhone("123");
		assertRecord("D1 01 04 55 05", "123", record);
		record.setSms("123", "hi");
		assertRecord("D1 01 10 55 00", "sms:123?body=hi", record);
		record.setLocation("1", "2");
		assertRecord("D1 01 08 55 00", "geo:1,2", record);
		record.setAddress("0", "0", "1 Main St");
		assertRecord("D1 01 14 55 00", "geo:0,0?q=1+Main+St", record);
		record.setContact("N", "", "1", "", "");
		// Empty fields write no line, so the vCard holds only FN and TEL, and its 44 characters
		// give the length 0x2C.
		assertRecord("D2 0A 2C", "text/vcardBEGIN:VCARD\nVERSION:3.0\nFN:N\nTEL:1\nEND:VCARD", record);
		record.setCustomMime("text/plain", "x");
		assertRecord("D2 0A 01", "text/plainx", record);
		record.setBluetooth("0123456789AB");
		assertRecord("D2 20 08", "application/vnd.bluetooth.ep.oob", record);
		// The Bluetooth payload is 8 and 0, then the six bytes of the hex address in the order
		// written.
		assertArrayEquals(new byte[] { 8, 0, 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB }, record.payload);
	}

	@Test
	public void recordsPastTwoHundredFiftyFiveBytesAreLongRecords() throws Exception {
		String data = new String(new char[300]).replace('\0', 'a');
		NdefRecord2 uri = new NdefRecord2(), text = new NdefRecord2();
		uri.setUri(0, data);
		text.setPlaintext(data);
		// Past 255 bytes the short-record bit is dropped (0xC1, not 0xD1) and the payload length
		// takes four bytes: 0x12D is 301, a prefix byte plus 300 characters.
		assertRecord("C1 01 00 00 01 2D 55 00", data, uri);
		assertEquals(data, new String(new NdefMessage(uri.toBytes(0xC0)).getRecords()[0].getPayload(), 1, 300));
		// Offset 3 skips the status byte and the language en.
		assertEquals(data, new String(new NdefMessage(text.toBytes(0xC0)).getRecords()[0].getPayload(), 3, 300));
	}

	@Test
	public void aFileNotInTheEditorsFormatIsNotLoaded() throws Exception {
		// One file has the wrong first line, and the other has the right one followed by an empty
		// line; both are refused and the rows stay as they were.
		new FileWriter(Paths.appDir + "other.mndef").append("something else\n").close();
		new FileWriter(Paths.appDir + "count.mndef").append("NDEF Format Editor\n\n").close();
		openEditor(0x44);
		for (String name : new String[] { "other.mndef", "count.mndef" }) {
			// Reset so that a toast from the previous file cannot satisfy these checks.
			ShadowToast.reset();
			steps("menu:Load;tap:" + name);
			assertEquals("File load unsuccessful.", ShadowToast.getTextOfLatestToast());
			assertTrue(!ShadowToast.showedToast("File load successful."));
		}
		assertTrue(program.text().contains("Button 8"));
	}

	@Test
	public void theListComesBackAfterARotationAndCancelLeavesOneScreen() {
		ActivityController<MultiNDEFEditor> editor = Robolectric.buildActivity(MultiNDEFEditor.class).setup();
		// recreate() rebuilds the activity as a rotation would; the list fragment in the container
		// must still show eight rows.
		editor.recreate();
		idle();
		assertEquals(8, ((NdefListFragment) editor.get().getSupportFragmentManager().findFragmentById(R.id.container)).listView.getCount());

		NdefRecord2 poster = new NdefRecord2();
		poster.setPlaintext("link\ntext");
		PosterFragment.entries.get(0).add(poster);
		FragmentManager fragments = editor.get().getSupportFragmentManager();
		fragments.beginTransaction().replace(R.id.container, new RecordListFragment(0)).addToBackStack(null).commit();
		fragments.beginTransaction().replace(R.id.container, new RecordEditorFragment(0, -1)).addToBackStack(null).commit();
		idle();
		EditText link = (EditText) editor.get().findViewById(R.id.edt_sp_link);
		link.setText("changed");
		// Cancel pops only the editor, leaving one back-stack entry, and refills the link field
		// with the first line of the stored text.
		editor.get().findViewById(R.id.btn_cancel).performClick();
		idle();
		assertEquals(1, fragments.getBackStackEntryCount());
		assertEquals("link", link.getText().toString());

		// the base fragment has no view of its own to add
		fragments.beginTransaction().add(R.id.container, new PosterFragment()).commit();
		// Passes only if running the commit throws nothing.
		idle();
	}

	/** The record as sent alone: its head bytes in hex, then the text's bytes. */
	private static void assertRecord(String head, String ascii, NdefRecord2 record) {
		// 0xC0 builds the record alone, with both begin and end flags. n counts the head bytes
		// given, and the text is read right after them.
		byte[] bytes = record.toBytes(0xC0);
		int n = head.split(" ").length;
		String hex = "";
		for (int i = 0; i < n; i++)
			hex += String.format(" %02X", bytes[i]);
		assertEquals(head, hex.trim());
		assertEquals(ascii, new String(bytes, n, ascii.length()));
	}

	private static List<byte[]> posterFrames(StandInBoard board) {
		List<byte[]> frames = new ArrayList<byte[]>();
		for (byte[] frame : board.mcuFrames)
			if (frame[0] == 0x28)
				frames.add(frame);
		return frames;
	}

	private static byte[] head(byte[] frame) {
		return new byte[] { frame[0], frame[1], frame[2] };
	}

	/** The data of POSTER frames, after their code, address and flags. */
	private static byte[] join(byte[]... frames) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (byte[] frame : frames)
			data.write(frame, 3, frame.length - 3);
		return data.toByteArray();
	}

	private static void idle() {
		// Runs the main-looper tasks due within 100 ms of the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
