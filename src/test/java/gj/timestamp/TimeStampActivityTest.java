/*
 * Drives TimeStampActivity under Robolectric through its buttons, dialogs, list rows and
 * lifecycle. It checks the effects in the gjtimestamp table, the drawn list, the shared
 * preferences, the exported file and the started intents. Each test starts from the preferences
 * written by saveSettings, starts the activity, clicks, and then idles the main looper before
 * asserting. rows() reads the table in id order, oldest first, while listRow and listText read the
 * same entries from the view tree, newest first.
 */
package gj.timestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, started as the host starts the launcher. */
@RunWith(RobolectricTestRunner.class)
public class TimeStampActivityTest {
	/**
	 * Year, month/day, weekday in parentheses, an ideographic space, then hour:minute with no
	 * seconds. Tests append ":\\d{2}" when seconds are switched on.
	 */
	static final String DATE = "\\d{4}/\\d{1,2}/\\d{1,2}\\((Sun|Mon|Tue|Wed|Thu|Fri|Sat)\\)\u3000\\d{1,2}:\\d{2}";

	/**
	 * Kept so that tests can drive the lifecycle (pause, stop, destroy) of the running activity;
	 * start() replaces both fields.
	 */
	private ActivityController<TimeStampActivity> controller;
	private TimeStampActivity activity;

	/** The settings live in static fields that outlive a test, so each test saves its own first. */
	@Before
	public void saveSettings() {
		// Seconds off, text size and list height set to 1, and all twelve fixed slots FIXED1TEXT
		// to FIXED12TEXT blank, so plain stamps match DATE and fixed buttons start empty.
		SharedPreferences.Editor editor = prefs().edit().putBoolean("SECFLAG", false)
				.putInt("TEXTSIZEFLAG", 1).putInt("LISTHEIGHTFLAG", 1);
		for (int i = 1; i <= 12; i++) {
			editor.putString("FIXED" + i + "TEXT", "");
		}
		// commit() writes synchronously, so the activity started afterwards reads these values.
		editor.commit();
	}

	private static SharedPreferences prefs() {
		// This is the same preferences file, in private mode 0, that the activity reads at start
		// and writes when it leaves.
		return RuntimeEnvironment.getApplication().getSharedPreferences("gjtimestamp", 0);
	}

	private void start() {
		// setup() runs create, start and resume, so the layout exists and the activity's startup
		// work, including the ad calls, has already run.
		controller = Robolectric.buildActivity(TimeStampActivity.class).setup();
		activity = controller.get();
	}

	private void startWithFixedText(int slot, String text) {
		// The text is written before start, so the button label and the slot text are loaded at
		// startup.
		prefs().edit().putString("FIXED" + slot + "TEXT", text).commit();
		start();
	}

	private static void idle() {
		// Runs every task already queued on the main looper, so whatever a click posts is done
		// before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** A long press by touch, which ends in a click unless the long click is consumed. */
	private static void touchLongPress(View view) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Advances the looper clock two seconds, past the default long-press timeout, so the
		// pending long-press check fires while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	private static AlertDialog dialog() {
		// This is the latest dialog shown anywhere in the test. It is null when none was shown,
		// which the failed-export test relies on.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int which) {
		// which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. The looper is idled so the
		// button's handler takes effect.
		dialog().getButton(which).performClick();
		idle();
	}

	/** Rows of the table as id, date, text1, in id order. */
	private List<String[]> rows() {
		List<String[]> rows = new ArrayList<String[]>();
		// Ascending id puts the oldest stamp at index 0, which is the reverse of the on-screen
		// list.
		Cursor cr = activity.getDb().rawQuery("select id, date, text1 from gjtimestamp order by id", null);
		while (cr.moveToNext()) {
			rows.add(new String[] { cr.getString(0), cr.getString(1), cr.getString(2) });
		}
		cr.close();
		return rows;
	}

	private TableRow listRow(int index) {
		// Index 0 is the top of the list, which is the newest stamp. For example, index 1 reads
		// child 2.
		LinearLayout ln = (LinearLayout) activity.findViewById(R.id.lnmain);
		// Each row is a TableLayout followed by a divider.
		return (TableRow) ((TableLayout) ln.getChildAt(index * 2)).getChildAt(0);
	}

