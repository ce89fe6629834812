package com.bea.cm.service;

import com.bea.cm.Application;
import com.plumtree.openkernel.config.IOKConfig;

/**
 * Declares how an ApplicationInfo is obtained, either from an environment name or from an
 * application, an IOKConfig and an existing ApplicationInfo.
 */
public interface IApplicationInfoProvider {

    public ApplicationInfo getConfigMgrInfo(String envName);

    public ApplicationInfo getApplicationInfo(Application app, IOKConfig config, ApplicationInfo info);
}
