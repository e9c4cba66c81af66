/*
 * Drives the home-screen widget from a started service. Each start opens a writable database into
 * a static field and registers three system broadcast receivers the first time. It then passes the
 * starting intent to onReceive, which appends a timestamp row on a stamp click and opens
 * TimeStampActivity on a text click. Unless the intent is screen off, it then rebuilds the widget
 * text from every row's date, newest first. Both widget click targets are rebound to
 * PendingIntents that start this same service, so each click comes back through onStartCommand.
 */
package gj.timestamp;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

public class widgetService extends Service{
	public DatabaseHelper dbhelper; 
	/**
	 * The field is static and replaced by setDb on every start, so getDb returns null until
	 * onStartCommand has run.
	 */
	private static SQLiteDatabase db;
	private Calendar calendar;
	//Broadcast Action Name
	private final String BUTTON_CLICK_ACTION = "gj.timestamp.BUTTON_CLICK_ACTION";
	/**
	 * These action strings are set on the PendingIntents built in onReceive and compared against
	 * the incoming action to tell a text click from a stamp click.
	 */
	private final String STAMP_CLICK_ACTION = "gj.timestamp.STAMP_CLICK_ACTION";
	// Registered by the first start and unregistered in onDestroy.
	private final BroadcastReceiver[] receivers = new BroadcastReceiver[3];

	/**
	 * Only the helper is created here; the database itself is opened in onStartCommand.
	 */
	public widgetService() {
		dbhelper = new DatabaseHelper(this);
   }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Context context = this.getApplicationContext();
		
		// The database must be opened before onReceive, because both the insert and the list query
		// use getDb.
		setDb(dbhelper.getWritableDatabase());
		
		// Configuration change, screen on and screen off are all passed to onReceive; screen off
		// is ignored there, the others redraw the widget. Later starts reach the same receivers.
		if(receivers[0] == null){
			// The receivers are registered on the application context, and onDestroy unregisters
			// them through the same context.
			context.getApplicationContext().registerReceiver(receivers[0] = new BroadcastReceiver() {
			  @Override
			  public void onReceive(Context context, Intent intent) {
				  widgetService.this.onReceive(context, intent);
			  }
			}, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));//disp
		
			context.getApplicationContext().registerReceiver(receivers[1] = new BroadcastReceiver() {
			  @Override
			  public void onReceive(Context context, Intent intent) {
				  widgetService.this.onReceive(context, intent);
			  }
			}, new IntentFilter(Intent.ACTION_SCREEN_ON));
		
			context.getApplicationContext().registerReceiver(receivers[2] = new BroadcastReceiver() {
			  @Override
			  public void onReceive(Context context, Intent intent) {
				  widgetService.this.onReceive(context, intent);
			  }
			}, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		}
		
