// Stand-in for the proxy runtime's management API: a markup fragment (plain stand-in of the transformer).
package com.plumtree.runner.impl.transformers;

/** A piece of transformed markup: a tag or the text between tags. */
public class MarkupFragment
{
    private final int type;
    private String text;

    public MarkupFragment(int type, String text)
    {
        this.type = type;
        this.text = text;
    }

    /** A com.plumtree.transformer.xml.PTMarkupFragmentTypes constant. */
    public int GetFragmentType()
    {
        return type;
    }

    public String GetStringFragment()
    {
        return text;
    }

    public void SetStringFragment(String text)
    {
        this.text = text;
    }

    /** True when the fragment is a tag (starts with '<'). */
    public boolean IsTag()
    {
        return text.startsWith("<");
    }
}
