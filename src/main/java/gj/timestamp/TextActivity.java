/*
 * Shows a single text passed in the intent extra "TEXTALL" in black over a full-layout background.
 * The background colour is picked from the int extra "COLORTYPE", and the screen is kept on while
 * the activity is visible.
 */
package gj.timestamp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

//TextActivity
public class TextActivity extends Activity {
	//Members
	TextView textall;
	/**
	 * The field is static, so all instances share it, and each onCreate overwrites it with the
	 * latest extra.
	 */
	private static String contents;
	private int colortype = 0;
	private RelativeLayout textrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		//Screen always On
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main);
		textall = (TextView) findViewById(R.id.textall);
		textrl = (RelativeLayout) findViewById(R.id.textrl);

		Intent intent = getIntent();
		contents = intent.getStringExtra("TEXTALL");
		// A missing extra keeps the field's initial 0, which gives the white case.
		colortype = intent.getIntExtra("COLORTYPE",colortype);
		textall.setTextColor(Color.BLACK);
		textall.setText(contents);
		//Background Color
		colorChange();
    }
	/**
	 * Values 0 to 7 choose a colour, with cases 2 to 7 given as RGB values. Any other value, for
	 * example 9, falls to default and gives a black background.
	 */
	private void colorChange(){
		switch(colortype){
			case 0://white
				textrl.setBackgroundColor(Color.WHITE);
				break;
			case 1://yellow
				textrl.setBackgroundColor(Color.YELLOW);
				break;
			case 2://blue
				textrl.setBackgroundColor(Color.rgb(135,206,235));
				break;
			case 3://green
				textrl.setBackgroundColor(Color.rgb(173,255,39));
				break;
			case 4:
				textrl.setBackgroundColor(Color.rgb(211,211,211));
				break;
			case 5:
				textrl.setBackgroundColor(Color.rgb(255,218,185));
				break;
			case 6:
				textrl.setBackgroundColor(Color.rgb(255,165,0));
				break;
			case 7:
				textrl.setBackgroundColor(Color.rgb(216,191,216));
				break;
			default:
				textrl.setBackgroundColor(Color.rgb(0,0,0));
				break;
		}
	}
 }
