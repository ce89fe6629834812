/*
 * Maps between a DN and a flat attribute value using a template of '+'-separated parts. The
 * composite alternates branch attribute names and separators and ends with the leaf attribute, and
 * the parent is the root RDN after which branch values are read. dn2value joins the branch values
 * found after the root, each followed by its separator, and appends the leaf value. value2dn cuts
 * a value at the separators back into "attr=value," pieces and ends with the leaf.
 */
package com.bea.alui.directory.common;

import java.util.ArrayList;

import javax.naming.Name;

public class NameTemplate 
{
    String _leaf;
    String _branchlet[];
    String _separator[];
    String _root;

    public NameTemplate(String composite, String parent)
    {
    		// Example: "ou+-+cn" gives leaf "cn", branches ["ou"] and separators ["-"]; the loop
    		// takes two parts per step.
    		String rdns[] = composite.split("\\+");
            _leaf = rdns[rdns.length - 1];
            ArrayList<String> attributes = new ArrayList<String>();
            ArrayList<String> separators = new ArrayList<String>();
            for(int i=0;i<(rdns.length-1); i++)
            {
                    attributes.add(rdns[i]);
                    separators.add(rdns[++i]);
            }
            _branchlet = attributes.toArray(new String[0]);
            _separator = separators.toArray(new String[0]);

            _root = parent;
    }

    public String getLeaf()
    {
        return _leaf;
    }

    public String[] getBranches()
    {
        return _branchlet;
    }

    public String getRoot()
    {
        return _root;
    }

    public String dn2value(Name dn)
    {
        String rdns[] = dn.toString().split("\\,");
        StringBuffer sb = new StringBuffer();
        
        int iLeafStart = rdns.length - 1;
        String leafVal = "";
        // The last RDN containing '=' supplies the leaf value; index 0 is never examined, so a
        // one-RDN DN yields an empty leaf.
        for(;iLeafStart > 0; iLeafStart--)
        {
            String[] temp = rdns[iLeafStart].split("\\=",2);            
            if(temp.length > 1)
            {
                leafVal = temp[1] + leafVal;
                break;
            }
            else
                leafVal = ","+temp[0];            
        }

        if(_branchlet.length > 0)
        {
            int i, iBranch;
            // Example: DN "o=root,ou=sales,cn=bob", root "o=root", template "ou+-+cn": the root
            // matches at 0, "ou=sales" adds "sales-", and the result is "sales-bob".
            for(i=0;i<iLeafStart;i++)
            {                
                if(rdns[i].equalsIgnoreCase(_root))
                {
                    iBranch = 0;
                    for(int j=i+1; j < iLeafStart ;j++)                            
                    {
                            String rdn[] = rdns[j].split("\\=");
                            if(rdn.length < 2)
                            {
                                    // Continuation of the previous branch value after an escaped comma.
                                    if(iBranch > 0)
                                    {
                                            // Removes the trailing separator, appends the comma
                                            // and the fragment, then restores the separator.
                                            String sep = _separator[iBranch - 1];
                                            sb.setLength(sb.length() - sep.length());
                                            sb.append(",").append(rdns[j]).append(sep);
                                    }
                                    continue;
                            }
                            sb.append(rdn[1]);
                            sb.append(_separator[iBranch++]);
                    }
                    break;
                }
            }
        }
        sb.append(leafVal);
        return sb.toString();
    }

    public String value2dn(String value)
    {
        StringBuffer sb = new StringBuffer();
        if(_branchlet.length > 0)
        {
            for(int i=0;i < _branchlet.length; i++)
            {
                    // "sales-bob" finds "-" at 5, emits "ou=sales," and keeps "bob"; a separator
                    // at index 0 or missing skips that branch.
                    int idx = value.indexOf(_separator[i]);
                    if(idx > 0)
                    {
                            sb.append(_branchlet[i]); 
                            sb.append("=");
                            sb.append(value.substring(0, idx));
                            if(idx < value.length())
                                    value = value.substring(idx+1);
                            sb.append(",");
                    }
            }
        }
        // Leaf is last
        sb.append(_leaf);
        sb.append("=");
        sb.append(value);

        return sb.toString();

    }
}
