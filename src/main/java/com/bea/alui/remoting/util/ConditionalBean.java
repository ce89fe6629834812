package com.bea.alui.remoting.util;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.FactoryBean;

/**
 * Return a value based on a condition.  This class can be used
 * in all FactoryBean contexts, which is a limited context.  Within the FactoryBean context,
 * Spring does not allow method calls or assignments.  However, <i>object creation</i> through beans is
 * allowed. So, we can <i>get around</i> the other limits by creating a bean.
 * 
 * <pre>
 * &lt;bean id="myQueue" class="com.bea.alui.remoting.util.ConditionalBean"&gt;
 *   &lt;property name="condition" ref="areWeHistoricalPricing"/&gt;
 *   &lt;property name="valueForTrue" ref="myHistQueue"/&gt;
 *   &lt;property name="valueForFalse" ref="myOtherQueue"/&gt;
 * &lt;/bean&gt;
 * </pre>
 * 
 * 
 */
public class ConditionalBean  implements FactoryBean, BeanFactoryAware{
    /**
     * Spring converts the value of a referenced BooleanExprBean, a Boolean, to this primitive. If
     * it is never set, the condition is false.
     */
    private boolean condition;
    
    private Object valueForTrue;
    private Object valueForFalse;
    private String beanNameForTrue;
    private String beanNameForFalse;

    private BeanFactory beanFactory;

    /**
     * return condition ? valueForTrue : valueForFalse
     * 
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public Object getObject() throws Exception {
        // A value set directly wins over a bean name. A name is looked up only when its branch is
        // chosen, so the other branch's bean is not created here.
        if (condition) {
            if (valueForTrue == null && beanNameForTrue != null) {
                // Spring sets beanFactory through setBeanFactory before the bean is used. An
                // unknown name makes getBean throw.
                return beanFactory.getBean(beanNameForTrue);
            }
            else
                return valueForTrue;
        }
        else {
            if (valueForFalse == null && beanNameForFalse != null) {
                return beanFactory.getBean(beanNameForFalse);
            }
            else
                return valueForFalse;
       }
    }

    /**
     * return null;
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType() {
        // The result type depends on the condition, so no type is declared.
        return null;
    }

    /**
     * return false
     * 
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        // Not a singleton, so the choice is made again on each lookup and follows the current
        // condition.
        return false;
    }

    /**
     * @return Returns the condition.
     */
    public boolean getCondition() {
        return condition;
    }

    /**
     * @param condition The condition to set.
     */
    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    /**
     * @return Returns the valueForFalse.
     */
    public Object getValueForFalse() {
        return valueForFalse;
    }

    /**
     * @param valueForFalse The valueForFalse to set.
     */
    public void setValueForFalse(Object valueForFalse) {
        this.valueForFalse = valueForFalse;
    }

    /**
     * @return Returns the valueForTrue.
     */
    public Object getValueForTrue() {
        return valueForTrue;
    }

    /**
     * @param valueForTrue The valueForTrue to set.
     */
    public void setValueForTrue(Object valueForTrue) {
        this.valueForTrue = valueForTrue;
    }

    /**
     * @see org.springframework.beans.factory.BeanFactoryAware#setBeanFactory(org.springframework.beans.factory.BeanFactory)
     */
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * @return Returns the beanNameForFalse.
     */
    public String getBeanNameForFalse() {
        return beanNameForFalse;
    }

    /**
     * @param beanNameForFalse The beanNameForFalse to set.
     */
    public void setBeanNameForFalse(String beanNameForFalse) {
        this.beanNameForFalse = beanNameForFalse;
    }

    /**
     * @return Returns the beanNameForTrue.
     */
    public String getBeanNameForTrue() {
        return beanNameForTrue;
    }

    /**
     * @param beanNameForTrue The beanNameForTrue to set.
     */
    public void setBeanNameForTrue(String beanNameForTrue) {
        this.beanNameForTrue = beanNameForTrue;
    }
}
