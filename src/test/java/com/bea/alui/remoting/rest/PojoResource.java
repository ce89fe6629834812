/*
 * Builds a Pojo from the login name of the user attached to the request and the number 42, then
 * picks one of four representations from the format query parameter. Any value other than json,
 * badgerfish or atom, including no parameter at all, gives XML.
 */
package com.bea.alui.remoting.rest;

import com.bea.alui.remoting.marshaler.Pojo;
import com.bea.alui.remoting.marshaler.jaxb.JaxbJSONBadgerFishMarshaler;
import com.bea.alui.remoting.representation.AluiAtomRepresentation;
import com.bea.alui.remoting.representation.AluiJsonRepresentation;
import com.bea.alui.remoting.representation.AluiXmlRepresentation;
import com.bea.alui.remoting.rest.impl.AluiUser;
import com.bea.alui.remoting.security.auth.IAluiSecurityConstant;

import org.restlet.Context;
import org.restlet.data.MediaType;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Representation;
import org.restlet.resource.Resource;
import org.restlet.resource.Variant;

/** Answers GET with a Pojo named after the signed-in user, in the format of ?format=. */
public class PojoResource extends Resource {

    public PojoResource(Context context, Request request, Response response) {
        super(context, request, response);
        // Only an XML variant is offered, so the representation is chosen by the query string, not
        // by content negotiation.
        getVariants().add(new Variant(MediaType.APPLICATION_XML));
    }

    @Override
    public Representation represent(Variant variant) {
        // The cast assumes the guard stored an AluiUser under this attribute before the resource
        // runs.
        AluiUser user = (AluiUser) getRequest().getAttributes().get(IAluiSecurityConstant.USER_IDENTITY);
        Pojo pojo = new Pojo(user.getLoginName(), 42);
        // The value is null when the parameter is absent, and null matches none of the branches
        // below.
        String format = getRequest().getResourceRef().getQueryAsForm().getFirstValue("format");
        if ("json".equals(format)) {
            return new AluiJsonRepresentation(pojo);
        } else if ("badgerfish".equals(format)) {
            return new AluiJsonRepresentation(new JaxbJSONBadgerFishMarshaler(), pojo);
        } else if ("atom".equals(format)) {
            // The Atom body is built without the pojo, so the user's name does not appear in it.
            return new AluiAtomRepresentation();
        }
        return new AluiXmlRepresentation(pojo);
    }
}
