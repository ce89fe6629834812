package com.bea.alui.remoting.ns;

import com.bea.alui.remoting.util.MacroBean;

import java.util.HashMap;

import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.RuntimeBeanNameReference;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Method to parse the custom namespace for the spring in the lingowork-remoting project.
 *
 */
public class RemotingBeanDefinitionParser implements BeanDefinitionParser {

    /**
     * Used when the macroName attribute is absent or empty. DOM getAttribute returns an empty
     * string for a missing attribute.
     */
    public static final String DEFAULT_SERVICE_MACRO        = "lingo-server-listenercontainer-macro.xml";
    public static final String DEFAULT_SERVICECLIENT_MACRO  = "lingo-client-macro.xml";

    /**
     * A service's brokerURL unless a parameter names another: the configuration's, resolved by the
     * enclosing context's OpenConfigPlaceholderConfigurer. Over vm, ActiveMQ 4.1.2 reads argument
     * streams sent over tcp empty.
     */
    public static final String DEFAULT_SERVICE_BROKER_URL   = "${urn:remoting:server|BrokerURL}";

    // attributes in the Lingo name space
    static final String NS_URI = "http://alui.bea.com/schema/remoting";

    /**
     * Looked up in NS_URI only; parameter elements in any other namespace are ignored.
     */
    static final String PARAM_ELEM = "parameter";

    static final String SERVICE_INTF_ATTR        = "endpointInterface";
    static final String SERVICE_IMPL_ATTR        = "serviceBean";
    static final String SERVICE_MACRO_FILE       = "macroName";
    static final String SERVICE_NAME_ATTR        = "serviceName";
    static final String SERVICE_CLIENT_NAME_ATTR = "serviceClientName";
    static final String ROOT_DIR_ATTR            = "rootDirectory";
    static final String CLIENT_URL_ATTR          = "endpointURL";
    static final String ID_ATTR                  = "id";
    static final String NAME_ATTR                = "name";

    static final String REF_ATTR                = "ref";
    static final String VALUE_ATTR              = "value";


    /* (non-Javadoc)
     * @see org.springframework.beans.factory.xml.BeanDefinitionParser#parse(org.w3c.dom.Element, org.springframework.beans.factory.xml.ParserContext)
     */
    public BeanDefinition parse(Element element, ParserContext parserContext) {

        //determine if it is a service or a service client
        if( element.getLocalName().equals("service") ) {
            // Dispatches on the local name alone; RemotingNamespaceHandler registers this parser
            // for exactly these two names.
            return parseService( element, parserContext);
        } else if( element.getLocalName().equals("serviceClient") ){
            return parseServiceClient( element, parserContext);
        } else {
            // should never happen
            return null;
        }
    }

    /**
     * Service Client declaration.
     *
     * @param element
     * @param parserContext
     *
     * @return
     */
    public BeanDefinition parseServiceClient(Element element, ParserContext parserContext) {

        // The out going parameters.
        HashMap<String,Object> params = new HashMap<String,Object>();

        // the endpointInterface is a parameter to the macro
        String intfName = element.getAttribute(SERVICE_INTF_ATTR);
        // A missing endpointInterface is stored as an empty string, not left out of the map.
        params.put( SERVICE_INTF_ATTR, intfName);

        //load of the macro.
        String macroFilename = element.getAttribute(SERVICE_MACRO_FILE);

        if( macroFilename == null || macroFilename.length() == 0 )
        {
            macroFilename = DEFAULT_SERVICECLIENT_MACRO;
        }

        String endpointURL = element.getAttribute(CLIENT_URL_ATTR);
        // Stored even when empty; there is no default URL.
        params.put( CLIENT_URL_ATTR, endpointURL );

        //Set the new macro bean. This is holding the parameters and the macro name.
        RootBeanDefinition beanDef = new RootBeanDefinition(MacroBean.class);

        // get the id of the new macro bean.
        String id = element.getAttribute(ID_ATTR);
        BeanDefinitionHolder holder = new BeanDefinitionHolder( beanDef, id );

        //Set the client name if not present than use the id.
        String name = element.getAttribute(SERVICE_CLIENT_NAME_ATTR);
        if( name == null || name.length() == 0 )
        {
            // Without serviceClientName, the bean id serves as the client name.
            name = id;
        }

        params.put( SERVICE_CLIENT_NAME_ATTR,name );

        //set the property parameters
        beanDef.getPropertyValues().addPropertyValue( new PropertyValue("macroParameters", params));
        // These property names must match MacroBean's bean properties, or Spring fails when it
        // creates the bean.
        beanDef.getPropertyValues().addPropertyValue( new PropertyValue("macroFilename", macroFilename));

        //set the root directory
        if( element.hasAttribute(ROOT_DIR_ATTR) ){
            String rootDir = element.getAttribute(ROOT_DIR_ATTR);
            // Set only when the attribute exists; otherwise MacroBean keeps its own value for
            // rootDirectory.
            beanDef.getPropertyValues().addPropertyValue( new PropertyValue("rootDirectory",rootDir));
        }


        // Runs last, so a parameter named endpointInterface, endpointURL or serviceClientName
        // replaces the value set above.
        loadParameters( element, params );


        // associate the bead definition with a bean definition holder.  Then register it.
        BeanDefinitionReaderUtils.registerBeanDefinition( holder, parserContext.getRegistry() );

        // The returned definition is already registered under the element's id.
        return beanDef;
    }

