package com.bea.cm.phonehome;

import com.bea.cm.bean.OpenConfigBean;
import com.bea.cm.service.ApplicationInfo;
import com.bea.cm.service.ApplicationInfoComparator;
import com.bea.cm.sysinfo.SystemInfoCollector;
import com.bea.cm.util.RepositoryUtility;
import com.bea.cm.util.ZipBuilder;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.factory.OKConfigFactory;
import com.plumtree.openkernel.metaconfig.IOKMetaConfig;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;

/**
 * Class of object building a zip file of the currently running configuration,
 * system info and application info
 */
public class ConfigurationZip implements IConfigurationZip {

  private Map<String, ApplicationInfo> applicationsInfo;

  private IOKMetaConfig metaConfig;

  public static final String DEFAULT_FILENAME = "configuration.zip";
  
  private static final String CONFIGURATION_XML_FILENAME = "configuration.xml"; // file name of open configuration file inside the zip

  private static final String SYSTEM_INFO_FILENAME = "system.txt"; // file name of info file inside the zip

  /**
   * Sets the meta configuration
   * and the map of configuration applications
   */
  public ConfigurationZip(final IOKMetaConfig metaConfig, Map<String, ApplicationInfo> applicationsInfo) {
    this.metaConfig = metaConfig;
    this.applicationsInfo = applicationsInfo;
  }

  /**
   * Returns bytes of the current configuration zip file
   * @return the zip file as array of bytes
   * @throws IOException whenever a problem occurs
   */
  public byte[] getBytes() throws IOException {

    // Entries are added in a fixed order: configuration.xml, system.txt, then one
    // appinfoN-name.txt per configured application in comparator order.
    ZipBuilder zipper = new ZipBuilder();
    zipper.addEntryReader(getConfigurationReader(), CONFIGURATION_XML_FILENAME);
    zipper.addEntryReader(getSystemInfoReader(), SYSTEM_INFO_FILENAME);

    int i = 0;
    List<ApplicationInfo> appInfoList = new ArrayList<ApplicationInfo>(applicationsInfo.values());
    Collections.sort(appInfoList, new ApplicationInfoComparator());
    for (ApplicationInfo info : appInfoList) {
      if (info == null) { // not configured app
        continue;
      }
      // A null application name becomes "(unknown name)" in the entry name.
      String appName = info.getName() == null ? "(unknown name)" : info.getName();
      // The counter only advances for non-null entries, so indexes stay consecutive. With three
      // apps where the second is not configured, the names are appinfo0-… and appinfo1-…. The
      // index keeps entry names distinct even when application names repeat.
      String appInfoEntryName = "appinfo" + i++ + "-" + appName + ".txt";
      zipper.addEntryReader(getApplicationInfoReader(info), appInfoEntryName);
    }

    return zipper.buildZipBytes();
  }

  /**
   * Loads the open configuration from storage
   * @param settingsDir the settings directory to load from, uh, settings.
   * @return the open configuration; we never return null.
   * If there's an error parsing the file, an empty config instance will be returned.
   */
  protected IOKConfig loadOpenConfig(String settingsDir) {
    return OKConfigFactory.createConfigInstance(settingsDir);
  }

