package com.teldalia.kt.loc.inf;

public interface IPhotoLocView {
    void notifyToast(String message);

    void updateLocOnState(boolean isLocOn);

    void updatePhotoLocOnoff(int resId);
}
