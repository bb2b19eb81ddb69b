/*
 * The start command (a stand-in for the host: a phone, its user and a tag; not part of the app).
 * It starts the program under Robolectric from TitlePage with the stand-in board and follows the
 * user steps given in -Dsteps, separated by ';':
 *   tap:TEXT    tap the row, button or view whose text is TEXT (* in TEXT stands for any text);
 *               a disabled one takes no tap
 *   type:TEXT   type TEXT into the focused edit field (else the first empty one, else the first)
 *   done        press the keyboard's action key (Done, Send, Enter) in that field
 *   pick:TEXT   pick the item TEXT in the shown spinner that has it
 *   menu:TITLE  pick the options menu item titled TITLE
 *   tag         tap the stand-in tag
 *   id:NAME     tap the view whose id is NAME (an icon without text); id:NAME=N sets that bar to N
 *   open:CLASS  start the screen CLASS by its intent (a screen no menu lists)
 *   swipe:TITLE swipe the pager to its page titled TITLE (swipe:Y1,Y2 drags a finger at
 *               mid-width from height Y1 to Y2, swipe:X1,Y1,X2,Y2 from X1,Y1 to X2,Y2)
 *   back        press Back
 *   wait:MS     let the program run MS milliseconds
 *   hold:TEXT   long-press the view whose text is TEXT
 *   board:F=V   set the stand-in board's field F to V (a number F: its register F;
 *               board:keys=D presses the board's keys; a byte array takes a list, as 30,2)
 *   camera:FILE the camera app returns the photo FILE to the latest capture request
 *   file:NAME   put an empty file NAME (a folder if NAME ends in /) in the app's folder
 *   board       print the board's registers and the UART frames it received since the last look
 * After each step it prints the screen's visible text and the toasts shown; at the end it saves a
 * PNG of the last screen, as shown once its animations end, to target/last-screen.png.
 */
