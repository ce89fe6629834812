/*
 * Turns Java values into JSON-style text by recursive type dispatch. The public Encode methods
 * start the private Encode with a fresh list of identity hashes, depth 1 and an optional depth
 * cutoff, then trim the outer result. The private Encode writes scalars directly and walks maps,
 * dictionaries, collections, lists, arrays, iterators and enumerations. Any other object goes to
 * ConvertObject, which reads getter/setter pairs by reflection and calls Encode again for each
 * property value. The converted list is the only state shared across one call, and it carries the
 * cycle and repeat checks through every level.
 */
package com.bea.opencontrols.ajax;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPRenderUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openfoundation.util.XPStringBuilder;
import com.plumtree.openkernel.log.IOKLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  XPJsonEncoder is responsible for converting objects into JSON format.
 */
public class XPJsonEncoder {

    private static IOKLogger logger =
        OpenControls.GetControlAPILogger(XPJsonEncoder.class);

    public XPJsonEncoder() {
        super();
    }

    /** Encode converts objects into JSON.
    @param JSObject Object to convert into JSON
    @return String JSON
     **/
    public static String Encode(Object JSObject){
        // A cutoff of -1 turns off the depth limit, because the cutoff test also requires a
        // positive cutoff; trim removes the newline that map and object output ends with.
        String s = Encode(JSObject,  new ArrayList(), 1, -1);
        if (s == null) {
            return null;
        }
        return s.trim();
    }

    /** Encode converts objects into JSON.
           @param JSObject Object to convert into JSON
           @param depthCutoff depth at which nested structures are emitted empty; non-positive means no limit
           @return String JSON
            **/
       public static String Encode(Object JSObject, int depthCutoff){
           // With depthCutoff 2, encoding a map holding "a" mapped to the list [1,2] writes the
           // map at depth 1, but the list at depth 2 meets the cutoff and becomes [], giving
           // {"a":[]}; with a cutoff of 1 the top-level container itself comes out as {} or [].
           String s = Encode(JSObject,  new ArrayList(), 1, depthCutoff);
           if (s == null) {
               return null;
           }
           return s.trim();
       }

