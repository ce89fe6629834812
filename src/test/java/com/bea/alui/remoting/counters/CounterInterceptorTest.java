/*
 * Builds an OpenCounterOpener for service counterTest, a CounterInterceptor tied to the Calculator
 * interface, and a Spring AOP proxy that routes every Calculator call through the interceptor. The
 * test makes three divide calls, one of which throws, plus one unmonitored call. It then reads the
 * counters from the opener's toString text.
 */
package com.bea.alui.remoting.counters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.alui.remoting.RemotingTestSupport;

import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

/** Calls through a CounterInterceptor count requests and errors of the @Monitored methods. */
public class CounterInterceptorTest {

    public interface Calculator {
        /**
         * counterInstanceName gives divide's counters the "divide" segment of names such as
         * Remoting/divide/RequestCount.
         */
        @Monitored(counterInstanceName = "divide")
        int divide(int a, int b);

        int unmonitored(int a);
    }

    public static class CalculatorImpl implements Calculator {
        public int divide(int a, int b) {
            // Integer division: a b of 0 throws ArithmeticException, which the test uses to
            // produce one error.
            return a / b;
        }

        public int unmonitored(int a) {
            return a;
        }
    }

    @Test
    public void requestsAndErrorsAreCounted() {
        GenericApplicationContext ctx = RemotingTestSupport.context(
                "<bean id='counterSystem' class='com.bea.alui.remoting.counters.OpenCounterOpener'>"
                + "  <property name='serviceName' value='counterTest'/>"
                + "</bean>"
                + "<bean id='counters' class='com.bea.alui.remoting.counters.CounterInterceptor'>"
                + "  <property name='counterSystem' ref='counterSystem'/>"
                + "  <property name='interfaceName' value='" + Calculator.class.getName() + "'/>"
                + "</bean>"
                + "<bean id='calculator' class='org.springframework.aop.framework.ProxyFactoryBean'>"
                + "  <property name='proxyInterfaces' value='" + Calculator.class.getName() + "'/>"
                + "  <property name='target'><bean class='" + CalculatorImpl.class.getName() + "'/></property>"
                + "  <property name='interceptorNames'><list><value>counters</value></list></property>"
                + "</bean>");
        Calculator calculator = (Calculator) ctx.getBean("calculator");
        assertEquals(5, calculator.divide(10, 2));
        assertEquals(2, calculator.divide(10, 5));
        try {
            calculator.divide(1, 0);
            fail();
        } catch (ArithmeticException expected) {
            // counted as an error
        }
        // This call also passes through the proxy; the assertions below check only divide's
        // counters.
        assertEquals(7, calculator.unmonitored(7));
        String counters = ctx.getBean("counterSystem").toString();
        // Three divide calls (10/2, 10/5 and 1/0) make RequestCount 3, so the failing call counts
        // as a request as well as setting ErrorCount to 1. ProcessingTime is checked only for
        // presence, because its value varies.
        assertTrue(counters, counters.contains("Remoting/divide/RequestCount=3"));
        assertTrue(counters, counters.contains("Remoting/divide/ErrorCount=1"));
        assertTrue(counters, counters.contains("Remoting/divide/ProcessingTime="));
        ctx.close();
    }
}
