/*
 * Edits the text1 column of one stamp row chosen by id. show reads the row's current text1 into
 * the input field. On the positive button, non-empty input is written through changedata with the
 * column name "text1" and an updated toast appears. Empty input leaves the row unchanged and shows
 * the noupdate toast instead, so text1 cannot be cleared through this dialog.
 */
package gj.timestamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

//Item Input Dialog
public class ItemInputDialog extends AlertDialog {
	private static final String TAG = ItemInputDialog.class.getName();
	private static final int STREAMBUFFSIZE = 4096; 

	private Activity mContext;
	//update primary key
	private int updateid;
	//Resources
	private Resources res;

	/**
	 * The table name, the database and changedata all come from this separately constructed
	 * instance.
	 */
	TimeStampActivity main = new TimeStampActivity();

	//textview with date
	private TextView directitem;
	//input direct item
	private EditText directinput;


	public ItemInputDialog(Activity context, int getid,Resources mainres) {
		super(context);
		Log.d(TAG,"Constructor");
		mContext = context;
		updateid = getid;
		res = mainres;
	}
	@Override
	public void show() {
		Log.d(TAG,"show START");
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.iteminput, null);

		setTitle(res.getString(R.string.inputitem));
		
		//Set Value to dialog views
		directinput = (EditText)v.findViewById(R.id.directinput);
		//Edit Text set
		directinput.setInputType(InputType.TYPE_CLASS_TEXT);

		setView(v);
		
		// The table name comes from dbhelper instead of a literal, and the int id is concatenated
		// into the query. id and date are selected but never read.
		String sql = "select id,date,text1 from " + main.dbhelper.getTableName() + 
		             " " + "where id = " + updateid;
		Cursor cr = main.getDb().rawQuery(sql, null);
		// When no row matches, the field stays blank, so pressing the positive button without
		// typing leads to the noupdate branch.
		if(cr.moveToFirst()){
			directinput.setText(cr.getString(cr.getColumnIndex("text1")));
		}
		cr.close();
		
		setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.change), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.d(TAG,"BUTTON_POSITIVE onClick");
				if(directinput.getText().toString().length()==0){
					//Show Toast
					Toast toast = Toast.makeText(mContext ,res.getString(R.string.noupdate), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					// The third argument names the column that changedata writes, here the free
					// text attached to the stamp.
					main.changedata(updateid,directinput.getText().toString(),"text1");
					//Show Toast
					Toast toast = Toast.makeText(mContext ,res.getString(R.string.itemupdated), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}); 
		setButton(DialogInterface.BUTTON_NEGATIVE, res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) { 
				Log.d(TAG,"BUTTON_NEGATIVE onClick");
			} 
		});

		super.show();
		Log.d(TAG,"show END");
	}
	//called when dialog will be closed.
	@Override
	protected void onStop() {
		Log.d(TAG,"onStop");
		super.onStop();
	}

}