	private TextView listText(int index) {
		// Child 0 of a row is the delete button and child 1 is its text.
		return (TextView) listRow(index).getChildAt(1);
	}

	private int background(View view) {
		// This only works when the view's background is a plain colour drawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void stampStoresDateWithoutSecondsAndListsNewestFirst() {
		start();
		click(R.id.btnstamp);
		click(R.id.btnstamp);

		List<String[]> rows = rows();
		assertEquals(2, rows.size());
		// The date has no seconds because saveSettings turned SECFLAG off.
		assertTrue(rows.get(0)[1], rows.get(0)[1].matches(DATE));
		assertEquals("", rows.get(0)[2]);
		// Each list text view takes its row's database id, so id 2 on top shows that the list runs
		// newest first.
		assertEquals(2, listText(0).getId());
		assertEquals(1, listText(1).getId());
		// A list entry is the date, a newline, then text1. With an empty text1 it ends in the
		// newline.
		assertEquals(rows.get(1)[1] + "\n", listText(0).getText().toString());
	}

	@Test
	public void fixedButtonStampsItsSlotText() {
		startWithFixedText(2, "Lunch");
		click(R.id.btnfixed2);

		assertEquals("Lunch", rows().get(0)[2]);
		// "Lunch" has five characters and so is shown whole on the button.
		assertEquals("Lunch", ((Button) activity.findViewById(R.id.btnfixed2)).getText().toString());
	}

	@Test
	public void fixedTextDialogStoresTextAndCutsLabel() {
		start();
		touchLongPress(activity.findViewById(R.id.btnfixed3));
		// The long press by touch must not also stamp through the click that follows it.
		assertTrue(rows().isEmpty());
		((EditText) dialog().findViewById(R.id.fixedinput)).setText("Meeting");
		press(DialogInterface.BUTTON_POSITIVE);
		// "Meeting" is seven characters and is cut to its first five plus "...". The
		// five-character "Break" below stays whole.
		assertEquals("Meeti...", ((Button) activity.findViewById(R.id.btnfixed3)).getText().toString());
		click(R.id.btnfixed3);
		assertEquals("Meeting", rows().get(0)[2]);

		activity.findViewById(R.id.btnfixed4).performLongClick();
		((EditText) dialog().findViewById(R.id.fixedinput)).setText("Break");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Break", ((Button) activity.findViewById(R.id.btnfixed4)).getText().toString());

		// A blank input stores the notext label itself.
		activity.findViewById(R.id.btnfixed4).performLongClick();
		((EditText) dialog().findViewById(R.id.fixedinput)).setText("");
		press(DialogInterface.BUTTON_POSITIVE);
		click(R.id.btnfixed4);
		// Row 1 is the stamp from button 4, since row 0 came from button 3.
		assertEquals(activity.getString(R.string.notext), rows().get(1)[2]);
	}

	@Test
	public void rowTapShowsWholeTextOnCurrentColour() {
		startWithFixedText(1, "A text that is longer than the thirty characters of a row");
		click(R.id.btnfixed1);
		// One step of the colour cycle, from white to yellow, before the row is tapped.
		click(R.id.btnchange);
		String whole = rows().get(0)[1] + "\n" + rows().get(0)[2];
		// The list row is cut to 30 characters plus "...".
		assertEquals(whole.substring(0, 30) + "...", listText(0).getText().toString());

		listText(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextActivity.class.getName(), intent.getComponent().getClassName());
		// TextActivity is built from the captured intent, so it shows whatever that intent
		// carries.
		TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
		assertEquals(whole, ((TextView) text.findViewById(R.id.textall)).getText().toString());
		// Yellow, because the colour was changed once before the tap.
		assertEquals(Color.YELLOW, background(text.findViewById(R.id.textrl)));
	}

	@Test
	public void rowLongPressEditsTextAndIgnoresEmptyInput() {
		startWithFixedText(1, "old");
		click(R.id.btnfixed1);

		touchLongPress(listText(0));
		// The long click is consumed, so the release after it does not open TextActivity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		EditText input = (EditText) dialog().findViewById(R.id.directinput);
		// The dialog is prefilled with the row's current text1.
		assertEquals("old", input.getText().toString());
		input.setText("");
		press(DialogInterface.BUTTON_POSITIVE);
		// Empty input only shows a toast and leaves the row as it was.
		assertEquals(activity.getString(R.string.noupdate), ShadowToast.getTextOfLatestToast());
		assertEquals("old", rows().get(0)[2]);

		listText(0).performLongClick();
		((EditText) dialog().findViewById(R.id.directinput)).setText("new");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("new", rows().get(0)[2]);
		// The list entry is redrawn with the new text after the date line.
		assertTrue(listText(0).getText().toString().endsWith("\nnew"));
	}

