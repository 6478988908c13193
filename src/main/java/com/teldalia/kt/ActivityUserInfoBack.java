/*
 * Feedback screen where the user types a message and a contact detail. The message is filtered
 * down to XML-legal characters, both fields must be non-empty, and then a loading dialog is shown
 * while SocketClient sends them. InfoHandler, which holds this activity, is handed to SocketClient
 * in onCreate, before any send can happen. The back button and the back key both leave through
 * exitFeedback with a slide animation.
 */
package com.teldalia.kt;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;

public class ActivityUserInfoBack extends BaseActivity implements View.OnClickListener{
	EditText backInfoEdit; //用户输入返回内容
	EditText contactInfoEdit;//用户输入联系方式
	LoadingDialog loadingDialog;
	 private Handler handler = new InfoHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_back);
		SocketClient.setHandler(handler);
		com.umeng.message.PushAgent.getInstance(this).onAppStart();

		backInfoEdit = (EditText) findViewById(R.id.back_info_view);
		contactInfoEdit = (EditText) findViewById(R.id.user_contact_info);
		findViewById(R.id.line_user_info_back).setOnClickListener(
				this);
		findViewById(R.id.user_back_info_submit).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.line_user_info_back) {// 返回按钮
			exitFeedback();
		} else if (v.getId() == R.id.user_back_info_submit) {
			// Only the message is filtered; the contact text is sent as typed. A message made only
			// of removed characters becomes empty and is rejected below, while whitespace-only
			// text passes.
			String backString = stripInvalidXmlChars(backInfoEdit.getText().toString());
			String contactString = contactInfoEdit.getText().toString();
			if ("".equals(backString) || "".equals(contactString)) {
				Toast.makeText(this, getString(R.string.backinfo_contact_no_null), Toast.LENGTH_LONG).show();
				return;
			}
			// A new dialog is built on each submit; setIcon returns the dialog, so the calls can
			// be chained.
			loadingDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
			loadingDialog.setMessage(getString(R.string.submit_backinfo));
			loadingDialog.show();
			SocketClient.sendFeedback(backString, contactString);
		}

	}
	/**
	 * A character above 0xFFFF reaches this method as two surrogate chars, and surrogates (0xD800
	 * to 0xDFFF) fall outside every range here, so pairs are judged by the caller instead.
	 */
	private static boolean isValidXmlChar(char ch) {
		if(ch == 0x0
        	|| ch == 0x9
        	|| ch == 0xA
        	|| ch == 0xD
        	|| (ch >= 0x20 && ch <= 0xD7FF)
        	|| (ch >= 0xE000 && ch <= 0xFFFD)
        	|| (ch >= 0x10000 && ch <= 0x10FFFF)) {                    	
         return true;
        }
		return false;
	}
	
	// 只保留 XML 允许的字符
	public static String stripInvalidXmlChars(String in) {
        StringBuilder out = null;
        char current;
        int len = in.length();
        for (int i = 0; i < len; i++) {
            current = in.charAt(i);
            // A surrogate is kept only when its partner sits next to it in the right order, so a
            // lone high or low surrogate is dropped.
            if(isValidXmlChar(current)
                    || (Character.isHighSurrogate(current) && i + 1 < len
                        && Character.isLowSurrogate(in.charAt(i + 1)))
                    || (Character.isLowSurrogate(current) && i > 0
                        && Character.isHighSurrogate(in.charAt(i - 1)))) {
            	if (out == null) {
                    out = new StringBuilder(in.length());
                }
            	out.append(current);
            }
        }
        // Empty input, or input where nothing was kept, gives "".
        if (out == null) {
            return "";  
        } else {
            // When no char was dropped, the original string object is returned instead of a copy.
            if (out.length() == len) {
                return in;
            }

            return out.toString();
        }
    }
	void exitFeedback()
	{
		finish();
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)//是否触发按键为back键 
		{ 
			exitFeedback();
			return true;
		} 
		else
			return super.onKeyDown(keyCode, event);
	} 

}
