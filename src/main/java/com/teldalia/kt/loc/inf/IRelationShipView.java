/*
 * Callbacks for a relationship list that extend this package's IBaseView: pass a name and phone
 * on, refresh the list, and set a name.
 */
package com.teldalia.kt.loc.inf;

public interface IRelationShipView extends IBaseView{

    void notifyIntent(int isSave, String name, String phone);

    void notifyDataSetChanged();

    void updateRelationName(String familyRlp);

    void adapterNotify();

    void refreshRelationList();
}
