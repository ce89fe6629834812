package com.bea.runneradmin.beans.editorsections;

import com.plumtree.runner.persistence.IPersistentObject;

/**
 * Editor section contract: load fills the bean from a persistent object for display, and save
 * validates edits and merges them back into it.
 */
public interface IEditSectionBean
{ 
    /** The save works in two stages:
     * 1. It validates the new values. If they are valid, it merges them into the persistent object. If they are invalid, it will 
     * throw an exception with an error message to be field will be highlighted and the error message displayed next to that field. 
     * 2. If no errors are thrown, save will go on to persist any info from a subclass needed for that object.
     */
    public void save(IPersistentObject po) throws Exception;
    
    /**
     * This loads any and all info that is needed to display this bean.
     */
    public void load(IPersistentObject po);
}
