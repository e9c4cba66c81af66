/*
 * Shows a settings dialog whose checkbox and two three-choice radio groups are preset from the
 * values given to the constructor. When the positive button is pressed, the chosen values go back
 * through the secflagRegist, textflagRegist and listflagRegist methods of a TimeStampActivity
 * instance, and a centred toast appears. The layout is inflated and the buttons are attached
 * inside show, so the view fields are set only once show has run. The negative button only logs.
 */
package gj.timestamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

//Configuration Input Dialog
public class ConfigInputDialog extends AlertDialog {
	private static final String TAG = ConfigInputDialog.class.getName();
	private static final int STREAMBUFFSIZE = 4096; 

	private Activity mContext;
	//Resources
	private Resources res;
	private Boolean flag;
	private int flagtext;
	private int flaglist;

	private RadioGroup radiotext;
	private RadioGroup radiolist;
	//Second display CheckBox
	private CheckBox seccheckbox;


	/**
	 * This is a TimeStampActivity built with new, not the activity that opened the dialog; every
	 * value the positive button saves goes through this instance's methods.
	 */
	TimeStampActivity main = new TimeStampActivity();

	/**
	 * The constructor only stores its arguments. Each int flag means 0 for max, 1 for mid and 2
	 * for min.
	 */
	public ConfigInputDialog(Activity context,Resources mainres,Boolean getflag,int gettextsizeflag,int getlistheightflag) {
		super(context);
		Log.d(TAG,"Constructor");
		mContext = context;
		res = mainres;
		flag = getflag;
		flagtext = gettextsizeflag;
		flaglist = getlistheightflag;
	}
	@Override
	public void show() {
		Log.d(TAG,"show START");
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.configinput, null);

		setTitle(res.getString(R.string.configtitle));


		//Set Value to dialog views
		seccheckbox = (CheckBox)v.findViewById(R.id.secdisplaycheckbox);
			// The Boolean is unboxed here, so getflag must not be null.
			if(flag){
				seccheckbox.setChecked(true);
			}
		radiotext = (RadioGroup)v.findViewById(R.id.radiotext);
		RadioButton radiotext0 = (RadioButton)v.findViewById(R.id.textmax);
		RadioButton radiotext1 = (RadioButton)v.findViewById(R.id.textmid);
		RadioButton radiotext2 = (RadioButton)v.findViewById(R.id.textmin);
			// Any value outside 0..2 leaves the whole group unchecked.
			switch(flagtext){
				case 0:
					radiotext0.setChecked(true);
					break;
				case 1:
					radiotext1.setChecked(true);
					break;
				case 2:
					radiotext2.setChecked(true);
					break;
				default:
					break;
			}
		radiolist = (RadioGroup)v.findViewById(R.id.radiolist);
		RadioButton radiolist0 = (RadioButton)v.findViewById(R.id.listmax);
		RadioButton radiolist1 = (RadioButton)v.findViewById(R.id.listmid);
		RadioButton radiolist2 = (RadioButton)v.findViewById(R.id.listmin);
			switch(flaglist){
				case 0:
					radiolist0.setChecked(true);
					break;
				case 1:
					radiolist1.setChecked(true);
					break;
				case 2:
					radiolist2.setChecked(true);
					break;
				default:
					break;
			}
		setView(v);
		setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.configedit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.d(TAG,"BUTTON_POSITIVE onClick");
				//second flag
				if(seccheckbox.isChecked()){
					main.secflagRegist(true);
				}else{
					main.secflagRegist(false);
				}
				// This maps the checked button id back to 0..2. With nothing checked,
				// getCheckedRadioButtonId returns -1 and the default stores 1. For example,
				// gettextsizeflag 5 leaves the group empty, and pressing the button saves 1.
				switch(radiotext.getCheckedRadioButtonId()){
					case R.id.textmax:
						main.textflagRegist(0);
						break;
					case R.id.textmid:
						main.textflagRegist(1);
						break;
					case R.id.textmin:
						main.textflagRegist(2);
						break;
					default:
						main.textflagRegist(1);
						break;
				}
				// This uses the same mapping as the text-size group, with the same fallback to 1
				// when nothing is checked.
				switch(radiolist.getCheckedRadioButtonId()){
					case R.id.listmax:
						main.listflagRegist(0);
						break;
					case R.id.listmid:
						main.listflagRegist(1);
						break;
					case R.id.listmin:
						main.listflagRegist(2);
						break;
					default:
						main.listflagRegist(1);
						break;
				}
				Toast toast = Toast.makeText(mContext ,res.getString(R.string.configdone), Toast.LENGTH_SHORT);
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

		// super.show runs after setView and both setButton calls, so the dialog is created with
		// the inflated view and its buttons.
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
