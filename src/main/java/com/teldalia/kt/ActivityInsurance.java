/*
 * Hosts the insurance flow. It puts InsuranceJoinFragment in cs_root when the intent extra
 * canInsure is true or missing, and InsuranceCheckFragment when it is false. The activity adds
 * itself to ActivityPager.activityStack on create and removes itself on destroy. The back key
 * finishes it with the exit animation rather than popping the fragment back stack.
 */
package com.teldalia.kt;

import android.os.Bundle;

import com.teldalia.kt.fragment.InsuranceCheckFragment;
import com.teldalia.kt.fragment.InsuranceJoinFragment;

/** 保险投保页面 */
public class ActivityInsurance extends BaseActivity {
    private boolean canInsure;// true 表示能够投保，false表示不能投保
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_activity);
        canInsure = getIntent().getBooleanExtra("canInsure",true);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(canInsure){
            //能投保
            transaction.replace(R.id.cs_root, new InsuranceJoinFragment());
        }else {
            transaction.replace(R.id.cs_root, new InsuranceCheckFragment());
        }
        transaction.addToBackStack((String) null);
        transaction.commit();
        ActivityPager.activityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityPager.activityStack.remove(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }
}
