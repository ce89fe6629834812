/*
 * Builds a fresh in-memory XFire service for each exchange, puts the optional credential handlers
 * on the client's out chain and the service's in chain, and signs bob in on the calling thread. It
 * returns what the service saw as its caller. The local transport runs the service on the caller's
 * thread, so ForgetCaller clears the security context first, and the service sees only what an in
 * handler restored. The @After method clears the context again for the next test. A last test
 * round-trips Acegi authentications through SimpleAuthAdaptor.
 */
package com.bea.alui.remoting.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.acegisecurity.Authentication;
import org.acegisecurity.BadCredentialsException;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.TestingAuthenticationToken;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.userdetails.User;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.handler.Handler;
import org.codehaus.xfire.service.Binding;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.MessageBindingProvider;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.soap.Soap11Binding;
import org.codehaus.xfire.transport.local.LocalTransport;
import org.codehaus.xfire.util.dom.DOMInHandler;
import org.jdom.Element;
import org.junit.After;
import org.junit.Test;

/**
 * The out handlers put the caller's Acegi credentials into the SOAP header of an XFire exchange and
 * the in handlers restore them for the service (local transport, message binding).
 */
public class SoapHandlersTest {

    /** The service: answers with the name and password the server side sees. */
    public interface WhoAmI {
        Element whoAmI(Element request);
    }

    public static class WhoAmIImpl implements WhoAmI {
        public Element whoAmI(Element request) {
            Authentication auth = SecurityContextHolder.getContext().getAuthentication();
            // Reports the principal and credentials joined by a slash, or "nobody" when the
            // security context holds no authentication.
            return new Element("caller").setText(auth == null ? "nobody" : auth.getPrincipal() + "/" + auth.getCredentials());
        }
    }

    /** The local transport runs the server on the caller's thread: start each request with no caller. */
    public static class ForgetCaller extends AbstractHandler {
        public ForgetCaller() {
            // The transport phase comes first in the in chain, so the clearing happens before
            // handlers of later phases.
            setPhase("transport");
        }

        public void invoke(MessageContext context) {
            SecurityContextHolder.clearContext();
        }
    }

    /**
     * The name is both the service name and the local address the client calls, so each test
     * registers under its own name.
     */
    private static String exchange(String name, Handler outHandler, Handler inHandler) throws Exception {
        XFire xfire = XFireFactory.newInstance().getXFire();
        ObjectServiceFactory factory = new ObjectServiceFactory(xfire.getTransportManager(), new MessageBindingProvider());
        factory.setStyle("message");
        Service service = factory.create(WhoAmI.class, name, "urn:remoting:test", null);
        service.setInvoker(new BeanInvoker(new WhoAmIImpl()));
        // ForgetCaller is added ahead of the handler under test, which is added ahead of the DOM
        // handler.
        service.addInHandler(new ForgetCaller());
        if (inHandler != null) {
            service.addInHandler(inHandler);
        }
        service.addInHandler(new DOMInHandler());
        xfire.getServiceRegistry().register(service);
        // SOAP 1.1: the SAML in handler reads the SOAP 1.1 header
        Binding soap11 = null;
        for (Object binding : service.getBindings()) {
            if (binding instanceof Soap11Binding) {
                soap11 = (Binding) binding;
            }
        }
        Client client = new Client(xfire.getTransportManager().getTransport(LocalTransport.BINDING_ID), soap11,
                "xfire.local://" + name);
        if (outHandler != null) {
            client.addOutHandler(outHandler);
        }
        // The caller is set only now, after the service is built; the out handler reads it from
        // this thread when the request is sent.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("bob", "secret"));
        Object[] answer = client.invoke("whoAmI", new Object[] {new Element("ask")});
        // The message binding hands back the Element that the service returned as the first
        // answer.
        return ((Element) answer[0]).getText();
    }

    @After
    public void forget() {
        SecurityContextHolder.clearContext();
    }

    @Test
    public void withoutHandlersTheServerSeesNoCaller() throws Exception {
        assertEquals("nobody", exchange("Plain", null, null));
    }

    @Test
    public void samlHandlersCarryNameAndPassword() throws Exception {
        assertEquals("bob/secret", exchange("Saml", new SAMLOutHandler(), new SAMLInHandler()));
    }

    @Test
    public void usernameTokenHandlersCarryNameAndPassword() throws Exception {
        assertEquals("bob/secret", exchange("UsernameToken", new UsernameTokenOutHandler(), new UsernameTokenInHandler()));
    }

    @Test
    public void simpleAuthAdaptorReadsBackOnlyAuthenticationClasses() {
        SimpleAuthAdaptor adaptor = new SimpleAuthAdaptor();
        GrantedAuthority[] roles = { new GrantedAuthorityImpl("ROLE_USER") };
        // Encoding a name-and-password token whose principal is a User and reading it back keeps
        // the user name and the granted role.
        Authentication auth = adaptor.interpretCredential(adaptor.encodeCredential(
                new UsernamePasswordAuthenticationToken(new User("bob", "secret", true, true, true, true, roles), "secret", roles)));
        assertEquals("bob", ((User) auth.getPrincipal()).getUsername());
        assertEquals("ROLE_USER", auth.getAuthorities()[0].getAuthority());
        try {
            // A TestingAuthenticationToken can be encoded but is refused when read back, and the
            // BadCredentialsException message names its class.
            adaptor.interpretCredential(adaptor.encodeCredential(new TestingAuthenticationToken("bob", "secret", roles)));
            fail("a TestingAuthenticationToken was read");
        } catch (BadCredentialsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("TestingAuthenticationToken"));
        }
    }
}
