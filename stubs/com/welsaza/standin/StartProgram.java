/*
 * The start command (a stand-in for the host: a phone, its user and a tag; not part of the app).
 * It starts the program under Robolectric from TitlePage with the stand-in board and follows the
 * user steps given in -Dsteps, separated by ';':
 *   tap:TEXT    tap the row, button or view whose text is TEXT (tap:#ID: the view with that id)
 *   type:TEXT   type TEXT into the focused edit field (else the first one)
 *   tag         tap the stand-in tag
 *   back        press Back
 *   wait:MS     let the program run MS milliseconds
 *   reg:R=V     set the board's register R to V (e.g. reg:11=0x05)
 *   away        take the tag away from the phone
 *   swipe:Y1,Y2 drag a finger at mid-width from height Y1 to Y2
 *   board       print the board's registers and the UART frames it received since the last look
 * After each step it prints the screen's visible text and the toasts shown; at the end it saves a
 * PNG of the last screen to target/last-screen.png.
 */
package com.welsaza.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaza.bootloader.Tools;
import com.welsaza.demo.TitlePage;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	public final StandInBoard board = new StandInBoard();
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private int toastsSeen, framesSeen;

	@Test
	public void run() throws Exception {
		start();
		print("start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().length() == 0)
				continue;
			step(step.trim());
			settle(500);
			print(step.trim());
		}
		save(current(), "target/last-screen.png");
	}

	/** Starts the program from its launcher screen and waits out the splash. */
	public void start() throws InterruptedException {
		screens.add(Robolectric.buildActivity(TitlePage.class).setup());
		settle(4500);
	}

	public void step(String step) throws Exception {
		String argument = step.indexOf(':') < 0 ? "" : step.substring(step.indexOf(':') + 1);
		if (step.startsWith("tap:")) {
			View view = argument.startsWith("#") ? root().findViewById(current().getResources()
					.getIdentifier(argument.substring(1), "id", current().getPackageName())) : find(root(), argument);
			if (view == null)
				throw new AssertionError("nothing shows the text \"" + argument + "\"");
			tap(view);
		} else if (step.startsWith("type:")) {
			View focused = current().getCurrentFocus();
			EditText edit = focused instanceof EditText ? (EditText) focused : firstEdit(root());
			edit.setText(argument);
		} else if (step.equals("tag")) {
			screens.get(screens.size() - 1).newIntent(StandInTag.intent(board));
		} else if (step.equals("back")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null && dialog.isShowing())
					dialog.dispatchKeyEvent(key);
				else
					current().dispatchKeyEvent(key);
			}
		} else if (step.startsWith("reg:")) {
			String[] rv = argument.split("=");
			board.registers[Integer.decode(rv[0])] = (byte) (int) Integer.decode(rv[1]);
		} else if (step.equals("away")) {
			board.present = false;
		} else if (step.startsWith("swipe:")) {
			String[] ys = argument.split(",");
			int x = root().getWidth() / 2;
			current().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, Float.parseFloat(ys[0]), 0));
			current().dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x, Float.parseFloat(ys[1]), 0));
		} else if (step.equals("board")) {
			synchronized (board) {
				System.out.println("  registers: " + Tools.bytesToHex(board.registers));
				for (byte[] frame : board.mcuFrames.subList(framesSeen, board.mcuFrames.size()))
					System.out.println("  uart: " + Tools.bytesToHex(frame));
				framesSeen = board.mcuFrames.size();
			}
		} else if (step.startsWith("wait:")) {
			settle(Long.parseLong(argument));
		} else {
			throw new AssertionError("unknown step " + step);
		}
	}

	public Activity current() {
		return screens.get(screens.size() - 1).get();
	}

	/** Runs the main looper for ms milliseconds, following the screens the program opens and closes. */
	public void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				screens.get(screens.size() - 1).pause().stop();
				screens.add(Robolectric.buildActivity(activityClass(next), next).setup());
			}
			while (screens.size() > 1 && current().isFinishing()) {
				screens.remove(screens.size() - 1).pause().stop().destroy();
				screens.get(screens.size() - 1).restart().start().resume();
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The showing dialog's view, else the current screen's. */
	public View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			return dialog.getWindow().getDecorView();
		return current().getWindow().getDecorView();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static EditText firstEdit(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the view or its nearest clickable parent; a list row without its own listener is an item click. */
	private static void tap(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			ViewParent parent = v.getParent();
			if (v.hasOnClickListeners() || v.isClickable() && !(parent instanceof AdapterView)) {
				v.performClick();
				return;
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		view.performClick();
	}

	/** The visible text of the showing dialog or screen, a line each. */
	public String text() {
		StringBuilder text = new StringBuilder();
		collect(root(), text);
		return text.toString();
	}

	public void print(String step) {
		System.out.println("== " + step + " -> " + current().getClass().getSimpleName() + " \"" + current().getTitle() + "\"");
		System.out.println(text().trim());
		int shown = ShadowToast.shownToastCount();
		if (shown > toastsSeen)
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast().replace('\n', ' ')
					+ (shown - toastsSeen > 1 ? " (latest of " + (shown - toastsSeen) + ")" : ""));
		toastsSeen = shown;
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}

	private void save(Activity activity, String path) throws Exception {
		View view = root();
		int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
