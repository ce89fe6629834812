package com.bea.alui.remoting.ns;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * Custom namespace handler to process the service and serviceClient elements
 *
 */
public class RemotingNamespaceHandler extends NamespaceHandlerSupport {

    public void init() {
        // These names must match the local names RemotingBeanDefinitionParser.parse checks; any
        // other name makes it return null.
        registerBeanDefinitionParser("service", new RemotingBeanDefinitionParser());
        registerBeanDefinitionParser("serviceClient", new RemotingBeanDefinitionParser());
    }
}
