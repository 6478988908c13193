/*
 * Callbacks for a photo viewer: load a ChatBean gallery at a start position, show one photo from a
 * File, show a toast, and go back with or without a result code.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.ChatBean;

import java.io.File;
import java.util.ArrayList;

public interface IPhotoShowView {

    void updateGallery(ArrayList<ChatBean> list, int position);

    void notifyToast(String msg);

    void notify2Back();

    void updatePhotoView(File photoFile);

    void notify2BackByResult(int returnIntent);
}
