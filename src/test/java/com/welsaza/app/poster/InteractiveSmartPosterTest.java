package com.welsaza.app.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StandInTag;
import com.welsaza.standin.StartProgram;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The interactive poster on the stand-in board: coupons revealed by the board's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveSmartPosterTest {

	private final StartProgram program = new StartProgram();

	@After
	public void removeTag() throws InterruptedException {
		// The polling worker outlives the screen until the tag is gone.
		program.board.present = false;
		Thread.sleep(300);
	}

	/** The coupons shown, '1' for a visible one, coupon 0 first. */
	private static String coupons() {
		String shown = "";
		for (View coupon : InteractiveSmartPoster.couponViews)
			shown += coupon.getVisibility() == View.VISIBLE ? "1" : "0";
		return shown;
	}

	private void openPoster(String board) throws Exception {
		program.start();
		program.step("tap:" + board);
		program.settle(300);
		program.step("tap:Interactive Poster");
		program.settle(300);
	}

	private void press(int keys) throws InterruptedException {
		program.board.keys(keys);
		program.settle(300);
	}

	@Test
	public void gpioKeysToggleCouponsWhichRedeemHidesAndTagLossIsReported() throws Exception {
		openPoster("SIC4310-HV");
		assertEquals("Please touch a tag", program.text().trim());
		assertEquals("00000000", coupons());

		program.board.applicationId = 0x40;
		program.board.keys(0x20);
		program.step("tag");
		program.settle(300);
		assertTrue(ShadowToast.showedToast("ISP V.2.0 (STM8L - GPIO)"));
		assertEquals(1, program.board.registers[14]);
		assertEquals("00000000", coupons());

		// Input bit k shows coupon k; zero reads and the baseline leave them as they are.
		press(0x21);
		assertEquals("10000000", coupons());
		press(0x00);
		press(0x20);
		press(0x24);
		assertEquals("10100000", coupons());

		program.step("id:iv0");
		program.settle(100);
		assertTrue(program.text().contains("Bedding"));
		program.step("tap:Redeem Now");
		program.settle(600);
		assertEquals("00100000", coupons());

		// The next change of a shown coupon's bit slides it out.
		press(0x20);
		press(0x24);
		program.settle(200);
		assertEquals("00000000", coupons());

		program.board.present = false;
		program.settle(300);
		assertEquals("Tag was lost.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownBoardAsksForItsKindAndTheUartBoardShowsCheckedFrames() throws Exception {
		openPoster("SIC4310-SP");
		program.board.applicationId = 0x33;
		program.step("tag");
		program.settle(300);
		assertTrue(program.text().contains("Unknown board, please select a kind of board?"));
		program.step("tap:STM8L - UART");
		program.settle(300);
		assertTrue(ShadowToast.showedToast("ISP for STM8L (UART)"));

		// A frame counts only with control byte 0x41 and the check byte 0x41 ^ d; d bit 7-k shows
		// coupon k.
		program.board.receive((byte) 0x41, (byte) 0x40, (byte) 0x00);
		program.settle(200);
		program.board.receive((byte) 0x42, (byte) 0x40, (byte) 0x02);
		program.settle(200);
		assertEquals("00000000", coupons());
		program.board.receive((byte) 0x07, (byte) 0x41, (byte) 0x40, (byte) 0x01);
		program.settle(300);
		assertEquals("01000000", coupons());
	}

	@Test
	public void psocBoardShowsItsInputWithBitsZeroAndThreeSet() throws Exception {
		StandInBoard board = program.board;
		board.applicationId = 0x4F;
		Robolectric.buildActivity(InteractiveSmartPoster.class).setup().newIntent(StandInTag.intent(board));
		// Bits 0 and 3 are forced on, so they never differ from the all-ones baseline.
		board.keys(0xF6);
		idle(300);
		assertEquals("00000000", coupons());
		board.keys(0x7E);
		idle(300);
		assertEquals("10000000", coupons());
	}

	private static void idle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
