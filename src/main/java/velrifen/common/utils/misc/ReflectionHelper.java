/*
 * Reads and writes fields, and looks up methods, by reflection while turning exceptions into quiet
 * results: getters return null or a caller-given default, and setters do nothing. Fields are
 * picked by position, by type or by a list of candidate names; the name lookups go through
 * findField, which makes the field accessible before returning it.
 */
package velrifen.common.utils.misc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper
{
    
    /**
     * The index is a position in clz.getDeclaredFields(), which lists only fields declared by clz
     * itself; an out-of-range index is caught and yields null.
     */
    public static <T, K> T getValueSave(Class<K> clz, K instance, int index)
    {
        try
        {
            Field field = clz.getDeclaredFields()[index];
            if (field == null) { return null; }
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
            // uses the result, outside this try.
            return (T) field.get(instance);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Returns the first declared field whose type is targetClass or a subtype, so with two
     * matching fields only the earlier one in the array is reachable.
     */
    public static <K, T> T getValueSave(Class<K> clz, K instance, Class<T> targetClass)
    {
        try
        {
            Field[] fields = clz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                Field field = fields[i];
                if (targetClass.isAssignableFrom(field.getType()))
                {
                    field.setAccessible(true);
                    return (T) field.get(instance);
                }
            }
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    public static <T, K> T getValueSave(Class<K> clz, K instance, String... names)
    {
        try
        {
            // findField has already made the field accessible, which is why no setAccessible call
            // appears here.
            Field field = findField(clz, names);
            if (field == null) { return null; }
            return (T) field.get(instance);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * defaultValue covers both a missing field and a failed read; a field that holds null still
     * returns null.
     */
    public static <T, K> T getValueSave(Class<K> clz, K instance, T defaultValue, String... names)
    {
        try
        {
            Field field = findField(clz, names);
            if (field == null) { return defaultValue; }
            return (T) field.get(instance);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * A missing field or a rejected value, such as one of the wrong type, is ignored with no
     * signal to the caller.
     */
    public static <K> void setValueSave(Class<K> clz, K instance, Object value, String... names)
    {
        try
        {
            Field field = findField(clz, names);
            if (field != null)
            {
                field.set(instance, value);
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
    public static <T, K> void setSafeValue(Class<K> clz, K instance, T value, int index)
    {
        try
        {
            Field field = clz.getDeclaredFields()[index];
            if (field != null)
            {
                field.setAccessible(true);
                field.set(instance, value);
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
    /**
     * Tries each name in order with the same parameterTypes and returns the first match, made
     * accessible; null when none resolves.
     */
    public static Method findMethod(Class<?> clazz, String[] methodNames, Class<?>... parameterTypes)
    {
        for (String name : methodNames)
        {
            try
            {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (method == null) continue;
                method.setAccessible(true);
                return method;
            }
            catch (Exception e)
            {
                
            }
        }
        return null;
    }
    
    /**
     * Names are tried in order, so the first that exists wins; only fields declared by clazz
     * itself are searched, not inherited ones.
     */
    public static Field findField(Class<?> clazz, String... fieldNames)
    {
        for (String fieldName : fieldNames)
        {
            try
            {
                Field f = clazz.getDeclaredField(fieldName);
                if (f == null) continue;
                f.setAccessible(true);
                return f;
            }
            catch (Exception e)
            {
                
            }
        }
        return null;
    }
}
