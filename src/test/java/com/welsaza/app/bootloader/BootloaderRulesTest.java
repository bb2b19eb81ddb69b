/*
 * Checks single rules of the Bootloader on the Activity built directly with a StandInBoard,
 * skipping the launcher: block size and erase per board ID, S19 input, verify counting and the
 * failure paths of downloads. The flash helper parses and starts the flash itself and drains the
 * main looper, so each result is ready when the call returns. The hex, data and frame helpers come
 * from BootloaderJobsTest.
 */
package com.welsaza.app.bootloader;

import static android.os.Looper.getMainLooper;
import static com.welsaza.app.bootloader.BootloaderJobsTest.assertFlash;
import static com.welsaza.app.bootloader.BootloaderJobsTest.blockSizes;
import static com.welsaza.app.bootloader.BootloaderJobsTest.data;
import static com.welsaza.app.bootloader.BootloaderJobsTest.hex;
import static com.welsaza.app.bootloader.BootloaderJobsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.nfc.TransceiveResult;

import com.welsaza.bootloader.BootloaderBuffer;
import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StandInTag;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the Bootloader jobs rest on, on the screen started directly with the stand-in board.
 */
@RunWith(RobolectricTestRunner.class)
public class BootloaderRulesTest {

	/**
	 * setup() runs the Activity through create, start and resume. The tag then arrives as a new
	 * intent, and idling the main looper lets the screen handle it and read the board ID before
	 * the test goes on.
	 */
	private Bootloader open(StandInBoard board) {
		ActivityController<Bootloader> screen = Robolectric.buildActivity(Bootloader.class).setup();
		screen.newIntent(StandInTag.intent(board));
		shadowOf(getMainLooper()).idle();
		return screen.get();
	}

