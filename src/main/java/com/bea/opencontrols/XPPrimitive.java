/*
 * Boxes each primitive type in a newly built wrapper object, so a primitive value can be passed
 * wherever an Object is expected.
 */
package com.bea.opencontrols;

/**
 * Helper class for dealing with wrapper objects for primitives.
 *
 */
public class XPPrimitive{
    /**
     * Every overload calls a wrapper constructor, so each call returns a distinct object, and two
     * results with equal values are still unequal under ==.
     */
    public static Object GetWrapper(boolean bool){
        return new Boolean(bool);
    }
    
    public static Object GetWrapper(char c){
        return new Character(c);
    }
    
    public static Object GetWrapper(byte b){
        return new Byte(b);
    }
    
    public static Object GetWrapper(short s){
        return new Short(s);
    }
    
    public static Object GetWrapper(int i){
        return new Integer(i);
    }
    
    public static Object GetWrapper(long l){
        return new Long(l);
    }
    
    public static Object GetWrapper(float f){
        return new Float(f);
    }
    
    public static Object GetWrapper(double d){
        return new Double(d);        
    }
}
