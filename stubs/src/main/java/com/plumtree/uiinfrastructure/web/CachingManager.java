// Stand-in for the outside uiinfrastructure library: CachingManager, the application object cache.
// Only named in the signatures of an interface that nothing implements, so it holds nothing.
package com.plumtree.uiinfrastructure.web;

public class CachingManager
{
}
