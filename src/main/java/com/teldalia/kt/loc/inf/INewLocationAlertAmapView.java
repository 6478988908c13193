/*
 * Callbacks for a map screen that picks an address: search and notice dialogs, address text
 * updates, a view for an empty position, a title, and starting another screen with coordinates.
 */
package com.teldalia.kt.loc.inf;

public interface INewLocationAlertAmapView {
    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyShowSearchDialog(String searchText);

    void notifyShowNoticeTT(String positiveText, String title);

    /**
     * The coordinate types are mixed: the first and last are String and the middle two are double.
     * Implementers must convert each parameter on its own and must not assume the order follows
     * the names.
     */
    void notifyStartIntent(String latitude, double longitude, double latitude2, String longitude2);

    void notifyShowPositionNullView();

    void notifyTVAddressState();

    void updateTVAddress(String location);

    void updateTVAddressTitle(String addressTitle);

    void updateTVAddressSelection();

    void updateTitleName(String objName);
}
