// Stand-in for the proxy runtime's markup transformer library: the kinds of markup fragments.
package com.plumtree.transformer.xml;

/** Kinds of the fragments a transformer gives; only finished fragments are written out. */
public final class PTMarkupFragmentTypes
{
    /** Markup ready to be sent as it is. */
    public static final int PT_MARKUP_FRAGMENT_TYPE_FINISHED = 1;

    private PTMarkupFragmentTypes()
    {
    }
}
