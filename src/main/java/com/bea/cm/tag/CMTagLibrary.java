package com.bea.cm.tag;

import com.sun.facelets.tag.AbstractTagLibrary;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Defines an Facelet tag library to allow referencing of CMFunctions
 * functions.
 * 
 */
public final class CMTagLibrary extends AbstractTagLibrary
{
    /**
     * default namespace
     */
    public static final String NAMESPACE = "http://bea.com/cm";

    /**
     * singleton instance of this library
     */
    public static final CMTagLibrary INSTANCE = new CMTagLibrary();

    /**
     * Construct the singleton built-in libary
     */
    public CMTagLibrary()
    {
        super(NAMESPACE);

        try
        {
            // getMethods lists public methods only, so the private helpers are never exposed. The
            // static filter drops the instance methods inherited from Object.
            Method[] methods = CMFunctions.class.getMethods();
            for (int x = 0; x < methods.length; x++)
            {
                if (Modifier.isStatic(methods[x].getModifiers()))
                {
                    addFunction(methods[x].getName(), methods[x]);
                }
            }
        }
        catch (Exception ex)
        {
            // Rethrown unchecked, so a failure here stops INSTANCE from being created when the
            // class loads.
            throw new RuntimeException(ex);
        }
    }
}