  /**
   * Returns a reader with configuration file content streams
   */
  private Reader getConfigurationReader() {
    // Need to create a copy of the OKConfig so we don't modify the main one
    // Just reload from disk.
    IOKConfig openConfig = this.loadOpenConfig(OpenConfigBean.getOpenConfigDir());

    // Check if the file parsed successfully
    if (openConfig.queryContexts().length == 0)
      return new StringReader("Error parsing the configuration file. Please verify the xml is well formed.");

    // Strip the open configuration of all secret values rendering it safe for privacy...
    clearSecretSettings(openConfig, metaConfig);

    // save to temp file in a new directory.
    String tempDir = createTemporaryDirectory();
    // The read below expects this save to leave configuration.xml inside tempDir.
    saveOpenConfig(openConfig, tempDir);

    // release resources on input stream
    openConfig = null;
    Runtime.getRuntime().gc();

    // Read the bytes of configuration.xml we have saved and return 
    File tempConfigXml = new File(tempDir, CONFIGURATION_XML_FILENAME);
    // The whole file is copied into memory before the finally block deletes the directory, so the
    // returned reader never depends on the temp file.
    try {
      return readTextFileIntoBuffer(tempConfigXml);
    }
    catch (IOException e) {
      String comment = "There has been an error reading the configuration file at " + tempConfigXml + ":";
      return getExceptionReader(e, comment); // let the UI display this notice
    } finally {
      // delete configuration.xml and the directory
      deleteDir(new File(tempDir));
    }
  }

  /**
   * Removes any pw values
   */
  protected void clearSecretSettings(IOKConfig config, IOKMetaConfig metaconfig) {
    RepositoryUtility.clearSecretSettings(config, metaconfig);
  }

  /**
   * Returns reader for the file containing info about system.
   */
  protected Reader getSystemInfoReader() {
    return SystemInfoCollector.getInstance().getInfoReader();
  }

  private Reader getApplicationInfoReader(final ApplicationInfo info) {
    // construct the file content
    String ls = "\r\n";
    String spaces = "   ";

    StringBuilder result = new StringBuilder();

    result.append(info.getDetailString(ls));
    // Each war line holds name, size and modification time, separated by three spaces and ended
    // with CRLF. The size is -1 when the entry does not record it.
    if (info.getWarsContent().size() > 0) {
      result.append("War content:").append(ls);
      for (ZipEntry zipEntry : info.getWarsContent()) {
        result.append(spaces).append(zipEntry.getName()).append(spaces);
        result.append(zipEntry.getSize()).append(spaces);
        result.append(new Date(zipEntry.getTime())).append(ls);
      }
    }

    return new StringReader(result.toString());

  }

  private String createTemporaryDirectory() {
    // The directory name is "cm" followed by the current time in milliseconds, placed under
    // java.io.tmpdir.
    return System.getProperty("java.io.tmpdir") + File.separator + "cm" + System.currentTimeMillis();
  }

  private Reader readTextFileIntoBuffer(File configFile) throws IOException {
    // use a reader so we don't have to deal with any encoding issues
    Reader reader = getFileReader(configFile);

    // Slurp the entire file into a string because we need reusable input stream
    CharArrayWriter writer = new CharArrayWriter();
    char buf[] = new char[256];
    int idx;
    // Partial reads are written with their actual length idx. The loop ends only when read returns
    // -1.
    while ((idx = reader.read(buf)) != -1) {
      writer.write(buf, 0, idx);
    }
    reader.close();

    return new StringReader(writer.toString());
  }

  private static Reader getExceptionReader(Exception e, String comment) {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(buf);
    pw.println(comment);
    pw.println();
    e.printStackTrace(pw);
    pw.flush();

    // ByteArrayOutputStream.toString decodes with the platform default charset, the same one the
    // PrintWriter used to encode.
    return new StringReader(buf.toString());
  }

  /**
   * Protected so a subclass can supply a different reader.
   */
  protected Reader getFileReader(File configFile) throws FileNotFoundException {
    return new FileReader(configFile);
  }

  /**
   * Deletes recursively and stops at the first file or subdirectory that cannot be removed,
   * leaving the rest in place. Returns false in that case, and also when dir does not exist.
   */
  protected boolean deleteDir(File dir) {
    if (!dir.exists())
      return false;

    for (File f : dir.listFiles()) {
      if (f.isDirectory()) {
        if (!deleteDir(f))
          return false;
      }
      else if (!f.delete())
        return false;
    }

    return dir.delete();
  }

  protected void saveOpenConfig(IOKConfig openConfig, String tempDir) {
    openConfig.save(tempDir);
  }
}
