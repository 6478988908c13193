/*
 * Groups the main screen's presenter and view contracts: the activity presenter starts, tears
 * down, toggles notifications and takes an adapter-change listener, while its view shows dialogs
 * and loading.
 */
package com.teldalia.kt.loc.inf.main;

import com.teldalia.kt.res.MyDialog;

public interface IMainContact {

    interface ActivityPresenter{
        void start();
        void onDestroy();
        void registerAdapterListener(INotifyAdapterChange listener);
        void setNotifyEnabled(boolean isWork);
    }

    interface ActivityView{
        void showDialog(MyDialog myDialog);
        void showLoading();
        void hideLoading();
        void finishView();
    }

    /**
     * FragmentPresenter and FragmentView declare no methods yet.
     */
    interface FragmentPresenter{


    }

    interface FragmentView{

    }
}