    /** Encode converts objects into JSON.
    @param JSObject Object to convert into JSON
    @param converted List of objects where the hash signitures have already been converted into JSON
    @return String JSON representation of the Object
     **/
    private static String Encode(Object JSObject, List converted, int depth, int depthCutoff){
      // The order of the checks matters: objects that encode themselves win over every other
      // branch, and scalars are handled before the depth test, so they are never cut off.
      if(JSObject == null){
        return "null";
      }else if(JSObject instanceof IXPJsonObject){
        // Self-encoding objects are not entered in the converted list, so no repeat or cycle check
        // applies to them.
        return ((IXPJsonObject)JSObject).EncodeAsJson();
      }else if(JSObject instanceof String || JSObject instanceof StringBuffer || JSObject instanceof XPStringBuilder){
        return "\"" + XPRenderUtility.EscapeJS(JSObject.toString()) + "\"";
      }else if(JSObject instanceof Boolean){
        return "" + ((Boolean)JSObject).booleanValue();
      }else if(JSObject instanceof Integer || JSObject instanceof Short|| JSObject instanceof Long || JSObject instanceof Byte ){
        return "" + ((Number)JSObject).longValue();
      }else if(JSObject instanceof Number){
        return "" + ((Number)JSObject).doubleValue();
      }else if(JSObject instanceof Date){
        // Dates come out as a JavaScript expression holding epoch milliseconds, such as (new
        // Date(0)); this text is not accepted by a strict JSON parser.
        return "(new Date(" + (((Date)JSObject).getTime()) + "))";            
      }else if(JSObject instanceof XPDateTime){
        return "(new Date(" + ((XPDateTime)JSObject).GetTimeInMilliSeconds() + "))";
      }else{
        // Only containers and plain objects reach this test; iterable kinds collapse to [] and
        // everything else, including maps, dictionaries and beans, collapses to {}.
        if(depth >= depthCutoff && depthCutoff > 0){
          if( (JSObject instanceof IXPList)||(JSObject instanceof Collection)|| (JSObject instanceof Object[]) ||(JSObject instanceof IXPEnumerator)|| (JSObject instanceof Iterator) ||(JSObject instanceof Enumeration)){
            return "[]";
          }else{
            return "{}";
          }
        }else{
        // Handle Collections
        if(JSObject instanceof Map){
          StringBuffer sb = new StringBuffer();
          // Each container's identity hash is kept for the rest of this Encode call and never
          // removed. The same container met again is written as null, which also stops cycles;
          // an equal but distinct container is written in full.
          if(converted.contains(new Integer(System.identityHashCode(JSObject)))){
            return "null";
          }else{
            converted.add(new Integer(System.identityHashCode(JSObject)));
          }
          sb.append("{");
          // Keys are written with toString and encoded as strings. Entries with a null value are
          // left out entirely, and the comma goes before each entry that is written, so skipped
          // entries leave no stray comma.
          Iterator keys = ((Map)JSObject).keySet().iterator();
          String comma = "";
          while(keys.hasNext()){
            Object key = keys.next();
            Object val = ((Map)JSObject).get(key);
            if(val != null){
              sb.append(comma);
              comma = ",";
              sb.append(Encode(key.toString(), converted, depth+1, depthCutoff));
              sb.append(":");
              sb.append(Encode(val, converted, depth+1, depthCutoff));
            }
          }
          // The trailing newline stays inside nested output, for example after a map inside a
          // list; only the outermost result is trimmed by the public Encode.
          sb.append("}\n");
          return sb.toString();
        }else if(JSObject instanceof IXPDictionary){
          StringBuffer sb = new StringBuffer();
          if(converted.contains(new Integer(System.identityHashCode(JSObject)))){
            return "null";
          }else{
            converted.add(new Integer(System.identityHashCode(JSObject)));
          }
          sb.append("{");
          IXPEnumerator keys = ((IXPDictionary)JSObject).GetKeys();
          String comma = "";
          while(keys.MoveNext()){
            Object key = keys.GetCurrent();
            Object val = ((IXPDictionary)JSObject).GetElement(key);
            if(val != null){
              sb.append(comma);
              comma = ",";
              sb.append(Encode(key.toString(), converted, depth+1, depthCutoff));
              sb.append(":");
              sb.append(Encode(val, converted, depth+1, depthCutoff));
            }
          }
          sb.append("}\n");
          return sb.toString();
        }else if(JSObject instanceof Collection){
          StringBuffer sb = new StringBuffer();
          if(converted.contains(new Integer(System.identityHashCode(JSObject)))){
            return "null";
          }else{
            converted.add(new Integer(System.identityHashCode(JSObject)));
          }
          Iterator itr = ((Collection)JSObject).iterator();
          sb.append("[");
          while(itr.hasNext()){
            Object val = itr.next();
            sb.append(Encode(val, converted, depth+1, depthCutoff));
            if(itr.hasNext()){
              sb.append(",");
            }
          }
          sb.append("]");
          return sb.toString();
        }else if(JSObject instanceof IXPList){
          StringBuffer sb = new StringBuffer();
          if(converted.contains(new Integer(System.identityHashCode(JSObject)))){
            return "null";
          }else{
            converted.add(new Integer(System.identityHashCode(JSObject)));
          }
          IXPList array = (IXPList)JSObject;
          sb.append("[");
          // The size is read again on every pass; the comma goes after each element except the
          // last.
          for(int i=0;i<array.GetSize();i++){
            Object val = array.GetElement(i);
            sb.append(Encode(val, converted, depth+1, depthCutoff));
            if(i < array.GetSize() -1){
              sb.append(",");
            }
          }
          sb.append("]");
          return sb.toString();
        }else if(JSObject instanceof Object []){
          StringBuffer sb = new StringBuffer();
          if(converted.contains(new Integer(System.identityHashCode(JSObject)))){
            return "null";
          }else{
            converted.add(new Integer(System.identityHashCode(JSObject)));
          }
          Object[] array = (Object[])JSObject;
          sb.append("[");
          for(int i=0;i<array.length;i++){
            Object val = array[i];
            sb.append(Encode(val, converted, depth+1, depthCutoff));
            if(i < array.length -1){
              sb.append(",");
            }
          }
          sb.append("]");
          return sb.toString();
        }else if(JSObject instanceof Iterator){
          StringBuffer sb = new StringBuffer();
          if(converted.contains(new Integer(System.identityHashCode(JSObject)))){
            return "null";
          }else{
            converted.add(new Integer(System.identityHashCode(JSObject)));
          }
          Iterator itr = (Iterator)JSObject;
          sb.append("[");
          while(itr.hasNext()){
            Object val = itr.next();
            sb.append(Encode(val, converted, depth+1, depthCutoff));
            if(itr.hasNext()){
              sb.append(",");
            }
          }
          sb.append("]");
          return sb.toString();
        }else if(JSObject instanceof Enumeration){
          StringBuffer sb = new StringBuffer();
          if(converted.contains(new Integer(System.identityHashCode(JSObject)))){
            return "null";
          }else{
            converted.add(new Integer(System.identityHashCode(JSObject)));
          }
          Enumeration enm = (Enumeration)JSObject;
          sb.append("[");
          while(enm.hasMoreElements()){
            Object val = enm.nextElement();
            sb.append(Encode(val, converted, depth+1, depthCutoff));
            if(enm.hasMoreElements()){
              sb.append(",");
            }
          }
          sb.append("]");
          return sb.toString();
        }else if(JSObject instanceof IXPEnumerator){
          StringBuffer sb = new StringBuffer();
          if(converted.contains(new Integer(System.identityHashCode(JSObject)))){
            return "null";
          }else{
            converted.add(new Integer(System.identityHashCode(JSObject)));
          }
          IXPEnumerator enm = (IXPEnumerator)JSObject;
          sb.append("[");
          String comma = "";
          // MoveNext both tests and advances, so the next element cannot be seen in advance; a
          // comma is therefore written before each element instead of after it.
          while(enm.MoveNext()){
            Object val = enm.GetCurrent();
            sb.append(comma);
            comma = ",";
            sb.append(Encode(val, converted, depth+1, depthCutoff));
          }
          sb.append("]");
          return sb.toString();
        }else{
          // The object is recorded before its properties are read, so a getter that returns the
          // same object again is written as null instead of recursing.
          if(converted.contains(new Integer(System.identityHashCode(JSObject)))){
            return "null";
          }else{
            converted.add(new Integer(System.identityHashCode(JSObject)));
          }
          
          // The depth is passed unchanged; ConvertObject adds one for each property value.
          return ConvertObject(JSObject, converted, depth, depthCutoff);
        }
      }
    }
  }