    /**
     * this is the call to load the parameters if they were set.
     *
     * @param element
     * @param map
     */
    private void loadParameters( Element element, HashMap<String, Object> map ) {

        // add the parameters to the bean
        NodeList xmlParams = element.getElementsByTagNameNS(NS_URI, PARAM_ELEM );
        // getElementsByTagNameNS searches all descendants, so parameter elements nested at any
        // depth are collected, in document order. A repeated name keeps the last value.
        for (int i = 0; i < xmlParams.getLength(); i++) {
            Node node = xmlParams.item(i);

            // getElementsByTagNameNS returns only elements, so the cast holds.
            Element elemParam = (Element) node;
            String paramName = elemParam.getAttribute(NAME_ATTR);
            String paramValue = elemParam.getAttribute( VALUE_ATTR );
            // A non-empty value wins over ref when both are given; an empty value counts as
            // absent.
            if( paramValue != null && paramValue.length() > 0 ){

                //paramValue is not null then put it in the map else put a bean.
                map.put(paramName, paramValue);
            } else {
                //getting the ref
                String paramRef = elemParam.getAttribute(REF_ATTR);
                if( paramRef != null && paramRef.length() > 0 ) {

                    //referencing another bean, so set a BeanReference.
                    RuntimeBeanNameReference paramBean = new RuntimeBeanNameReference( paramRef );
                    // Passed to the macro as a bean-name reference object, not as a String.
                    map.put( paramName, paramBean );
                } else {

                    // must include either a value or a ref
                    throw new BeanInitializationException("Service Parameter error: Must include either value or ref");
                }
            }
        }

    }

    /**
     *
     * This is the workhorse for parsing the service element.  It uses the serviceName
     * attribute as the service name, or the id if no serviceName is given.
     *
     * It will load the specified macro or the default macro and pass in the parameters to
     * the macro.  It returns a MacroBean and registers it with the Spring container registry
     * so the scope of the generated beans will have a scope, else they will be just floating in memory.
     *
     * Note:  The name could conflict with a user-defined bean, which would be over written.  If
     * this is found to be an issue, then a unique spring id should be generated.
     *
     * @param element
     * @param parserContext
     *
     * @return BeanDefinition
     */
    public BeanDefinition parseService(Element element, ParserContext parserContext) {

        //name for the parameters that will go into the parameter collection on the MacroBean
        HashMap<String,Object> params = new HashMap<String,Object>();

        //Add the endpointInterface element
        String intfName = element.getAttribute(SERVICE_INTF_ATTR);
        params.put( SERVICE_INTF_ATTR, intfName);

        //get the macro filename.  If it is null then set a constant name.
        String macroFilename = element.getAttribute(SERVICE_MACRO_FILE);
        if( macroFilename == null || macroFilename.length() == 0 )
        {
            macroFilename = DEFAULT_SERVICE_MACRO;
        }

        String serviceBeanName = element.getAttribute(SERVICE_IMPL_ATTR);
        RuntimeBeanNameReference beanRef = new RuntimeBeanNameReference( serviceBeanName );
        // The service implementation is passed by name reference, so the macro decides how to wire
        // the actual bean.
        params.put( SERVICE_IMPL_ATTR, beanRef );

        //Set the new macro bean. This is holding the parameters and the macro name.
        RootBeanDefinition beanDef = new RootBeanDefinition(MacroBean.class);

        // get the id of the new macro bean.
        String id = element.getAttribute(ID_ATTR);

        //Set the service name if not present than use the id.
        String name = element.getAttribute(SERVICE_NAME_ATTR);
        if( name == null || name.length() == 0 )
        {
            // Without serviceName, the bean id is the name clients look up.
            name = id;
        }

        //set the name of the service name for the client to lookup.
        params.put( SERVICE_NAME_ATTR,name );
        params.put( "brokerURL", DEFAULT_SERVICE_BROKER_URL );

        // associate the bean definition.
        BeanDefinitionHolder holder = new BeanDefinitionHolder( beanDef, id );

        //set the property parameters
        beanDef.getPropertyValues().addPropertyValue( new PropertyValue("macroParameters", params));
        beanDef.getPropertyValues().addPropertyValue( new PropertyValue("macroFilename", macroFilename));

        //set the root directory
        if( element.hasAttribute(ROOT_DIR_ATTR) ){
            String rootDir = element.getAttribute(ROOT_DIR_ATTR);
            beanDef.getPropertyValues().addPropertyValue( new PropertyValue("rootDirectory",rootDir));
        }


        // Runs last, so a parameter named endpointInterface, serviceBean, serviceName or brokerURL
        // replaces the value set above.
        loadParameters( element, params );


        // associate the bead definition with a bean definition holder.  Then register it.
        BeanDefinitionReaderUtils.registerBeanDefinition( holder, parserContext.getRegistry() );

        // Registration under id replaces any earlier definition with the same name if the registry
        // allows overriding.
        return beanDef;
    }
}
