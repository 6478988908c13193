/*
 * Fragment presenter for the main contract; it holds a context and a view field and defines no
 * methods.
 */
package com.teldalia.kt.loc.presenter.main;

import android.content.Context;

import com.teldalia.kt.loc.inf.main.IMainContact;

public class HomePresenter implements IMainContact.FragmentPresenter {

    private Context context;
    private IMainContact.FragmentView view;
}
