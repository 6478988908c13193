package com.teldalia.kt;

import com.teldalia.kt.data.DataManager;

/**
 * The child is stored after its picture went up: finishes like a plain save.
 */
class UpdateCallback implements DataManager.Callback {
    private final SaveCallback2 save;

    UpdateCallback(ActivityAddChild activity) {
        this.save = new SaveCallback2(activity);
    }

    @Override
    public void onResult(boolean success, Object result) {
        save.onResult(success, result);
    }
}