		// The start intent itself is handled here. If a restart delivers a null intent,
		// intent.getAction() throws inside onReceive's try, and the catch ends the call without
		// updating the widget.
		onReceive(context, intent);
		// START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed.
		return START_STICKY_COMPATIBILITY;
	}
    @Override
    public void onDestroy() {
        // Slots are still null if the service is destroyed before its first start, so they are
        // skipped.
        for(BroadcastReceiver receiver : receivers){
            if(receiver != null){
                getApplicationContext().unregisterReceiver(receiver);
            }
        }
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
	/**
	 * Every intent except screen off builds a fresh RemoteViews with the whole stamp list and binds
	 * both click actions again before updating the widget.
	 */
	protected void onReceive(Context context, Intent intent) {
		try{
			//SCREEN_OFF
			if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
			//	do nothing
			}else{
				//widget manager get
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				//remote view get
				RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.tmstwidget);
				//text click shows TimeStampActivity
				if(BUTTON_CLICK_ACTION.equals(intent.getAction())) {   
					Log.d("",Integer.toString(intent.getFlags()));
					Intent intentStart = new Intent(getApplicationContext(), TimeStampActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
					// context.
					intentStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(intentStart);
				}
				if(STAMP_CLICK_ACTION.equals(intent.getAction())) {
					// The setting is read from the "gjtimestamp" preferences under "SECFLAG". When
					// it is missing, false leaves the seconds out.
					SharedPreferences sp = getSharedPreferences("gjtimestamp", MODE_PRIVATE);
					Boolean secflag = sp.getBoolean("SECFLAG",false);
					//get Date
					calendar  = Calendar.getInstance();
					int year;
					int month;
					int date;
					int dayofweek;
					int hourofday;
					int minute;
					int second;

					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					date = calendar.get(Calendar.DATE);
					dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
					hourofday = calendar.get(Calendar.HOUR_OF_DAY);
					minute = calendar.get(Calendar.MINUTE);
					second = calendar.get(Calendar.SECOND);
					//Week translate
					String week = "";
					// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Any other
					// value leaves the name empty.
					switch(dayofweek){
						case 1:
							week = getString(R.string.sun);
							break;
						case 2:
							week = getString(R.string.mon);
							break;
						case 3:
							week = getString(R.string.tue);
							break;
						case 4:
							week = getString(R.string.wed);
							break;
						case 5:
							week = getString(R.string.thu);
							break;
						case 6:
							week = getString(R.string.fri);
							break;
						case 7:
							week = getString(R.string.sut);
							break;
						default:
							break;
						
					}
					//minute
					String min;
					// The minute is zero-padded to two digits, while the hour is not. For example,
					// minute 5 becomes "05".
					if(minute<10){
						min = "0" + Integer.toString(minute);
					}else{
						min = Integer.toString(minute);
					}
					//seconds
					//Default value
					String sec = "";
					if(secflag){//Show seconds
						if(second<10){
							sec = ":0" + Integer.toString(second);
						}else{
							sec = ":" + Integer.toString(second);
						}
					}
					//insert stamp row
					ContentValues values = new ContentValues();
					values.put("date",year + "/" + (month+1) + "/" + date + "(" + week + ")\u3000" + hourofday + ":" + min + sec);
					// A new stamp starts with empty text1, which ItemInputDialog can fill later.
					// yobi1 and yobi2 are filled with 0 and "".
					values.put("text1","");
					values.put("yobi1",0);
					values.put("yobi2","");
					getDb().insert(dbhelper.getTableName(), null, values);
				}
				//list view 
				//for row id
				Cursor cr = getDb().query(dbhelper.getTableName(),
									        new String[] { "id", "date", "text1","yobi1","yobi2"},
									        null, null, null, null,
				                              "id"+" Desc");  
				StringBuffer buf = new StringBuffer();
				// Each date is followed by a newline, the last one included.
				while(cr.moveToNext()){
					buf.append(cr.getString(cr.getColumnIndex("date")) + "\n");
				}
				//cursor close
				cr.close();


				//buf return
				remoteViews.setTextViewText(R.id.widgettext,buf);
				//Broadcast Intent Object create
				Intent newIntent = new Intent();
				Intent stpIntent = new Intent();
				//Action Set
				newIntent.setAction(BUTTON_CLICK_ACTION);
				stpIntent.setAction(STAMP_CLICK_ACTION);
				//PendingIntent Object create
				PendingIntent StartIntent = PendingIntent.getService(this, 0, newIntent, 0);
				PendingIntent StampIntent = PendingIntent.getService(this, 0, stpIntent, 0);
				//set Goto TextView
				remoteViews.setOnClickPendingIntent(R.id.widgettext, StartIntent);
				//set Stamp Button
				remoteViews.setOnClickPendingIntent(R.id.widgetstampbutton, StampIntent);
				//widget provider get
				ComponentName componentName = new ComponentName(this, tmstwidgetprovider.class);
				//update widget
				appWidgetManager.updateAppWidget(componentName, remoteViews);
			}
		}catch(Exception e){
		}		
	}
	/**
	 * Returns the shared static database set by the latest onStartCommand.
	 */
	public SQLiteDatabase getDb() {
            return db;
    }
    public static void setDb(SQLiteDatabase db) {
            widgetService.db = db;
    }
}
