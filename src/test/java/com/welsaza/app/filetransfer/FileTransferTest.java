/*
 * Checks file transfer on the SIC4310-MC board. A chosen file is wrapped in a container of size,
 * type and name and sent to the MCU in parts of at most 63 bytes, and the board records each part
 * as a frame. The tests cover a full send, click to pause or resume, long press to cancel, a
 * failed part sent again, a closed chooser, refused picks and files, and a lost tag that pauses
 * until the next tap. Timing comes from the board's latencyMs and from polling the latest toast;
 * FileTransfer's static state and views are read directly.
 */
package com.welsaza.app.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.welsaza.a.b.b.a.bootloader.McuFunctions;
import com.welsaza.app.TagActivity;
import com.welsaza.bootloader.Paths;
import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StandInTag;
import com.welsaza.standin.StartProgram;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * File transfer on the stand-in board: the file goes to the board's MCU in 63-byte TXRU parts.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

	private final StartProgram program = new StartProgram();

	/**
	 * Ends with the chooser open, so each test starts by tapping a file name or closing the list.
	 */
	private void openFileTransfer() throws Exception {
		program.start();
		program.step("tap:SIC4310-MC");
		program.settle(300);
		program.step("tap:File Transfer");
		program.settle(300);
		program.step("tag");
		program.settle(300);
		program.step("tap:Choose File");
		program.settle(300);
	}

	private static void awaitToast(String text) throws Exception {
		// Polls the latest toast every 50 ms for up to about 10 s, then asserts it, so a wrong
		// final toast fails with both texts.
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Taps the file on a slow board and returns once its first part is through. */
	private void startSlowly(String name) throws Exception {
		// 100 ms per exchange leaves room to tap Pause/Stop while the rest of the file is still
		// going.
		int before = program.board.mcuFrames.size();
		program.board.latencyMs = 100;
		program.step("tap:" + name);
		for (int i = 0; i < 200 && program.board.mcuFrames.size() == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the MCU must receive: 3-byte size (plus one byte per part), type, name, content. */
	private static byte[] container(String name) throws Exception {
		byte[] content = Files.readAllBytes(new File(Paths.appDir + name).toPath());
		// The name stops at the first dot, so "tree.jpg" sends "tree".
		String stem = name.substring(0, name.indexOf('.'));
		int size = 5 + stem.length() + content.length;
		// The size field counts one more byte per 63-byte part than the frames carry. (size + 62)
		// / 63 is size / 63 rounded up: tree.jpg gives 5 + 4 + 1867 = 1876, plus 30 parts, so
		// 1906.
		size += (size + 62) / 63;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Header: the size in three bytes high first, then type 0x11, then the name length.
		out.write(new byte[] { (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0x11, (byte) stem.length() });
		out.write(stem.getBytes("US-ASCII"));
		out.write(content);
		return out.toByteArray();
	}

	private byte[] received(int from) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] frame : program.board.mcuFrames.subList(from, program.board.mcuFrames.size())) {
			// Every frame fits one part, so no frame may exceed 63 bytes.
			assertTrue(frame.length <= 63);
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}

	@Test
	public void aChosenImageShowsAndGoesOverTheTagInParts() throws Exception {
		new File(Paths.appDir).mkdirs();
		// An empty .mp3 is created so the test can show the chooser leaves out files that are not
		// images.
		new FileOutputStream(Paths.appDir + "song.mp3").close();
		openFileTransfer();
		assertTrue(program.text().contains("tree.jpg"));
		assertTrue(program.text().contains("baby.jpg"));
		assertFalse(program.text().contains("song.mp3"));
		assertFalse(program.text().contains(".hex"));

		program.step("tap:tree.jpg");
		awaitToast("File transfer complete.");
		program.settle(200);

		assertArrayEquals(container("tree.jpg"), received(0));
		// 1876 container bytes need ceil(1876 / 63) = 30 frames.
		assertEquals(30, program.board.mcuFrames.size());
		assertTrue(program.text(), program.text().contains("1867 Bytes.  Time spent : "));
		assertTrue(program.text().contains("Choose File"));
		assertEquals(FileTransfer.progressBar.getMax(), FileTransfer.progressBar.getProgress());
		assertNotNull(FileTransfer.previewImage.getDrawable());
	}

	@Test
	public void aClickPausesAndResumesAndALongPressCancels() throws Exception {
		openFileTransfer();
		startSlowly("tree.jpg");
		program.step("tap:Pause/Stop");
		// Dropping the delay after the tap lets the pause toast come quickly.
		program.board.latencyMs = 0;
		awaitToast("Pause.");
		program.settle(300);
		int sent = program.board.mcuFrames.size();
		// Progress counts 64 bytes per part sent, so 3 parts read "192/1867 Bytes."
		assertTrue(program.text(), program.text().contains(sent * 64 + "/1867 Bytes."));
		assertTrue(program.text().contains("Resume/Stop"));
		program.settle(300);
		// No frame arrives during 300 ms of pause.
		assertEquals(sent, program.board.mcuFrames.size());

		program.step("tap:Resume/Stop");
		awaitToast("File transfer complete.");
		assertArrayEquals(container("tree.jpg"), received(0));

		program.settle(200);
		program.step("tap:Choose File");
		program.settle(300);
		startSlowly("baby.jpg");
		program.step("hold:Pause/Stop");
		program.board.latencyMs = 0;
		awaitToast("Cancel file.");
		program.settle(300);
		sent = program.board.mcuFrames.size();
		program.settle(300);
		assertEquals(sent, program.board.mcuFrames.size());
		// Fewer than 60 frames shows the long press stopped the send before it finished.
		assertTrue(sent < 60);
		assertEquals(TransferState.IDLE_STATE, FileTransfer.state);
		assertEquals(View.INVISIBLE, FileTransfer.progressText.getVisibility());
		// the long press is consumed, so its release opens no chooser
		assertFalse(program.text().contains("Choose your file"));
	}

	@Test
	public void aBlockThatFailsWhileTheTagStaysIsSentAgain() throws Exception {
		openFileTransfer();
		// Replaces the session the screen uses so that the part with counter 1 throws once while
		// the tag stays. The exact container match below shows that part was sent again without a
		// duplicate.
		TagActivity.session = new McuFunctions(TagActivity.nfcReader) {
			boolean failed;

			@Override
			public int sendBlock(byte[][] division, int counter) throws IOException {
				if (counter == 1 && !failed) {
					failed = true;
					throw new IOException();
				}
				return super.sendBlock(division, counter);
			}
		};
		program.step("tap:tree.jpg");
		awaitToast("File transfer complete.");
		assertArrayEquals(container("tree.jpg"), received(0));
	}

	@Test
	public void aChooserClosedByATouchOutsideSendsNothing() throws Exception {
		openFileTransfer();
		// a touch outside the list cancels the dialog
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		program.settle(1000);
		assertEquals(0, program.board.mcuFrames.size());
		assertEquals(TransferState.IDLE_STATE, FileTransfer.state);
	}

	/**
	 * Answers every query with a cursor that has a _data column but no rows, so a picked URI leads
	 * to no path.
	 */
	public static class EmptyProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] arguments, String order) { return new MatrixCursor(new String[] { "_data" }); }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] arguments) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] arguments) { return 0; }
	}

	@Test
	public void aPickedItemWithoutARowIsRefused() throws Exception {
		Robolectric.setupContentProvider(EmptyProvider.class, "picked");
		ActivityController<FileTransfer> screen = Robolectric.buildActivity(FileTransfer.class).setup();
		screen.newIntent(StandInTag.intent(new StandInBoard()));
		// Hands the screen a pick result whose URI the empty provider answers, as the system
		// picker would.
		screen.get().onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/images/1")));
		awaitToast("File is not found, Please select image file from local storage.");
	}

	@Test
	public void anEmptyOrUnreadableFileIsRefused() throws Exception {
		// album.jpg is made a directory and empty.jpg a zero-length file, so neither can be sent
		// as an image.
		new File(Paths.appDir + "album.jpg").mkdirs();
		new FileOutputStream(Paths.appDir + "empty.jpg").close();
		openFileTransfer();
		for (String name : new String[] { "empty.jpg", "album.jpg" }) {
			program.step("tap:" + name);
			awaitToast("File is not found, Please select image file from local storage.");
			assertTrue(program.current() instanceof FileTransfer);
			assertEquals("Choose File", FileTransfer.actionButton.getText().toString());
			// Clearing the toast makes the next loop's awaitToast wait for a new toast and not
			// match this one.
			ShadowToast.reset();
			program.step("tap:Choose File");
			program.settle(300);
		}
		program.step("back");
		assertEquals(0, program.board.mcuFrames.size());
	}

	@Test
	public void aLostTagPausesTheTransferAndATapResumesIt() throws Exception {
		new File(Paths.appDir).mkdirs();
		FileOutputStream out = new FileOutputStream(Paths.appDir + "a.jpg");
		// 200 bytes with the name "a" make 5 + 1 + 200 = 206 container bytes, which is 4 parts of
		// at most 63.
		out.write(new byte[200]);
		out.close();
		StandInBoard board = new StandInBoard();
		ActivityController<FileTransfer> screen = Robolectric.buildActivity(FileTransfer.class).setup();
		screen.newIntent(StandInTag.intent(board));
		FileTransfer.actionButton.performClick();
		// Holding the board's lock until present is false keeps the send's board calls from
		// reaching a present tag, so nothing is sent before the pause.
		synchronized (board) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(FileChooser.fileNames).indexOf("a.jpg"));
			for (int i = 0; i < 200 && FileTransfer.state != TransferState.TRANSFER_STATE; i++)
				Thread.sleep(10);
			board.present = false;
		}
		awaitToast("Please touch tag.");
		assertEquals(TransferState.PAUSE_STATE, FileTransfer.state);
		assertEquals(0, board.mcuFrames.size());

		board.present = true;
		screen.newIntent(StandInTag.intent(board));
		awaitToast("File transfer complete.");
		assertEquals(4, board.mcuFrames.size());
		// The last part carries what is left after three full parts: 206 - 189 = 17 bytes.
		assertEquals(200 + 6 - 3 * 63, board.mcuFrames.get(3).length);
	}
}
