/*
 * Shows a contact screen whose rows findView fills with grey-tinted contact text, and whose clicks
 * onClick turns into dialer, browser or mail intents. Utils.IS_FOREIGN_VERSION picks the rows:
 * when it is set, the phone, WeChat and Sina rows are hidden and the email and follow-us rows are
 * shown with label-plus-link text. Tapping the WeChat row swaps the main panel cu_ll for the wc_ll
 * panel. toBack, reached from the back key and the title button, swaps that back before it will
 * finish the activity. The QR drawable can be saved as a JPEG into a Download folder, on the UI
 * thread through savePic or off it through the SaveImage task from the context menu; both then ask
 * the media scanner to index the file and toast the result.
 */
package com.teldalia.kt.loc.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable row containers; onClick branches on their view ids, and setListener must run after
     * findView has bound them.
     */
    private RelativeLayout mPhone;
    private RelativeLayout mWeb;
    private RelativeLayout mSina;
    private RelativeLayout mWechat;
    /**
     * Value text views; findView appends a grey span to each, and onClick reads the telephone text
     * back to build the dial URI.
     */
    private TextView officialtelephone;
    private TextView officialweb;
    private TextView sina;
    private TextView officialwechat;
    /**
     * Scratch span reused for every row in findView; each text view keeps its own copy of the text
     * once appended, so reassigning this field does not change rows already filled.
     */
    private SpannableString spanText;
    private TextView save_words;
    /**
     * cu_ll and wc_ll are alternate panels: onClick hides cu_ll and shows wc_ll, and toBack
     * restores them.
     */
    private LinearLayout cu_ll;
    private LinearLayout wc_ll;
    private TextView wechat_name;
    private TextView save_pic;
    private ImageView erweima;
    /**
     * Email and follow-us views are filled and shown only when IS_FOREIGN_VERSION is set.
     */
    private TextView mEmail;
    private LinearLayout mEmailLl;
    private TextView mYoutube;
    private LinearLayout mYoutubeLl;
    private TextView mLinkedin;
    private LinearLayout mLinkedinLl;
    private TextView mFacebook;
    private LinearLayout mFacebookLl;
    private TextView mTwitter;
    private LinearLayout mTwitterLl;
    private TextView mGoogle;
    private LinearLayout mGoogleLl;
    private LinearLayout mFollowUsLl;
    /**
     * On API levels at or above Honeycomb it uses the text ClipboardManager's setText; below that
     * it builds an unlabelled plain-text ClipData and sets it as the primary clip.
     */
    private void copyToClipboard(String des_name){
        if (getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
            //复制文本
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(des_name);
        } else {
            android.content.ClipboardManager  clipboard = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null,des_name);
            clipboard.setPrimaryClip(clip);
        }
        // The confirmation toast shows the same fixed string whatever text was copied.
        ToastCustom.getToast(this).showToast(getString(R.string.copy_wechat_name),Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds every view field and fills the texts; it needs setContentView to have run first, and
     * setListener and toBack depend on the fields it sets.
     */
    private void findView() {
        mPhone = (RelativeLayout) findViewById(R.id.official_telephone_ll);
        officialtelephone = (TextView) findViewById(R.id.official_telephone);
        // Cleared first so the appended span becomes the whole text; onClick later trims this text
        // to get the number to dial.
        officialtelephone.setText("");
        mWeb = (RelativeLayout) findViewById(R.id.official_web_ll);
        officialweb = (TextView) findViewById(R.id.official_web);
        officialweb.setText("");
        mSina = (RelativeLayout) findViewById(R.id.sina_ll);
        sina = (TextView) findViewById(R.id.sina);
        sina.setText("");
        mWechat = (RelativeLayout) findViewById(R.id.official_wechat_ll);
        officialwechat = (TextView) findViewById(R.id.wechat);
        save_words = (TextView) findViewById(R.id.save_words);
        wc_ll = (LinearLayout) findViewById(R.id.wc_ll);
        cu_ll = (LinearLayout) findViewById(R.id.cu_ll);
        wechat_name = (TextView) findViewById(R.id.wechat_name);
        save_pic = (TextView) findViewById(R.id.save_pic);
        erweima = (ImageView) findViewById(R.id.er_wei_ma);

        mEmail = (TextView) findViewById(R.id.email);
        mEmailLl = (LinearLayout) findViewById(R.id.email_ll);
        mYoutube = (TextView) findViewById(R.id.youtube);
        mYoutubeLl = (LinearLayout) findViewById(R.id.youtube_ll);
        mLinkedin = (TextView) findViewById(R.id.linkedin);
        mLinkedinLl = (LinearLayout) findViewById(R.id.linkedin_ll);
        mFacebook = (TextView) findViewById(R.id.facebook);
        mFacebookLl = (LinearLayout) findViewById(R.id.facebook_ll);
        mTwitter = (TextView) findViewById(R.id.twitter);
        mTwitterLl = (LinearLayout) findViewById(R.id.twitter_ll);
        mGoogle = (TextView) findViewById(R.id.google);
        mGoogleLl = (LinearLayout) findViewById(R.id.google_ll);
        mFollowUsLl = (LinearLayout) findViewById(R.id.follow_us_ll);
        // In the foreign version the phone row is hidden and its text stays empty; otherwise the
        // number is appended in grey.
        if (Utils.IS_FOREIGN_VERSION) {
            mPhone.setVisibility(View.GONE);
        }else {
            spanText = new SpannableString("4001234567");
            // The span runs from 0 to the full length, so the whole value is tinted;
            // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start take the colour, but not
            // text added at the end.
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_common_text_grey)), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            officialtelephone.append(spanText);
        }
        spanText = new SpannableString("www.company.example");
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_common_text_grey)), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        officialweb.append(spanText);
        spanText = new SpannableString("@ExampleOfficial");
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_common_text_grey)), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sina.append(spanText);
        spanText = new SpannableString("ExampleWechat");
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_common_text_grey)), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        officialwechat.append(spanText);

        // Foreign-version layout: email and follow-us rows become visible while the WeChat and
        // Sina rows, filled above, are hidden.
        if (Utils.IS_FOREIGN_VERSION) {
            mEmailLl.setVisibility(View.VISIBLE);
            mFollowUsLl.setVisibility(View.VISIBLE);
            mWechat.setVisibility(View.GONE);
            mSina.setVisibility(View.GONE);

            spanText = new SpannableString(getString(R.string.official_email) + "\t" + "sales@company.example");
            // The span starts at the label's length, so only what follows the label is tinted:
            // with a 5-character label, indices 0–4 keep the default colour and index 5 (the tab)
            // through the end get color_blackgray_text.
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text)), getString(R.string.official_email).length(), spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mEmail.append(spanText);
            spanText = new SpannableString(getString(R.string.official_youtube) + "www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text)), getString(R.string.official_youtube).length(), spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mYoutube.append(spanText);
            spanText = new SpannableString(getString(R.string.official_linkedin) + "www.linkedin.com/in/example-company");
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text)), getString(R.string.official_linkedin).length(), spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mLinkedin.append(spanText);
            spanText = new SpannableString(getString(R.string.official_facebook) + "www.facebook.com/example.company");
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text)), getString(R.string.official_facebook).length(), spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mFacebook.append(spanText);
            spanText = new SpannableString(getString(R.string.official_twitter) + "twitter.com/ExampleCompany");
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text)), getString(R.string.official_twitter).length(), spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTwitter.append(spanText);
            spanText = new SpannableString(getString(R.string.official_google) + "plus.google.com/100000000000000000000 ");
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text)), getString(R.string.official_google).length(), spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mGoogle.append(spanText);
        }
    }

    /**
     * Parses the legacy string field Build.VERSION.SDK; a non-numeric value gives 0, which sends
     * copyToClipboard into its below-Honeycomb branch.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * The close icon calls finish directly, so it leaves the screen even while the WeChat panel is
     * showing, unlike the back key, which goes through toBack.
     */
    private void initCustomActionBar() {
        //自定义ActionBar
        ImageView img_exit = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        img_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtActivityTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        txtActivityTitle.setText(R.string.contact_us);

        TextView txtAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        // The action text gets its label but stays hidden on this screen.
        txtAction.setVisibility(View.GONE);
        txtAction.setText(com.teldalia.kt.R.string.action_bar_save);
    }

    /**
     * Routes the left title button to this activity's onClick, whose branch for that id calls
     * toBack.
     */
    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        titleText.setText(R.string.contact_us);
        ImageView imageButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(this);
    }

    /**
     * Saves the bundled QR drawable as <base>/Download/<millis>.jpg on the calling thread. The
     * base is the app-specific external files directory from Android 11 (R) upward, and the shared
     * external storage root below it.
     */
    private void savePic() {
        String result = "";
        try {
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                path = this.getExternalFilesDir(null).getAbsolutePath().toString();
            } else {
                path = Environment.getExternalStorageDirectory().toString();
            }
            File appDir = new File(path + "/Download");
            // If the directory cannot be created, opening the stream below throws and the outer
            // catch reports a failure.
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // The name is the current time in milliseconds, e.g. 1234567890123 gives
            // 1234567890123.jpg.
            String fileName = System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_er_wei_ma);;
            try {
                File file = new File(path + "/Download/" + fileName);
                FileOutputStream fos = new FileOutputStream(file);
                //图片赋值为二维码
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown so the outer catch builds the failure message from this exception.
                throw e;
            }
            // Rebuilds the same path to get a file URI for the scan request.
            File file = new File(path + "/Download/" + fileName);
            Uri uri = Uri.fromFile(file);
            //发送广播通知系统相册更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            this.sendBroadcast(intent);
            result = "图片已保存至：" + file.getAbsolutePath();
        } catch (Exception e) {
            // On failure the toast shows a fixed prefix plus the exception's localized message; on
            // success it shows the file's absolute path.
            result = "保存失败！" + e.getLocalizedMessage();
        }
        ToastCustom.getToast(this).showToast(result, Toast.LENGTH_LONG).show();
    }

    /**
     * Registers this activity for every row, including those findView hid; views set to GONE
     * receive no clicks, so only the visible set is reachable.
     */
    private void setListener(){
        mPhone.setOnClickListener(this);
        mWeb.setOnClickListener(this);
        mSina.setOnClickListener(this);
        save_words.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        save_pic.setOnClickListener(this);

        mEmailLl.setOnClickListener(this);
        mYoutubeLl.setOnClickListener(this);
        mLinkedinLl.setOnClickListener(this);
        mFacebookLl.setOnClickListener(this);
        mTwitterLl.setOnClickListener(this);
        mGoogleLl.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. The whole body sits in a try, so an exception from any
     * branch, such as no app handling an intent, is caught and the click has no visible effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        try{
            if (id == R.id.official_telephone_ll) {
                try {
                    // The number is whatever findView appended, trimmed of surrounding whitespace.
                    String number = officialtelephone.getText().toString().trim();
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + number));
                    startActivity(phoneIntent);
                } catch (Exception e) {
                    ToastCustom.getToast(this).showToast(getString(R.string.number_parse_err), Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.official_web_ll) {
                Uri uri;
                // The website opened depends on the version flag, independent of the text shown in
                // the row.
                if (Utils.IS_FOREIGN_VERSION) {
                    uri = Uri.parse("http://www.company-online.example");
                } else {
                    uri = Uri.parse("http://www.company.example/");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (v.getId() == R.id.sina_ll) {
                Uri uri = Uri.parse("http://weibo.com/u/1000000000?topnav=1&wvr=6&topsug=1&noscale_head=1#_0");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (v.getId() == R.id.email_ll) {
                Uri uri = Uri.parse("mailto:sales@company.example");
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            } else if (v.getId() == R.id.youtube_ll) {
                Uri uri = Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (v.getId() == R.id.linkedin_ll) {
                Uri uri = Uri.parse("https://www.linkedin.com/in/example-company");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (v.getId() == R.id.facebook_ll) {
                Uri uri = Uri.parse("https://www.facebook.com/example.company");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (v.getId() == R.id.twitter_ll) {
                Uri uri = Uri.parse("https://twitter.com/ExampleCompany");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (v.getId() == R.id.google_ll) {
                Uri uri = Uri.parse("https://plus.google.com/100000000000000000000");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }else if (v.getId() == R.id.official_wechat_ll) {
                // Shows the WeChat panel in place of the main one; toBack reverses this.
                cu_ll.setVisibility(View.GONE);
                wc_ll.setVisibility(View.VISIBLE);
            } else if(v.getId() == R.id.save_words){
                // Copies the name shown in the WeChat panel, trimmed, not the text in
                // officialwechat.
                copyToClipboard(wechat_name.getText().toString().trim());
            } else if(v.getId() == R.id.save_pic){
                savePic();
            } else if(id == com.teldalia.kt.R.id.ivTitleBtnLeftButton){//左上角返回
                toBack();
            }
        }catch (Exception e){
        }
    }

    /**
     * Views must be inflated before initCustomActionBar and findView look them up, and findView
     * must run before setListener uses the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initCustomActionBar();
        findView();
        setListener();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Starts a background SaveImage for the save item; any other item returns false so
                // the default menu handling continues.
                if(item.getTitle() == "保存到手机"){
                    SaveImage saveImage = new SaveImage();
                    saveImage.execute();
                }
                else
                    return false;

                return true;
            }
        };
        if (v instanceof ImageView) {
            menu.setHeaderTitle("提示");
            menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(listener);
        }
    }

    /**
     * Same save steps as savePic, run in doInBackground off the UI thread; the result text goes to
     * onPostExecute, which toasts it on the UI thread.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                String path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    path = ContactUsActivity.this.getExternalFilesDir(null).getAbsolutePath().toString();
                } else {
                    path = Environment.getExternalStorageDirectory().toString();
                }
                File appDir = new File(path + "/Download");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_er_wei_ma);;
                try {
                    File file = new File(path + "/Download/" + fileName);
                    FileOutputStream fos = new FileOutputStream(file);
                    //图片赋值为二维码
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                File file = new File(path + "/Download/" + fileName);
                Uri uri = Uri.fromFile(file);
                //发送广播通知系统相册更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                // Resolves to the enclosing activity's sendBroadcast.
                sendBroadcast(intent);
                result = "图片已保存至：" + file.getAbsolutePath();
            } catch (Exception e) {
                result = "保存失败！" + e.getLocalizedMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            ToastCustom.getToast(ContactUsActivity.this).showToast(result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For the back key, super is not called, so toBack alone decides between closing the WeChat
     * panel and finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) //是否按下退出键
        {
            toBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "CU" page and pauses the session, the reverse of the order used in onResume.
        MobclickAgent.onPageEnd("CU");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the "CU" name, matched by onPageEnd in onPause.
        MobclickAgent.onPageStart("CU");
        MobclickAgent.onResume(this);
    }

    /**
     * If the main panel is hidden, meaning the WeChat panel is up, it restores the main panel;
     * otherwise it finishes. The null check covers a call before findView has run.
     */
    public void toBack(){
        if(cu_ll != null && cu_ll.getVisibility() == View.GONE){
            cu_ll.setVisibility(View.VISIBLE);
            wc_ll.setVisibility(View.GONE);
        }else {
            finish();
        }
    }
}
