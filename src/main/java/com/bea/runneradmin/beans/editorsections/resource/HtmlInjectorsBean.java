package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.impl.core.RunnerAssert;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.webinjector.IInjectorContainer;
import com.plumtree.runner.webinjector.IInjectorResourceFilter;
import com.plumtree.runner.webinjector.IInjectorResourceFilterByUrlPattern;
import com.plumtree.runner.webinjector.IInjectorSet;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * This bean link injector filters (IInjectorResourceFilter) to resources.
 * Injectors are always HTML Injectors.
 */
public class HtmlInjectorsBean implements IEditSectionBean {
  /**
   * Rows edited on the page. Load rebuilds them and save writes them back.
   */
  protected List<HtmlInjectorsFilterRowBean> injectorFiltersList;
  protected String idsOfInjectorsToBeAdded = "";
  /**
   * Only ever increases, so row ids stay unique for this bean's lifetime, even across reloads.
   */
  protected int uniqueHtmlRowId = 0;

  /**
   * Saves the current state of this bean into the object that is passed in.
   *
   * @param object IPersistentObject (IRunnerResource)
   * @throws Exception
   */
  public void save(IPersistentObject object) throws Exception {
    IRunnerResource res = (IRunnerResource) object;
    link(res, injectorFiltersList);
  }

  /**
   * Re-Links the IRunnerResource based on the bean sent up from the JSF pages.
   * All previous injector filters are deleted and recreated.
   *
   * @param parentResource The Resource to which the injectors are being linked.
   * @param filterBeans    The beans containing the current state.
   */
  protected void link(IRunnerResource parentResource, List<HtmlInjectorsFilterRowBean> filterBeans) {
    // Remove any injectors, they will be added again.
    parentResource.getInjectorFilters().clear();

    // Each row produces a fresh URL-pattern filter, so pattern edits and removals take effect by
    // rebuilding rather than by patching existing filters.
    for (HtmlInjectorsFilterRowBean bean : filterBeans) {
      // Look up the Injector Set Container
      IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
      // Rows queued from the page are asserted to be injector sets before they are added, which
      // this cast relies on.
      IInjectorSet injector = (IInjectorSet) rm.getInjectorContainer(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), bean.getInjectorId());
      IInjectorResourceFilter filter = rm.createInjectorResourceFilterByUrlPattern(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), parentResource);
      IInjectorResourceFilterByUrlPattern filterByUrlPattern = (IInjectorResourceFilterByUrlPattern) filter;
		 filterByUrlPattern.setInjector(injector);
		 filterByUrlPattern.setResource(parentResource);
		 String filterPattern = bean.getFilterPattern();
		 filterByUrlPattern.setUrlPattern(filterPattern);
      parentResource.addInjectorFilter(filterByUrlPattern);
    }
  }

  protected String getNextUniqueHtmlId() {
    // Produces "NSF_0", "NSF_1", and so on.
    return "NSF_" + uniqueHtmlRowId++;
  }

  public void load(IPersistentObject object) {
    IRunnerResource parentResource = (IRunnerResource) object;
    injectorFiltersList = new ArrayList<HtmlInjectorsFilterRowBean>();

    for (IInjectorResourceFilter filter : parentResource.getInjectorFilters()) {
      // Every stored filter is treated as a URL-pattern filter; any other kind would fail this
      // cast.
      IInjectorResourceFilterByUrlPattern filterByUrlPattern = (IInjectorResourceFilterByUrlPattern) filter;
      injectorFiltersList.add(new HtmlInjectorsFilterRowBean(getNextUniqueHtmlId(),
          filterByUrlPattern.getInjector().getId(),
          filterByUrlPattern.getInjector().getName(),
          filterByUrlPattern.getUrlPattern()));
    }
  }

  public List getInjectorFilterList() {
    return injectorFiltersList;
  }

  public String getInjectorFiltersToBeAdded() {
    // Always empty, so the queue field starts blank on each render.
    return "";
  }

  public void setInjectorFiltersToBeAdded(String injectorsToBeAdded) {
    idsOfInjectorsToBeAdded = injectorsToBeAdded;
  }


  public String doAddQueuedInjectorFilters() {
    try {
      // start parsing and building injector containers.
      // the injector ids are in a semicolon (";") delimeted list.
      if (null != idsOfInjectorsToBeAdded && !idsOfInjectorsToBeAdded.equals("")) {
        // For example, "12; 7" yields ids 12 and 7 once surrounding spaces are trimmed. An empty
        // piece or a non-number throws.
        String[] idArrayOfInjectorsToBeAdded = idsOfInjectorsToBeAdded.split(";");
        IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
        // Loop over the ids, and add them as html row beans.
        for (int i = 0; i < idArrayOfInjectorsToBeAdded.length; i++) {
            int injectorId = Integer.parseInt(idArrayOfInjectorsToBeAdded[i].trim());
            IInjectorContainer inj = rm.getInjectorContainer(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), injectorId);
            // Ids that find no container are skipped silently.
            if (null != inj) {
              RunnerAssert.assertTrue("We should not be allowing admins to attach resources to an injector that is NOT an injector set!", (inj instanceof IInjectorSet));
              // New rows start with an empty URL pattern for the admin to fill in.
              HtmlInjectorsFilterRowBean row = new HtmlInjectorsFilterRowBean(getNextUniqueHtmlId(), inj.getId(), inj.getName(), "");
              injectorFiltersList.add(row);
            }
        }
        // The queue is cleared only when every id parsed. After an exception, rows added before
        // the bad id stay, and the queue keeps its value.
        setInjectorFiltersToBeAdded("");
      }
    }
    catch (Exception e) {
      e.printStackTrace(System.out);
    }

    return null;
  }

  /**
   * Remove any injectors that have been selected.
   */
  public String removeSelectedInjectors() {
    for (int i = 0; i < injectorFiltersList.size(); i++) {
      if (injectorFiltersList.get(i).isSelected()) {
        injectorFiltersList.remove(i);
        i--;
      }
    }
    return null;
  }

  public List<SelectItem> getInjectorList() {
    List<SelectItem> injectorList = new ArrayList<SelectItem>();

    IHQLPersistenceQuery search = RunnerApplication.INSTANCE.getRunnerManager().createHtmlInjectorSearchForAttachment();

    List<IInjectorContainer> injectorObjList = search.getResultList();
    for (IInjectorContainer injector : injectorObjList) {
      injectorList.add(new SelectItem(String.valueOf(injector.getId()), injector.getName()));
    }

    return injectorList;
  }
}
