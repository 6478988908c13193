/*
 * Pairs a name resource id with an icon resource id for one help category.
 */
package com.teldalia.kt.loc.data;

public class HelpClassifyBean {
    public int iconId;
    public int nameId;

    /**
     * The name id comes first and the icon id second, which is the reverse of the field order
     * above.
     */
    public HelpClassifyBean(int nameId, int iconId) {
        this.nameId = nameId;
        this.iconId = iconId;
    }
}
