/*
 * Lets the user rename one fixed button. The dialog opens with an EditText holding the button's
 * current text. The positive button stores the edited text under the button's id through
 * setFixedtextPreference on a TimeStampActivity instance and shows a centred toast; the negative
 * button only logs.
 */
package gj.timestamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

//FixedText Input Dialog
public class FixedTextInputDialog extends AlertDialog {
	private static final String TAG = FixedTextInputDialog.class.getName();
	private static final int STREAMBUFFSIZE = 4096; 

	private Activity mContext;
	//Fixed Button Id
	private int fixedid;
	//Fixed Button Current Text
	private String fixedtext;
	//Resources
	private Resources res;
	//input edit text
	private EditText fixedinput;

	/**
	 * The preference write goes through this separately built instance, not through the activity
	 * passed to the constructor.
	 */
	TimeStampActivity main = new TimeStampActivity();

	/**
	 * textid is the key under which the new text is stored, and text is the current label shown
	 * for editing.
	 */
	public FixedTextInputDialog(Activity context, int textid, String text,Resources mainres) {
		super(context);
		Log.d(TAG,"Constructor");
		mContext = context;
		fixedid = textid;
		fixedtext = text;
		res = mainres;
	}
	@Override
	public void show() {
		Log.d(TAG,"show START");
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.fixedtextinput, null);

		setTitle(res.getString(R.string.inputfixedtexttitle));
		
		//Set Value to dialog views
		fixedinput = (EditText)v.findViewById(R.id.fixedinput);
		//Edit Text set
		fixedinput.setInputType(InputType.TYPE_CLASS_TEXT);
		// Prefilling the field lets the user edit the existing label instead of retyping it.
		fixedinput.setText(fixedtext);
		setView(v);
		
		setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.change), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.d(TAG,"BUTTON_POSITIVE onClick");
				//Fixed text preference update
				//use placeholder text when blank
				if(fixedinput.getText().toString().length()==0){
					// Only a zero-length string takes this branch. Input made only of spaces is
					// not empty and is stored as typed.
					main.setFixedtextPreference(fixedid,res.getString(R.string.notext));
				}else{
					main.setFixedtextPreference(fixedid,fixedinput.getText().toString());
				}
				//Show Toast
				Toast toast = Toast.makeText(mContext ,res.getString(R.string.fexedtextdone), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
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
