// Stand-in for the outside uiinfrastructure library: VarPackManager, the settings-pack manager.
// Only named in the signatures of an interface that nothing implements, so it holds nothing.
package com.plumtree.uiinfrastructure.web;

public class VarPackManager
{
}
