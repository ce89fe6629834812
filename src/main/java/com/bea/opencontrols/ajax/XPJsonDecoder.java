package com.bea.opencontrols.ajax;

import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openfoundation.util.XPParseException;

import java.util.HashMap;

/**
 *
 * <p>Title: XPJSONDecoder</p>
 * <p>Description: JSON (JavaScript Object Notation) is a light-weight text-based
 * open standard designed for human-readable data interchange.
 * XPJSONDecoder converts the JSON objec into IXPDictionary or IXPList.</p>
 *
 */

public class XPJsonDecoder {


    /*
    *  Decode - converts a JSON text into a IXPDictionary, IXPList or other primitive object.
    * If the text cannot be recognized as one of these, a string object will be returned.
    * @Param jsonText - String : the JSON text
    * @Returns the object
    * @Throws XPParseException if the input text has errors on the JSON object notation
    **/
    public static Object Decode(String jsonText) {
        // Null, empty or whitespace-only text returns null instead of throwing.
        if (jsonText == null || "".equals(jsonText.trim())){
            return null;
        }
        jsonText = jsonText.trim();
        // The bare literal null, in any letter case, also returns null, so callers cannot tell it
        // apart from empty input.
        if ("null".equalsIgnoreCase(jsonText)){
            return null;
        }
        XPJsonTokenizer jsonTokenizer = new XPJsonTokenizer(jsonText);
        return jsonTokenizer.NextValue();
    }



    /*
    *  DecodeObject - converts a JSON text into a IXPDictionary
    * @Param jt - XPJsonTokenizer : the tokenizer over the JSON text
    * @Returns IXPDictionary : fields in the JSON text are the name-value pairs
    * @Throws XPParseException if the input text is not starting with '{'
    *    or in the middle of parsing found errors on JSON object notation
    **/
    protected static IXPDictionary DecodeObject(XPJsonTokenizer jt){
        HashMap keyValues = new HashMap();
        char c;
        String key;

        if (jt.NextClean() != '{'){
            throw new XPParseException("IXPDictionary text must begin with '{'" +
                                                    jt.toString());
        }
        while (true) {
            c = jt.NextClean();
            switch (c) {
            // A zero character from NextClean means the text ran out before the closing brace.
            case 0:
                throw new XPParseException("IXPDictionary text must end"
                                + " with '}'" + jt.toString());
            case '}':
                return new XPHashtable(keyValues);
            default:
                // Step back so NextValue reads the whole key. Any key value is turned into its
                // text, so a numeric key becomes a string key.
                jt.Back();
                Object keyTmp = jt.NextValue();
                key = keyTmp.toString();

                c = jt.NextClean();
                // The separator may be ':', '=' or '=>'. After '=', a following character that is
                // not '>' is pushed back.
                if (c == '=') {
                    if (jt.Next() != '>') {
                        jt.Back();
                    }
                } else if (c != ':') {
                    throw new XPParseException("Expected a ':' after a key" +
                                                           jt.toString());
                }
                Object val = jt.NextValue();
                // Pairs whose value is the tokenizer's NULL are left out. With duplicate keys the
                // later value wins, unless that later value is NULL, in which case the earlier
                // value stays.
                if (!XPJsonTokenizer.NULL.equals(val)) {
                    keyValues.put(key, val);
                }

                /**
                 * Pairs are separated by , or ;.
                 */

                switch (jt.NextClean()){
                case ';':
                case ',':
                    // A trailing separator before the closing brace is accepted, so {"a":1,} gives
                    // one entry.
                    if (jt.NextClean() == '}') {
                        return new XPHashtable(keyValues);
                    }
                    jt.Back();
                    break;
                case '}':
                    return new XPHashtable(keyValues);
                default:
                    throw new XPParseException(
                              "Expected a ',' or '}'" + jt.toString());
                }
            }
        }
    }


    /*
    *  DecodeArray - converts a JSON text into a IXPList
    * @Param jt - XPJsonTokenizer : the tokenizer over the JSON text
    * @Returns IXPList : each field in the JSON text is an entry in the list
    * @Throws XPParseException if the input text is not starting with '['
    *    or the text does not follow the JSON object notation
    **/
    protected static IXPList DecodeArray(XPJsonTokenizer jt){

        XPArrayList jsonArray = new XPArrayList();

        if (jt.NextClean() != '[') {
            throw new XPParseException("IXPList text must start with '['" +
                                                   jt.toString());
        }
        if (jt.NextClean() == ']') {
            return jsonArray;
        }
        jt.Back();
        for (;;) {
            // A separator where a value is expected stands for a missing element. The separator is
            // pushed back for the switch below, so [1,,2] gives 1, null, 2.
            if (jt.NextClean() == ',') {
                jt.Back();
                jsonArray.Add(null);
            } else {
                jt.Back();
                Object ojbectValue = jt.NextValue();
                // The NULL value is stored as Java null so the element keeps its position.
                if (XPJsonTokenizer.NULL.equals(ojbectValue)) {
                    jsonArray.Add(null);
                }else{
                 jsonArray.Add(ojbectValue);
                }
            }

            switch (jt.NextClean()) {
            case ';':
            case ',':
                // A trailing separator before ']' is accepted, so [1,] gives a one-element list.
                if (jt.NextClean() == ']') {
                    return jsonArray;
                }
                jt.Back();
                break;
            case ']':
                return jsonArray;
            default:
                throw new XPParseException(
                                         "Expected a ',' or ']'" + jt.toString());
            }
        }
    }

}
