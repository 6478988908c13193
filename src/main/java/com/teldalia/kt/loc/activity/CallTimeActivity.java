/*
 * Lets the user pick a call-duration limit from four radio buttons, one of which reveals a text
 * field for a custom value, and saves the choice through CallTimePresenter. onCreate builds the
 * presenter and calls loadSettings, sets up the action bar, then findView looks up the views,
 * hooks the radio group and asks the presenter to push the current limit back through
 * updateCallTimeLinit. Each radio change sends a type code to the presenter, and the save action
 * sends the trimmed custom text. The presenter reports back through the ICallTimeView callbacks
 * for toasts, progress dialogs and closing.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ICallTimeView;
import com.teldalia.kt.loc.presenter.CallTimePresenter;

/**
 * 通话限时
 */
public class CallTimeActivity extends com.teldalia.kt.loc.common.BaseActivity implements ICallTimeView,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Created in onCreate and released and set to null in onDestroy, so it is only usable while
	 * the activity is alive.
	 */
	private CallTimePresenter callTimePresenter;

	/**
	 * Custom value typed by the user; cleared each time the custom option is picked and read on
	 * save.
	 */
	private EditText curtom_time_et;

	/**
	 * Container for the custom field; visible only while the custom option is selected.
	 */
	private LinearLayout curtom_time_ll;

	private RadioButton one_level_time, two_level_time, thr_level_time,
			custom_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_time);
		callTimePresenter = new CallTimePresenter(this.getApplicationContext(), this);
		callTimePresenter.loadSettings();

		initCustomActionBar();

		findView();
	}

	private void initTitleBar() {
		((TextView) findViewById(com.teldalia.kt.R.id.ivTitleName))
				.setText(R.string.call_time);

		final ImageView leftBtn = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		final TextView rightBtn = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(getString(com.teldalia.kt.R.string.setting_save));
		rightBtn.setOnClickListener(this);
	}


    /**
     * Both the exit icon and the save text route to onClick, which tells them apart by view id;
     * the menu icon is hidden.
     */
    private void initCustomActionBar() {
        ImageView img_exit=(ImageView)findViewById(com.teldalia.kt.R.id.img_exit);
        img_exit.setOnClickListener(CallTimeActivity.this);
        TextView txt_tab_title=(TextView)findViewById(com.teldalia.kt.R.id.txt_activity_title);
        txt_tab_title.setText(R.string.call_time);

        TextView txt_action=(TextView)findViewById(com.teldalia.kt.R.id.txt_action);
        txt_action.setVisibility(View.VISIBLE);
        txt_action.setText(com.teldalia.kt.R.string.btn_save);
        txt_action.setOnClickListener(CallTimeActivity.this);

        ImageView img_msg=(ImageView)findViewById(com.teldalia.kt.R.id.img_menu);
        img_msg.setVisibility(View.GONE);
    }

	private void findView() {
		one_level_time = (RadioButton) this
				.findViewById(R.id.one_level_time);
		two_level_time = (RadioButton) this
				.findViewById(R.id.two_level_time);
		thr_level_time = (RadioButton) this
				.findViewById(R.id.thr_level_time);
		custom_time = (RadioButton) this.findViewById(R.id.custom_time);
		curtom_time_et = (EditText) this.findViewById(R.id.curtom_time_et);
		curtom_time_ll = (LinearLayout) this.findViewById(R.id.curtom_time_ll);

		RadioGroup time_radioGroup = (RadioGroup) CallTimeActivity.this
				.findViewById(R.id.time_radioGroup);
		time_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The button is looked up from the group's current checked id, and the
						// type is chosen by comparing its label with string resources. A button
						// whose text matches none of the four strings leaves the presenter's type
						// unchanged.
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) CallTimeActivity.this
								.findViewById(radioButtonId);
						if (rb.getText().equals(
								getString(R.string.custom_time))) {
							// Custom maps to type 1 here; the field is emptied so a new value must
							// be entered before saving.
							callTimePresenter.setCallTimeType(1);
							curtom_time_et.setText("");
							curtom_time_ll.setVisibility(View.VISIBLE);
						} else if (rb.getText().equals(
								getString(R.string.half_hour_time))) {
							callTimePresenter.setCallTimeType(2);
							curtom_time_ll.setVisibility(View.GONE);
						} else if (rb.getText().equals(
								getString(R.string.hour_time))) {
							callTimePresenter.setCallTimeType(3);
							curtom_time_ll.setVisibility(View.GONE);
						} else if (rb.getText().equals(
								getString(R.string.unlimit_time))) {
							callTimePresenter.setCallTimeType(4);
							curtom_time_ll.setVisibility(View.GONE);
						}
					}
				});
		// Called only after every view field above is assigned, because updateCallTimeLinit
		// dereferences the radio buttons and the custom field.
		callTimePresenter.updateCallTimeLimit();
	}

	@Override
	public void onClick(View v) {
		// The older title-bar ids and the custom action-bar ids are both accepted, so either
		// layout's buttons work.
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId()== com.teldalia.kt.R.id.img_exit) {
			toBack();
		} else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText|| v.getId() == com.teldalia.kt.R.id.txt_action) {
			// The trimmed text is sent whichever option is checked, so it may be an empty string
			// for the preset options.
			callTimePresenter.saveSettings(curtom_time_et.getText().toString().trim());
		}
	}

	private void toBack() {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		callTimePresenter.release();
		callTimePresenter = null;

		// Dismisses any progress dialog opened through notifyShowDialog so it does not outlive the
		// window.
		dismissProgressDlg();
	}

	@Override
	public void notifyToBack() {
		toBack();
	}

	@Override
	public void notifyToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyShowDialog(String msg) {
		showProgressDlg(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

    /**
     * Checks exactly one button for types 1 to 4 and leaves the buttons untouched for any other
     * value; content is used only for type 4.
     */
    @Override
    public void updateCallTimeLinit(int type, String content) {
        if (type == 1) {
            one_level_time.setChecked(true);
            two_level_time.setChecked(false);
            thr_level_time.setChecked(false);
            custom_time.setChecked(false);
            curtom_time_ll.setVisibility(View.GONE);
        } else if (type == 2) {
            one_level_time.setChecked(false);
            two_level_time.setChecked(true);
            thr_level_time.setChecked(false);
            custom_time.setChecked(false);
            curtom_time_ll.setVisibility(View.GONE);
        } else if (type == 3) {
            one_level_time.setChecked(false);
            two_level_time.setChecked(false);
            thr_level_time.setChecked(true);
            custom_time.setChecked(false);
            curtom_time_ll.setVisibility(View.GONE);

        } else if (type == 4) {
            one_level_time.setChecked(false);
            two_level_time.setChecked(false);
            thr_level_time.setChecked(false);
            // If this button's label matches the custom string, checking it fires the group
            // listener, which empties the field, so the text must be set afterwards on the next
            // lines.
            custom_time.setChecked(true);
            curtom_time_ll.setVisibility(View.VISIBLE);
            curtom_time_et.setText(content);
        }
    }

}
