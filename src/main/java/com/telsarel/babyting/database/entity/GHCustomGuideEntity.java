/*
 * Serializable guide record keyed by guideId, a unique field that is not auto-incremented and is
 * returned by getId. Strings default to empty, and priority defaults to 10.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;

public class GHCustomGuideEntity extends Entity implements Serializable
{    
    /**
     * A fixed version id keeps previously serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    
    public String title = ""; //标题
    public String content = "";  //内容
    public String imageUrl = ""; //图片url
    public String audioUrl = ""; //语音url
    public int priority = 10; //优先级
    public String category = "";  //所属模块
    public long startTime = 0; //生效时间
    public int status = 0; //状态
    public long endTime = 0; //失效时间
    public @Unique(autoIncrement=false) long guideId = 0;  //guideId(ID)
    public long updateTime; //更新时间
    public int showCount = 0; //一个引导显示的次数
    
    @Override
    public long getId()
    {
        return guideId;
    }
}