	@Test
	public void deleteButtonAsksThenDeletesOrKeeps() {
		startWithFixedText(1, "gone");
		click(R.id.btnfixed1);
		String date = rows().get(0)[1];

		// Child 0 of the row is the delete button. Its dialog shows the row as date, newline,
		// text.
		listRow(0).getChildAt(0).performClick();
		assertEquals(date + "\ngone", ((TextView) dialog().findViewById(R.id.textdelete)).getText().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, rows().size());

		listRow(0).getChildAt(0).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rows().isEmpty());
		// Deleting the last row removes both its table and its divider from lnmain.
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.lnmain)).getChildCount());
	}

	@Test
	public void resetDeletesEveryRowAndIdsStartAgain() {
		start();
		click(R.id.btnstamp);
		click(R.id.btnstamp);
		activity.findViewById(R.id.btnreset).performLongClick();
		assertTrue(rows().isEmpty());

		click(R.id.btnstamp);
		// After the reset, the next id is 1 again rather than 3.
		assertEquals("1", rows().get(0)[0]);
	}

	@Test
	public void colourButtonCyclesEightColoursAndWraps() {
		start();
		View root = activity.findViewById(R.id.memorl);
		assertEquals(Color.WHITE, background(root));
		click(R.id.btnchange);
		assertEquals(Color.YELLOW, background(root));
		for (int i = 0; i < 6; i++) {
			click(R.id.btnchange);
		}
		// Seven steps from white reach the eighth colour, rgb(216, 191, 216).
		assertEquals(Color.rgb(216, 191, 216), background(root));
		click(R.id.btnchange);
		// The next click wraps around to white, so the cycle has eight colours.
		assertEquals(Color.WHITE, background(root));
	}

	@Test
	public void settingsDialogSetsSecondsSizeAndHeightAndCancelWritesNothing() {
		start();
		click(R.id.btnconfig);
		((CheckBox) dialog().findViewById(R.id.secdisplaycheckbox)).setChecked(true);
		press(DialogInterface.BUTTON_NEGATIVE);
		click(R.id.btnstamp);
		// Cancel discarded the ticked box, so the date still has no seconds.
		assertTrue(rows().get(0)[1].matches(DATE));

		click(R.id.btnconfig);
		((CheckBox) dialog().findViewById(R.id.secdisplaycheckbox)).setChecked(true);
		((RadioButton) dialog().findViewById(R.id.textmax)).setChecked(true);
		((RadioButton) dialog().findViewById(R.id.listmin)).setChecked(true);
		press(DialogInterface.BUTTON_POSITIVE);
		click(R.id.btnstamp);
		// Row 1 is the stamp taken after OK, and its date now ends in seconds.
		assertTrue(rows().get(1)[1], rows().get(1)[1].matches(DATE + ":\\d{2}"));
		// The largest text size gives 32 and the smallest list height gives a minimum height of
		// 80.
		assertEquals(32f, listText(0).getTextSize(), 0.01f);
		assertEquals(80, listText(0).getMinHeight());
	}

	@Test
	public void exportWritesCsvAndItsDialogDeletesEveryRow() throws Exception {
		// A device's external storage already has Android/data.
		new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
		// This text holds a quote, a comma and a newline, so the CSV writer must quote it.
		prefs().edit().putString("FIXED2TEXT", "say \"hi\",\nbye").commit();
		startWithFixedText(1, "note");
		click(R.id.btnfixed1);
		click(R.id.btnfixed2);
		String date = rows().get(0)[1];
		click(R.id.btnexport);

		File[] files = new File(Environment.getExternalStorageDirectory(), "Android/data/gj.timestamp").listFiles();
		assertEquals(1, files.length);
		// The file name is year_month_day_hour_minute.csv with no zero padding.
		assertTrue(files[0].getName(), files[0].getName().matches("\\d{4}(_\\d{1,2}){4}\\.csv"));
		// The second text holds a quote, a comma and a line break, so it is quoted.
		assertEquals("1," + date + ",note\n2," + rows().get(1)[1] + ",\"say \"\"hi\"\",\nbye\"\n",
				new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
		assertEquals(activity.getString(R.string.exportdone), shadowOf(dialog()).getTitle().toString());

		// OK on the done dialog deletes every row and resets the id counter, so the next stamp
		// gets id 1.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rows().isEmpty());
		click(R.id.btnstamp);
		assertEquals("1", rows().get(0)[0]);
	}

	@Test
	public void exportWithoutWritableFolderShowsNoSdCardDialog() {
		start();
		click(R.id.btnstamp);
		// Android/data is not created here, unlike in the export test, so export has no folder and
		// shows the no-SD-card dialog, and the row stays.
		click(R.id.btnexport);

		assertEquals(activity.getString(R.string.nosdcardtitle), shadowOf(dialog()).getTitle().toString());
		assertEquals(1, rows().size());
	}

	@Test
	public void exportThatFailsToWriteShowsNoDoneDialog() throws Exception {
		// Both names the export can take this minute and the next lead to a full device.
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/gj.timestamp");
		folder.mkdirs();
		// Now and one minute later, so the name still matches if the clock crosses a minute during
		// the test.
		for (long at : new long[] { System.currentTimeMillis(), System.currentTimeMillis() + 60000 }) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(at);
			// Calendar.MONTH counts from 0, hence +1. The fields are unpadded, like the name the
			// export builds.
			String name = cal.get(Calendar.YEAR) + "_" + (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DATE)
					+ "_" + cal.get(Calendar.HOUR_OF_DAY) + "_" + cal.get(Calendar.MINUTE) + ".csv";
			// Writes through this link go to /dev/full and fail because the device is full.
			Files.createSymbolicLink(new File(folder, name).toPath(), Paths.get("/dev/full"));
		}
		start();
		click(R.id.btnstamp);
		click(R.id.btnexport);

		// On a failed write there is no dialog at all, only the toast, and no row is deleted.
		assertNull(dialog());
		assertEquals(activity.getString(R.string.nosdcardtext), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows().size());
	}

	@Test
	public void leavingTheScreenKeepsSettingsForTheNextStart() {
		start();
		click(R.id.btnchange);
		activity.setFixedtextPreference(5, "Kept");
		activity.secflagRegist(true);
		// The settings are expected in preferences once the activity is torn down.
		controller.pause().stop().destroy();

		SharedPreferences sp = activity.getSharedPreferences("gjtimestamp", 0);
		// One colour step from white is stored as COLORTYPE 1.
		assertEquals(1, sp.getInt("COLORTYPE", -1));
		assertTrue(sp.getBoolean("SECFLAG", false));
		assertEquals("Kept", sp.getString("FIXED5TEXT", null));

		start();
		// A fresh activity restores yellow and the slot-5 label from the saved values.
		assertEquals(Color.YELLOW, background(activity.findViewById(R.id.memorl)));
		assertEquals("Kept", ((Button) activity.findViewById(R.id.btnfixed5)).getText().toString());
	}

	@Test
	public void linkButtonsStartViewIntents() {
		start();
		click(R.id.btnupdate);
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=gj.timestamp", update.getDataString());

		click(R.id.btnapps);
		// The developer id in the URL is not checked, only its path.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));

		click(R.id.btnsendline);
		Intent line = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, line.getAction());
		assertTrue(line.getDataString().startsWith("line://msg/text/"));
	}

	@Test
	@Config(shadows = AdSdkRecorder.class)
	public void adSdkIsRegisteredShownAndTornDown() {
		// The recorder's list is static, so earlier tests would otherwise leave entries in it.
		AdSdkRecorder.calls.clear();
		start();
		click(R.id.btnhima);
		controller.pause().stop().destroy();
		// Register and start happen at startup, show happens on the btnhima click, and destroy
		// happens during teardown, in that order.
		assertEquals(Arrays.asList("register YOUR_SPOT_ID", "start YOUR_SPOT_ID", "show YOUR_SPOT_ID", "destroy"),
				AdSdkRecorder.calls);
	}
}
