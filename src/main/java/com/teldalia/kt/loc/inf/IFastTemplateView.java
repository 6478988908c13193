/*
 * Quick message template screen; the template list update carries only a visibility value.
 */
package com.teldalia.kt.loc.inf;

/**
 * 快捷留言模板View接口
 * */
public interface IFastTemplateView {

    void notifyToast(String msg);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void updateTemplateList(int visibility);
}
