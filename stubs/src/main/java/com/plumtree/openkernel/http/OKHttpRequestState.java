// Stand-in for the outside openkernel library: OKHttpRequestState, the state of an HTTP request
// (shared instances, compared with ==).
package com.plumtree.openkernel.http;

public final class OKHttpRequestState
{
	public static final OKHttpRequestState NEW = new OKHttpRequestState(0, "Not submitted");
	public static final OKHttpRequestState RUNNING = new OKHttpRequestState(1, "Running");
	public static final OKHttpRequestState DONE = new OKHttpRequestState(2, "Done");
	public static final OKHttpRequestState ERROR = new OKHttpRequestState(3, "Error");
	public static final OKHttpRequestState CANCELED = new OKHttpRequestState(4, "Canceled");

	private final int id;
	private final String description;

	private OKHttpRequestState(int id, String description)
	{
		this.id = id;
		this.description = description;
	}

	public int GetStatusID()
	{
		return id;
	}

	public String GetStatusDescription()
	{
		return description;
	}
}
