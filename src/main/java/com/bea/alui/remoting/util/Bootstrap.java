package com.bea.alui.remoting.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 *  Load a Spring file and get the Spring bean that represents
 *  the server
 *
 */
public class Bootstrap
{
  public static void main( String[] argv )
  {
    String springFile = "spring-server.xml";

    String beanName = "server";

    // Both arguments are optional. The first replaces the Spring file read from the classpath, and
    // the second replaces the name of the bean retrieved from the context.
    if ( argv.length > 0 ) {
        springFile = argv[0];
    }

    if ( argv.length > 1 ) {
        beanName = argv[1];
    }

      ApplicationContext context
        = new ClassPathXmlApplicationContext(springFile);

      context.getBean(beanName);
  }
}
