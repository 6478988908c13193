/*
 * Contact screen that shows a support phone number and website and acts on taps. initViews binds
 * the views, fills their text through showContactInfo and attaches this activity as click
 * listener. onClick closes the screen, opens the dialer or opens a browser. Each tap handler
 * repeats the same isKtProject, region and project-name choice as showContactInfo, so a number or
 * address changed in one place must be changed in the others.
 */
package com.teldalia.kt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.utils.AppUtils;
import com.umeng.message.PushAgent;

/**
 * Contact screen. The phone and website labels, and the dial and browse targets, are chosen by
 * isKtProject, by the Czech-region check and by a fixed project name.
 */
public class ActivityContactUs extends BaseActivity implements View.OnClickListener{
	private RelativeLayout netRow;
	private TextView netText;
	private LinearLayout contactRow;
	private LinearLayout gfwzRow;
	private TextView gfwzText;
	private RelativeLayout checkUpdateRow;
	private RelativeLayout weixinRow;
	private LinearLayout qrRow;
	private ImageView qrImage;
	private static String TAG = "ContactUsActivity";
	private TextView checkUpdateText;
	private TextView agreementText,agreementBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
		getIntent().getExtras();
		// The layout must be set before the findViewById calls in initViews.
		setContentView(R.layout.contact_us);
		initViews();
	}

	private void initViews() {
		agreementText = (TextView) findViewById(R.id.user_agreement_btn_contact);

		contactRow = (LinearLayout) findViewById(R.id.line_contact_us);

		netRow = (RelativeLayout) findViewById(R.id.rl_about_us_net_contact);
		netText = (TextView) findViewById(R.id.btn_abardeen_net_contact);

		gfwzRow = (LinearLayout) findViewById(R.id.rl_contact_us_gfwz);
		gfwzText = (TextView) findViewById(R.id.tv_contact_us_gfwz);

		checkUpdateRow = (RelativeLayout) findViewById(R.id.rl_check_updata_contact);

		weixinRow = (RelativeLayout) findViewById(R.id.rl_contact_guan_wei_xin);


		qrRow = (LinearLayout) findViewById(R.id.line_er_wei_ma);
		qrImage = (ImageView) findViewById(R.id.er_wei_ma);

		checkUpdateText = (TextView) findViewById(R.id.check_update_btn_contact);
		// This is the same view ID as agreementText, so both fields refer to one view, and in the
		// india branch the later setText is the one shown.
		agreementBtn =  (TextView) findViewById(R.id.user_agreement_btn_contact);

		// Text is filled before the listeners are attached. The turkey check below can still hide
		// the phone row afterwards.
		showContactInfo();


		contactRow.setOnClickListener(this);
		netRow.setOnClickListener(this);
		gfwzRow.setOnClickListener(this);

		// A fixed literal that is not "turkey", so the phone row stays visible.
		String projectName = "kt01w";
		if("turkey".equals(projectName)){
			netRow.setVisibility(View.GONE);
		}

	}

	/**
	 * isKtProject always returns true, so only the Czech-region check picks between the two
	 * vendor texts. The project-name chain is not reached.
	 */
	private void showContactInfo() {
		if(isKtProject()){
			if (AppUtils.isCzechRegion(ActivityContactUs.this)) {
				// append adds the number after any text the view already holds instead of
				// replacing it.
				netText.append("+420700000001");
				gfwzText.append("www.vendor-cz.example");
			}else{
				netText.append("4000000001");
				gfwzText.append("www.vendor.example");
			}
		}else{
			String projectName = "kt01w";
			if("mengbao".equals(projectName)){
				netText.append("400-000-0002");
				gfwzText.append("www.partner-a.example");
			}else if("tailand".equals(projectName)){
				netText.append("+662-000-0003");
				gfwzText.append("www.partner-b.example");
			}else if("lebanon".equals(projectName)){
				netText.append("+961-0-000004");
				gfwzText.append("www.partner-c.example/");
			}else if("Mongolia".equals(projectName)){
				netText.append("70000005");
				gfwzText.append("www.partner-d.example");
			}else if("zhuhaiyunxun".equals(projectName)){
				// Appending an empty string leaves the phone label as the layout set it.
				netText.append("");
				gfwzText.append("www.partner-e.example");
			}else if("russia".equals(projectName)){
				netText.append("");
				gfwzText.append("www.partner-f.example");
			}else if("india".equals(projectName)){
				((TextView) findViewById(R.id.btn_abardeen_net_contact)).setText("email");
				netText.setText("support@partner-g.example, \ncontact@partner-g.example");
				agreementText.setText("Skype: PartnerG");
				gfwzText.append("www.partner-g.example");
				agreementBtn.setText("Skype: PartnerG");
				checkUpdateText.setText("PartnerG Kids");
            } else if ("turkey".equals(projectName)) {
                gfwzText.append("www.partner-h.example");
                checkUpdateText.setText("support@partner-h.example");
                agreementBtn.setText("Partner H Ltd");
            } else if("CS".equals(projectName)) {
                netText.append("+420700000001");
                gfwzText.append("www.vendor-cz.example");
            } else {
                netText.append("4000000001");
                gfwzText.append("www.vendor.example");
            }
		}
	}
	

	/** 返回到上一界面 */
	private void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			finishWithAnimation();
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Holds the last website chosen. It is reassigned on every website tap before use.
	 */
	Uri targetUri;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_contact_us:
			finishWithAnimation();
			break;
		// ACTION_DIAL only opens the dialer with the number filled in and does not place a call.
		// Any exception, such as no app handling the intent, ends in the number_parse_err toast.
		case R.id.rl_about_us_net_contact:
			try {
				String projectName = "kt01w";
				// The project name is the fixed literal "kt01w", so this test always passes and
				// the dial intent is built.
				if(!"india".equals(projectName)){
					Intent intent=new Intent(Intent.ACTION_DIAL);
					if(isKtProject()){
						if(AppUtils.isCzechRegion(ActivityContactUs.this)){
						intent.setData(Uri.parse("tel:+420700000001"));
						}else{
							intent.setData(Uri.parse("tel:4000000001"));
						}
					}else{
						if("tailand".equals(projectName)){
							intent.setData(Uri.parse("tel:+662-000-0003"));
						}else if("lebanon".equals(projectName)){
							intent.setData(Uri.parse("tel:+961-0-000004"));
							
						}else if("Mongolia".equals(projectName)){
							intent.setData(Uri.parse("tel:70000005"));
						}else if("mengbao".equals(projectName)){
							intent.setData(Uri.parse("tel:400-000-0002"));
						}else if("CS".equals(projectName)){
                            intent.setData(Uri.parse("tel:+420700000001"));
                        }
					}
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(ActivityContactUs.this,
						getString(R.string.number_parse_err), Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
			break;
		case R.id.rl_contact_us_gfwz:
			
			if(isKtProject()){
				if (AppUtils.isCzechRegion(ActivityContactUs.this)) {
					targetUri = Uri.parse("http://www.vendor-cz.example");
				}else{
					targetUri = Uri.parse("http://www.vendor.example");
				}
			}else{
				String projectName = "kt01w";
				if("mengbao".equals(projectName)){
					targetUri = Uri.parse("http://www.partner-a.example");
				}else if("tailand".equals(projectName)){
					targetUri = Uri.parse("http://www.partner-b.example");
				}else if ("turkey".equals(projectName)) {
                    targetUri = Uri.parse("http://www.partner-h.example");
                }else if("lebanon".equals(projectName)){
					targetUri = Uri.parse("http://www.partner-c.example/");
					

				}else if("Mongolia".equals(projectName)){
					targetUri = Uri.parse("http://www.partner-d.example");
				}else if("zhuhaiyunxun".equals(projectName)){
					targetUri = Uri.parse("http://www.partner-e.example");
				}else if("russia".equals(projectName)){
					targetUri = Uri.parse("http://www.partner-f.example");
				}else if("india".equals(projectName)){
					targetUri = Uri.parse("http://www.partner-g.example");
                } else if("CS".equals(projectName)) {
                    targetUri = Uri.parse("http://www.vendor-cz.example");
                } else {
                    // The default entry picks its address by locale: a Chinese locale gets the
                    // first address and any other locale gets the English page.
                    targetUri = Uri.parse(AppUtils.isChineseLocale(ActivityContactUs.this)?"http://www.vendor.example/":"http://www.maker.example/en/");
                }
			}

			// ACTION_VIEW with an http URI is normally handled by a browser.
			Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
			startActivity(intent);
			break;

		}
	}
	private boolean isKtProject() {
		boolean is = false;
		// Each test compares two string literals; the fourth pair, "kt01w" with "kt01w", is the
		// one that matches.
		if ("kt01".equals("kt01w") 
				|| ("kt01s".equals("kt01w")) 
				|| ("kt01s_en".equals("kt01w")) 
				|| ("kt01w".equals("kt01w")) 
				|| ("kt01w_en".equals("kt01w")) 
				|| ("kt01w_new".equals("kt01w"))) {
			is = true;
		} else {
			is = false;
		}
		return is;
	}
}