    /** ConvertObject converts java objects into JSON
        @param JSObject Object to convert into JSON
        @param converted List of objects where the hash signitures have already been converted into JSON
        @return String JSON representation of the Object
         **/
    private static String ConvertObject(Object JSObject, List converted, int depth, int depthCutoff){

        // Public methods are indexed by name only, so among overloads of one name the last one
        // getMethods returns is kept. A name qualifies when it is get or is followed by at least
        // one character and a method named set plus the same suffix exists. For example,
        // getFirstName with setFirstName gives "firstName", isActive with setActive gives
        // "active", and getClass is skipped for lack of setClass. Properties come out in HashMap
        // key order, not in declaration order.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        Class objClass = JSObject.getClass();
        HashMap methodMap = new HashMap();
        Method[] methods = objClass.getMethods();
        for(int i=0;i<methods.length;i++){
            methodMap.put(methods[i].getName(), methods[i]);
        }
        Iterator itr = methodMap.keySet().iterator();
        while(itr.hasNext()){
            String key = (String)itr.next();
            String nam = null;
            String setString = null;
            if(key.startsWith("get") && key.length() > 3){
                nam = key.substring(3);
                setString = "set"+nam;
                nam = initialLower(nam);
            }else if(key.startsWith("is") && key.length() > 2){
                nam = key.substring(2);
                setString = "set"+key.substring(2);
                nam = initialLower(nam);
            }
            if(setString != null && methodMap.get(setString) != null){
                Method m = (Method)methodMap.get(key);
                try{
                    // The method is called with no arguments. If the kept overload needs
                    // parameters, or the getter or the nested encoding throws, the exception is
                    // swallowed and that property is left out. A null result is written as null,
                    // unlike a null map value.
                    Object result = m.invoke(JSObject, (Object[]) null);
                    sb.append("\"" + nam + "\":"+ Encode(result, converted, depth+1, depthCutoff));
                    // The comma depends only on whether more method names remain, not on whether
                    // another property will be written, so the output can end in one trailing
                    // comma; the check below removes it.
                    if(itr.hasNext()){
                        sb.append(",");
                    }
                }catch(Exception e){}
            }
        }
       if (sb.toString().endsWith(",")) {
               sb.deleteCharAt(sb.length()-1);
           } 
       sb.append("}\n");
       return sb.toString();
    }


    /** initialLower Converts the initial letter in a string to lower case.
          @param s String to convery to a lower case initial
          @return String converted String
           **/
    private static
    String initialLower(String s){
        // An empty string is returned as is, so the substring call always has a first character;
        // the callers above always pass at least one. For example, "URL" becomes "uRL".
        if("".equals(s)){
            return s;
        }else{
            return s.substring(0,1).toLowerCase() + s.substring(1);
        }
    }
}
