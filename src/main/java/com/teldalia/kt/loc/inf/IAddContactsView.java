package com.teldalia.kt.loc.inf;

/**
 * 紧急联系人View接口
 */
public interface IAddContactsView {
    /**
     * Adapter notify
     */
    void adapterNotify();

    /**
     * finish result
     */
    void notifyFinishByResult();

    /**
     * finish
     */
    void notifyFinish();

    /**
     * Toast
     *
     * @param size size
     * @param msg  msg
     */
    void notifyToast(int size, String msg);

    /**
     * Dialog
     *
     * @param msg msg
     */
    void notifyShowDialog(String msg);

    /**
     * dismiss dialog
     */
    void notifyDismiss();

    /**
     * intent
     *
     * @param type type
     * @param name name
     * @param num  num
     */
    void notifyIntent(int type, String name, String num);

    /**
     * 修改姓名和号码
     *
     * @param name name
     * @param num  num
     */
    void updateContactsNameAndNum(String name, String num);

    /**
     * 修改紧急联系人标题
     *
     * @param isChenge 是否可编辑
     */
    void updateTitle(boolean isChenge);

}
