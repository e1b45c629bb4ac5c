/*
 * Runs the password screen, which sets a new password, changes a stored one, or checks it to stop
 * the thief alarm or open settings. onCreate picks a PasswordMode from the stored "password"
 * preference and the intent extras. Two paths then handle input: validateInput runs on every
 * keystroke and resolves OLD_PASSWORD and ENTER_PASSWORD. checkPassword runs on the Next button or
 * the keyboard action and drives NEW_PASSWORD to VALIDATE_PASSWORD, then to saveNewPassword. The
 * mode, the prompt text and the first new entry are static, so a recreated activity resumes
 * mid-flow. Results are published through public static flags and the "stopThiefAlarm" preference.
 */
package com.solrerio.batterychargeralarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.email.EmailRecoveryTask;
import com.solrerio.batterychargeralarm.model.PasswordMode;
import com.solrerio.batterychargeralarm.utility.AnimationHelper;
import com.solrerio.batterychargeralarm.utility.AppUtils;
import com.solrerio.batterychargeralarm.utility.FileLogger;

/**
 * The layout is sized at runtime from the screen metrics. Only one of the forgot and next buttons
 * is shown at a time.
 */
public class PasswordScreen extends Activity implements View.OnClickListener {
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private FileLogger logger;

	private EditText passwordEdit;
	private  TextView infoText;
	private  Button forgotButton;
	private  Button nextButton;
	private ImageView secondPartBgImage;
	private ImageView logoImage;
	private FrameLayout secondPartFrame;
	/**
	 * Read from the "ClosingThiefAlarm" extra. When true, a correct password sets thiefAlarmClosed
	 * instead of writing "stopThiefAlarm", and keys are passed through in onKeyDown.
	 */
	private boolean closingThiefAlarm;
	/**
	 * Reset to false in every onCreate and set true only when the correct password is entered
	 * while closing the thief alarm.
	 */
	public static boolean thiefAlarmClosed;
	/**
	 * This class only ever sets it to true, on a correct entry in ENTER_PASSWORD mode.
	 */
	public static boolean passwordAccepted;
	public static boolean passwordForSettingsMenu;
	public static boolean putPassword;
	/**
	 * Holds the first entry of a new password, so VALIDATE_PASSWORD can compare the repeat against
	 * it. It is emptied once the activity is finishing.
	 */
	private static String newPassword;
	/**
	 * While non-empty, onCreate reuses this prompt and keeps the current passwordMode instead of
	 * choosing the mode again.
	 */
	private static String savedInfoText="";
	private static PasswordMode passwordMode = PasswordMode.NEW_PASSWORD;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme must be set before super.onCreate and setContentView so the inflated views
		// pick it up.
		setTheme(AppUtils.getThemeForActivity(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_bar_password_screen);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();
		logger = FileLogger.getInstance(getResources(), preferences, false);
		logger.log("PasswordScreen onCreate()");
		
		// Each launch starts with the result flags cleared, so an earlier acceptance cannot count
		// for this one.
		thiefAlarmClosed=false;	
		passwordForSettingsMenu=false;
		putPassword=false;
		preferencesEditor.putBoolean("stopThiefAlarm", false);
		preferencesEditor.apply();
		
		secondPartBgImage = findViewById(R.id.secondPartPasswordBgImage);
		secondPartFrame = findViewById(R.id.secondPartPasswordFrameLayout);
		logoImage = findViewById(R.id.mainLogoImage);
		
		((GradientDrawable)secondPartBgImage.getBackground()).setColor(AppUtils.getColorCompat(R.color.mainBgTheft, this.getResources()));
		
		passwordEdit = findViewById(R.id.passwordEditText);
		// With a 20-character cap, a stored password longer than 20 could never reach the length
		// validateInput waits for.
		passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Every edit runs validateInput, so a stored password is accepted as soon as
				// enough characters are typed, with no button press.
				validateInput(s.toString());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			public void afterTextChanged(Editable s) {}
		});
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {			
				
				// Returning true consumes the editor action so the keyboard's default handling
				// does not also run.
				checkPassword(v.getText().toString());				
				return true;
			}
		});
		
		infoText = findViewById(R.id.passwordInfo);
		forgotButton = findViewById(R.id.forgotPasswordButton);
		nextButton = findViewById(R.id.nextButton);
		
		forgotButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		runOnUiThread(() -> clearInputOnUi());
		// A missing extra reads as false, so a launch without extras behaves like a plain password
		// setup or change.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			closingThiefAlarm =bundle.getBoolean("ClosingThiefAlarm");		
			passwordForSettingsMenu=bundle.getBoolean("PasswordForSettingsMenu");
			putPassword=bundle.getBoolean("PutPassword");
		}
		
		// A saved prompt means the activity was recreated mid-flow, so the current mode is kept
		// rather than recomputed.
		if (!TextUtils.isEmpty(savedInfoText)) {
			AnimationHelper.fadeChangeText(this, infoText, savedInfoText);
		} else if (!FullBatteryAlarm.thiefActive && !closingThiefAlarm && !passwordForSettingsMenu) {
	        
			// On a plain launch, an empty stored password means none exists yet, so a new one is
			// requested; otherwise the old one must be entered first.
			String oldPassword = preferences.getString("password", "");
			if(oldPassword.length()==0){
				
				AnimationHelper.fadeChangeText(this, infoText, getString(R.string.Password_New));
				savedInfoText = infoText.getText().toString();
				
				passwordMode = PasswordMode.NEW_PASSWORD;
				setActiveButton(nextButton);
				
			} else {
				
				AnimationHelper.fadeChangeText(this, infoText, getString(R.string.Password_Old));
				savedInfoText = infoText.getText().toString();
				
				passwordMode = PasswordMode.OLD_PASSWORD;
				setActiveButton(forgotButton);
				
			}
	    } else {
			
			// This branch covers an active thief alarm, closing that alarm, or opening settings;
			// all of them only need the stored password checked.
			AnimationHelper.fadeChangeText(this, infoText, getString(R.string.Password_Enter));
			savedInfoText = infoText.getText().toString();
			
			passwordMode = PasswordMode.ENTER_PASSWORD;
			setActiveButton(forgotButton);
			
		}
		updateLayout();
	}
	
	private void clearInputOnUi() {
		
		clearInput();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		passwordEdit.requestFocus();
		// The keyboard is requested after focus and after a short delay, once onResume has
		// returned.
		passwordEdit.postDelayed(() -> showKeyboard(), 200);
	}
	
	private void showKeyboard() {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(passwordEdit, 0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Clearing only when finishing keeps the static flow state across rotation or
		// backgrounding but drops it once the screen is closed.
		if (isFinishing()) {
			
			savedInfoText = "";
			newPassword = "";
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == forgotButton) {
			
			runOnUiThread(() -> showRecoveryDialog());
			
		} else if (view == nextButton) {
			
			checkPassword(passwordEdit.getText().toString());
		}
	}
	
	private void showRecoveryDialog() {
		
		AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(this);
		builder.setTitle(getString(R.string.Recovery_Password_Title));
		// Shows the stored recovery address, or the default-address string when none was saved.
		builder.setMessage(getString(R.string.Recovery_Password_Message) + "\n\n E-mail : "
				+ preferences.getString("RecoveryEmail", getString(R.string.Recovery_Password_Default_Address)));
				builder.setPositiveButton(R.string.Recovery_Password_Send_Button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Nothing is sent unless a recovery address was saved; the toast reuses
						// the default-address string as a hint.
						if (!"".equals(preferences.getString("RecoveryEmail", ""))) {
							
							sendRecoveryEmail();
							
						} else {
							
							Toast.makeText(PasswordScreen.this, getString(R.string.Recovery_Password_Default_Address) + "!", Toast.LENGTH_LONG).show();
						}						
					}
				});
				builder.setNegativeButton(R.string.Cancel, null);
				builder.setCancelable(true);
				builder.create().show();
	}
	
	
	
	/**
	 * Every key is consumed except when the screen was opened to close the alarm, for settings, or
	 * to put a password, so Back cannot leave a plain setup or an alarm unlock. While the thief
	 * alarm rings, volume down is consumed and logged even in those three cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {

		// While the thief alarm is ringing the volume down key is swallowed
		if (FullBatteryAlarm.thiefActive && FullBatteryAlarm.alarmRinging && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

			logger.log("Down key blocked!");

		} else if (closingThiefAlarm || passwordForSettingsMenu || putPassword) {

			return super.onKeyDown(keyCode, event);

		}
		return true;
	}
	
	private void clearInput() {
		
		passwordEdit.setText("");
	}
	
	/**
	 * Only NEW_PASSWORD and VALIDATE_PASSWORD are handled here. In OLD_PASSWORD or ENTER_PASSWORD
	 * mode a correct entry is already accepted by validateInput while typing, so pressing Next
	 * reaches the last branch and shows the wrong-password error.
	 */
	private void checkPassword(String passText) {
		
		logger.log("passText: " + infoText.getText());
		
		if (TextUtils.isEmpty(passText)) {
			
			return;
		}
		
		if (passwordMode.equals(PasswordMode.NEW_PASSWORD)) {
			
			AnimationHelper.fadeChangeText(this, infoText, getString(R.string.Password_Validate));
			savedInfoText = infoText.getText().toString();
			
			newPassword = passText;
			
			clearInput();
			
			passwordMode = PasswordMode.VALIDATE_PASSWORD;
			
		} else if (passwordMode.equals(PasswordMode.VALIDATE_PASSWORD)) {
			
			// On a mismatch the mode stays VALIDATE_PASSWORD and newPassword is kept, so only the
			// repeat has to be retyped.
			if (newPassword.equals(passText)) {
				
				runOnUiThread(() -> saveNewPassword(passText));
				
			} else {
				
				clearInput();

				passwordEdit.setError(getString(R.string.Wrong_Password));
			}
		} else {
			logger.log("Hiç bir koşula girmedi!!");
			
			clearInput();

			passwordEdit.setError(getString(R.string.Wrong_Password));
		}
	}
	

	
	/**
	 * Asks for a recovery address prefilled from "mainEmailAddress". The password and the address
	 * are written together, and only when OK is pressed, so dismissing this dialog saves neither.
	 * The follow-up dialog cannot be cancelled, so its OK is the only way it closes and finishes
	 * the screen.
	 */
	private void saveNewPassword(String password) {
		
		AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(this);
		builder.setTitle(getString(R.string.Recovery_Password_Title));
		builder.setMessage(getString(R.string.Recovery_Password_Recovery_Mail));
		
		final EditText emailInput = new EditText(this);
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailInput.setText(preferences.getString("mainEmailAddress", ""));
		builder.setView(emailInput);

		builder.setPositiveButton(getString(R.string.Okay), new AlertDialog.OnClickListener() {
		   
			@Override
			public void onClick(DialogInterface dialog, int which) { 

				String email = emailInput.getText().toString();
				
				preferencesEditor.putString("RecoveryEmail", email);
				preferencesEditor.putString("password", password);
				preferencesEditor.apply();

				AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(PasswordScreen.this);
				builder.setMessage(getString(R.string.Password_Setted));
				builder.setPositiveButton(getString(R.string.Okay), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PasswordScreen.this.finish();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
			}
		});
		builder.show();
	}
	
	/**
	 * Nothing happens until the input is as long as the stored password. For example, with "1234"
	 * stored, typing "123" returns early and "1234" is compared. With no stored password the
	 * length is 0, and the empty check makes this a no-op.
	 */
	private void validateInput(String input) {
		
		int savedPassLength =  preferences.getString("password", "").length();
		
		// Only check once the input is as long as the stored password
		if (TextUtils.isEmpty(input) || input.length() != savedPassLength) {
			return;
		}

		if (passwordMode.equals(PasswordMode.OLD_PASSWORD)) {

			if(preferences.getString("password", "").equals(input)){
				
				AnimationHelper.fadeChangeText(this, infoText, getString(R.string.Password_New));
				savedInfoText = infoText.getText().toString();
				
				clearInput();
				
				passwordMode = PasswordMode.NEW_PASSWORD;
				setActiveButton(nextButton);
				
			}else{
				
				// A same-length wrong entry is cleared at once so the user can retype from
				// scratch.
				clearInput();
				passwordEdit.setError(getString(R.string.Wrong_Password));
			}
				
		} else if (passwordMode.equals(PasswordMode.ENTER_PASSWORD)) {
			
			if(preferences.getString("password", "").equals(input)){
				
				
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				
				inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
				
				clearInput();
				// Closing the alarm reports through the static flag. A plain entry writes
				// "stopThiefAlarm". The settings and put-password purposes do neither.
				if (closingThiefAlarm) {
					
					thiefAlarmClosed = true;
					
				} else if(!passwordForSettingsMenu && !putPassword){
					
					preferencesEditor.putBoolean("stopThiefAlarm", true);
					preferencesEditor.apply();
					
				} 
				
				passwordAccepted = true;
				
				// An active thief alarm takes priority over the settings menu. The screen finishes
				// in every case once the password is accepted.
				if(FullBatteryAlarm.thiefActive){
					
					Intent i = new Intent(this, FullBatteryAlarm.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					
				}else if(passwordForSettingsMenu){
					
					startActivity(new Intent(this, EditPreferences.class));
				}
				
				finish();
		
			}else{
				
				clearInput();
				passwordEdit.setError(getString(R.string.Wrong_Password));
			}	
		}
	}
	
	
	private void sendRecoveryEmail() {
		
		try {
			LinearLayout progressBarLayout = findViewById(R.id.progressBarLayout);
			// The progress layout is shown before the task starts and is handed to the task; if
			// starting fails, a toast reports the error.
			progressBarLayout.setVisibility(View.VISIBLE);
			
			new EmailRecoveryTask(PasswordScreen.this, progressBarLayout).execute("send_email");
			
		} catch (Exception e) {
			
			Toast.makeText(this, getString(R.string.Email_Send_Error), Toast.LENGTH_LONG).show();
		}
	}
	
	public void updateLayout(){
		
		// Posts the sizing to the UI thread, so it is safe to call from other threads.
		runOnUiThread(() -> applyScreenSizes());
	}
	
	/**
	 * Sizes come from fractions of the screen. For example, at 1080x1920 with density 3, the
	 * background is 1447x280, the frame is 230 high, the logo is 251 square with a 62 margin, and
	 * the password field gets a 111 top margin.
	 */
	private void applyScreenSizes() {
		
		DisplayMetrics metrics = new DisplayMetrics();
		
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int widthPixels = metrics.widthPixels;
		
		int heightPixels = metrics.heightPixels;
		
		secondPartBgImage.getLayoutParams().width = (int) (widthPixels * 1.34);
		
		secondPartBgImage.getLayoutParams().height = (int) (heightPixels * 0.146);
		
		secondPartFrame.getLayoutParams().height = (int) (heightPixels * 0.12);
		
		logoImage.getLayoutParams().height = (int) (Math.max(widthPixels, heightPixels) * 0.131);
		logoImage.getLayoutParams().width = logoImage.getLayoutParams().height;
		
		((ViewGroup.MarginLayoutParams) logoImage.getLayoutParams()).leftMargin = logoImage.getLayoutParams().height / 4;
		
		// setMarginStart exists only from API 17. Older versions rely on leftMargin, set just
		// above.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			
			((ViewGroup.MarginLayoutParams) logoImage.getLayoutParams()).setMarginStart(logoImage.getLayoutParams().height / 4);
		}
		
		// The size uses the longer screen side in density-independent units. For example, 1920 / 3
		// / 34.17 gives about 18.7 sp; the forgot button gets 12.2 and the next button 18.7.
		infoText.setTextSize((float) (Math.max(widthPixels, heightPixels) / metrics.density / 34.17));
		
		forgotButton.setTextSize((float) (Math.max(widthPixels, heightPixels) / metrics.density / 52.57));
		nextButton.setTextSize((float) (Math.max(widthPixels, heightPixels) / metrics.density / 34.18));
		
		((ViewGroup.MarginLayoutParams) passwordEdit.getLayoutParams()).topMargin = (int) (heightPixels * 0.058);
	}
	
	/**
	 * Exactly one of the two buttons is visible afterwards; passing anything other than nextButton
	 * shows forgotButton.
	 */
	private void setActiveButton(Button activeButton) {
		
		if (activeButton == nextButton) {
			forgotButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
			forgotButton.setVisibility(View.VISIBLE);
		}
	}
}
