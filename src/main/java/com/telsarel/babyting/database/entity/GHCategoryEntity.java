/*
 * Category record whose unique, non-auto-incremented categoryId doubles as its entity id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class GHCategoryEntity extends Entity
{
    public @Unique(autoIncrement=false) long categoryId;
    public String categoryName = "";    

    @Override
    public long getId()
    {
        return categoryId;
    }
    
}
