/*
 * Builds, and caches per locale, a tree of Application, Component, ComponentPanel, SettingsGroup
 * and Setting objects, read from the metadata repository and an OpenConfig repository, and tracks
 * which displayed applications are missing from a recorded list on disk. The static initializer
 * captures host, OS and configuration manager details once per class load. Each instance loads the
 * metadata for its request locale in the constructor, then compares the applications against
 * installedApps.txt; setLocale later switches to another locale's cached or freshly loaded tree.
 * Per-locale trees live in a static map shared by all instances and guarded by the class lock in
 * loadMetadata, and every getter exposes the current locale's shared objects directly.
 */
package com.bea.cm.bean;

import com.bea.cm.Application;
import com.bea.cm.Component;
import com.bea.cm.ComponentPanel;
import com.bea.cm.ConfigurationManagerException;
import com.bea.cm.ICMConstants;
import com.bea.cm.Setting;
import com.bea.cm.SettingsGroup;
import com.bea.cm.service.ApplicationInfo;
import com.bea.cm.service.ComponentInfo;
import com.bea.cm.service.IApplicationInfoProvider;
import com.bea.cm.service.OSInfo;
import com.bea.cm.service.providers.ApplicationInfoProvider;
import com.bea.cm.tag.CMFunctions;
import com.bea.cm.util.RepositoryUtility;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.factory.OKConfigFactory;
import com.plumtree.openkernel.metaconfig.IOKApplicationDescriptor;
import com.plumtree.openkernel.metaconfig.IOKComponentDescriptor;
import com.plumtree.openkernel.metaconfig.IOKDependencyDescriptor;
import com.plumtree.openkernel.metaconfig.IOKSettingDescriptor;
import com.plumtree.openkernel.metaconfig.IOKSettingGroupDescriptor;
import com.plumtree.openkernel.metaconfig.MetaConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MetaConfigBean {
  
  private static final Log log = LogFactory.getLog(MetaConfigBean.class);
  
  /**
   * Read from a system property on first use and reused by every instance afterwards; it stays
   * null while the property is absent, so the lookup repeats on every load until the property
   * appears.
   */
  private static String metaConfigI18NStringPath;
  /**
   * Required by loadMetadata, which throws if the property is missing or empty; once resolved, it
   * is never read again.
   */
  private static String metaConfigRepositoryPath;
  /**
   * Set only by the static initializer; if getLocalHost fails on its first call, osName and osType
   * are never assigned and stay null.
   */
  private static String ipAddress;
  private static String hostName;
  private static String osType;
  private static String osName;
  /**
   * Null when bid.application is unset; it is shared by every instance and can be replaced through
   * setCMInfo.
   */
  private static ApplicationInfo CMInfo;
  /**
   * Initialized before the static block because static initializers run in textual order;
   * getConfigMgrInfo at class load receives this provider and would receive null if the field
   * moved below the block.
   */
  private static IApplicationInfoProvider appInfoProvider = new ApplicationInfoProvider();
  
  /**
   * Per instance: the displayed applications whose id was not in installedApps.txt when the bean
   * was built; removeFromNewApps drains it.
   */
  private List<Application> newApplications = new ArrayList<Application>();
  /**
   * Assigned only if checkLastStartup gets as far as building the file path; it stays null when
   * the property is unset or the directory cannot be created.
   */
  private File installedAppsFile;
  
  /**
   * Runs before the constructor body, so a FacesContext must be current when the bean is created;
   * the request's locale is the one first loaded.
   */
  private Locale localeInfo = FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
  
  //Metadata related properties for the current locale, grouped into one object
  private MetaDataInfo metaDataInfo;
  
  //Metadata already loaded, indexed by locale short name
  private static HashMap<String, MetaDataInfo> metaDataInfoLocales; 
  
  /**
   * One locale's complete object graph plus its MetaConfig and RepositoryUtility; a single
   * instance can sit in the static map under several keys and serve every bean using those
   * locales.
   */
  private class MetaDataInfo {
    protected List<Application> applications = new ArrayList<Application>();
    protected Map<String, ApplicationInfo> applicationsInfo = new HashMap<String, ApplicationInfo>();
    protected List<Component> components = new ArrayList<Component>();
    protected Map<String, Application> applicationLookup = new HashMap<String, Application>();
    protected Map<String, Component> componentLookup = new HashMap<String, Component>();
    protected Map<String, SettingsGroup> settingsGroupLookup = new HashMap<String, SettingsGroup>();
    /**
     * Null until loadConfigInfo runs; createComponent and loadLocalInfo depend on it being set
     * first.
     */
    protected RepositoryUtility repoUtil;
    private MetaConfig metaConfig = new MetaConfig();
    
    protected MetaDataInfo() {    
    }
    
    public MetaConfig getMetaConfig() {
      return metaConfig;
    }    
  };

  static {
    try {
      // A failure here or on the hostname lookup jumps to the catch block, which substitutes
      // localized placeholder strings.
      ipAddress = InetAddress.getLocalHost().getHostAddress();
      if(log.isDebugEnabled()) log.debug("### IP: " + ipAddress);
      hostName = InetAddress.getLocalHost().getCanonicalHostName();
      osName = OSInfo.getOsName();
      osType = OSInfo.getOsType().getPattern();
      if(log.isDebugEnabled()) log.debug("### Hostname: " + hostName);
    } catch (UnknownHostException uex) {
      log.warn("+++ Could not get server ip and / or hostname.", uex);
      ipAddress = CMFunctions.getLocaleString("unknownIp");
      hostName = CMFunctions.getLocaleString("unknownHostname");
    }

    // Loaded once for the whole class; the per-application lookups in loadLocalInfo pass it to the
    // provider.
    CMInfo = getConfigMgrInfo(appInfoProvider);
    metaDataInfoLocales = new HashMap<String, MetaDataInfo>();
  }

  public MetaConfigBean() {
    try {
      if(log.isDebugEnabled()) log.debug("### Initializing MetaConfigBean [SESSION SCOPE]...");
      // Must run before checkLastStartup, which iterates metaDataInfo.applications; if loading
      // throws, the startup check is skipped and only an error is logged.
      loadMetadata(localeInfo);
      checkLastStartup();
    } catch (ConfigurationManagerException cme) {
      log.error("Initialization was unsuccessful.", cme);
    }
  }

  private void loadMetadata(Locale loc) throws ConfigurationManagerException {
    // The class lock covers the shared map and the static path fields, so two sessions asking for
    // a new locale do not both load and store it.
    synchronized (MetaConfigBean.class) {
      //Check to see if we've already got the necessary metadata info loaded for this locale.
      MetaDataInfo metainfo = metaDataInfoLocales.get(getIndexingLocale(loc));    
      if (metainfo == null) {
        //The locale that we're currently requesting wasn't found in the hash map. So we have not seen it before.  
        if (metaConfigRepositoryPath == null) {

          metaConfigRepositoryPath = System.getProperty("com.bea.cm.MetaConfigRepositoryPath");
          if (metaConfigRepositoryPath == null || metaConfigRepositoryPath.length() == 0) {
            log.error("!!! System Property com.bea.cm.MetaConfigRepositoryPath not set.!!!");
            throw new ConfigurationManagerException();
          }
          // Resolved only on a cache miss, and only once, because later misses find it already
          // set.
          metaConfigRepositoryPath = RepositoryUtility.stripQuotationChars(metaConfigRepositoryPath);

          if(log.isDebugEnabled()) log.debug("### MetaConfig Repository Path: " + metaConfigRepositoryPath);
        }
      
       //load the metadata info for this locale and store it in the hash map
        loadLocalizedMetadata(loc);
      } else {
        metaDataInfo = metainfo;
      } 
    }   
  }

  /**
   * Public entry point that performs no locking itself; loadMetadata reaches it while holding the
   * class lock.
   */
  public void loadLocalizedMetadata(Locale loc) {
    loadLocalizedMetadata(getIndexingLocale(loc));
  }
  
  private String getIndexingLocale(Locale loc) {
    XPLocale xpLoc = new XPLocale(loc);   
    return xpLoc.GetShortName();
  }
  
  /**
   * Loads one locale's graph. The string path is optional and only logged when missing. The
   * structural repository is loaded only if no graph exists yet under the language MetaConfig
   * settles on.
   */
  private void loadLocalizedMetadata(String lang) {
    if(metaConfigI18NStringPath == null) {
      metaConfigI18NStringPath =
          System.getProperty("com.bea.cm.MetaConfigI18NStringPath");
      if (metaConfigI18NStringPath == null || metaConfigI18NStringPath.length() == 0) {
        log.warn("+++ System Property com.bea.cm.MetaConfigI18NStringPath not set.+++");
      } else {
        metaConfigI18NStringPath = RepositoryUtility.stripQuotationChars(metaConfigI18NStringPath);
        if(log.isDebugEnabled()) log.debug("### MetaConfig String Repository Path: " + metaConfigI18NStringPath);
      }
    }

    // The new object becomes the current graph before the cache check, and is replaced by the
    // cached one on a hit.
    metaDataInfo = new MetaDataInfo();
    //load localized namestrings
    metaDataInfo.getMetaConfig().loadLocalizedData(metaConfigI18NStringPath);
    metaDataInfo.getMetaConfig().setLanguage(lang);
    //getMetadata language fallback mechanism
    String keyByFallback = metaDataInfo.getMetaConfig().getLanguage();    
    if (metaDataInfoLocales.containsKey(keyByFallback)) {      
      metaDataInfo = metaDataInfoLocales.get(keyByFallback);
      metaDataInfoLocales.put(lang, metaDataInfo);       
    } else {    
      //load the metadata repository
      metaDataInfo.getMetaConfig().load(metaConfigRepositoryPath);
      //Loads the local info such as Application descriptors from the loaded metadata.
      loadLocalInfo();
      //Fallback add
      metaDataInfoLocales.put(lang, metaDataInfo);
      if (!lang.equals(keyByFallback)) {
        metaDataInfoLocales.put(keyByFallback, metaDataInfo);
      }
    }  
  }

  /**
   * Fills the current MetaDataInfo. loadConfigInfo must come first because it creates the repoUtil
   * used to list application descriptors.
   */
  private void loadLocalInfo() throws ConfigurationManagerException {

    IOKConfig openconfig = loadConfigInfo();

    //Read the application data from the MetaConfig model into objects into Configuration Manager.
    IOKApplicationDescriptor[] appDescriptors = metaDataInfo.repoUtil.getDisplayedApplicationDescriptors();
    for (int x = 0; x < appDescriptors.length; x++) {
      if (appDescriptors[x] == null) {
        log.warn("+++ NULL application descriptor found at index " + x);
        continue;
      }
      IOKApplicationDescriptor appDesc = (IOKApplicationDescriptor) appDescriptors[x];
      // Ids come from the descriptor index, not the display order, and skipped nulls leave gaps:
      // descriptors [a, null, c] produce app0 and app2.
      Application app = createApplication("app" + x, appDesc, openconfig);
      metaDataInfo.applicationLookup.put(app.getId(), app);
      metaDataInfo.applications.add(app);

      if(log.isDebugEnabled()) log.debug("### Found Application: " + app.toString());
    }
    
    // The sort by label runs after the ids are assigned, so the list order and the id numbers
    // differ when labels are not in repository order.
    Collections.sort(metaDataInfo.applications, new Comparator<Application>() {
      public int compare(Application app1, Application app2) {
        return app1.getLabel().compareTo(app2.getLabel());
      }
    });
    
    log.info("Loading applications details...");
    boolean notConfiguredApp = false;
    for (Application app : metaDataInfo.applications) {
      // A null result is stored as the map value, so getApplicationsInfo().get(id) returns null
      // for such an application. A single log line below reports all of them.
      ApplicationInfo appInfo = appInfoProvider.getApplicationInfo(app, openconfig, CMInfo);
      metaDataInfo.applicationsInfo.put(app.getId(), appInfo);
      
      if (appInfo == null) {
        notConfiguredApp = true;
      }
    }
    
    if (notConfiguredApp) {
      log.info("There are some applications without SDI:WARlocation configured." +
      " You will not be able to view the details of them.");
    }
  }
  
  /**
   * Static so the class initializer can call it; it returns null when bid.application is blank,
   * without asking the provider.
   */
  private static ApplicationInfo getConfigMgrInfo(IApplicationInfoProvider appInfoProv) {
    ApplicationInfo appInfo = null;
    String installationPath = System.getProperty("bid.application");
    if (installationPath == null || installationPath.trim().length() == 0) {
      log.warn("+++ System Property bid.application not set.+++");
    } else {
      installationPath = RepositoryUtility.stripQuotationChars(installationPath);
      if(log.isDebugEnabled()) log.debug("### Installation Path: " + installationPath);
      
      appInfo = appInfoProv.getConfigMgrInfo(installationPath);
    }
    
    return appInfo;
  }
  
  /**
   * Each call creates a new IOKConfig and replaces repoUtil on the current locale's shared
   * MetaDataInfo, so calling it later also changes what other beans on that locale see.
   */
  public IOKConfig loadConfigInfo() {

    //Create the OpenConfig instance and a RepositoryUtility instance on top of it.
    String openConfigRepositoryPath = OpenConfigBean.getOpenConfigDir();

    IOKConfig openConfig =
        OKConfigFactory.createConfigInstance(openConfigRepositoryPath);

    metaDataInfo.repoUtil = new RepositoryUtility(openConfig, metaDataInfo.getMetaConfig());

    return openConfig;
  }

  /**
   * Creates the cm directory and an empty installedApps.txt if needed, collects displayed
   * applications not yet listed, and rewrites the file only to drop stale entries. New
   * applications are added to the file one at a time, later, by saveNewInstalledApp.
   */
  private void checkLastStartup() {
    String openConfigRepositoryPath = System.getProperty("com.bea.cm.OpenConfigRepositoryPath");
    
    if (openConfigRepositoryPath == null || openConfigRepositoryPath.trim().length() == 0) {
      log.error("!!! System Property com.bea.cm.OpenConfigRepositoryPath not set.");
    } else {
      // The quote stripping runs on the already joined path, after cm has been appended.
      String installedAppsDirName = openConfigRepositoryPath + File.separator + "cm";
      installedAppsDirName = RepositoryUtility.stripQuotationChars(installedAppsDirName);

      File installedAppsDir = new File(installedAppsDirName);
      //if there is no directory, create it
      if (!installedAppsDir.exists()) {
        boolean mkdirs = installedAppsDir.mkdirs();
        if (!mkdirs) {
          log.error("Error creating installed apps directory: " + installedAppsDir.getName());
          return;
        }
      }

      String installedAppsFileName = installedAppsDirName + 
        File.separator + "installedApps.txt";
      
      installedAppsFile = new File(installedAppsFileName);

      //no file found, create a new one
      if (!installedAppsFile.exists()) {
        try {
          installedAppsFile.createNewFile();
        } catch (IOException ioEx) {
          log.error("Error creating installed apps file: " + installedAppsFile.getName());
          return;
        }
      }

      if (!installedAppsFile.canRead()) {
        log.error("Can't read installed apps file: " + installedAppsFileName);        
      } else {
        // Worked case: the file holds [A, B] and the displayed apps are A and C. C goes into
        // newApplications, B is pruned and the file is rewritten as [A], and C is appended only
        // when removeFromNewApps(C) is called.
        List<String> previousApps = getInstalledApps(installedAppsFile);
        List<String> installedApps = new ArrayList<String>();
        
        for (Application newApp : metaDataInfo.applications) {
          // The file stores CMFunctions.getAppId values rather than the positional appN ids;
          // saveNewInstalledApp writes the same form, so comparisons match.
          String appId = CMFunctions.getAppId(newApp);
          installedApps.add(appId);
          if (!previousApps.contains(appId)) {
            newApplications.add(newApp);
          }
        }

        //drop entries of applications that are no longer installed
        boolean updateFile = false;
        // Removing through the iterator keeps the traversal valid while entries are dropped from
        // the list being walked.
        for (Iterator iterator = previousApps.listIterator(); iterator.hasNext();) {
          String appId = (String)iterator.next();
          if (!installedApps.contains(appId)) {
            iterator.remove();
            updateFile = true;
          }
        }

        if (updateFile) {
          saveInstalledApps(previousApps);
        }
      }
    }
  }

  /**
   * Each line becomes one entry exactly as read, blank lines included. If reading fails, whatever
   * was read before the failure is returned.
   */
  private static List<String> getInstalledApps(File installedApps) {
    List<String> apps = new ArrayList<String>();

    try {
      BufferedReader br = new BufferedReader(new FileReader(installedApps));
      boolean eof = false;
      while (!eof) {
        String line = br.readLine();
        if (line == null) {
          eof = true;
        } else {
          apps.add(line);
        }
      }
      br.close();
    } catch (IOException ioEx) {
      log.error("Error reading installed apps file: " + installedApps.getName());
    }

    return apps;
  }

  /**
   * Replaces the whole file: it deletes the old one and writes every entry again. A failed delete
   * is turned into an IOException, so it is logged like any write error.
   */
  private void saveInstalledApps(List<String> entries) {
    try {
      if (installedAppsFile.exists()) {
        boolean deleted = installedAppsFile.delete();
        if (!deleted) {
          throw new IOException();
        }
      }

      PrintWriter bw = 
        new PrintWriter(new FileWriter(installedAppsFile));

      for (String entry : entries) {
        bw.println(entry);
      }

      bw.close();
      log.info("Installed apps file saved successfully: " + installedAppsFile.getName());
    } catch (IOException ioEx) {
      log.error("Error updating installed apps file: " + installedAppsFile.getName());
    }
  }
  
  /**
   * Appends a single id plus ICMConstants.NEWLINE; a missing file is reported through the same
   * error log as a write failure.
   */
  private void saveNewInstalledApp(Application newApp) {
    try {
      if (!installedAppsFile.exists()) {
        throw new IOException();
      }

      BufferedWriter bw = 
        new BufferedWriter(new FileWriter(installedAppsFile, true));

      bw.append(CMFunctions.getAppId(newApp)).append(ICMConstants.NEWLINE);

      bw.close();
      log.info("Installed apps file saved successfully: " + installedAppsFile.getName());
    } catch (IOException ioEx) {
      log.error("Error updating installed apps file: " + installedAppsFile.getName());
    }
  }

  /**
   * Copies the descriptor fields and builds the application's components. Each component also goes
   * into the locale-wide component list and lookup, and the per-application list is sorted by
   * label afterwards.
   */
  private Application createApplication(String id, IOKApplicationDescriptor appDesc, IOKConfig openConfig) {
    Application app = new Application();
    app.setId(id);
    app.setLabel(appDesc.getLabel());
    app.setDescription(appDesc.getDescription());
    app.setExtractionSource(appDesc.getExtractionSource());
    app.setHelpContent(appDesc.getHelpContent());
    app.setUnderlyingObject(appDesc);    

    IOKDependencyDescriptor[] depDescriptors = appDesc.getAllDependencyDescriptors();
    List<Component> componentsAux = new ArrayList<Component>();
    for (int x = 0; x < depDescriptors.length; x++) {
      if (depDescriptors[x] == null) {
        log.warn("+++ NULL dependency descriptor found on app[" + app.getLabel()
            + "] at index " + x);
        continue;
      }
      IOKDependencyDescriptor depDesc = (IOKDependencyDescriptor) depDescriptors[x];
      Component comp = 
        createComponent(app.getId() + "comp" + x, app, depDesc, openConfig);
            
      metaDataInfo.components.add(comp);
      metaDataInfo.componentLookup.put(comp.getId(), comp);
      componentsAux.add(comp);
    }

    Collections.sort(componentsAux, new Comparator<Component>() {
      public int compare(Component cmp1, Component cmp2) {
        return cmp1.getLabel().compareTo(cmp2.getLabel());
      }
    });
    app.setComponents(componentsAux);
    
    app.setDisplaySummary(false);

    return app;
  }

  /**
   * A panel is filled only when exactly one component descriptor matches the dependency's
   * descriptor type. With zero or several matches, the component gets an empty ComponentPanel with
   * no id, no settings groups and null usages.
   */
  private Component createComponent(String id, Application app, IOKDependencyDescriptor depDesc, IOKConfig openConfig) {
    Component comp = new Component();
    comp.setApplication(app);
    comp.setId(id);
    comp.setContextType(depDesc.getContextDescriptor().getType());
    comp.setDescription(depDesc.getDescription());
    comp.setDescriptorType(depDesc.getDescriptorType());
    comp.setHelpContent(depDesc.getHelpContent());
    comp.setLabel(depDesc.getLabel());
    comp.setURN(depDesc.getURN());
    comp.setUnderlyingObject(depDesc);
    comp.setVisible(depDesc.getVisible());

    IOKComponentDescriptor[] compDescriptors = 
      metaDataInfo.getMetaConfig().getComponentDescriptorByDescriptorType(depDesc.getDescriptorType());
    ComponentPanel compPanel = new ComponentPanel();
    if (compDescriptors != null && compDescriptors.length == 1) {
      IOKComponentDescriptor compDesc = (IOKComponentDescriptor) compDescriptors[0];
      compPanel.setId(comp.getId() + "pnl");
      compPanel.setDescription(compDesc.getDescription());
      compPanel.setDescriptorType(compDesc.getDescriptorType());
      compPanel.setExtractionSource(compDesc.getExtractionSource());
      compPanel.setHelpContent(compDesc.getHelpContent());
      compPanel.setLabel(compDesc.getLabel());
      compPanel.setType(compDesc.getType());
      compPanel.setURN(compDesc.getURN());
      compPanel.setSelected(false);
      compPanel.setUnderlyingObject(compDesc);

      String context = comp.getContextType();
      String type = compPanel.getType();
      // Reset so that usages stay null unless some other application shares the OpenConfig
      // component found below.
      comp.setUsages(null);
      
      //collect the labels of the other applications sharing this component
      IOKContext okContext = openConfig.getContext(context);
      if (okContext != null) {
        IOKComponent okComponent = okContext.getComponentByType(type);
        if (okComponent != null) {
          IOKApplicationDescriptor[] appDescs = metaDataInfo.repoUtil.getSharingApplications(okComponent);
          if (appDescs != null) {
            List<String> sharingApps = new ArrayList<String>();
            for (IOKApplicationDescriptor appDesc : appDescs) {
              String appLabel = app.getLabel();
              // Exclusion is by label: shared apps labelled [X, Y, Y] for application X yield
              // usages [Y, Y], because duplicates are kept.
              if (!appLabel.equals(appDesc.getLabel())) {
                sharingApps.add(appDesc.getLabel());
              }
            }
           
            if (sharingApps.size() > 0) {
              comp.setUsages(sharingApps.toArray(new String[sharingApps.size()]));
            }
          }      
        }
      }

      IOKSettingGroupDescriptor[] settingsGroupDescriptors = compDesc.getSettingGroupDescriptors();
      List<SettingsGroup> settingGroups = new ArrayList<SettingsGroup>();
      for (int x = 0; x < settingsGroupDescriptors.length; x++) {
        if (settingsGroupDescriptors[x] == null) {
          log.warn("+++ NULL settings group descriptor found on comp[" + comp.getLabel() 
              + "], compPanel[" + compPanel.getLabel() + "] at index " + x);
          continue;
        }
        IOKSettingGroupDescriptor setGrpDesc = (IOKSettingGroupDescriptor) settingsGroupDescriptors[x];
        // Groups are registered in the locale-wide settingsGroupLookup as well as on the panel, so
        // they can be found by id without walking the tree.
        SettingsGroup setGroup = createSettingsGroup(compPanel.getId() + "setgrp" + x, setGrpDesc);

        metaDataInfo.settingsGroupLookup.put(setGroup.getId(), setGroup);
        settingGroups.add(setGroup);
      }
      compPanel.setSettingGroups(settingGroups);
    }
    comp.setPanel(compPanel);
    return comp;
  }

  /**
   * Null setting descriptors are skipped with a warning, leaving gaps in the set index just as
   * application ids do.
   */
  private SettingsGroup createSettingsGroup(String id, IOKSettingGroupDescriptor setGrpDesc) {
    SettingsGroup setGroup = new SettingsGroup();
    setGroup.setId(id);
    setGroup.setDescription(setGrpDesc.getDescription());
    setGroup.setHelpContent(setGrpDesc.getHelpContent());
    setGroup.setLabel(setGrpDesc.getLabel());
    setGroup.setUnderlyingObject(setGrpDesc);

    IOKSettingDescriptor[] settingDescriptors = setGrpDesc.getSettingDescriptors();
    List<Setting> settings = new ArrayList<Setting>();
    for (int x = 0; x < settingDescriptors.length; x++) {
      if (settingDescriptors[x] == null) {
        log.warn("+++ NULL setting descriptor found on setGroup[" + setGroup.getLabel() 
            + "] at index " + x);
        continue;
      }
      IOKSettingDescriptor setDesc = settingDescriptors[x];
      Setting setting = createSetting(setGroup.getId() + "set" + x, setDesc);
      settings.add(setting);
    }
    setGroup.setSettings(settings);
    return setGroup;
  }

  private Setting createSetting(String id, IOKSettingDescriptor setDesc) {
    Setting setting = new Setting();
    setting.setId(id);
    setting.setDescription(setDesc.getDescription());
    setting.setHelpContent(setDesc.getHelpContent());
    setting.setLabel(setDesc.getLabel());
    setting.setName(setDesc.getName());
    setting.setURN(setDesc.getURN());
    setting.setUnderlyingObject(setDesc);
    return setting;
  }

  /**
   * The getters below return the current locale's shared collections, not copies, so changes made
   * through them reach every bean on that locale.
   */
  public List<Application> getApplications() {
    return metaDataInfo.applications;
  }

  public Map<String, Application> getApplicationLookup() {
    return metaDataInfo.applicationLookup;
  }

  public List<Component> getComponents() {
    return metaDataInfo.components;
  }

  public Map<String, Component> getComponentLookup() {
    return metaDataInfo.componentLookup;
  }

  public Map<String, SettingsGroup> getSettingsGroupLookup() {
    return metaDataInfo.settingsGroupLookup;
  }

  public Locale getLocale() {
    return localeInfo;
  }
  
  /**
   * A null locale is ignored. newApplications is not rebuilt, so it keeps the Application objects
   * from the graph loaded at construction.
   */
  public void setLocale(Locale loc) {
    log.debug("Locale received for setLocale is: " + loc);
    if (loc != null) {
      localeInfo = loc;
      loadMetadata(loc);
    }    
  }
  
  /**
   * @return the hostName
   */
  public static String getHostName() {
    return hostName;
  }

  /**
   * @return the ipAddress
   */
  public static String getIpAddress() {
    return ipAddress;
  }

  /**
   * @return the osName
   */
  public static String getOsName() {
    return osName;
  }

  /**
   * @return the osType
   */
  public static String getOsType() {
    return osType;
  }

  /**
   * @return the newApplications
   */
  public List<Application> getNewApplications() {
    return newApplications;
  }

  /**
   * @return <code>newApplications</code> list size
   */
  public int getNewAppsLength() {
    return newApplications.size();
  }

  /**
   * @param application Application to remove from list of new applications
   */
  public void removeFromNewApps(Application application) {
    // indexOf uses equals, and the id is appended to the file only when the application was
    // present, so repeated calls for one application append it once.
    int indexApp = newApplications.indexOf(application);
    if (indexApp != -1) {
      newApplications.remove(indexApp);
      saveNewInstalledApp(application);
    }
  }

  /**
   * @return installedAppsFile
   */
  public File getInstalledAppsFile() {
    return installedAppsFile;
  }
  
  public MetaConfig getMetaConfig() {
    return metaDataInfo.getMetaConfig();
  }    

  public RepositoryUtility getRepositoryUtility() {
    return metaDataInfo.repoUtil;
  }

  /**
   * @return the applicationsInfo
   */
  public Map<String, ApplicationInfo> getApplicationsInfo() {
    return metaDataInfo.applicationsInfo;
  }

  /**
   * @return the CMInfo
   */
  public static ApplicationInfo getCMInfo() {
    return CMInfo;
  }

  /**
   * @param info the CMInfo to set
   */
  public static void setCMInfo(ApplicationInfo info) {
    CMInfo = info;
  }
  
  /**
   * @return Configuration Manager version, "2.0" if it is not known
   */
  public static String getConfigMgrVersion() {
    // Falls back to 2.0 both when CMInfo is null and when no component info is named
    // configuration-manager. The first matching entry's version wins.
    if (CMInfo == null) {
      return "2.0";
    }  
    
    for (ComponentInfo compInfo : CMInfo.getComponentsInfo()) {
      if (compInfo.getName().equals("configuration-manager")) {
        return compInfo.getVersion();
      }
    }
    
    return "2.0";
  }
    
}
