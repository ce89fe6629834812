/*
 * Covers util's helper beans by building small XML contexts through RemotingTestSupport.context
 * and reading beans back. Each test closes its context. RealSingletonBean keeps objects in a
 * static registry keyed by type, so that test clears its key both before and after. The nested
 * Startable and Primitives classes are beans whose fields the assertions inspect.
 */
package com.bea.alui.remoting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.bea.alui.remoting.RemotingTestSupport;


import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

/** The XML-configured helper beans of util. */
public class SpringHelpersTest {

    /** Counts its starts, so a test can see RealSingletonBean start it once. */
    public static class Startable {
        /**
         * Counts calls to start; the test expects exactly 1 even though two RealSingletonBean
         * definitions name this type.
         */
        int starts;

        public void start() {
            starts++;
        }

        public boolean isStarted() {
            return starts > 0;
        }
    }

    /** Bean with primitive properties for the null-checking editors. */
    public static class Primitives {
        /**
         * Both start at 7, so a later 0 shows the value was written, not left at its default.
         */
        int count = 7;
        double ratio = 7;

        public void setCount(int count) {
            this.count = count;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }
    }

    @Test
    public void resettableSingletonScopeRenewsAfterMaxAge() throws Exception {
        // The scope's maxAge is 200. Within that time the same list comes back; after the 300 ms
        // sleep, 100 ms past the age, a new one is created.
        GenericApplicationContext ctx = RemotingTestSupport.context(
                "<bean class='org.springframework.beans.factory.config.CustomScopeConfigurer'>"
                + "  <property name='scopes'><map><entry key='resettable'>"
                + "    <bean class='com.bea.alui.remoting.util.ResettableSingletonScope'><property name='maxAge' value='200'/></bean>"
                + "  </entry></map></property>"
                + "</bean>"
                + "<bean id='list' class='java.util.ArrayList' scope='resettable'/>");
        Object first = ctx.getBean("list");
        assertSame(first, ctx.getBean("list"));
        Thread.sleep(300);
        assertNotSame(first, ctx.getBean("list"));
        ctx.close();
    }

    @Test
    public void realSingletonBeanStartsOneObjectPerType() throws Exception {
        // Clears the static registry entry so a leftover from an earlier run cannot be returned.
        RealSingletonBean.removeSingleton("helperTest");
        // Both definitions name type helperTest but supply different Startable instances, and only
        // a names an isStarted method. Whichever object is registered first is returned for both
        // beans.
        GenericApplicationContext ctx = RemotingTestSupport.context(
                "<bean id='a' class='com.bea.alui.remoting.util.RealSingletonBean'>"
                + "  <property name='singletonBean'><bean class='" + Startable.class.getName() + "'/></property>"
                + "  <property name='singletonType' value='helperTest'/>"
                + "  <property name='startMethod' value='start'/><property name='isStartedMethod' value='isStarted'/>"
                + "</bean>"
                + "<bean id='b' class='com.bea.alui.remoting.util.RealSingletonBean'>"
                + "  <property name='singletonBean'><bean class='" + Startable.class.getName() + "'/></property>"
                + "  <property name='singletonType' value='helperTest'/>"
                + "  <property name='startMethod' value='start'/>"
                + "</bean>");
        Startable a = (Startable) ctx.getBean("a");
        assertSame(a, ctx.getBean("b"));
        assertSame(a, RealSingletonBean.getSingleton("helperTest"));
        // One start shows the second definition did not start the shared object again.
        assertEquals(1, a.starts);
        // Removed again because the registry is static and outlives the context.
        RealSingletonBean.removeSingleton("helperTest");
        ctx.close();
    }

    @Test
    public void processIdIsOnePerJvm() {
        GenericApplicationContext ctx = RemotingTestSupport.context(
                "<bean id='p1' class='com.bea.alui.remoting.util.ProcessIdBean'/>"
                + "<bean id='p2' class='com.bea.alui.remoting.util.ProcessIdBean'/>");
        assertNotNull(ctx.getBean("p1"));
        // Two separate ProcessIdBean definitions yield equal values, so the id is one per JVM
        // rather than one per bean.
        assertEquals(ctx.getBean("p1"), ctx.getBean("p2"));
        ctx.close();
    }

    @Test
    public void conditionalBeanFollowsBooleanExpression() {
        // BooleanExprBean evaluates to a Boolean: 20 LESS_THAN 100 gives TRUE. ConditionalBean
        // then returns valueForTrue, and beanNameForFalse names a bean that does not exist, yet
        // the context still builds and returns fastQueue.
        GenericApplicationContext ctx = RemotingTestSupport.context(
                "<bean id='small' class='com.bea.alui.remoting.util.BooleanExprBean'>"
                + "  <property name='expressionType' value='LESS_THAN'/>"
                + "  <property name='operandLeftHand'><value type='java.lang.Integer'>20</value></property>"
                + "  <property name='operandRightHand'><value type='java.lang.Integer'>100</value></property>"
                + "</bean>"
                + "<bean id='queue' class='com.bea.alui.remoting.util.ConditionalBean'>"
                + "  <property name='condition' ref='small'/>"
                + "  <property name='valueForTrue' value='fastQueue'/>"
                + "  <property name='beanNameForFalse' value='missing'/>"
                + "</bean>");
        assertEquals(Boolean.TRUE, ctx.getBean("small"));
        assertEquals("fastQueue", ctx.getBean("queue"));
        ctx.close();
    }

    @Test
    public void nullAndEmptyPrimitivesBecomeZero() {
        // NullCheckingPropertyEditorRegistrar is registered through CustomEditorConfigurer, so its
        // editors apply when these beans' primitive properties are converted.
        GenericApplicationContext ctx = RemotingTestSupport.context(
                "<bean class='org.springframework.beans.factory.config.CustomEditorConfigurer'>"
                + "  <property name='propertyEditorRegistrars'><list>"
                + "    <bean class='com.bea.alui.remoting.util.NullCheckingPropertyEditorRegistrar'/>"
                + "  </list></property>"
                + "</bean>"
                + "<bean id='nulls' class='" + Primitives.class.getName() + "'>"
                + "  <property name='count'><null/></property><property name='ratio'><null/></property>"
                + "</bean>"
                + "<bean id='empties' class='" + Primitives.class.getName() + "'>"
                + "  <property name='count' value=''/><property name='ratio' value='2.5'/>"
                + "</bean>");
        Primitives nulls = (Primitives) ctx.getBean("nulls");
        Primitives empties = (Primitives) ctx.getBean("empties");
        // 0 from an initial 7 shows that <null/> and empty text were turned into zero. ratio 2.5
        // shows that non-empty text still converts as usual.
        assertEquals(0, nulls.count);
        assertEquals(0.0, nulls.ratio, 0.0);
        assertEquals(0, empties.count);
        assertEquals(2.5, empties.ratio, 0.0);
        ctx.close();
    }
}
