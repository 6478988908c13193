/*
 * Declares two callbacks for its implementer: one receives an Intent, the other a byte output
 * stream.
 */
package com.teldalia.kt.loc.inf;

import android.content.Intent;

import java.io.ByteArrayOutputStream;

public interface ISignatureView {
    void notifyToBack(Intent intent);
    void saveSignatureImage(ByteArrayOutputStream byteArrayOutputStream);
}
