/*
 * Form-backing bean that copies the id, name and description of a persisted injector container
 * into editable fields when loaded. It also holds inject markup, inject mode and target markup as
 * plain properties for the page to bind.
 */
package com.bea.runneradmin.beans.editorsections.webinjector;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.webinjector.IInjectorContainer;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class DetailsHtmlInjectorBean implements IEditSectionBean
{
	protected int id;
	protected String name;
	protected String description;

	/**
	 * These three fields are never filled by load; they hold only what the page's setters put in,
	 * and stay null until then.
	 */
	private String injectMarkup;
	private String injectMode;
	private String targetMarkup;

	public DetailsHtmlInjectorBean()
	{
	}

	public void save( IPersistentObject object ) throws Exception
	{
		IInjectorContainer inj = (IInjectorContainer) object;
	}

	/**
	 * The cast throws ClassCastException for any object that is not an IInjectorContainer, before
	 * any field changes, so a failed load leaves the previous values in place.
	 */
	public void load( IPersistentObject object )
	{
		IInjectorContainer hi = (IInjectorContainer) object;
		id = hi.getId();
		name = hi.getName();
		name = hi.getName();
		description = hi.getDescription();

	}

	public int getId()
	{
		return id;
	}

	public void setId( int _id )
	{
		id = _id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String _name )
	{
		name = _name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String _description )
	{
		description = _description;
	}


   	public void setTargetMarkup(String targetMarkup)
    {
        this.targetMarkup = targetMarkup;
    }

    public String getTargetMarkup()
    {
        return targetMarkup;
    }

    public void setInjectMode(String injectMode)
    {
        this.injectMode = injectMode;
    }

    public String getInjectMode()
    {
        return injectMode;
    }

    public void setInjectMarkup(String injectMarkup)
    {
        this.injectMarkup = injectMarkup;
    }

    public String getInjectMarkup()
    {
        return injectMarkup;
    }

    /**
     * Builds a new one-element list on every call, so changes a caller makes to it do not affect
     * later calls; the single-argument SelectItem uses its value as its label too.
     */
    public List< SelectItem > getInjectModeOptions(){
		List< SelectItem > l = new ArrayList< SelectItem >();
		l.add(new SelectItem("MY INJECT MODE OPTION"));
		return l;
	}
}
