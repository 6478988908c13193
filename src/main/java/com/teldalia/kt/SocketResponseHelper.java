package com.teldalia.kt;

import java.util.ArrayList;
import java.util.List;

/**
 * Message codes of the safe-area screens and the state they read: the last alert pushed for the
 * watch and the safe areas of the watch.
 */
public class SocketResponseHelper {
    /** The watch's area was saved (obj: {"id","lut"} of the area, or Boolean.FALSE on failure). */
    public static final int FAMILY_AREA_SEND_BACk = 7001;
    /** An area was saved (obj as above). */
    public static final int AREA_SEND_BACK = 7002;
    public static final int BOUNDARY_SEND_BACK = 7003;
    /** An alert was pushed; mBabyAlert holds it. */
    public static final int PUSHMESSAGE_SEND_BACK = 7004;
    /** The areas were loaded; familyAreaList holds them. */
    public static final int FAMILY_AREA_LIST_SEND_BACK = 7005;

    public static PushMessage mBabyAlert;
    public static List<String> familyAreaList = new ArrayList<String>();
}
