/*
 * Tests the home-screen widget path. createWidget makes the host call tmstwidgetprovider.onUpdate,
 * and the test then runs the service intent it started through widgetService by hand. Clicks are
 * replayed by looking up the PendingIntent the service bound for an action and starting the
 * service with its saved intent. Results are read from the drawn widget views, the started
 * activities and the application's registered receivers.
 */
package gj.timestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget: the host updates tmstwidgetprovider, which starts widgetService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ComponentUpdate.class)
public class WidgetTest {
	/** Robolectric draws only updates by id; a home screen also draws updates by provider. */
	@Implements(AppWidgetManager.class)
	public static class ComponentUpdate extends ShadowAppWidgetManager {
		/**
		 * Updating by provider is redirected to an update of every widget id that provider has, so
		 * redraws the service makes that way reach the views tests read.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow creates widgets and returns the view last drawn for each id.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private void startService(Intent intent) {
		// Runs one onStartCommand with flags 0 and start id 1. The service is not destroyed, so
		// anything it registers stays registered for the rest of the test.
		Robolectric.buildService(widgetService.class, intent).create().startCommand(0, 1);
	}

	/** Starts the service from the provider's intent, as the host does on a widget update. */
	private int showWidget() {
		// Creating the widget makes the provider start the service; the next line runs that
		// recorded intent.
		int widget = widgets.createWidget(tmstwidgetprovider.class, R.layout.tmstwidget);
		startService(shadowOf(app).getNextStartedService());
		return widget;
	}

	/** The intent of the click that the service bound, as its PendingIntent hands it on. */
	private Intent click(String action) {
		// FLAG_NO_CREATE returns the PendingIntent already made for an equal intent with request
		// code 0 instead of creating one.
		PendingIntent bound = PendingIntent.getService(app, 0, new Intent(action), PendingIntent.FLAG_NO_CREATE);
		return shadowOf(bound).getSavedIntent();
	}

	private boolean clicksBound(int widget) {
		// Both the text and the stamp button must have click handlers. The bare layout has none
		// until the service draws it.
		return widgets.getViewFor(widget).findViewById(R.id.widgettext).hasOnClickListeners()
				&& widgets.getViewFor(widget).findViewById(R.id.widgetstampbutton).hasOnClickListeners();
	}

	@Test
	public void updateStartsServiceThatDrawsAndRedrawsOnScreenOnOnly() {
		int first = widgets.createWidget(tmstwidgetprovider.class, R.layout.tmstwidget);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(widgetService.class.getName(), started.getComponent().getClassName());
		// The provider only starts the service; nothing is bound until the service runs.
		assertFalse(clicksBound(first));
		startService(started);
		assertTrue(clicksBound(first));

		int second = widgets.createWidget(tmstwidgetprovider.class, R.layout.tmstwidget);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// The second widget was created after the service ran. Screen off does not redraw it,
		// while screen on does.
		assertFalse(clicksBound(second));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicksBound(second));
	}

	@Test
	public void stampClickStoresRowPerSavedSecondsAndListsDatesNewestFirst() {
		int widget = showWidget();
		app.getSharedPreferences("gjtimestamp", 0).edit().putBoolean("SECFLAG", false).commit();
		startService(click("gj.timestamp.STAMP_CLICK_ACTION"));
		app.getSharedPreferences("gjtimestamp", 0).edit().putBoolean("SECFLAG", true).commit();
		// The first stamp is taken with seconds off and the second with seconds on, so the two
		// lines show which stamp is which.
		startService(click("gj.timestamp.STAMP_CLICK_ACTION"));

		// A redraw without a stamp keeps the list, also where the home screen draws the widget anew.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(widget);

		String[] dates = ((TextView) widgets.getViewFor(widget).findViewById(R.id.widgettext))
				.getText().toString().split("\n");
		assertEquals(2, dates.length);
		// The top line has seconds, so the newest stamp is listed first.
		assertTrue(dates[0], dates[0].matches(TimeStampActivityTest.DATE + ":\\d{2}"));
		assertTrue(dates[1], dates[1].matches(TimeStampActivityTest.DATE));
	}

	@Test
	public void repeatedStartsKeepOneSetOfReceiversUntilDestroyed() {
		int before = shadowOf(app).getRegisteredReceivers().size();
		ServiceController<widgetService> service = Robolectric.buildService(widgetService.class, new Intent()).create();
		service.startCommand(0, 1).startCommand(0, 2);
		// Two starts add three receivers, not six, so a repeated start registers nothing new.
		assertEquals(before + 3, shadowOf(app).getRegisteredReceivers().size());
		service.destroy();
		// Destroying the service unregisters every receiver it added.
		assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
	}

	@Test
	public void textClickStartsTheApp() {
		showWidget();
		startService(click("gj.timestamp.BUTTON_CLICK_ACTION"));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(TimeStampActivity.class.getName(), intent.getComponent().getClassName());
		// NEW_TASK must be set because the activity is started from the service rather than from
		// an activity.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
