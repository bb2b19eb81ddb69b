package com.welsaza.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.welsaza.app.SICBoardChecking;
import com.welsaza.app.led.LEDPoster;
import com.welsaza.app.tempsensor.TempSensor;
import com.welsaza.bootloader.Paths;
import com.welsaza.standin.StartProgram;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start jobs, run from the launcher as a user would, with the stand-in board.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * JUnit makes a new test instance per method, so each test gets a fresh program and board.
	 */
	private final StartProgram program = new StartProgram();

	@Test
	public void splashInstallsTheDemoFilesWithoutOverwritingAndOpensTheBoardMenu() throws Exception {
		// A four-byte file is placed under a demo file's name before start. Its length still being
		// 4 afterwards shows that existing files are not overwritten.
		new File(Paths.appDir).mkdirs();
		FileWriter mine = new FileWriter(Paths.appDir + "baby.jpg");
		mine.write("mine");
		mine.close();

		program.start();

		assertTrue(program.current() instanceof MainPage);
		for (String name : new String[] { "122", "4310_full.hex", "eink_v1_10.hex", "tree.jpg" })
			assertTrue(name, new File(Paths.appDir + name).length() > 0);
		assertEquals(4, new File(Paths.appDir + "baby.jpg").length());
	}

	@Test
	public void boardMenuListsTheBoardsAndOpensTheirApps() throws Exception {
		program.start();
		for (String board : new String[] { "SIC4310-MC", "SIC4310-USB", "SIC4310-HV", "SIC4310-HVU", "SIC4310-FU", "SIC4310-SP" })
			assertTrue(board, program.text().contains(board));

		program.step("tap:SIC4310-FU");
		program.settle(300);
		assertEquals("SIC4310-FU", program.current().getTitle().toString());
		assertTrue(program.text().contains("MCU Peripheral"));
		assertTrue(!program.text().contains("File Transfer"));

		program.step("tap:Temperature");
		program.settle(300);
		assertTrue(program.current() instanceof TempSensor);
		// In the listed order SIC4310-FU is index 4, and that index reaches the app in the
		// applicaction extra.
		assertEquals(4, program.current().getIntent().getIntExtra("applicaction", -1));

		// The first back returns to the board's app list, and the second returns to the board
		// list.
		program.step("back");
		program.settle(300);
		assertTrue(program.current() instanceof MainPage);
		assertTrue(program.text().contains("Temperature"));
		program.step("back");
		program.settle(300);
		assertTrue(program.text().contains("SIC4310-USB"));

		program.step("tap:SIC4310-HV");
		program.settle(300);
		// Clicking the logo also leads back to the board list.
		program.current().findViewById(R.id.sic_logo).performClick();
		program.settle(300);
		assertTrue(program.text().contains("SIC4310-USB"));
	}

	@Test
	public void everyAppScreenOpensForEveryBoard() {
		Robolectric.buildActivity(MainPage.class).setup();
		// Each AppType's activity is started directly with board indexes 0 to 5 and must show its
		// window.
		for (AppType app : AppType.values())
			for (int board = 0; board < 6; board++) {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), app.activityClass).putExtra("applicaction", board);
				Class<? extends Activity> screenClass = ((Class<?>) app.activityClass).asSubclass(Activity.class);
				Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
				assertTrue(app.name(), screen.getWindow().getDecorView().isShown());
			}
		Robolectric.buildActivity(LEDPoster.class).setup();
	}

	@Test
	public void powerStatusPollsTheStatusRegisterAndColoursTheLabels() throws Exception {
		program.start();
		program.step("tag");
		program.board.registers[1] = 0x15;
		Menu menu = shadowOf(program.current()).getOptionsMenu();
		View labels = menu.findItem(R.id.item_action_bar).getActionView();
		// With the status register set, the first click starts polling, and after 400 ms the
		// labels carry the expected colours. A second click turns them grey again.
		labels.performClick();
		program.settle(400);
		assertEquals(Color.GREEN, color(labels, R.id.acb_menu_scap_rdy));
		assertEquals(Color.RED, color(labels, R.id.acb_menu_uart_rdy));
		assertEquals(Color.GREEN, color(labels, R.id.acb_menu_xvdd_rdy));
		labels.performClick();
		program.settle(400);
		assertEquals(Color.GRAY, color(labels, R.id.acb_menu_scap_rdy));
	}

	private static int color(View labels, int id) {
		return ((TextView) labels.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void boardCheckingShowsTheBoardOfTheTappedTag() throws Exception {
		program.start();
		program.board.applicationId = 0x31;
		program.board.boardId = 0x14;
		program.board.firmwareVersion = 0x4B;
		// The version label's own text is the tap target, so the step follows whatever that label
		// shows.
		program.step("tap:" + ((TextView) program.current().findViewById(R.id.txt_sic_version)).getText());
		program.settle(300);
		assertTrue(program.current() instanceof SICBoardChecking);

		program.step("tag");
		// Settles for 3 s so the check has time to read the board.
		program.settle(3000);
		String text = program.text();
		// Each value is shown with its number in decimal: 0x31 is 49, 0x14 is 20, and 0x4B is 75.
		assertTrue(text, text.contains("Application : 4310-E-Ink V2(49)"));
		assertTrue(text, text.contains("MCU : STM8L15x(20)"));
		assertTrue(text, text.contains("Version : 1.1.3(75)"));
	}
}
