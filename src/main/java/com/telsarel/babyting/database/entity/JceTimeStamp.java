/*
 * Holds a named value with a description, extra data and two long times. Its int stampId is the
 * unique auto-incremented key, which getId widens to a long.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class JceTimeStamp extends Entity
{
    /**我们定义的ID*/
    public @Unique(autoIncrement=true) int stampId;
    
    public String name;

    public String value;
    
    public String description;
    /// 拓展字段
    public String extra;

    public long timeStamp;

    public long lastModified;

    public JceTimeStamp()
    {
    }

    @Override
    public long getId()
    {
        return stampId;
    }
}
