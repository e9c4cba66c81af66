/*
 * Asks for confirmation before deleting one row of the gjtimestamp table, chosen by its id. The
 * dialog shows that row's date and text1 values on two lines. The positive button passes the id to
 * itemDelete on a TimeStampActivity instance and shows a toast; the negative button only logs.
 */
package gj.timestamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

//Item Delete Dialog
public class DeleteItemDialog extends AlertDialog {
	private static final String TAG = DeleteItemDialog.class.getName();
	private static final int STREAMBUFFSIZE = 4096; 

	private Activity mContext;
	//Resources
	private Resources res;
	//delete primary key
	private int deleteid;
	//delete text view
	private TextView txdelete;

	/**
	 * Both the lookup query and the delete go through this separately constructed instance,
	 * through getDb and itemDelete.
	 */
	TimeStampActivity main = new TimeStampActivity();

	public DeleteItemDialog(Activity context, int getdeleteid,Resources mainres) {
		super(context);
		Log.d(TAG,"Constructor");
		mContext = context;
		deleteid = getdeleteid;
		res = mainres;
	}
	@Override
	public void show() {
		Log.d(TAG,"show START");
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.deleteitem, null);

		setTitle(res.getString(R.string.deltitle));
		
		//Set Value to dialog views
		txdelete = (TextView)v.findViewById(R.id.textdelete);

		setView(v);
		
		// The int id is concatenated straight into the SQL. Only date and text1 are read from the
		// result.
		String sql = "select id,date,text1 from gjtimestamp " + 
                     "where id = " + deleteid+ " ;" ;
		Cursor cr = main.getDb().rawQuery(sql, null);
		StringBuffer delbuf = new StringBuffer();
		// If no row has this id, the buffer stays empty and the text view is blank. The positive
		// button still calls itemDelete with the same id.
		if(cr.moveToFirst()){
			delbuf.append(cr.getString(cr.getColumnIndex("date")) + "\n");
			delbuf.append(cr.getString(cr.getColumnIndex("text1")));
		}
		// The cursor is closed right after reading, before the buttons are attached, so it is not
		// held while the dialog is open.
		cr.close();
		txdelete.setText(delbuf);

		setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.d(TAG,"BUTTON_POSITIVE onClick");
					main.itemDelete(deleteid);

					//Show Toast
					Toast toast = Toast.makeText(mContext ,res.getString(R.string.delcomp), Toast.LENGTH_SHORT);
					toast.show();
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