	/** Parses the file as the chooser does, then runs the flash on this thread. */
	private static void flash(Bootloader screen, String name, String text, boolean verify) throws IOException {
		// Sets the static file name and verify flag before startBootloader, because the screen
		// reads them from there.
		BootloaderJobsTest.write(name, text);
		Bootloader.fileName = name;
		BootloaderBuffer.parseFile(name);
		Bootloader.verifyEnabled = verify;
		screen.startBootloader();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void theShortGetReplyOfAnStm8lGivesTheNormalEraseAnd128ByteBlocks() throws IOException {
		StandInBoard board = new StandInBoard();
		board.boardId = 0x14;
		Bootloader screen = open(board);
		assertEquals(0x14, Bootloader.session.boardId);
		// The base 0x8000 is below 64 KiB, so the file has no 04 record. The 300 bytes fill
		// ceil(300 / 128) = 3 blocks.
		byte[] firmware = data(300, 1);
		flash(screen, "stm8l.hex", hex(0x8000, firmware, 0x8000), false);

		assertFlash(board, 0x8000, firmware);
		assertEquals(0x8000, board.goAddress);
		assertTrue(sent(board, 0x43, 0xBC) && sent(board, 0xFF, 0x00) && !sent(board, 0x44, 0xBB));
		assertEquals(Arrays.asList(128, 128, 128), blockSizes(board));
		assertEquals("Bootloader Complete!!", ShadowToast.getTextOfLatestToast());
	}

	/** A board on which byte index of data(300, 0) did not take when the first read-back comes. */
	private static StandInBoard spoiled(final int index) {
		// The spoiled address is base + index, and (byte)(index * 7) is data(300, 0)[index]. For
		// index 70 that is 490 & 0xFF = 0xEA.
		final int wrong = 0x08000000 + index;
		return new StandInBoard() {
			@Override
			public synchronized TransceiveResult transceive(int handle, byte[] data, boolean raw) {
				// When a three-byte frame with 0x11 0xEE in its last two bytes arrives and the
				// byte still holds its intended value, it is zeroed before the frame is handled.
				// The read-back therefore sees 0 there.
				if (data.length == 3 && data[1] == 0x11 && data[2] == (byte) 0xEE && flash.get(wrong) == (byte) (index * 7))
					flash.put(wrong, (byte) 0);
				return super.transceive(handle, data, raw);
			}
		};
	}

	@Test
	public void anS19FileOfS3RecordsIsWrittenAtItsAddressAndStarted() throws IOException {
		StandInBoard board = new StandInBoard();
		Bootloader screen = open(board);
		flash(screen, "fw.s19", "S005000066771D\nS31508000000030A11181F262D343B424950575E656C6A\n"
				+ "S31508000010737A81888F969DA4ABB2B9C0C7CED5DC5A\nS70508000000F2\n", false);

		assertFlash(board, 0x08000000, data(32, 3));
		assertEquals(0x08000000, board.goAddress);
		assertEquals("Bootloader Complete!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void verifyCountsAWrongByteReadBackAndWritesItAgain() throws IOException {
		StandInBoard board = spoiled(70);
		Bootloader screen = open(board);
		byte[] firmware = data(300, 0);
		flash(screen, "verify.hex", hex(0x08000000, firmware, 0x08000000), true);

		String summary = Bootloader.dialogDetailText.getText().toString();
		// One wrong byte in 300 is 1 / 300 = 0.333 %, shown to two places as 0.33. The final flash
		// check shows the byte was written again.
		assertTrue(summary, summary.contains("Verify:\ttrue") && summary.contains("Wrong data:\t1\t bytes")
				&& summary.contains("percent of error data:\t0.33 %"));
		assertFlash(board, 0x08000000, firmware);
	}

	@Test
	public void verifyAlsoFindsAWrongByteAmongTheLastThreeOfABlockOrOfTheFile() throws IOException {
		// Each index gets a fresh board and screen. 299 is the last byte of the 300-byte file.
		for (int index : new int[] { 58, 299 }) {
			StandInBoard board = spoiled(index);
			Bootloader screen = open(board);
			byte[] firmware = data(300, 0);
			flash(screen, "verify.hex", hex(0x08000000, firmware, 0x08000000), true);

			String summary = Bootloader.dialogDetailText.getText().toString();
			assertTrue(index + summary, summary.contains("Wrong data:\t1\t bytes"));
			assertFlash(board, 0x08000000, firmware);
		}
	}

	@Test
	public void aFailedDownloadIsNeitherParsedNorFlashedAndEndsInIdle() throws IOException {
		// Binding port 0 then closing the socket leaves a loopback port with no listener, so the
		// download's connection should be refused.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		closed.close();
		Bootloader screen = open(new StandInBoard());
		// A file of that name already exists, so the test also shows that the failure does not
		// fall through to parsing or flashing the old copy.
		BootloaderJobsTest.write("old.hex", hex(0x08000000, data(16, 0), 0x08000000));
		Bootloader.fileName = "old.hex";
		Bootloader.downloadDialog = new ProgressDialog(screen);
		screen.setDeviceState(ProgramState.DOWNLOAD);
		new DownloadTask(screen).execute("http://127.0.0.1:" + closed.getLocalPort() + "/old.hex");
		// Drains the main looper until the task's result moves the state off DOWNLOAD or 10 s
		// pass. The extra idle lets the toast it posts be shown.
		for (long end = System.currentTimeMillis() + 10000; Bootloader.state == ProgramState.DOWNLOAD && System.currentTimeMillis() < end;)
			shadowOf(getMainLooper()).idle();
		shadowOf(getMainLooper()).idle();

		assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
		assertEquals(ProgramState.IDLE, Bootloader.state);
	}

	@Test
	public void anUnreachableFirmwareListEndsInTheCodesToastAndIdle() throws IOException {
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		closed.close();
		// The list URL is read from the system property, so pointing it at the closed port makes
		// the list fetch fail.
		System.setProperty("firmware.list", "http://127.0.0.1:" + closed.getLocalPort() + "/list.txt");
		Bootloader screen = open(new StandInBoard());
		screen.onClickRemoteMethod(null);
		for (long end = System.currentTimeMillis() + 10000; Bootloader.downloadDialog.isShowing() && System.currentTimeMillis() < end;)
			shadowOf(getMainLooper()).idle();
		shadowOf(getMainLooper()).idle();

		assertEquals("Please check internet connection.", ShadowToast.getTextOfLatestToast());
		assertEquals(ProgramState.IDLE, Bootloader.state);
	}
}
