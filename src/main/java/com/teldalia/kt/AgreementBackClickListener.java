package com.teldalia.kt;

import android.view.View;

/**
 * The back bar of the agreement page.
 */
class AgreementBackClickListener implements View.OnClickListener {
    private final ActivityUserAgreement activity;

    AgreementBackClickListener(ActivityUserAgreement activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitAgreement();
    }
}
