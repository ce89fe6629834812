/*
 * Atom feed representation built on the XML representation. The no-argument and marshaler
 * constructors build a new feed through AluiAtomUtil and register it as the object to marshal. The
 * representation constructor instead wraps incoming Atom, so getFeed returns the feed unmarshalled
 * from it. setContent adds content through the same util, and toString marshals whatever feed the
 * util currently returns.
 */
package com.bea.alui.remoting.representation;

import com.bea.alui.remoting.format.atom.FeedType;
import com.bea.alui.remoting.format.atom.LinkTypeRel;
import com.bea.alui.remoting.format.atom.util.AluiAtomUtil;
import com.bea.alui.remoting.marshaler.IXMLMarshaler;
import com.bea.alui.remoting.marshaler.jaxb.JaxbXMLMarshaler;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.restlet.data.MediaType;
import org.restlet.resource.Representation;

/**
 * AluiAtomRepresentation is the representation for Atom.
 * This class extends AluiXmlRepresentaiton and has all the behavior
 * of AluiXmlRepresentation.
 * <br>
 * The Atom Document is built through the Atom Utility class AluiAtomUtil.
 * 
 */

public class AluiAtomRepresentation extends AluiXmlRepresentation
{
	private final static Log _log = LogFactory.getLog(AluiAtomRepresentation.class);
	private Representation atomRepresentation;
	private AluiAtomUtil atomUtil;
	
	public AluiAtomRepresentation()
	{
		super(MediaType.APPLICATION_ATOM_XML,
				new JaxbXMLMarshaler());
		atomUtil = new AluiAtomUtil();
		CreateAtomDocument();
		this.setClassName("com.bea.alui.remoting.format.atom.FeedType");
	}

	public AluiAtomRepresentation(IXMLMarshaler marshaler) {
		super(MediaType.APPLICATION_ATOM_XML, marshaler);
		atomUtil = new AluiAtomUtil();
		CreateAtomDocument();
		this.setClassName("com.bea.alui.remoting.format.atom.FeedType");
	}

	public AluiAtomRepresentation(Representation atomRepresentation,
			IXMLMarshaler marshaler) {
		super(atomRepresentation, marshaler,
				"com.bea.alui.remoting.format.atom.FeedType");
		this.atomRepresentation = atomRepresentation;
		// The feed is the one read from the incoming Atom.
		atomUtil = new AluiAtomUtil() {
			public FeedType getFeed() {
				// toObject unmarshals the wrapped Atom as FeedType, the class name passed to the
				// superclass.
				return (FeedType) toObject();
			}
		};
	}
	
	public FeedType getFeed()
	{
		return atomUtil.getFeed();
	}
	
	public void setContent(List<String> obj, String contentType)
	{
		atomUtil.createContent(obj, contentType);
	}
	/**
	 * The nested representation is serialized to a string first and added as a single content item
	 * of type XML.
	 */
	public void setContent(AluiXmlRepresentation xmlRep)
	{
		List<String> objLis = new ArrayList<String>();
		objLis.add(xmlRep.toString());
		atomUtil.createContent(objLis,"XML");
	}


	public String toString() {
		String atomString = null;
		if (atomUtil.getFeed() != null)
		{
			// Setting the object again on each call makes the XML include content added after
			// construction. A null feed yields null instead of an exception.
			setObject(atomUtil.getFeed());
			atomString = this.toXML();
		}
		else
		{
			_log.error("Atom Feed is NULL");
		}		
		return atomString;
	}
	/**
	 * Builds a feed with one entry whose two calendar fields are both the current time, plus an
	 * HTML alternate link and an Atom self link. It then makes that feed the object that toXML
	 * marshals.
	 */
	private void CreateAtomDocument()
	{
		_log.debug("Creating ATOM Document");
		atomUtil.createAtomFormat();
		atomUtil.createEntry("http://www.google.com/base/feeds/items/16153911430581228749", 
							new GregorianCalendar(),
							new GregorianCalendar(), "My cool car is for sale");
		atomUtil.createLink("text/html", "http://base.google.com/base/a/2696058/D16153911430581228749", LinkTypeRel.ALTERNATE);
		atomUtil.createLink("application/atom+xml", "http://www.google.com/base/feeds/items/16153911430581228749", LinkTypeRel.SELF);
		setObject(atomUtil.getFeed());
	}
}
