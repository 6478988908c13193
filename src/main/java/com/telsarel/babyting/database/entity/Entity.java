/*
 * Base class for stored records. Subclasses override getId to return their unique key field, and
 * the default is -1. getEntityName reports the simple class name. getCompositeUniqueIds returns
 * null unless overridden. toString reads the subclass fields by reflection and skips those marked
 * Notfield.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;

import java.lang.reflect.Field;

public abstract class Entity {
    
    public long getId()
    {
        return -1;
    }
    public String getEntityName()
    {
        return this.getClass().getSimpleName();
    }
    
    public long[] getCompositeUniqueIds()
    {
        return null;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        
        final Class<?> clazz = this.getClass();
      
        Class<?> superClass = clazz;
        // Walks from the concrete class up to, but not including, Entity, so subclass fields print
        // before inherited ones.
        while (superClass != Entity.class)
        {
            final Field[] fields = superClass.getDeclaredFields();
            
            for (final Field field : fields)
            {
                if (!field.isAnnotationPresent(Notfield.class))
                {
                    // Lets private fields be read by the get call below.
                    if (!field.isAccessible()) 
                    {
                        field.setAccessible(true);
                    }
                    final String fieldName = field.getName();
                    try
                    {
                        final Object value = field.get(this);
                        
                        // Every pair is prefixed with a comma, so a category with id 5 named Toys
                        // prints ",categoryId=5,categoryName=Toys", with a leading comma. A field
                        // whose read throws is left out.
                        sb.append(',');
                        sb.append(fieldName);
                        sb.append('=');
                        sb.append(value);
                    } catch (Exception e)
                    {
                    }
                }
            }
            superClass = superClass.getSuperclass();
        }    
        
        return sb.toString();
    }
}
