/*
 * Bind relation screen: list refresh, going back, navigation carrying a flag and three phone
 * strings or a URL, and a wait dialog.
 */
package com.teldalia.kt.loc.inf;

public interface IBindRelationView extends IBaseView {

    /**
     * notify listview change
     * */
    void adapterNotify();

    void notifyToBack();

    void notifyIntent(int flag1, String phone0, String phone01, String phone02);

    void notifyIntentProActivity(String url);

    void notifyShowWaitDialog(String msg);
}
