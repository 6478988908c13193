package com.teldalia.kt.loc.inf;

import java.io.File;

public interface IPhotoView {
    void updatePhotoView(File file);

    void notifyToast(String message);

    void notify2Back();

    /**
     * Finishes with RESULT_OK and the deleted message's id.
     */
    void notify2BackByResult(int result);
}
