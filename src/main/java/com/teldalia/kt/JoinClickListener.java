package com.teldalia.kt;

import android.content.Intent;
import android.view.View;

/**
 * "Join now" opens the insurance screen: the join form when the watch can be insured, else the
 * policy check with the current policy.
 */
class JoinClickListener implements View.OnClickListener {
    private final ActivityInsureAdv activity;

    JoinClickListener(ActivityInsureAdv activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ActivityInsurance.class);
        intent.putExtra("canInsure", activity.canInsure);
        intent.putExtra("child", activity.child);
        intent.putExtra("policy", activity.policy);
        intent.putExtra("company", activity.insuranceCompany);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
