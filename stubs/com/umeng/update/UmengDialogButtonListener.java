// Stand-in for the Umeng SDK (not served): update dialog button listener.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
