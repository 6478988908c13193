/*
 * A Dialog subclass with one builder method per kind of popup: confirm boxes, a text-entry box,
 * weekday pickers, bottom sheets of fixed choices, a dial-name editor and a privacy notice with
 * tappable links. Each builder loads a layout into this same dialog, sizes and places the window,
 * wires the layout's clicks to one of the nested callback interfaces, and returns this so the
 * caller can chain show(). The click handlers call their listener fields directly, so the caller
 * sets the matching listener before the user can tap. Builders share instance state: mEditContent
 * and mEditText for the text box, weeklist with DialogAdapter for the day lists, and webListener
 * for the privacy links. A second builder called on the same instance replaces the content view
 * and wires only the new layout's views.
 */
package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDialog extends Dialog {

    /* 确定取消监听器 */
    OnMyDialogListener mMyDialogListener;
    /**
     * Gets the 5, 10, 15, 20 or 30 that createFCMGDialog passes for the option tapped.
     */
    public IFCMtimeListener ifcMtimeListener;
    public IPRSelectListener mSelectlistener;
    public IPZSelectListener mPZSelectlistener;
    public ILXDWSelectListener mLXDWSelectlistener;
    private OnDialCommitListener onDialCommitListener;
    /**
     * Trimmed text of the edit box, copied when OK is tapped in createDialog(String) and again on
     * every getEditText call.
     */
    public String mEditText;
    /**
     * Assigned only in createDialog(String); getEditText, setEditText, setEditTextHint and
     * setEditTextLenght all read it, so that builder must run before any of them.
     */
    private EditText mEditContent;
    private Context mContext;
    /**
     * Points at the very map the caller passed to createDialog(String, Map) or createWeekDialog,
     * not a copy, so taps in the list change the caller's map too; until one of those builders
     * runs it is this empty HashMap.
     */
    public Map<String, Integer> weeklist = new HashMap<>();
    /**
     * Accepts 0 to 60 characters, each an ASCII letter, a digit or a CJK ideograph in U+4E00 to
     * U+9FA5; the empty string matches, and "Room 2" fails because of its space. It is public,
     * static and not final, so any change applies to every dialog.
     */
    public static String mStringRegExp = "^[a-zA-Z0-9\u4E00-\u9FA5]{0,60}$";
    /**
     * Called from the clickable spans built in getClickableSpan; the spans check it for null, so
     * taps on the links do nothing until it is set.
     */
    public OnWebClickListener webListener;

    public void setOnPRSelectListener(IPRSelectListener listener) {
        this.mSelectlistener = listener;
    }

    public void setOnLXDWSelectListener(ILXDWSelectListener listener) {
        this.mLXDWSelectlistener = listener;
    }

    public void setOnWebClickListener(OnWebClickListener listener) {
        webListener = listener;
    }

    /**
     * Callbacks for the two links in the privacy dialog's text, one for each clickable span.
     */
    public interface OnWebClickListener {
        public void onPrivacyClick();

        public void onUserClick();
    }

    public void setOnPZSelectListener(IPZSelectListener listener) {
        this.mPZSelectlistener = listener;
    }

    public void setOnDialCommitListener(OnDialCommitListener onSelectListener){
        this.onDialCommitListener = onSelectListener;
    }

    public void setOnFCMtimeListener(IFCMtimeListener listener) {
        this.ifcMtimeListener = listener;
    }

    public interface IPRSelectListener {
        public void selectJMPZ();

        public void selectTSPZ();
    }

    public interface IPZSelectListener {
        public void selectPZ1();

        public void selectPZ2();

        public void selectPZ3();

        public void selectPZ4();
    }

    public interface ILXDWSelectListener {
        public void select3M();

        public void select5M();

        public void select10M();

        public void select20M();

        public void select30M();
    }

    /**
     * Single-method callback for the time sheet; the value passed is the literal wired to the
     * tapped option.
     */
    public interface IFCMtimeListener {
        public void selectTime(int t);
    }

    /**
     * Shared OK/cancel callback used by most of the two-button builders and the list dialogs. Each
     * builder decides on its own whether it also dismisses after calling it.
     */
    public interface OnMyDialogListener {
        public void doOk();

        public void doCancel();
    }

    /**
     * The theme is fixed at construction; the context is kept for string lookups, toasts and the
     * list adapter.
     */
    public MyDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        mContext = context;

    }

    /**
     * Compiles mStringRegExp on every call, so a change to that static field takes effect at the
     * next check. matches() needs the whole string to fit, so a 61-character name fails even if
     * every character is allowed.
     */
    public static boolean PersonNameRegExp(String name) {
        Pattern PersonNamePattern = Pattern.compile(mStringRegExp);
        Matcher matcher = PersonNamePattern.matcher(name);
        return matcher.matches();
    }


    /**
     * Confirm box whose OK and cancel labels come from resources. Unlike most builders here, both
     * buttons dismiss the dialog after notifying mMyDialogListener.
     */
    public MyDialog createDialogToBind(String firstMsg, String secondMsg) {
        setContentView(R.layout.dialog_markerdrag);
        setCanceledOnTouchOutside(true);

        // The same helper, called with one or two numbers, is used by every builder to fit the
        // window; the two-number form goes with the bottom-anchored sheets.
        Utils.setParams(getWindow().getAttributes(), mContext, 0.90);

        TextView mTextviewTitle = (TextView) findViewById(R.id.hint_markerdrag_title);
        TextView mTextviewContent = (TextView) findViewById(R.id.hint_markerdrag_content);
        TextView mTextViewOk = (TextView) findViewById(R.id.hint_markerdrag_ok);
        TextView mTextViewCancel = (TextView) findViewById(R.id.hint_markerdrag_cancel);
        setCanceledOnTouchOutside(true);

        mTextviewContent.setText(secondMsg);
        mTextviewTitle.setText(firstMsg);
        mTextViewOk.setText(mContext.getString(R.string.to_bind));
        mTextViewCancel.setText(mContext.getString(R.string.to_bind_next));

        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mMyDialogListener has to be set before this tap; the listener runs before
                // dismiss, so it still sees the dialog showing.
                mMyDialogListener.doOk();
                MyDialog.this.dismiss();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doCancel();
                MyDialog.this.dismiss();
            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * 自定义dialog去注册的提示框
     */
    public MyDialog createDialogToRegist(String firstMsg, String secondMsg) {
        // Same layout and wiring as createDialogToBind, but only the OK label is replaced, and
        // neither button dismisses, so the listener has to close the dialog itself.
        setContentView(R.layout.dialog_markerdrag);
        setCanceledOnTouchOutside(true);

        Utils.setParams(getWindow().getAttributes(), mContext, 0.90);

        TextView mTextviewTitle = (TextView) findViewById(R.id.hint_markerdrag_title);
        TextView mTextviewContent = (TextView) findViewById(R.id.hint_markerdrag_content);
        TextView mTextViewOk = (TextView) findViewById(R.id.hint_markerdrag_ok);
        TextView mTextViewCancel = (TextView) findViewById(R.id.hint_markerdrag_cancel);
        setCanceledOnTouchOutside(true);

        mTextviewContent.setText(secondMsg);
        mTextviewTitle.setText(firstMsg);
        mTextViewOk.setText(mContext.getString(R.string.to_regist));

        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doOk();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doCancel();
            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * Bottom sheet of five interval choices. A tap only forwards to mLXDWSelectlistener, which
     * must be set first; the sheet stays open unless the listener dismisses it or the user taps
     * outside.
     */
    public MyDialog createLXDWJGDialog() {
        setContentView(R.layout.layout_lxdw_jg_bg);
        Utils.setParams(getWindow().getAttributes(), mContext, 0.00, 1.0);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(R.id.lxdw_3m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLXDWSelectlistener.select3M();
            }
        });
        findViewById(R.id.lxdw_5m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLXDWSelectlistener.select5M();
            }
        });
        findViewById(R.id.lxdw_10m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLXDWSelectlistener.select10M();
            }
        });
        findViewById(R.id.lxdw_20m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLXDWSelectlistener.select20M();
            }
        });
        findViewById(R.id.lxdw_30m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLXDWSelectlistener.select30M();
            }
        });
        // Gravity is set last, after the window parameters above, to anchor the sheet at the
        // bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    /**
     * Bottom sheet of time values where long4G picks which of 15 and 30 is offered, so the
     * listener gets 5, 10, 15 or 20 when true, and 5, 10, 20 or 30 when false.
     */
    public MyDialog createFCMGDialog(boolean long4G) {

        setContentView(R.layout.layout_fcm_time_select_bg);

        TextView fcm_name = (TextView) findViewById(R.id.fcm_name);
        TextView fcm_5m = (TextView) findViewById(R.id.fcm_5m);
        TextView fcm_10m = (TextView) findViewById(R.id.fcm_10m);
        TextView fcm_15m = (TextView) findViewById(R.id.fcm_15m);
        TextView fcm_20m = (TextView) findViewById(R.id.fcm_20m);
        TextView fcm_30m = (TextView) findViewById(R.id.fcm_30m);

        fcm_5m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifcMtimeListener.selectTime(5);
            }
        });

        fcm_10m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifcMtimeListener.selectTime(10);
            }
        });

        fcm_15m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifcMtimeListener.selectTime(15);
            }
        });

        fcm_20m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifcMtimeListener.selectTime(20);
            }
        });

        fcm_30m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifcMtimeListener.selectTime(30);
            }
        });

        // Only the 15 and 30 rows and the title change with the flag; the 5, 10 and 20 rows keep
        // whatever visibility the layout gives them.
        if (long4G) {
            fcm_name.setText(mContext.getString(R.string.fcm_hint12));
            fcm_30m.setVisibility(View.GONE);
            fcm_15m.setVisibility(View.VISIBLE);
        } else {
            fcm_name.setText(mContext.getString(R.string.fcm_hint6));
            fcm_30m.setVisibility(View.VISIBLE);
            fcm_15m.setVisibility(View.GONE);
        }

        Utils.setParams(getWindow().getAttributes(), mContext, 0.0, 1.0);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setGravity(Gravity.BOTTOM);

        return this;
    }

    /**
     * Two-choice bottom sheet forwarding to mSelectlistener; like the other sheets it does not
     * dismiss on a choice.
     */
    public MyDialog createPRPhotoSelectDialog() {
        setContentView(R.layout.layout_pr_select);
        Utils.setParams(getWindow().getAttributes(), mContext, 0.00, 1.0);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(R.id.pr_jmpz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectlistener.selectJMPZ();
            }
        });
        findViewById(R.id.pr_tspz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectlistener.selectTSPZ();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    /**
     * Four-choice bottom sheet forwarding to mPZSelectlistener, which must be set before a tap;
     * the row ids map one to one onto selectPZ1 to selectPZ4.
     */
    public MyDialog createPZJCSelectDialog() {
        setContentView(R.layout.layout_pzjc);
        Utils.setParams(getWindow().getAttributes(), mContext, 0.00, 1.0);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(R.id.pzjc_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPZSelectlistener.selectPZ1();
            }
        });
        findViewById(R.id.pzjc_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPZSelectlistener.selectPZ2();
            }
        });
        findViewById(R.id.pzjc_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPZSelectlistener.selectPZ3();
            }
        });
        findViewById(R.id.pzjc_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPZSelectlistener.selectPZ4();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    /**
     * Bottom sheet whose listener comes in as an argument rather than a field, so no setter call
     * is needed first. Both choice rows notify and then dismiss; the cancel row only dismisses.
     */
    public MyDialog createCttsDialog(final OnSelectListener listener) {
        setContentView(R.layout.layout_ctts_dialog);
        Utils.setParams(getWindow().getAttributes(), mContext, 1.0);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        RelativeLayout jtcy_rl = (RelativeLayout) findViewById(R.id.ctts_jtcy_rl);
        RelativeLayout lxr_rl = (RelativeLayout) findViewById(R.id.ctts_lxr_rl);
        RelativeLayout cancle_rl = (RelativeLayout) findViewById(R.id.ctts_cancle_rl);

        cancle_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.dismiss();
            }
        });

        jtcy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickJtcy();
                MyDialog.this.dismiss();
            }
        });

        lxr_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickLxr();
                MyDialog.this.dismiss();
            }
        });

        // Returning false leaves the back key event unconsumed, so it still reaches onKeyDown
        // after this listener has already dismissed.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) MyDialog.this.dismiss();

                return false;
            }
        });

        // View.setPadding takes pixels, so the 36-pixel gap under the sheet looks smaller on
        // denser screens.
        getWindow().getDecorView().setPadding(0, 0, 0, 36);
        getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    /**
     * Callback for the two choice rows of createCttsDialog.
     */
    public interface OnSelectListener {
        public void clickLxr();

        public void clickJtcy();
    }


    /**
     * 自定义dialog
     */
    public MyDialog createDialog(String title, Map<String, Integer> selectlist) {
        // Day-of-week picker with OK/cancel that edit the passed map in place; the caller reads
        // the result through getMap, usually from doOk. Keys are the strings of R.array.week_text
        // and values are 1 or 0.
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);

        Utils.setParams(getWindow().getAttributes(), mContext, 0.9);

        TextView mtitle = (TextView) findViewById(R.id.dialog_list_title);
        mtitle.setText(title);

        ListView mlistview = (ListView) findViewById(R.id.dialog_list);
        LinearLayout mbottom = (LinearLayout) findViewById(R.id.dialoglist_bottom);
        mbottom.setVisibility(View.VISIBLE);
        // The one-argument adapter constructor reads the same week_text array as mWeeks below;
        // both must use the same array so that list position n and the map key match.
        final DialogAdapter mDialogAdapter = new DialogAdapter(mContext);
        mlistview.setAdapter(mDialogAdapter);
        mDialogAdapter.setIndex(selectlist);
        weeklist = selectlist;
        // Indexed by the tapped row position, so its order must match the adapter's rows.
        final String[] mWeeks = mContext.getResources().getStringArray(R.array.week_text);
        // Alias of selectlist captured by the click handler; changing it changes the caller's map
        // and weeklist alike.
        final Map<String, Integer> selelist = selectlist;
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empty map: the tapped day is stored as 0. Non-empty map: a missing day is stored
                // as 1. For example, with {Mon=0} a tap on Mon gives {Mon=1}, a second tap
                // {Mon=0}, and a tap on Tue adds Tue=1.
                if (selelist != null && selelist.size() > 0) {
                    // Because of the break below, the body runs at most once, so the loop bound
                    // plays no part in the result.
                    for (int i = 0; i < selelist.size(); i++) {
                        if (selelist.containsKey(mWeeks[position])) {
                            // A value other than 0 or 1 is left as it is, so tapping such a row
                            // changes nothing.
                            if (selelist.get(mWeeks[position]) == 0) {
                                selelist.remove(mWeeks[position]);
                                selelist.put(mWeeks[position], 1);
                            } else if (selelist.get(mWeeks[position]) == 1) {
                                selelist.remove(mWeeks[position]);
                                selelist.put(mWeeks[position], 0);
                            }
                        } else {
                            selelist.put(mWeeks[position], 1);
                        }
                        break;
                    }

                } else {
                    selelist.put(mWeeks[position], 0);
                }
                // Passing the map back to the adapter calls notifyDataSetChanged, which redraws
                // the check icons.
                mDialogAdapter.setIndex(selelist);
                weeklist = selelist;
            }
        });

        TextView cancel = (TextView) findViewById(R.id.dialoglist_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialogListener.doCancel();
            }
        });

        TextView ok = (TextView) findViewById(R.id.dialoglist_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialogListener.doOk();
            }
        });

        return this;
    }

    /**
     * Name editor with a clear icon. Save needs non-empty text and a set onDialCommitListener
     * before it commits and dismisses; cancel always dismisses, with or without a listener.
     */
    public MyDialog createDialDialog() {
        setContentView(R.layout.layout_dial_dialog);
        Utils.setParams(getWindow().getAttributes(), mContext, 1.0);
        setCanceledOnTouchOutside(true);

        TextView btn_cancle = (TextView) findViewById(R.id.btn_cancle);
        TextView btn_save = (TextView) findViewById(R.id.btn_save);

        EditText edittext = (EditText) findViewById(R.id.edittext);

        ImageView img_cancle = (ImageView) findViewById(R.id.edit_del);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("");
            }
        });
        setCanceledOnTouchOutside(true);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input passes this check, because the text is not trimmed; an
                // empty box shows the toast and keeps the dialog open.
                if (edittext.getText() != null && !TextUtils.isEmpty(edittext.getText().toString())) {
                    // When no commit listener is set, a save with text does nothing and the dialog
                    // stays open.
                    if (onDialCommitListener != null) {
                        onDialCommitListener.commit(edittext.getText().toString());
                        MyDialog.this.dismiss();
                    }
                } else {
                    Toast.makeText(mContext, "请输入名字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialCommitListener != null) {
                    onDialCommitListener.cancle();
                }
                // Runs outside the null check, so cancel closes the dialog even with no listener.
                MyDialog.this.dismiss();

            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * Save and cancel callbacks of createDialDialog; commit gets the untrimmed text.
     */
    public interface OnDialCommitListener{
        void commit(String str);
        void cancle();
    }

    /**
     * Notice that cannot be closed by an outside tap: the body text is a fixed resource string and
     * the link line comes from getClickableSpan. The caller supplies the title and the two button
     * labels, and the buttons only call mMyDialogListener.
     */
    public MyDialog createPrivacyDialog(String firstMsg, String secondMsg, String thirdMsg) {

        setContentView(R.layout.layout_yinsi);
        // Set twice, before and after the view lookups, with the same value each time.
        setCanceledOnTouchOutside(false);
        Utils.setParams(getWindow().getAttributes(), mContext, 0.90);

        TextView mTextviewTitle = (TextView) findViewById(R.id.hint_markerdrag_title);
        TextView mTextviewContent = (TextView) findViewById(R.id.hint_markerdrag_content);
        TextView mTextViewOk = (TextView) findViewById(R.id.hint_markerdrag_ok);
        TextView mTextViewCancel = (TextView) findViewById(R.id.hint_markerdrag_cancel);
        TextView mLink = (TextView) findViewById(R.id.yinsi_link);
        setCanceledOnTouchOutside(false);

        mTextviewContent.setText(mContext.getString(R.string.kidmate_pro));
        mTextviewTitle.setText(firstMsg);
        mTextViewOk.setText(secondMsg);
        mTextViewCancel.setText(thirdMsg);
        mLink.setText(getClickableSpan());
        // A TextView passes taps to ClickableSpans only with a link-aware movement method like
        // this one; without it the links would draw but not respond.
        mLink.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doOk();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doCancel();
            }
        });
        // setCancelable(false) stops the dialog's own back handling, but the onKeyDown override in
        // this class still dismisses on the back key.
        setCancelable(false);
        return this;
    }

    /**
     * Builds the link line as English or Chinese text based on the static flag, then marks the two
     * bracketed document titles as underlined, colored and tappable. The offsets are fixed, so any
     * change to either text has to change them too.
     */
    private SpannableString getClickableSpan() {
        SpannableString spanStr;
        // The flag is read each time the span is built, not cached in this dialog.
        if (com.teldalia.kt.utils.Utils.IS_FOREIGN_VERSION) {
            spanStr = new SpannableString("Please read《Privacy policy》and《User agreement》carefully before using kid mate，You agree and accept all terms and conditions before you start using our services。");
            // "Please read" is 11 characters, so 11 is the opening bracket of 《Privacy policy》; 14
            // letters plus both brackets end at 27, which is exclusive.
            spanStr.setSpan(new UnderlineSpan(), 11, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (webListener != null) {
                        webListener.onPrivacyClick();
                    }
                }
            }, 11, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#1085E5")), 11, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // "and" takes 27 to 29, so 30 opens 《User agreement》; 14 more letters plus brackets
            // end at 46.
            spanStr.setSpan(new UnderlineSpan(), 30, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (webListener != null) {
                        webListener.onUserClick();
                    }
                }
            }, 30, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#1085E5")), 30, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanStr = new SpannableString("在使用之前，请认真阅读《隐私政策》及《用户协议》全部条款，您同意并接受全部条款后再开始使用我们的服务。");
            // The Chinese text has eleven characters before its first bracket, so 11 to 17 covers
            // the bracketed privacy title, brackets included.
            spanStr.setSpan(new UnderlineSpan(), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (webListener != null) {
                        webListener.onPrivacyClick();
                    }
                }
            }, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#1085E5")), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // One connecting character sits at 17, so the second bracketed title spans 18 to 24.
            spanStr.setSpan(new UnderlineSpan(), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (webListener != null) {
                        webListener.onUserClick();
                    }
                }
            }, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#1085E5")), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanStr;
    }

    /**
     * 自定义dialog
     */
    public MyDialog createWeekDialog(String title, Map<String, Integer> selectlist) {
        // Same toggle logic as createDialog(String, Map), except it uses the week_text2 array in
        // both the adapter and the handler, full window width, and bottom gravity.
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);

        Utils.setParams(getWindow().getAttributes(), mContext, 1.0);

        TextView mtitle = (TextView) findViewById(R.id.dialog_list_title);
        mtitle.setText(title);

        ListView mlistview = (ListView) findViewById(R.id.dialog_list);
        LinearLayout mbottom = (LinearLayout) findViewById(R.id.dialoglist_bottom);
        mbottom.setVisibility(View.VISIBLE);
        // The boolean argument only picks the week_text2 constructor; its value is never read.
        final DialogAdapter mDialogAdapter = new DialogAdapter(mContext, true);
        mlistview.setAdapter(mDialogAdapter);
        mDialogAdapter.setIndex(selectlist);
        weeklist = selectlist;
        // Must be the same array as the adapter's, or taps would toggle a key other than the row
        // shown.
        final String[] mWeeks = mContext.getResources().getStringArray(R.array.week_text2);
        final Map<String, Integer> selelist = selectlist;
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same empty-versus-missing rule as the other day picker: an empty map starts
                // the tapped day at 0, a missing day in a non-empty map starts at 1.
                if (selelist != null && selelist.size() > 0) {
                    for (int i = 0; i < selelist.size(); i++) {
                        if (selelist.containsKey(mWeeks[position])) {
                            if (selelist.get(mWeeks[position]) == 0) {
                                selelist.remove(mWeeks[position]);
                                selelist.put(mWeeks[position], 1);
                            } else if (selelist.get(mWeeks[position]) == 1) {
                                selelist.remove(mWeeks[position]);
                                selelist.put(mWeeks[position], 0);
                            }
                        } else {
                            selelist.put(mWeeks[position], 1);
                        }
                        break;
                    }

                } else {
                    selelist.put(mWeeks[position], 0);
                }
                mDialogAdapter.setIndex(selelist);
                weeklist = selelist;
            }
        });

        TextView cancel = (TextView) findViewById(R.id.dialoglist_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialogListener.doCancel();
            }
        });

        TextView ok = (TextView) findViewById(R.id.dialoglist_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialogListener.doOk();
            }
        });
        // Anchored to the bottom, unlike createDialog(String, Map), which keeps the default
        // placement.
        getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    /**
     * 自定义dialog
     */
    public MyDialog createDialog(String title, String message, String text) {
        // Info box with a single OK button that dismisses without calling any listener.
        setContentView(R.layout.dialog_ok);
        setCanceledOnTouchOutside(true);

        Utils.setParams(getWindow().getAttributes(), mContext, 0.9);

        TextView mTextviewTitle = (TextView) findViewById(R.id.dialog_ok_title);
        TextView mTextviewContent = (TextView) findViewById(R.id.dialog_ok_content);
        TextView mTextViewOk = (TextView) findViewById(R.id.dialog_ok_ok);
        setCanceledOnTouchOutside(true);

        mTextviewContent.setText(message);
        mTextviewTitle.setText(title);
        // A tap on the root layout also dismisses, so a tap anywhere on it that no child handles
        // closes the box.
        LinearLayout mLinear = (LinearLayout) findViewById(R.id.dialog_id);
        mLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.dismiss();
            }
        });
        // Only dismisses, so the result cannot be observed through mMyDialogListener.
        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.this.dismiss();
            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * Title-only info box: both the OK view and the root layout dismiss, and no listener is
     * called.
     */
    public MyDialog createCFDialog(String tvTitle, String tvMessage, String text) {

        setContentView(R.layout.cf_dialog);
        setCanceledOnTouchOutside(true);
        Utils.setParams(getWindow().getAttributes(), mContext, 0.9);
        TextView cf_dialog_ok = (TextView) findViewById(R.id.hint_markerdrag_ok);
        TextView mTextviewTitle = (TextView) findViewById(R.id.hint_markerdrag_title);
        mTextviewTitle.setText(tvTitle);
        setCanceledOnTouchOutside(true);
        LinearLayout mLinear = (LinearLayout) findViewById(R.id.dialog_id);
        // The root layout's click closes the dialog the same way as the OK button below.
        mLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.dismiss();
            }
        });
        cf_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.dismiss();
            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * 自定义dialog
     */
    public MyDialog createDialog(String title, String message) {
        // Two-button confirm box using the layout's default button labels; neither button
        // dismisses, so mMyDialogListener decides whether to close.
        setContentView(R.layout.dialog_markerdrag);
        Utils.setParams(getWindow().getAttributes(), mContext, 0.9);
        setCanceledOnTouchOutside(true);

        TextView mTextviewTitle = (TextView) findViewById(R.id.hint_markerdrag_title);
        TextView mTextviewContent = (TextView) findViewById(R.id.hint_markerdrag_content);
        TextView mTextViewOk = (TextView) findViewById(R.id.hint_markerdrag_ok);
        TextView mTextViewCancel = (TextView) findViewById(R.id.hint_markerdrag_cancel);
        setCanceledOnTouchOutside(true);

        mTextviewContent.setText(message);
        mTextviewTitle.setText(title);
        // Forwards only; the dialog stays showing until the listener or the user closes it.
        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doOk();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doCancel();
            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * 自定义dialog
     */
    public MyDialog createDialog(String title, String message, String ok, String cancel) {
        // Same as the two-argument createDialog, with caller-supplied button labels.
        setContentView(R.layout.dialog_markerdrag);
        setCanceledOnTouchOutside(true);

        Utils.setParams(getWindow().getAttributes(), mContext, 0.9);

        TextView mTextviewTitle = (TextView) findViewById(R.id.hint_markerdrag_title);
        TextView mTextviewContent = (TextView) findViewById(R.id.hint_markerdrag_content);
        TextView mTextViewOk = (TextView) findViewById(R.id.hint_markerdrag_ok);
        TextView mTextViewCancel = (TextView) findViewById(R.id.hint_markerdrag_cancel);
        setCanceledOnTouchOutside(true);

        mTextviewContent.setText(message);
        mTextviewTitle.setText(title);
        mTextViewOk.setText(ok);
        mTextViewCancel.setText(cancel);
        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doOk();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doCancel();
            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * 自定义dialog,参数 String message: 文字信息，点击确定回调doOk
     */
    public MyDialog createDialog(String title, String message, String text, boolean j) {
        // One-button box that, unlike the three-string overload, reports OK through doOk and
        // leaves dismissal to the listener; tapping the root layout still dismisses without a
        // callback.
        setContentView(R.layout.dialog_ok);
        setCanceledOnTouchOutside(true);

        Utils.setParams(getWindow().getAttributes(), mContext, 0.9);

        TextView mTextviewTitle = (TextView) findViewById(R.id.dialog_ok_title);
        TextView mTextviewContent = (TextView) findViewById(R.id.dialog_ok_content);
        TextView mTextViewOk = (TextView) findViewById(R.id.dialog_ok_ok);

        mTextviewContent.setText(message);
        mTextviewTitle.setText(title);
        LinearLayout mLinear = (LinearLayout) findViewById(R.id.dialog_id);
        mLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.dismiss();
            }
        });
        // No dismiss here, so doOk must close the dialog if it is meant to close.
        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mMyDialogListener.doOk();
            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * 自定义dialog
     */
    public MyDialog createDialog(String firstMsg) {
        // Text-entry box built on the confirm layout: the message view is hidden and the edit box
        // shown. This is the only builder that sets mEditContent, which the edit-box helpers
        // further down need.
        setContentView(R.layout.dialog_markerdrag);
        setCanceledOnTouchOutside(true);

        Utils.setParams(getWindow().getAttributes(), mContext, 0.9);

        TextView mTextviewTitle = (TextView) findViewById(R.id.hint_markerdrag_title);
        TextView mTextviewContent = (TextView) findViewById(R.id.hint_markerdrag_content);
        // Multi-line text input, so the Enter key adds line breaks instead of finishing input.
        mEditContent = (EditText) findViewById(R.id.edit_dialog_content);
        mEditContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditContent.setHorizontallyScrolling(false);//如果设置ture,过多内容会放不下
        TextView mTextViewOk = (TextView) findViewById(R.id.hint_markerdrag_ok);
        TextView mTextViewCancel = (TextView) findViewById(R.id.hint_markerdrag_cancel);
        setCanceledOnTouchOutside(true);

        mTextviewContent.setVisibility(View.GONE);
        mEditContent.setVisibility(View.VISIBLE);
        mTextviewTitle.setText(firstMsg);
        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored before doOk so the listener can read mEditText or call getEditText for
                // the trimmed value.
                mEditText = mEditContent.getText().toString().trim();
                mMyDialogListener.doOk();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doCancel();
            }
        });
        // Only afterTextChanged acts; it warns about invalid text but never rejects or changes
        // what was typed.
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text skips validation because of the trimmed length check.
                if (s.toString().trim() != null && s.toString().trim() != "" && s.toString().trim().length() > 0) {
                    // The untrimmed text is checked, so "abc " with a trailing space fails the
                    // pattern and shows the hint toast, while "abc" passes.
                    if (!PersonNameRegExp(s.toString())) {
                        Toast.makeText(mContext, mContext.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * Confirm box with a resource label on OK and caller text for title and body; both buttons
     * forward to mMyDialogListener without dismissing.
     */
    public MyDialog createZRJBDialog(String title, String msg) {
        setContentView(R.layout.dialog_markerdrag);
        Utils.setParams(getWindow().getAttributes(), mContext, 0.90);
        setCanceledOnTouchOutside(true);

        TextView mTextviewTitle = (TextView) findViewById(R.id.hint_markerdrag_title);
        TextView mTextviewContent = (TextView) findViewById(R.id.hint_markerdrag_content);
        TextView mTextViewOk = (TextView) findViewById(R.id.hint_markerdrag_ok);
        TextView mTextViewCancel = (TextView) findViewById(R.id.hint_markerdrag_cancel);
        // Only the OK label is replaced; cancel keeps the layout's own text.
        mTextViewOk.setText(mContext.getString(R.string.zrjb));
        setCanceledOnTouchOutside(true);

        mTextviewContent.setText(msg);
        mTextviewTitle.setText(title);

        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doOk();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialogListener.doCancel();
            }
        });
        setCancelable(true);
        return this;
    }

    /**
     * Runs for every dialog this class builds, so the back key always dismisses, even after
     * setCancelable(false). Dismiss rather than cancel means no cancel listener is called;
     * returning false reports the key as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyDialog.this.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取编辑框的值
     */
    public String getEditText() {
        // Reads the edit box again instead of returning the value saved by the OK tap, so it
        // reflects any edits made since.
        mEditText = mEditContent.getText().toString().trim();
        if (null != mEditText) {
            return mEditText;
        } else {
            return null;
        }
    }

    /**
     * 获取选择的星期
     */
    public Map<String, Integer> getMap() {
        // Returns the shared map, which is the caller's own map after a list builder has run, or
        // the empty initial HashMap before that.
        if (null != weeklist) {
            return weeklist;
        } else {
            return null;
        }
    }

    /**
     * Needs createDialog(String) to have run, since mEditContent is set only there.
     */
    public void setEditText(String text) {
        mEditContent.setText(text);
        // The cursor goes to the length of the trimmed text: for " abc" (length 4) it lands at 3,
        // between b and c; for "abc " it lands at 3, before the trailing space.
        mEditContent.setSelection(mEditContent.getText().toString().trim().length());
    }

    public void setEditTextHint(String text) {
        SpannableString mText = new SpannableString(text);
        // The true flag makes 15 a dip size, so the hint keeps the same physical size whatever the
        // field's own text size is.
        AbsoluteSizeSpan mAbsoSize = new AbsoluteSizeSpan(15, true);
        mText.setSpan(mAbsoSize, 0, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SpannedString takes an immutable copy of the spans, so later changes to mText do not
        // reach the hint.
        mEditContent.setHint(new SpannedString(mText));
    }

    /**
     * Replaces every existing input filter with a single length limit of maxLength characters.
     */
    public void setEditTextLenght(int maxLength) {
        // Needs mEditContent from createDialog(String). LengthFilter cuts input that would go over
        // the limit, so with 10 a pasted 15-character name keeps its first 10 characters.
        mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Used by most builders; set it before show() so the first tap finds a listener.
     */
    public void setMyDialogListener(OnMyDialogListener dialogListener) {
        mMyDialogListener = dialogListener;
    }

    /**
     * 自定义adapter
     */
    public class DialogAdapter extends BaseAdapter {

        /**
         * Row labels; row n shows mWeeks[n], and the builder that creates this adapter looks up
         * the same index to pick the map key to toggle.
         */
        private String[] mWeeks;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Shadows the outer weeklist; setIndex points it at the same map the builder edits, so
         * both fields refer to one object.
         */
        public Map<String, Integer> weeklist = new HashMap<String, Integer>();

        /**
         * Reads week_text, the array used by createDialog(String, Map).
         */
        public DialogAdapter(Context context) {
            this.context = context;
            mWeeks = context.getResources().getStringArray(R.array.week_text);
        }

        /**
         * Reads week_text2, the array used by createWeekDialog; the flag only chooses this
         * overload.
         */
        public DialogAdapter(Context context, boolean j) {
            this.context = context;
            mWeeks = context.getResources().getStringArray(R.array.week_text2);
        }

        @Override
        public int getCount() {
            return mWeeks.length;
        }

        /**
         * The list is driven only by position and getView, so no item object or stable id is
         * needed.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call but replaced by the tagged one whenever a
            // recycled row comes in.
            ViewHolder holder = new ViewHolder();
            if (null == convertView) {
                // The inflater is created only when a new row is needed; rows are inflated with a
                // null parent.
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.dialog_list_item2, null);
                holder.itemName = (TextView) convertView.findViewById(R.id.dialog_week_name);
                holder.itemIcon1 = (ImageView) convertView.findViewById(R.id.dialog_week_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // An empty map leaves the icon untouched. A row whose name is missing from a non-empty
            // map also leaves the icon untouched.
            if (weeklist != null && weeklist.size() > 0) {
                if (Integer.valueOf(1).equals(weeklist.get(mWeeks[position]))) {
                    holder.itemIcon1.setImageResource(R.drawable.register_check_yes);
                } else if (Integer.valueOf(0).equals(weeklist.get(mWeeks[position]))) {
                    holder.itemIcon1.setImageResource(R.drawable.register_check_no);
                }
            }
            holder.itemName.setText(mWeeks[position]);

            return convertView;
        }

        /**
         * Swaps in the caller's map, then asks the list to redraw every visible row's check icon.
         */
        public void setIndex(Map<String, Integer> sele) {

            weeklist = sele;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's label and check icon on the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView itemName;
        ImageView itemIcon1;
    }
}
