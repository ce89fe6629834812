/*
 * Holds a fixed, ordered set of startup tasks, each constant pairing one IStartupTask instance
 * with an ordinal. Static fields initialize top to bottom, so each ++m_nextOrdinal gives DEVKIT 1
 * through INITIMGSERVERII 7. BaseLoaderImpl walks LIST twice, first initializing every task and
 * then executing each task's steps.
 */
package com.bea.baseappkit.startup;

import com.bea.baseappkit.defaultmodules.CheckDevKit;
import com.bea.baseappkit.defaultmodules.InitServices;
import com.bea.baseappkit.defaultmodules.InitializeImageServerHelper;
import com.bea.baseappkit.defaultmodules.InitializeImageServerHelperPartII;
import com.bea.baseappkit.defaultmodules.InitializePathsAndOpenConfig;
import com.bea.baseappkit.defaultmodules.InitializeResourceManager;
import com.bea.baseappkit.defaultmodules.LoadVersionHelper;
import com.bea.baseappkit.interfaces.IStartupTask;

public class BaseStartupTasks {

    /**
     * Shared counter that each constant's initializer advances by one before taking its value.
     */
    private static int m_nextOrdinal = 0;

    private IStartupTask m_task;
    private int m_ordinal = 0;

    public static final BaseStartupTasks DEVKIT = new BaseStartupTasks(new CheckDevKit(), ++m_nextOrdinal);
    public static final BaseStartupTasks INITPATHS = new BaseStartupTasks(new InitializePathsAndOpenConfig(), ++m_nextOrdinal);    
    public static final BaseStartupTasks INITSVCS = new BaseStartupTasks(new InitServices(), ++m_nextOrdinal);
    public static final BaseStartupTasks LOADVERSION = new BaseStartupTasks(new LoadVersionHelper(), ++m_nextOrdinal);
    public static final BaseStartupTasks INITIMGSERVER = new BaseStartupTasks(new InitializeImageServerHelper(), ++m_nextOrdinal);
    public static final BaseStartupTasks INITRESOURCE = new BaseStartupTasks(new InitializeResourceManager(), ++m_nextOrdinal);
    public static final BaseStartupTasks INITIMGSERVERII = new BaseStartupTasks(new InitializeImageServerHelperPartII(), ++m_nextOrdinal);    

    
    /**
     * BaseLoaderImpl runs tasks in this array's order, not by ordinal, so a new constant runs only
     * once it is added here.
     */
    public static final BaseStartupTasks[] LIST = new BaseStartupTasks[] { DEVKIT, INITPATHS, 
    													INITSVCS, LOADVERSION, 
    													INITIMGSERVER, INITRESOURCE, INITIMGSERVERII };

    /**
     * Private, so these constants are the only instances.
     */
    private BaseStartupTasks(IStartupTask task, int ordinal) {
        m_ordinal = ordinal;
        m_task = task;
    }

    public IStartupTask getTask() {
        return m_task;
    }

    public int getOrdinal() {
        return m_ordinal;
    }
}
