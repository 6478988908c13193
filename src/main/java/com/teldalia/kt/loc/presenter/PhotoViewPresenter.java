package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IPhotoView;

import java.io.File;

/**
 * Shows the picture of one chat message ("chatbean" extra). The long-press menu saves it to the
 * gallery (1) or deletes the message with its file (0).
 */
public class PhotoViewPresenter {
    private Context context;
    private IPhotoView view;
    private ChatBean chatBean;
    private File picFile;

    public PhotoViewPresenter(Context context, IPhotoView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Without a message or its picture file the screen closes at once.
     */
    public void loadExtras(Bundle extras) {
        if (extras != null) {
            chatBean = extras.getParcelable("chatbean");
        }
        if (chatBean != null) {
            picFile = chatBean.getPicFile(chatBean.getImei());
        }
        if (picFile == null || !picFile.exists()) {
            view.notify2Back();
            return;
        }
        view.updatePhotoView(picFile);
    }

    public void onDialogItemClick(int id) {
        if (id == 1) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), picFile.getAbsolutePath(),
                        picFile.getName(), null);
                view.notifyToast(context.getString(R.string.saved_successful));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 0) {
            LoveAroundDataBase.getInstance(context).deleteVoice(chatBean, new LoveAroundDataBase.InotifyDBhasChange() {
                @Override
                public void onChange(Object... data) {
                    picFile.delete();
                    view.notify2BackByResult(chatBean.getId());
                }

                @Override
                public void err(int... code) {
                }
            });
        }
    }

    public void onDestroy() {
        context = null;
        view = null;
    }
}
