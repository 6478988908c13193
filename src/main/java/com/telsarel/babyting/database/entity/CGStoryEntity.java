package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * One story of a custom guide (cgGuideId is the guide's guideId).
 */
public class CGStoryEntity extends Entity
{
    public @Unique(autoIncrement=false) long storyId = 0;
    public long cgGuideId = 0;
    public String title = "";
    public String audioUrl = "";

    @Override
    public long getId()
    {
        return storyId;
    }
}
