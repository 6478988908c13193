/*
 * Holds a habit group's id, title and type, plus its list of nested habit entries.
 */
package com.teldalia.sm.data;

import java.util.List;

public class GoodHabitData {

    public String id;
    public String title;
    public String type;
    public List<GoodHabitListData> detailList;

    public class GoodHabitListData {

        public String habitName;
        public String id;
        public String parentId;

    }

}
