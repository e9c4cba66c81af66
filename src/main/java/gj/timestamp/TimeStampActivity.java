/*
 * Records timestamps as rows in a SQLite table and shows them as a newest-first list, where each
 * row has a delete button and a text that opens the full entry on tap or an edit dialog on long
 * press. The stamp button and twelve preset buttons call saveDb with an empty or preset text, then
 * showTable redraws the list from the database. Settings (background color index, seconds flag,
 * text size and list height flags, and the twelve preset texts) live in static fields, are read in
 * getPreference on create and resume, and are written back in onPause. Each dialog opened here
 * gets this activity as its dismiss listener, so closing any of them rebuilds the list. Export
 * writes all rows to a CSV file under external storage, then offers to empty the table and reset
 * its id counter.
 */
package gj.timestamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

/**
 * Acts as its own click, long-click and dialog-dismiss listener, so every button and dialog routes
 * back through onClick, onLongClick and onDismiss.
 */
public class TimeStampActivity extends Activity
		implements View.OnClickListener, View.OnLongClickListener,
		DialogInterface.OnDismissListener {
	// データベース関係
	public DatabaseHelper dbhelper = new DatabaseHelper(this);
	// タイムスタンプボタン
	private Button btnstamp;
	private Button btnexport;
	private Button btnreset;
	/**
	 * Static, so these are shared across instances of the activity; each is assigned in onCreate
	 * and relabelled by checkFixedText whenever its preset text changes.
	 */
	public static Button btnfixed1;
	public static Button btnfixed2;
	public static Button btnfixed3;
	public static Button btnfixed4;
	public static Button btnfixed5;
	public static Button btnfixed6;
	public static Button btnfixed7;
	public static Button btnfixed8;
	public static Button btnfixed9;
	public static Button btnfixed10;
	public static Button btnfixed11;
	public static Button btnfixed12;
	private Button btnchange;
	private Button btnapps;
	private Button btnsendline;
	private Button btnhima;
	private Button btnupdate;
	private Button btnconfig;
	/**
	 * Background color index from 0 to 7, stepped by btnchange, mapped to a color by colorChange
	 * and stored under COLORTYPE.
	 */
	private int colortype = 0;
	// データベース関係
	private static SQLiteDatabase db;
	/**
	 * Static list container that showTable clears and refills; it points at the layout of the most
	 * recently created instance.
	 */
	private static LinearLayout ln;
	private static String onoff;
	private EditText text1;
	private Calendar calendar;
	private String SD_PATH; // SDカードパス
	private String folderPath; // フォルダパス
	private File file; // ファイル・フォルダーオブジェクト
	/**
	 * When true, saveDb appends seconds as :ss to the stamp.
	 */
	private static Boolean secflag = false;
	/**
	 * Values 0, 1 and 2 pick text sizes 32, 18 and 14 in showTable; any other value falls back to
	 * 18.
	 */
	private static int textsizeflag = 1;
	/**
	 * Values 0, 1 and 2 pick row heights 120, 100 and 80; any other value falls back to 100.
	 */
	private static int listheightflag = 1;
	/**
	 * Preset texts stamped by the twelve preset buttons; an empty text means no preset, and
	 * checkFixedText then labels the button with the notext string.
	 */
	public static String fixed1text = "";
	public static String fixed2text = "";
	public static String fixed3text = "";
	public static String fixed4text = "";
	public static String fixed5text = "";
	public static String fixed6text = "";
	public static String fixed7text = "";
	public static String fixed8text = "";
	public static String fixed9text = "";
	public static String fixed10text = "";
	public static String fixed11text = "";
	public static String fixed12text = "";



	private RelativeLayout memorl;

	public Resources mainres;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.timestamp);

		// Passed to every dialog opened from this activity.
		mainres = this.getResources();

		// データベースを初期化
		setDb(dbhelper.getWritableDatabase());

		memorl = (RelativeLayout) findViewById(R.id.memorl);

		ln = (LinearLayout) findViewById(R.id.lnmain);

		btnreset = (Button) findViewById(R.id.btnreset);
		btnchange = (Button) findViewById(R.id.btnchange);
		btnapps = (Button) findViewById(R.id.btnapps);
		btnconfig = (Button) findViewById(R.id.btnconfig);
		btnupdate = (Button) findViewById(R.id.btnupdate);
		btnsendline = (Button) findViewById(R.id.btnsendline);
		btnhima = (Button) findViewById(R.id.btnhima);
		btnstamp = (Button) findViewById(R.id.btnstamp);
		btnexport = (Button) findViewById(R.id.btnexport);
		btnfixed1 = (Button) findViewById(R.id.btnfixed1);
		btnfixed2 = (Button) findViewById(R.id.btnfixed2);
		btnfixed3 = (Button) findViewById(R.id.btnfixed3);
		btnfixed4 = (Button) findViewById(R.id.btnfixed4);
		btnfixed5 = (Button) findViewById(R.id.btnfixed5);
		btnfixed6 = (Button) findViewById(R.id.btnfixed6);
		btnfixed7 = (Button) findViewById(R.id.btnfixed7);
		btnfixed8 = (Button) findViewById(R.id.btnfixed8);
		btnfixed9 = (Button) findViewById(R.id.btnfixed9);
		btnfixed10 = (Button) findViewById(R.id.btnfixed10);
		btnfixed11 = (Button) findViewById(R.id.btnfixed11);
		btnfixed12 = (Button) findViewById(R.id.btnfixed12);

		// Reset reacts only to a long press, so a short tap cannot empty the table.
		btnreset.setOnLongClickListener(this);
		btnchange.setOnClickListener(this);
		btnapps.setOnClickListener(this);
		btnconfig.setOnClickListener(this);
		btnupdate.setOnClickListener(this);
		btnsendline.setOnClickListener(this);
		btnhima.setOnClickListener(this);
		btnstamp.setOnClickListener(this);
		btnexport.setOnClickListener(this);
		btnfixed1.setOnClickListener(this);
		btnfixed2.setOnClickListener(this);
		btnfixed3.setOnClickListener(this);
		btnfixed4.setOnClickListener(this);
		btnfixed5.setOnClickListener(this);
		btnfixed6.setOnClickListener(this);
		btnfixed7.setOnClickListener(this);
		btnfixed8.setOnClickListener(this);
		btnfixed9.setOnClickListener(this);
		btnfixed10.setOnClickListener(this);
		btnfixed11.setOnClickListener(this);
		btnfixed12.setOnClickListener(this);

		btnfixed1.setOnLongClickListener(this);
		btnfixed2.setOnLongClickListener(this);
		btnfixed3.setOnLongClickListener(this);
		btnfixed4.setOnLongClickListener(this);
		btnfixed5.setOnLongClickListener(this);
		btnfixed6.setOnLongClickListener(this);
		btnfixed7.setOnLongClickListener(this);
		btnfixed8.setOnLongClickListener(this);
		btnfixed9.setOnLongClickListener(this);
		btnfixed10.setOnLongClickListener(this);
		btnfixed11.setOnLongClickListener(this);
		btnfixed12.setOnLongClickListener(this);

		// CSVディレクトリ作成
		SD_PATH = Environment.getExternalStorageDirectory().getPath(); // SDカードパス
		// The export branch of onClick rebuilds this same path for its file name, so the two must
		// stay in step.
		folderPath = SD_PATH + File.separator + "Android/data/"
				+ this.getPackageName(); // CSVフォルダパス
		file = new File(folderPath); // フォルダオブジェクト
		try {
			// mkdir creates only the last folder and its result is not checked; if the folder is
			// missing, the problem shows up as FileNotFoundException at export.
			if (!file.exists()) { // フォルダ存在チェック
				file.mkdir(); // フォルダ作成
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// The spot started here is shown by the btnhima branch of onClick under the same spot id
		// string, and the SDK is notified again in onDestroy.
		ImobileSdkAd.registerSpotFullScreen(this, "YOUR_PUBLISHER_ID", "YOUR_MEDIA_ID", "YOUR_SPOT_ID");
		ImobileSdkAd.start("YOUR_SPOT_ID");
		// Preferences load before showTable so the text size and height flags are set before any
		// row is built.
		getPreference();
		showTable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnhima:
			ImobileSdkAd.showAd(this, "YOUR_SPOT_ID");
			break;
		case R.id.btnstamp:
			// A plain stamp stores an empty text1.
			saveDb("");
			showTable();
			break;
		case R.id.btnfixed1:
			// Each preset passes its current static text, so an unset preset also stamps an empty
			// text.
			saveDb(fixed1text);
			showTable();
			break;
		case R.id.btnfixed2:
			saveDb(fixed2text);
			showTable();
			break;
		case R.id.btnfixed3:
			saveDb(fixed3text);
			showTable();
			break;
		case R.id.btnfixed4:
			saveDb(fixed4text);
			showTable();
			break;
		case R.id.btnfixed5:
			saveDb(fixed5text);
			showTable();
			break;
		case R.id.btnfixed6:
			saveDb(fixed6text);
			showTable();
			break;
		case R.id.btnfixed7:
			saveDb(fixed7text);
			showTable();
			break;
		case R.id.btnfixed8:
			saveDb(fixed8text);
			showTable();
			break;
		case R.id.btnfixed9:
			saveDb(fixed9text);
			showTable();
			break;
		case R.id.btnfixed10:
			saveDb(fixed10text);
			showTable();
			break;
		case R.id.btnfixed11:
			saveDb(fixed11text);
			showTable();
			break;
		case R.id.btnfixed12:
			saveDb(fixed12text);
			showTable();
			break;
		case R.id.btnexport:
			// SQLDBからCSV出力
			// 拡張ストレージのIOが終わったらダイアログ
			FileOutputStream fos = null;
			BufferedWriter bw = null;
			boolean written = false;
			try {
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int date = cal.get(Calendar.DATE);
				int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				// Fields are unpadded and the month is shifted from Calendar's 0-based index, so
				// March 5 at 9:07 gives a name ending _3_5_9_7.csv; two exports in the same minute
				// share a name and the later one overwrites the earlier.
				String filename = SD_PATH + File.separator + "Android/data/"
						+ this.getPackageName() + File.separator + year + "_"
						+ (month + 1) + "_" + date + "_" + hourOfDay + "_"
						+ minute + ".csv";
				fos = new FileOutputStream(new File(filename));
				bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
				// No order-by is given, so row order is left to SQLite, unlike the id Desc order
				// of showTable.
				Cursor cr = getDb().query(dbhelper.getTableName(),
						new String[] { "id", "date", "text1", "yobi1", "yobi2" }, null, null,
						null, null, null);
				// Each line is id,date,text with only the text quoted when needed; the date goes
				// out as stored and no header line is written.
				StringBuffer exbuf = new StringBuffer();
				while (cr.moveToNext()) {
					exbuf.append(cr.getString(cr.getColumnIndex("id")) + ",");
					exbuf.append(cr.getString(cr.getColumnIndex("date")) + ",");
					String text1 = cr.getString(cr.getColumnIndex("text1"));
					// A text with a comma, quote or line break is quoted, its quotes doubled.
					if (text1.matches("(?s).*[,\"\r\n].*")) {
						text1 = "\"" + text1.replace("\"", "\"\"") + "\"";
					}
					exbuf.append(text1 + "\n");
				}
				cr.close();
				String str = exbuf.toString();
				// The bytes come from String.getBytes, which uses the platform default charset.
				fos.write(str.getBytes());
				written = true;
			} catch (FileNotFoundException e) {
				// Opening the file fails when external storage or the folder is unavailable; this
				// dialog only informs and deletes nothing.
				new AlertDialog.Builder(this).setTitle(
						getString(R.string.nosdcardtitle)).setIcon(
						android.R.drawable.ic_dialog_info).setMessage(
						getString(R.string.nosdcardtext)).setNegativeButton(
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
			} catch (IOException e) {
				// The write failed, so no done dialog offers to delete the rows.
				Toast.makeText(this, getString(R.string.nosdcardtext), Toast.LENGTH_LONG).show();
			} finally {
				// fos stays null only when opening failed, in which case nothing was opened to
				// close.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
						bw.close();
					} catch (IOException e) {
					}
				}
				// Shown only when the file was written. On FileNotFoundException only the
				// no-SD-card dialog appears.
				if (written) {
					new AlertDialog.Builder(this).setTitle(
							getString(R.string.exportdone)).setIcon(
							android.R.drawable.ic_dialog_info).setMessage(
							getString(R.string.exporttext)).setPositiveButton(
							getString(R.string.exportdelete),
							new DialogInterface.OnClickListener() {
								// Deleting all rows and then setting the sqlite_sequence entry to
								// 0 makes the next insert start again at id 1; showTable then
								// shows an empty list.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// SQLite初期化
									db.delete(dbhelper.getTableName(), null, null);
									// オートインクリメントの初期化
									String chsql = "update sqlite_sequence set seq = 0 where name = '"
											+ dbhelper.getTableName() + "'";
									getDb().execSQL(chsql);
									showTable();
								}
							}).setNegativeButton(
							getString(R.string.exportcancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
				}
			}
			break;
		case R.id.btnsendline:
			Intent intentline = new Intent();
			intentline.setAction(Intent.ACTION_VIEW);
			intentline
					.setData(Uri
							.parse("line://msg/text/タイムスタンプアプリhttps://play.google.com/store/apps/details?id=gj.timestamp"));
			startActivity(intentline);
			break;
		case R.id.btnconfig:
			// The current flags are passed in; on dismiss, onDismiss redraws the list with
			// whatever flag values are set by then.
			ConfigInputDialog configdia = new ConfigInputDialog(this, mainres, secflag, textsizeflag, listheightflag);
			configdia.setOnDismissListener(this);
			configdia.show();
			break;
		case R.id.btnupdate:
			Intent intentupdate = new Intent();
			intentupdate.setAction(Intent.ACTION_VIEW);
			intentupdate
					.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=gj.timestamp"));
			startActivity(intentupdate);
			break;
		case R.id.btnchange:
			// From 7 the increment gives 8, which is reset to 0, so the index cycles through 0 to
			// 7.
			colortype = colortype + 1;
			if (colortype > 7) {
				colortype = 0;
			}
			colorChange();
			break;
		case R.id.btnapps:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent
					.setData(Uri
							.parse("https://play.google.com/store/apps/developer?id=Sample+Dev+Team"));
			startActivity(intent);
			break;
		}
	}

	// データベース設定
	public static void setDb(SQLiteDatabase db) {
		// The handle is static, shared by every instance and replaced each time onCreate runs.
		TimeStampActivity.db = db;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public void itemDelete(int deleteid) {
		deletedata(deleteid);
	}

	/**
	 * Removes one row by id and does not redraw the list itself.
	 */
	public void deletedata(int deleteid) {
		String delsql = "delete from " + dbhelper.getTableName() + " where id = "
				+ deleteid;
		getDb().execSQL(delsql);
	}

	/**
	 * Rebuilds the list from nothing: each row becomes a one-row table with a delete button and a
	 * text view, followed by a gray divider, newest id first.
	 */
	public void showTable() {
		ln.removeAllViews();
		Cursor cr = getDb().query(dbhelper.getTableName(),
				new String[] { "id", "date", "text1", "yobi1", "yobi2" }, null, null, null,
				null, "id Desc");
		while (cr.moveToNext()) {
			StringBuffer buf = new StringBuffer();
			// Row text is the date, a newline, then text1; the newline counts toward the
			// 30-character cut below.
			buf.append(cr.getString(cr.getColumnIndex("date")) + "\n");
			buf.append(cr.getString(cr.getColumnIndex("text1")));
			TableLayout tl = new TableLayout(this);
			ln.addView(tl);
			TableRow tr = new TableRow(this);
			tl.addView(tr);
			final Button btn = new Button(this);
			btn.setText(getString(R.string.del));
			// The row id is set as the view id of both the button and the text, which is how their
			// listeners find the row they belong to.
			btn.setId(cr.getInt(cr.getColumnIndex("id")));
			btn.setTextSize(16);
			btn.setGravity(Gravity.RIGHT);
			btn.setGravity(Gravity.BOTTOM);
			btn.layout(5, 0, 0, 0);
			tr.addView(btn);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog receives the row id; its dismiss reaches onDismiss, which redraws
					// the list.
					DeleteItemDialog deldia = new DeleteItemDialog(TimeStampActivity.this,btn.getId(),mainres);
					deldia.setOnDismissListener(TimeStampActivity.this);
					deldia.show();
				}
			});
			final TextView txv1 = new TextView(this);
			String listtext = buf.toString();
			// Example: a 20-character date, the newline and a 15-character text make 36
			// characters, cut to the first 30 plus ..., which leaves 9 characters of the text.
			if(listtext.length() > 30){
				listtext = listtext.substring(0,30);
				listtext = listtext + "...";
			}
			txv1.setText(listtext);

			// 文字サイズ設定
			switch (textsizeflag) {
			// TextView.setTextSize takes these values in sp.
			case 0:
				txv1.setTextSize(32);
				break;
			case 1:
				txv1.setTextSize(18);
				break;
			case 2:
				txv1.setTextSize(14);
				break;
			default:
				txv1.setTextSize(18);
				break;
			}
			// リスト高さ設定
			switch (listheightflag) {
			case 0:
				// TextView.setHeight takes these values in pixels.
				txv1.setHeight(120);
				break;
			case 1:
				txv1.setHeight(100);
				break;
			case 2:
				txv1.setHeight(80);
				break;
			default:
				txv1.setHeight(100);
				break;

			}
			txv1.layout(0, 5, 0, 0);

			txv1.setTextColor(Color.BLACK);
			txv1.setId(cr.getInt(cr.getColumnIndex("id")));
			txv1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// テキスト表示画面へ全文を渡す

					String sql = "select id,date,text1 from gjtimestamp where id = "
							+ txv1.getId() + " ;";
					Cursor cr = getDb().rawQuery(sql, null);
					StringBuffer textall = new StringBuffer();
					if (cr.moveToFirst()) {
						textall.append(cr.getString(cr.getColumnIndex("date")) + "\n");
						textall.append(cr.getString(cr.getColumnIndex("text1")));
					}
					cr.close();
					// Passes the full text and the current color index to TextActivity.
					Intent intent0 = new Intent(TimeStampActivity.this, TextActivity.class);
					intent0.putExtra("TEXTALL", textall.toString());
					intent0.putExtra("COLORTYPE", colortype);

					startActivity(intent0);

				}
			});
			txv1.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Opens the edit dialog for the row with this id; dismissing it redraws the
					// list.
					ItemInputDialog dia = new ItemInputDialog(TimeStampActivity.this, txv1.getId(), mainres);
					dia.setOnDismissListener(TimeStampActivity.this);
					dia.show();

					// Consumed, so the release does not also open the full text.
					return true;
				}
			});
			tr.addView(txv1);
			// 区切り線
			View hr = new View(this);
			// The divider is a full-width view 1 pixel high with a 2-pixel bottom margin.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
	                  LinearLayout.LayoutParams.FILL_PARENT, 1);
			param.setMargins(0, 0, 0, 2);
	          //下マージン
			hr.setBackgroundColor(Color.GRAY);
	          //背景色
			hr.layout(5, 5, 5, 5);
	          ln.addView(hr, param);

		}
		cr.close();
	}

	/**
	 * Shared dismiss handler for the config, delete, item and preset dialogs; it only logs and
	 * redraws, so any data or flag change must be in place before a dialog closes.
	 */
	public void onDismiss(DialogInterface dialog) {
		Log.d("---------", dialog.toString());
		showTable();
	}

	/**
	 * Only the outer memorl layout is colored; any index outside 0 to 7, such as an out-of-range
	 * stored value, gives black.
	 */
	private void colorChange() {
		switch (colortype) {
		case 0:
			memorl.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			memorl.setBackgroundColor(Color.YELLOW);
			break;
		case 2:
			memorl.setBackgroundColor(Color.rgb(135, 206, 235));
			break;
		case 3:
			memorl.setBackgroundColor(Color.rgb(173, 255, 39));
			break;
		case 4:
			memorl.setBackgroundColor(Color.rgb(211, 211, 211));
			break;
		case 5:
			memorl.setBackgroundColor(Color.rgb(255, 218, 185));
			break;
		case 6:
			memorl.setBackgroundColor(Color.rgb(255, 165, 0));
			break;
		case 7:
			memorl.setBackgroundColor(Color.rgb(216, 191, 216));
			break;
		default:
			memorl.setBackgroundColor(Color.rgb(0, 0, 0));
			break;
		}
	}

	// 中断時にFLAG保存
	public void onPause() {
		// Keys must match those read in getPreference; commit writes synchronously, so the values
		// are on disk before the pause finishes.
		SharedPreferences sp = getSharedPreferences("gjtimestamp",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("COLORTYPE", colortype);
		editor.putBoolean("SECFLAG", secflag);
		editor.putInt("TEXTSIZEFLAG", textsizeflag);
		editor.putInt("LISTHEIGHTFLAG",listheightflag);
		editor.putString("FIXED1TEXT", fixed1text);
		editor.putString("FIXED2TEXT", fixed2text);
		editor.putString("FIXED3TEXT", fixed3text);
		editor.putString("FIXED4TEXT", fixed4text);
		editor.putString("FIXED5TEXT", fixed5text);
		editor.putString("FIXED6TEXT", fixed6text);
		editor.putString("FIXED7TEXT", fixed7text);
		editor.putString("FIXED8TEXT", fixed8text);
		editor.putString("FIXED9TEXT", fixed9text);
		editor.putString("FIXED10TEXT", fixed10text);
		editor.putString("FIXED11TEXT", fixed11text);
		editor.putString("FIXED12TEXT", fixed12text);
		editor.commit();
		super.onPause();
	}

	/**
	 * onCreate never calls colorChange, so this call is what colors the background on first
	 * display as well as after returning.
	 */
	public void onResume() {
		super.onResume();
		Log.d("動作", "onResume()");
		getPreference();
		colorChange();
	}

	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.btnreset:
					// SQLite初期化
					db.delete(dbhelper.getTableName(), null, null);
					// オートインクリメントの初期化
					String chsql = "update sqlite_sequence set seq = 0 where name = '"
							+ dbhelper.getTableName() + "'";
					getDb().execSQL(chsql);
					showTable();

			break;
		case R.id.btnfixed1:
			// Opens the editor with the preset number from 1 to 12 and its current text.
			fixedTextDialog(1, fixed1text);
			break;
		case R.id.btnfixed2:
			fixedTextDialog(2, fixed2text);
			break;
		case R.id.btnfixed3:
			fixedTextDialog(3, fixed3text);
			break;
		case R.id.btnfixed4:
			fixedTextDialog(4, fixed4text);
			break;
		case R.id.btnfixed5:
			fixedTextDialog(5, fixed5text);
			break;
		case R.id.btnfixed6:
			fixedTextDialog(6, fixed6text);
			break;
		case R.id.btnfixed7:
			fixedTextDialog(7, fixed7text);
			break;
		case R.id.btnfixed8:
			fixedTextDialog(8, fixed8text);
			break;
		case R.id.btnfixed9:
			fixedTextDialog(9, fixed9text);
			break;
		case R.id.btnfixed10:
			fixedTextDialog(10, fixed10text);
			break;
		case R.id.btnfixed11:
			fixedTextDialog(11, fixed11text);
			break;
		case R.id.btnfixed12:
			fixedTextDialog(12, fixed12text);
			break;
		}
		// Consumed, so the release does not also stamp.
		return true;
	}

	/**
	 * The dialog gets the preset number and text; its dismiss goes to onDismiss like the other
	 * dialogs.
	 */
	private void fixedTextDialog(int fixedtextid, String fixedtext) {
		FixedTextInputDialog fitdia = new FixedTextInputDialog(TimeStampActivity.this, fixedtextid, fixedtext, mainres);
		fitdia.setOnDismissListener(TimeStampActivity.this);
		fitdia.show();
	}

	// DBに保存
	public void saveDb(String stampText) {

		// 日付取得
		calendar = Calendar.getInstance();
		// The stamp is built from local time: with month index 0, minute 5 and secflag off it
		// reads year/1/day(weekday) then a full-width space and hour:05; only minutes and seconds
		// are zero-padded.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DATE);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		String week = "";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so every case maps one day.
		switch (dayOfWeek) {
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
		}
		String min = "";
		if (minute < 10) {
			min = "0" + Integer.toString(minute);
		} else {
			min = Integer.toString(minute);
		}
		String sec = "";
		if (secflag) { // 秒表示設定があり
			if (second < 10) {
				sec = ":0" + Integer.toString(second);
			} else {
				sec = ":" + Integer.toString(second);
			}
		} else {
			sec = "";
		}
		ContentValues values = new ContentValues();
		values.put("date", year + "/" + (month + 1) + "/" + date + "(" + week
				+ ")　" + hourOfDay + ":" + min + sec);
		// yobi1 and yobi2 always receive 0 and an empty string here.
		values.put("text1", stampText);
		values.put("yobi1", 0);
		values.put("yobi2", "");
		getDb().insert(dbhelper.getTableName(), null, values);
	}

	// DBの更新
	public void changedata(int getid, String gettext, String column) {
		// SQLiteにUPDATE

		String chsql = " update " + dbhelper.getTableName() + " set text1 = ?"
				+ " where id = " + getid;
		// The new text is bound through the ? placeholder, so quotes in it need no escaping; the
		// id is an int and joins the SQL only as a number.
		getDb().execSQL(chsql, new Object[] { gettext });
	}

	// 設定読み込み
	private void getPreference() {
		// Each stored value defaults to the field's current value, so missing keys leave the
		// static values as they are; the button labels are then refreshed from the presets.
		SharedPreferences sp = getSharedPreferences("gjtimestamp",
				Activity.MODE_PRIVATE);
		// 端末保存されたデータの参照
		colortype = sp.getInt("COLORTYPE", colortype);
		secflag = sp.getBoolean("SECFLAG", secflag);
		textsizeflag = sp.getInt("TEXTSIZEFLAG", textsizeflag);
		listheightflag = sp.getInt("LISTHEIGHTFLAG", listheightflag);
		fixed1text = sp.getString("FIXED1TEXT", fixed1text);
		fixed2text = sp.getString("FIXED2TEXT", fixed2text);
		fixed3text = sp.getString("FIXED3TEXT", fixed3text);
		fixed4text = sp.getString("FIXED4TEXT", fixed4text);
		fixed5text = sp.getString("FIXED5TEXT", fixed5text);
		fixed6text = sp.getString("FIXED6TEXT", fixed6text);
		fixed7text = sp.getString("FIXED7TEXT", fixed7text);
		fixed8text = sp.getString("FIXED8TEXT", fixed8text);
		fixed9text = sp.getString("FIXED9TEXT", fixed9text);
		fixed10text = sp.getString("FIXED10TEXT", fixed10text);
		fixed11text = sp.getString("FIXED11TEXT", fixed11text);
		fixed12text = sp.getString("FIXED12TEXT", fixed12text);

		checkFixedText(fixed1text, btnfixed1);
		checkFixedText(fixed2text, btnfixed2);
		checkFixedText(fixed3text, btnfixed3);
		checkFixedText(fixed4text, btnfixed4);
		checkFixedText(fixed5text, btnfixed5);
		checkFixedText(fixed6text, btnfixed6);
		checkFixedText(fixed7text, btnfixed7);
		checkFixedText(fixed8text, btnfixed8);
		checkFixedText(fixed9text, btnfixed9);
		checkFixedText(fixed10text, btnfixed10);
		checkFixedText(fixed11text, btnfixed11);
		checkFixedText(fixed12text, btnfixed12);
	}

	// 定型文が登録されているか確認。登録されていなければ置換、登録されていればテキスト代入
	private void checkFixedText(String fixedtext,Button btnfixed){
		// Example: a 13-character preset shows its first 5 characters plus ... on the button; an
		// empty preset shows the notext string, cut the same way if longer than 5, while the
		// stored preset stays empty.
		if(fixedtext.equals("")){
			fixedtext = getString(R.string.notext);
		}
		if(fixedtext.length() > 5){
			String fixedtextover = fixedtext.substring(0,5);
			fixedtextover = fixedtextover + "...";
			btnfixed.setText(fixedtextover);
		} else {
			btnfixed.setText(fixedtext);
		}
	}

	/**
	 * Updates one static preset and its button label; ids outside 1 to 12 change nothing, and the
	 * new text is stored only at the next onPause.
	 */
	public void setFixedtextPreference(int fixedtextid,String fixedtext){
		Log.d("",Integer.toString(fixedtextid));
		Log.d("",fixedtext);
		switch (fixedtextid) {
		case 1:
			fixed1text = fixedtext;
			checkFixedText(fixed1text, btnfixed1);
			break;
		case 2:
			fixed2text = fixedtext;
			checkFixedText(fixed2text, btnfixed2);
			break;
		case 3:
			fixed3text = fixedtext;
			checkFixedText(fixed3text, btnfixed3);
			break;
		case 4:
			fixed4text = fixedtext;
			checkFixedText(fixed4text, btnfixed4);
			break;
		case 5:
			fixed5text = fixedtext;
			checkFixedText(fixed5text, btnfixed5);
			break;
		case 6:
			fixed6text = fixedtext;
			checkFixedText(fixed6text, btnfixed6);
			break;
		case 7:
			fixed7text = fixedtext;
			checkFixedText(fixed7text, btnfixed7);
			break;
		case 8:
			fixed8text = fixedtext;
			checkFixedText(fixed8text, btnfixed8);
			break;
		case 9:
			fixed9text = fixedtext;
			checkFixedText(fixed9text, btnfixed9);
			break;
		case 10:
			fixed10text = fixedtext;
			checkFixedText(fixed10text, btnfixed10);
			break;
		case 11:
			fixed11text = fixedtext;
			checkFixedText(fixed11text, btnfixed11);
			break;
		case 12:
			fixed12text = fixedtext;
			checkFixedText(fixed12text, btnfixed12);
			break;
		}

	}


	/**
	 * Takes effect at the next saveDb and is stored at the next onPause.
	 */
	public void secflagRegist(Boolean secflagstate){
		secflag = secflagstate;

	}

	/**
	 * Takes effect at the next showTable, which the dismiss of a dialog triggers.
	 */
	public void textflagRegist(int settextstate){
		textsizeflag = settextstate;

	}

	/**
	 * Like the text size flag, it applies at the next showTable.
	 */
	public void listflagRegist(int setliststate){
		listheightflag = setliststate;
	}

	@Override
	protected void onDestroy() {
		// The ad SDK is notified before the activity is torn down.
		ImobileSdkAd.activityDestory();
		super.onDestroy();
	}



}
