/*
 * Edits a proxy authenticator: load copies its name, description, enabled flag, level and
 * interactive flag into form fields, and the inherited save copies them back through
 * onBeforeSaveObject. New authenticators come from the runner manager, and the level travels to
 * and from the page as a string.
 */
package com.bea.runneradmin.beans.editors;

import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.sso.authentication.IProxyAuthenticator;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class EditAuthenticationBean extends EditBean
{
	private int id;
	private String name;
	private String description;
	private boolean enabled;
	private boolean interactive; // Is this an interactive authenticator?
	private int level;
	private List<SelectItem> levelChoices = new ArrayList<SelectItem>();

	/**
	 * Choices "1" to "10" are strings so they match getLevel and setLevel, which convert with
	 * String.valueOf and Integer.parseInt.
	 */
	public EditAuthenticationBean()
	{
		levelChoices.add(new SelectItem("1")); //$NON-NLS-1$
		levelChoices.add(new SelectItem("2")); //$NON-NLS-1$
		levelChoices.add(new SelectItem("3")); //$NON-NLS-1$
		levelChoices.add(new SelectItem("4")); //$NON-NLS-1$
		levelChoices.add(new SelectItem("5")); //$NON-NLS-1$
		levelChoices.add(new SelectItem("6")); //$NON-NLS-1$
		levelChoices.add(new SelectItem("7")); //$NON-NLS-1$
		levelChoices.add(new SelectItem("8")); //$NON-NLS-1$
		levelChoices.add(new SelectItem("9")); //$NON-NLS-1$
		levelChoices.add(new SelectItem("10")); //$NON-NLS-1$
	}

	protected void additionalInits()
	{
		// Called from initBean, so fields start empty until loadHelper copies in a loaded or newly
		// created authenticator.
		id = 0;
		name = ""; //$NON-NLS-1$
		description = ""; //$NON-NLS-1$
		enabled = false;
		level = 0;
		interactive = false;
	}

	protected IPersistentObject getObjectFromServer(int objectId) throws Exception
	{
		// A negative id, as passed by load, means the id of the authenticator currently shown.
		if (objectId < 0)
			objectId = id;
		return RunnerApplication.INSTANCE.getRunnerManager().getProxyAuthenticator(null, objectId);
	}

	protected void loadHelper()
	{
		IProxyAuthenticator authenticator = (IProxyAuthenticator) object;
		id = authenticator.getId();
		name = authenticator.getName();
		description = authenticator.getDescription();
		enabled = authenticator.isEnabled();
		// Level is kept as an int; getLevel turns 3 into "3" so the page selects the matching
		// choice.
		level = authenticator.getAuthenticationLevel();
		interactive = authenticator.isInteractiveAuthenticator();
	}

	protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception
	{
		IProxyAuthenticator authenticator = (IProxyAuthenticator) object;
		authenticator.setName(name);
		authenticator.setDescription(description);
		authenticator.setEnabled(enabled);
		authenticator.setAuthenticationLevel(level);
		// The setter takes no argument, so it is called only when the form field is true; a false
		// field makes no call.
		if (interactive)
			authenticator.setInteractiveAuthenticator();
		return true;
	}

	protected IPersistentObject createNewObjectInstance() throws Exception
	{
		return RunnerApplication.INSTANCE.getRunnerManager().createProxyAuthenticator(null);
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLevel()
	{
		return String.valueOf(level);
	}

	public void setLevel(String level)
	{
		// Expects one of the level choices; a non-numeric string makes Integer.parseInt throw
		// NumberFormatException.
		this.level = Integer.parseInt(level);
	}

	public List<SelectItem> getLevelChoices()
	{
		return levelChoices;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isInteractive()
	{
		return interactive;
	}

	public void setInteractive(boolean interactive)
	{
		this.interactive = interactive;
	}

}
