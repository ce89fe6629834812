// Stand-in for the proxy runtime's management API: the clipping service (plain stand-in).
package com.plumtree.runner.impl.transformers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.plumtree.runner.exceptions.RunnerErrorCode;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.resourceclipper.IHtmlClipperSelectableUIRenderer;
import com.plumtree.runner.resourceclipper.IHtmlClipperService;
import com.plumtree.runner.resourceclipper.IHtmlClipperStrategy;

/**
 * Clipping picker and strategies (plain stand-in). The renderer numbers the start tags of a page
 * and shows it with a script that sends the number of a clicked element to the clipping servlet
 * (parameter clipPreviewSelectedTagId); a strategy turns that element into a path of tag names
 * (STANPATH, e.g. "html[1]/body[1]/div[2]") or into its attributes with "__tagtype_" set to its
 * tag name (TAG_ATTRIBUTES).
 */
public class ClipperService implements IHtmlClipperService
{
    /** The attribute the renderer gives each start tag. */
    public static final String MARK = "data-ptclip";

    public IHtmlClipperSelectableUIRenderer createUISelector()
    {
        return new Renderer();
    }

    public IHtmlClipperStrategy createStrategy(final IPersistentPagelet.CLIPPING_STRATEGY mode)
    {
        return new IHtmlClipperStrategy()
        {
            private String stanPath;
            private Map<String, String> attributes;

            public void loadTargetHtmlLocation(IHtmlClipperSelectableUIRenderer renderer, String tagId)
            {
                Element e = renderer instanceof Renderer ? ((Renderer) renderer).elements.get(tagId) : null;
                if (e == null)
                {
                    throw new RunnerException(RunnerErrorCode.VALIDATION_FAILURE, "No element " + tagId + " on the page");
                }
                stanPath = e.path;
                attributes = new LinkedHashMap<String, String>(e.attributes);
                attributes.put("__tagtype_", e.name);
            }

            public void storeTargetHtmlLocation(IPersistentPagelet pagelet)
            {
                if (mode == IPersistentPagelet.CLIPPING_STRATEGY.STANPATH)
                {
                    pagelet.setClippingStanPath(stanPath);
                }
                else if (mode == IPersistentPagelet.CLIPPING_STRATEGY.TAG_ATTRIBUTES)
                {
                    pagelet.setClippingTagAttributes(attributes);
                }
                pagelet.setClippingMode(mode);
            }
        };
    }

    private static final class Element
    {
        final String name;
        final String path;
        final Map<String, String> attributes;

        Element(String name, String path, Map<String, String> attributes)
        {
            this.name = name;
            this.path = path;
            this.attributes = attributes;
        }
    }

    private static final class Renderer implements IHtmlClipperSelectableUIRenderer
    {
        final Map<String, Element> elements = new HashMap<String, Element>();
        private String page = "";

        public void init(String html, boolean includeHead)
        {
            elements.clear();
            StringBuilder out = new StringBuilder();
            List<String> stack = new ArrayList<String>();
            List<Map<String, Integer>> counts = new ArrayList<Map<String, Integer>>();
            counts.add(new HashMap<String, Integer>());
            int number = 0;
            for (String piece : HtmlMarkup.split(html == null ? "" : html))
            {
                if (HtmlMarkup.isStartTag(piece))
                {
                    String name = HtmlMarkup.tagName(piece);
                    Map<String, Integer> siblings = counts.get(counts.size() - 1);
                    int index = siblings.containsKey(name) ? siblings.get(name).intValue() + 1 : 1;
                    siblings.put(name, Integer.valueOf(index));
                    StringBuilder path = new StringBuilder();
                    for (String s : stack)
                    {
                        path.append(s).append('/');
                    }
                    path.append(name).append('[').append(index).append(']');
                    String id = String.valueOf(++number);
                    elements.put(id, new Element(name, path.toString(), HtmlMarkup.attributes(piece)));
                    int end = piece.endsWith("/>") ? piece.length() - 2 : piece.length() - 1;
                    out.append(piece, 0, end).append(' ').append(MARK).append("=\"").append(id).append('"').append(piece.substring(end));
                    if (!HtmlMarkup.isVoid(name) && !piece.endsWith("/>"))
                    {
                        stack.add(name + "[" + index + "]");
                        counts.add(new HashMap<String, Integer>());
                    }
                }
                else
                {
                    if (HtmlMarkup.isEndTag(piece))
                    {
                        String name = HtmlMarkup.tagName(piece);
                        for (int i = stack.size() - 1; i >= 0; i--)
                        {
                            if (stack.get(i).startsWith(name + "["))
                            {
                                while (stack.size() > i)
                                {
                                    stack.remove(stack.size() - 1);
                                    counts.remove(counts.size() - 1);
                                }
                                break;
                            }
                        }
                    }
                    out.append(piece);
                }
            }
            out.append("<script type='text/javascript'>document.onclick=function(e){e=e||window.event;"
                    + "var t=e.target||e.srcElement;while(t&&!(t.getAttribute&&t.getAttribute('" + MARK + "'))){t=t.parentNode;}"
                    + "if(t){var id=t.getAttribute('" + MARK + "');if(typeof(ptClipSelect)=='function'){ptClipSelect(id);}"
                    + "else{window.open('../../servlets/ClippingRetriever?clipPreviewSelectedTagId='+id);}}return false;};</script>");
            page = out.toString();
        }

        public String getGeneratedPage()
        {
            return page;
        }
    }
}
