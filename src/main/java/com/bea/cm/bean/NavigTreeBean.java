package com.bea.cm.bean;

import com.bea.cm.tree.NavigTree;

/**
 * Holds the navigation tree and induces its rebuild when the beans it is built from change.
 */
public class NavigTreeBean {
  private OpenConfigBean openConfigBean;
  private MetaConfigBean metaConfigBean;
  
  private NavigTree tree;
  
  /**
   * Provides the tree
   * @return the tree
   */
  public NavigTree getTree() {
    // Built from the beans set at that moment; a bean not yet injected is passed as null.
    if (tree == null) {
      //lazily create the navigTree only when needed
      tree = new NavigTree(metaConfigBean, openConfigBean);
    }
    
    return tree;
  }

  /**
   * Sets the tree
   * @param tree
   */
  public void setTree(NavigTree tree) {
    this.tree = tree;
  }
  
  /**
   * Sets the MetaConfigBean
   * @param metaConfigBean
   */
  public void setMetaConfigBean(MetaConfigBean metaConfigBean) {
    this.metaConfigBean = metaConfigBean;
    // Dropping the tree makes the next getTree rebuild it from the new bean.
    setTree(null);
  }
  
  /**
   * Sets the OpenConfigBean
   * @param openConfigBean
   */
  public void setOpenConfigBean(OpenConfigBean openConfigBean) {
    this.openConfigBean = openConfigBean;
    setTree(null);
  }

  /**
   * Refreshes Navigation tree Icons, corresponding to status changes in components panels/settings groups and/or settings
   * @param openConfigBean
   */
  public void refreshTreeIcons(OpenConfigBean openConfigBean) {
    // Acts on the tree, building it first if a setter has dropped it.
    getTree().refreshTreeIcons(openConfigBean);
  }
}