package com.welsaza.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.nfc.tech.TagTechnology;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsaza.bootloader.Paths;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.TitlePage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	public final StandInBoard board = new StandInBoard();
	/** The firmware server, on this machine, serving stubs/firmware. */
	public StandInFirmwareServer server;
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
		server = new StandInFirmwareServer(new java.io.File("stubs/firmware")).start();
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
			field().setText(argument);
		} else if (step.equals("done")) {
			EditText edit = field();
			int action = edit.getImeOptions() & EditorInfo.IME_MASK_ACTION;
			edit.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
		} else if (step.startsWith("pick:")) {
			if (!pick(root(), argument))
				throw new AssertionError("no spinner has the item \"" + argument + "\"");
		} else if (step.startsWith("menu:")) {
			Menu menu = shadowOf(current()).getOptionsMenu();
			for (int i = 0; i < menu.size(); i++)
				if (argument.equals(menu.getItem(i).getTitle().toString()))
					current().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
		} else if (step.equals("tag")) {
			screens.get(screens.size() - 1).newIntent(StandInTag.intent(board));
		} else if (step.matches("swipe:\\d+,\\d+(,\\d+,\\d+)?")) {
			String x = String.valueOf(root().getWidth() / 2);
			String[] at = argument.split(",");
			if (at.length == 2)
				at = new String[] { x, at[0], x, at[1] };
			current().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Float.parseFloat(at[0]), Float.parseFloat(at[1]), 0));
			current().dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, Float.parseFloat(at[2]), Float.parseFloat(at[3]), 0));
		} else if (step.startsWith("swipe:")) {
			ViewPager pager = pager(root());
			for (int i = 0; i < pager.getAdapter().getCount(); i++)
				if (argument.equals(String.valueOf(pager.getAdapter().getPageTitle(i))))
					pager.setCurrentItem(i, false);
			pager.requestLayout();
		} else if (step.equals("back")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null && dialog.isShowing())
					dialog.dispatchKeyEvent(key);
				else
					current().dispatchKeyEvent(key);
			}
		} else if (step.startsWith("id:")) {
			String[] part = argument.split("=");
			View view = current().findViewById(current().getResources().getIdentifier(part[0], "id", current().getPackageName()));
			if (part.length > 1)
				((ProgressBar) view).setProgress(Integer.parseInt(part[1]));
			else
				tap(view);
		} else if (step.startsWith("open:")) {
			current().startActivity(new Intent(current(), Class.forName(argument)));
		} else if (step.startsWith("hold:")) {
			View view = find(root(), argument);
			long down = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		} else if (step.startsWith("board:")) {
			String name = argument.substring(0, argument.indexOf('=')), value = argument.substring(argument.indexOf('=') + 1);
			if (name.equals("keys"))
				board.keys(Integer.decode(value));
			else if (Character.isDigit(name.charAt(0)))
				board.registers[Integer.parseInt(name)] = Integer.decode(value).byteValue();
			else if (StandInBoard.class.getField(name).getType() == byte[].class) {
				String[] values = value.split(",");
				byte[] bytes = new byte[values.length];
				for (int i = 0; i < bytes.length; i++)
					bytes[i] = Integer.decode(values[i]).byteValue();
				StandInBoard.class.getField(name).set(board, bytes);
			} else {
				Field field = StandInBoard.class.getField(name);
				field.set(board, field.getType() == boolean.class ? (Object) Boolean.valueOf(value)
						: field.getType() == byte.class ? (Object) Integer.decode(value).byteValue() : Integer.decode(value));
			}
		} else if (step.startsWith("camera:")) {
			Intent capture = null;
			for (IntentForResult started; (started = shadowOf(current()).getNextStartedActivityForResult()) != null;)
				if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()))
					capture = started.intent;
			Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(new File(argument).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			shadowOf(current()).receiveResult(capture, Activity.RESULT_OK, null);
		} else if (step.startsWith("file:")) {
			File file = new File(Paths.appDir + argument);
			if (argument.endsWith("/") ? !file.mkdirs() : !file.createNewFile())
				throw new AssertionError(argument + " is already there");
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
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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

	/** Whether the view shows: not hidden, and not one of a pager's pages off the screen. */
	private static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE
				&& !(view.getParent() instanceof ViewPager && !view.getGlobalVisibleRect(new Rect()));
	}

	/** The view showing the text, or an empty field showing it as its hint. */
	private static View find(View view, String text) {
		if (!shown(view))
			return null;
		if (view instanceof TextView && (((TextView) view).getText().toString().matches(("(?s)\\Q" + text + "\\E").replace("*", "\\E.*\\Q"))
				|| ((TextView) view).getText().length() == 0 && text.equals(String.valueOf(((TextView) view).getHint()))))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The focused edit field, else the first empty one, else the first. */
	private EditText field() {
		View focused = current().getWindow().getCurrentFocus();
		EditText edit = focused instanceof EditText && shown(focused) ? (EditText) focused : firstEdit(root(), true);
		return edit != null ? edit : firstEdit(root(), false);
	}

	private static EditText firstEdit(View view, boolean empty) {
		if (!shown(view))
			return null;
		if (view instanceof EditText && (!empty || ((EditText) view).length() == 0))
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEdit(((ViewGroup) view).getChildAt(i), empty);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Picks the item showing the text in the first shown spinner that has it, as a user's choice does. */
	private static boolean pick(View view, String text) {
		if (!shown(view))
			return false;
		if (view instanceof AbsSpinner)
			for (int i = 0; i < ((AbsSpinner) view).getCount(); i++)
				if (text.equals(String.valueOf(((AbsSpinner) view).getItemAtPosition(i)))) {
					((AbsSpinner) view).setSelection(i);
					return true;
				}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (pick(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	private static ViewPager pager(View view) {
		if (view instanceof ViewPager)
			return (ViewPager) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager found = pager(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the view or its nearest clickable parent; a list row without its own listener is an item click. A field tapped takes the focus. */
	private static void tap(View view) {
		if (!view.isEnabled()) {
			System.out.println("  (disabled: the tap does nothing)");
			return;
		}
		view.requestFocus();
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
		if (!shown(view))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}

	/**
	 * Draws the screen frame by frame for two seconds, as a phone does while its animations run,
	 * then once more without the views a fragment transaction took away, whose animations end
	 * only on frames drawn in the window.
	 */
	private void save(Activity activity, String path) throws Exception {
		View view = root();
		int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; settle(20))
			view.draw(new Canvas(bitmap));
		clearDisappearing(view);
		bitmap.eraseColor(0);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void clearDisappearing(View view) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				clearDisappearing(((ViewGroup) view).getChildAt(i));
		}
	}

	/**
	 * The phone's connect (every test's, through robolectric.properties): as in the framework,
	 * connecting a technology makes it the one the tag is connected with (Robolectric's own shadow
	 * keeps only a flag, and the stand-in tag starts on NfcA). So Ndef can write after NfcA has
	 * talked to the chip, and, as on a phone, NfcA then fails ("Call connect() first!") until the
	 * next tap.
	 */
	@Implements(className = "android.nfc.tech.BasicTagTechnology")
	public static class Connect {
		@RealObject
		private TagTechnology technology;
		private boolean connected;

		@Implementation
		protected boolean isConnected() {
			return connected;
		}

		@Implementation
		protected void connect() {
			technology.getTag().setTechnologyDisconnected();
			technology.getTag().setConnectedTechnology(ReflectionHelpers.<Integer>getField(technology, "mSelectedTechnology"));
			connected = true;
		}

		@Implementation
		protected void close() {
			connected = false;
		}
	}
}
