/*
 * TextWatcher that appends a space after the 3rd and 8th typed character, grouping the entry as
 * 3-4-4; it must be attached to the same EditText it was built with.
 */
package com.teldalia.kt.loc.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 编辑框自动加空格
 *
 */
public class TelEdittext implements TextWatcher {  
    private EditText editText;  
  
    /**
     * True only when the pending change adds exactly one character, so deletions and pastes never
     * add a space.
     */
    private boolean inserting;  
  
    public TelEdittext(EditText editText) {  
        this.editText = editText;  
    }  
  
    @Override  
    public void afterTextChanged(Editable s) {  
        if (this.inserting && this.editText!=null) {  
  
            String realText = s.toString();  
  
            if(!realText.endsWith(" ")){
                int cursorEndPos = s.length();  
                // Example: typing the third digit of 138 gives "138 ", and the fourth digit after
                // that space gives "138 1234 ". setText runs this watcher again, but that change
                // reports the whole new length as after, so inserting becomes false and no second
                // space is added.
                if (cursorEndPos == 3 || cursorEndPos == 8) {  
                    realText += " ";  
                    editText.setText(realText);  
                    editText.setSelection(realText.length());  
                }  
            }
  
        }  
    }  
  
    @Override  
    public void beforeTextChanged(CharSequence s, int start, int count,  
                                  int after) {  
        if (after == 1)  
            this.inserting = true;  
        else  
            this.inserting = false;  
    }  
  
    @Override  
    public void onTextChanged(CharSequence s, int start, int before, int count) {  
  
    }  
}
