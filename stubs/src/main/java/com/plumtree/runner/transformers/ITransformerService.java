// Stand-in for the proxy runtime's management API: the markup transformer service.
package com.plumtree.runner.transformers;

/** Gives the transformer for a content type. */
public interface ITransformerService
{
    ITransformer GetTransformer(String mimeType, String url);
}
