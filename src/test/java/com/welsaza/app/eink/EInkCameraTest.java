/*
 * Checks the e-ink camera path on the SIC4310-SP board: a photo comes back from the capture
 * intent, is cut to 264 by 176 and dithered to pure black and white, then packed at one bit a
 * pixel into EInkCamera.imageData. On a tag it is sent to the MCU. A board answering 0x31 gets 97
 * frames of code 0x2B and one answering 0x30 gets 121 frames of code 0x29, and register 1 decides
 * whether the send waits for charge or asks to force it. The packets and sent helpers read the
 * board's recorded frames.
 */
package com.welsaza.app.eink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StandInTag;
import com.welsaza.standin.StartProgram;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The e-ink camera on the stand-in SIC4310-SP board: the photo is packed to 264x176 at one bit a
 * pixel and goes to the panel (the MCU) once the supercap is charged.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EInkCameraTest {

	/**
	 * Serves both as the camera step's photo and as the file copied to the capture output.
	 */
	private static final String PHOTO = "src/main/res/raw/image1.jpg";
	private final StartProgram program = new StartProgram();

	private void openWithPhoto() throws Exception {
		program.start();
		program.step("tap:SIC4310-SP");
		program.settle(300);
		program.step("tap:Eink Camera");
		program.settle(300);
		program.step("camera:" + PHOTO);
		program.settle(100);
		// 0x31 is the application ID the V2 tests use; the V1 test uses 0x30.
		program.board.applicationId = 0x31;
		program.board.registers[11] = (byte) 0x80; // the panel's ready flag
	}

	/**
	 * Gives the screen up to 300 rounds of 20 ms, about 6 s. It does not fail by itself, so
	 * callers assert afterwards.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The payloads of the MCU frames that start with code, past their first skip bytes. */
	private static byte[] packets(StandInBoard board, int code, int skip, int count) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int index = 0;
		for (byte[] frame : board.mcuFrames)
			if (frame[0] == (byte) code) {
				// The byte just before the payload must count 0, 1, 2 and so on across frames of
				// this code, so a reordered, skipped or repeated packet fails here.
				assertEquals(index++, frame[skip - 1] & 0xFF);
				out.write(frame, skip, frame.length - skip);
			}
		assertEquals(count, index);
		return out.toByteArray();
	}

	private static int sent(StandInBoard board, int code) {
		int count = 0;
		// Locks the board while reading its frames, as the send may still be adding to them.
		synchronized (board) {
			for (byte[] frame : board.mcuFrames)
				if (frame[0] == (byte) code)
					count++;
		}
		return count;
	}

	@Test
	public void aPhotoIsCroppedToThePanelDitheredAndShown() throws Exception {
		program.start();
		program.step("tap:SIC4310-SP");
		program.settle(300);
		program.step("tap:Eink Camera");
		program.settle(300);
		IntentForResult capture = null;
		// Drains every started-for-result Activity and keeps the one with request code 1777, the
		// capture request.
		for (IntentForResult next; (next = shadowOf(program.current()).getNextStartedActivityForResult()) != null;)
			if (next.requestCode == 1777)
				capture = next;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(new File(EInkCamera.imagePath).getPath(), output.getPath());

		// the camera app writes the photo to the output file and returns
		Files.copy(new File(PHOTO).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(program.current()).receiveResult(capture.intent, Activity.RESULT_OK, null);
		program.settle(100);

		Bitmap shown = ((BitmapDrawable) EInkCamera.photoView.getDrawable()).getBitmap();
		assertEquals(264, shown.getWidth());
		assertEquals(176, shown.getHeight());
		int black = 0;
		for (int y = 0; y < 176; y++)
			for (int x = 0; x < 264; x++) {
				// The mask drops alpha, so a pixel counts only if it is exactly black or exactly
				// white.
				int pixel = shown.getPixel(x, y) & 0xFFFFFF;
				assertTrue(pixel == 0 || pixel == 0xFFFFFF);
				if (pixel == 0)
					black++;
			}
		assertTrue(black > 0 && black < 264 * 176);
		assertTrue(program.text().contains("Size = 264 x 176 degree  0"));
		// The stored image data must be the packing of the bitmap as shown, not of the source
		// photo.
		assertArrayEquals(ImageUtil.packBits(shown, 264, 176), EInkCamera.imageData);
	}

	@Test
	public void aChargedV2BoardGetsThePackedImageIn97Packets() throws Exception {
		openWithPhoto();
		program.board.registers[1] = 0x10; // SCAP ready
		program.step("tag");
		await(() -> sent(program.board, 0x2B) == 97 && EInkCamera.einkButton.isEnabled());

		// packBits returns one byte per pixel of room, 46464, but 264 * 176 / 8 = 5808 bytes hold
		// the image. Only those 5808 go out, here in 97 packets.
		assertArrayEquals(Arrays.copyOf(EInkCamera.imageData, 5808), packets(program.board, 0x2B, 2, 97));
		assertEquals(97, EInkCamera.progressBar.getProgress());
		assertEquals(97, EInkCamera.progressBar.getMax());
		assertTrue(EInkCamera.takeButton.isEnabled());
		for (String text : new String[] { "E-Ink for STM8L", "Charging power", "Start send to E-Ink V2.30" })
			assertTrue(text, ShadowToast.showedToast(text));
	}

	@Test
	public void anUnchargedBoardOffersAForcedSend() throws Exception {
		openWithPhoto();
		// Register 1 stays unset, so the board does not report charge and the screen asks before
		// any 0x2B frame is sent.
		program.step("tag");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(program.text().contains("Do you want to force send?"));
		assertEquals(0, sent(program.board, 0x2B));

		program.step("tap:Yes");
		await(() -> sent(program.board, 0x2B) == 97 && EInkCamera.einkButton.isEnabled());
		assertArrayEquals(Arrays.copyOf(EInkCamera.imageData, 5808), packets(program.board, 0x2B, 2, 97));
	}

	private ActivityController<EInkCamera> openDirectly(StandInBoard board) {
		// A 5808-byte image in the i * 7 pattern lets the payload be compared in order without a
		// photo.
		byte[] image = new byte[5808];
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) (i * 7);
		EInkCamera.imageData = image;
		// 0x10 in register 1 is the charged state, so the send starts without waiting.
		board.registers[1] = 0x10;
		return Robolectric.buildActivity(EInkCamera.class).setup();
	}

	@Test
	public void aV1BoardGetsThePackedImageIn121AttributePacketsOnItsGpioPins() throws Exception {
		StandInBoard board = new StandInBoard();
		board.applicationId = 0x30;
		ActivityController<EInkCamera> screen = openDirectly(board);
		screen.newIntent(StandInTag.intent(board));
		await(() -> sent(board, 0x29) == 121 && EInkCamera.einkButton.isEnabled());

		// V1 frames hold 0x42, then the packet index, then the payload: 5808 / 121 = 48 bytes
		// each.
		byte[] payload = packets(board, 0x29, 3, 121);
		for (byte[] frame : board.mcuFrames)
			if (frame[0] == 0x29)
				assertEquals(0x42, frame[1]);
		assertArrayEquals(EInkCamera.imageData, payload);
		assertEquals(121, EInkCamera.progressBar.getProgress());
		// pins 0x01 and 0x08 driven for the send, released after it with 0x01 high
		assertEquals(1, board.registers[10]);
		assertEquals(0, board.registers[8] & 0x09);
		assertTrue(ShadowToast.showedToast("Start send to E-Ink V1.10"));
	}

	@Test
	public void aTagLostWhileChargingEndsTheWaitWithoutSending() throws Exception {
		StandInBoard board = new StandInBoard();
		board.applicationId = 0x31;
		ActivityController<EInkCamera> screen = openDirectly(board);
		// The board starts uncharged, so the screen waits for charge.
		board.registers[1] = 0;
		// Holding the board's lock while delivering the tag and clearing present means any board
		// call that locks the board finds the tag already gone.
		synchronized (board) {
			screen.newIntent(StandInTag.intent(board));
			board.present = false;
		}
		await(() -> ShadowToast.showedToast("Tag was lost"));
		assertTrue(ShadowToast.showedToast("Tag was lost"));
		// Lets late posts from the ended wait land before the button and dialog are checked.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EInkCamera.einkButton.isEnabled());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, sent(board, 0x2B));
	}

	@Test
	public void packingSetsOneBitAPixelMsbFirstWhiteWhenRedIsAtLeast128() {
		Bitmap image = Bitmap.createBitmap(264, 176, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		image.setPixel(0, 0, Color.BLACK);
		image.setPixel(1, 0, Color.rgb(0x80, 0, 0));
		image.setPixel(2, 0, Color.rgb(0x7F, 0xFF, 0xFF));
		image.setPixel(9, 0, Color.BLACK);
		image.setPixel(0, 1, Color.BLACK);
		image.setPixel(263, 175, Color.BLACK);

		byte[] packed = ImageUtil.packBits(image, 264, 176);

		assertEquals(264 * 176, packed.length);
		assertEquals((byte) 0x5F, packed[0]);
		assertEquals((byte) 0xBF, packed[1]);
		assertEquals((byte) 0xFF, packed[32]);
		assertEquals((byte) 0x7F, packed[33]);
		assertEquals((byte) 0xFE, packed[5807]);
		assertEquals(0, packed[5808]);
	}
}
