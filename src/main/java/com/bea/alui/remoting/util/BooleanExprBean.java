package com.bea.alui.remoting.util;

import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.FactoryBean;

/**
 * This class allows boolean expressions like
 * <pre>
 * &lt;bean id="myTest" class="com.bea.alui.remoting.util.BooleanExprBean"&gt;
 *    &lt;property name="expressionType" value="LESS_THAN"/&gt;
 *    &lt;property name="operandLeftHand" value="20"/&gt;
 *    &lt;property name="operandRightHand" value="40"/&gt;
 * &lt;/bean&gt;
 * 
 * &lt;bean id="myQueue" class="com.bea.alui.remoting.util.ConditionalBean"&gt;
 *   &lt;property name="condition" ref="myTest"/&gt;
 *   &lt;property name="valueForTrue" ref="myOtherQueue"/&gt;
 *   &lt;property name="valueForFalse" ref="myHistQueue"/&gt;
 * &lt;/bean&gt;
 * 
 * </pre>
 * 
 *
 */
public class BooleanExprBean implements FactoryBean {

    private String _expressionType;
    private Object _operandLeftHand;
    private Object _operandRightHand;


    /**
     * test for equality
     */
    public static final String EQUAL                    = "EQUAL"; 
    /**
     * test for non-equality
     */
    public static final String NOT_EQUAL                = "NOT_EQUAL";
    /**
     * test if left hand operand is less than right hand operand
     */
    public static final String LESS_THAN                = "LESS_THAN";
    /**
     * test if left hand operand is less than or equal to right hand operand
     */
    public static final String LESS_THAN_EQUALS         = "LESS_THAN_EQUALS"; 
    /**
     * test if left hand operand is greater than right hand operand
     */
    public static final String GREATER_THAN             = "GREATER_THAN"; 
    /**
     * test if left hand operand is greater than or equal to right hand operand
     */
    public static final String GREATER_THAN_EQUALS      = "GREATER_THAN_EQUALS"; 
    /**
     * test if left operand is not the null object
     */
    public static final String IS_NOT_NULL              = "IS_NOT_NULL";
    /**
     * test if left operand is the null object
     */
    public static final String IS_NULL                  = "IS_NULL";

	/**
	 * Return a valid Boolean object
	 * 
	 * @see org.springframework.beans.factory.FactoryBean#getObject()
	 */
	public Object getObject() throws Exception {
		// An expression type is required. An unknown type falls through to the final else and also
		// fails.
		if (_expressionType == null) {
			throw new BeanCreationException("Expression type can not be null.");
		}
		
		// IS_NOT_NULL and IS_NULL look only at the left operand. The right operand is ignored and
		// may be left unset.
		if (IS_NOT_NULL.equals(_expressionType)) {
			if (_operandLeftHand != null) {
				return Boolean.TRUE;
			} else {
				return Boolean.FALSE;
			}

		} else if (IS_NULL.equals(_expressionType)) {
			if (_operandLeftHand == null) {
				return Boolean.TRUE;
			} else {
				return Boolean.FALSE;
			}

		} else if (EQUAL.equals(_expressionType)) {
			// Equality uses the left operand's equals, so the operand types must match: Integer 20
			// never equals Long 20.
			if ( _operandLeftHand.equals(_operandRightHand)) {
				return Boolean.TRUE;
			} else {
				return Boolean.FALSE;
			}

		} else if (NOT_EQUAL.equals(_expressionType)) {
			if ( _operandLeftHand.equals(_operandRightHand)) {
				return Boolean.FALSE;
			} else {
				return Boolean.TRUE;
			}

		} else if (LESS_THAN.equals(_expressionType)
				|| GREATER_THAN.equals(_expressionType)
				|| LESS_THAN_EQUALS.equals(_expressionType)
				|| GREATER_THAN_EQUALS.equals(_expressionType)) {
			if (_operandLeftHand != null && _operandRightHand != null) {
				
				// Both operands must implement Comparable. Operands set through XML value
				// attributes arrive as Strings and compare as text, so "100" is less than "40".
				if (Comparable.class.isAssignableFrom(_operandLeftHand.getClass()) && 
					Comparable.class.isAssignableFrom(_operandRightHand.getClass())) {
					
					Comparable leftHand = (Comparable)_operandLeftHand;
					Comparable rightHand = (Comparable)_operandRightHand;
	
					int diff = leftHand.compareTo(rightHand);
					
					// Math.signum reduces any compareTo result to -1, 0 or 1. A result of -7
					// selects case -1, and 12 selects case 1.
					switch ((int)Math.signum(diff)) {
					case 0:
						if (GREATER_THAN_EQUALS.equals(_expressionType)
								|| LESS_THAN_EQUALS.equals(_expressionType)) {
							return Boolean.TRUE;
						} else {
							return Boolean.FALSE;
						}

					case -1:
						if (LESS_THAN.equals(_expressionType)
								|| LESS_THAN_EQUALS.equals(_expressionType)) {
							return Boolean.TRUE;
						} else {
							return Boolean.FALSE;
						}

					case 1:
						if (GREATER_THAN.equals(_expressionType)
								|| GREATER_THAN_EQUALS.equals(_expressionType)) {
							return Boolean.TRUE;
						} else {
							return Boolean.FALSE;
						}
					default:
						throw new BeanCreationException(" Invalid value for signum "+diff);
						
					}
									
				} else {
					throw new BeanCreationException("Operands must be numbers for expression type " + 
							_expressionType);
				}
				
			} else {
				throw new BeanCreationException("Operands can not be null for expression type" +
						_expressionType);
			}
			
		} else {
			throw new BeanCreationException("Invalid Expression type.");
		}
	}

	/**
	 * Return Boolean.class
	 * 
	 * @see org.springframework.beans.factory.FactoryBean#getObjectType()
	 */
	public Class getObjectType() {
		return Boolean.class;
	}

	/**
	 * Return false
	 * 
	 * @see org.springframework.beans.factory.FactoryBean#isSingleton()
	 */
	public boolean isSingleton() {
		// Not a singleton, so Spring calls getObject on every lookup and the expression is
		// evaluated again with the current operands.
		return false;
	}

	/**
	 * @return Returns the operandLeftHand.
	 */
	public Object getOperandLeftHand() {
		return _operandLeftHand;
	}

	/**
	 * @param operand The operandLeftHand to set.
	 */
	public void setOperandLeftHand(Object operand) {
		_operandLeftHand = operand;
	}

	/**
	 * @return Returns the operandRightHand.
	 */
	public Object getOperandRightHand() {
		return _operandRightHand;
	}

	/**
	 * @param operand The operandRightHand to set.
	 */
	public void setOperandRightHand(Object operand) {
		_operandRightHand = operand;
	}

	/**
	 * @return Returns expression type of the boolean operand.
	 */
	public String getExpressionType() {
		return _expressionType;
	}

	/**
	 * Set the expressionType.  Must be one of the
	 * constants defined in this class.
	 * 
	 * @param exprType The expressionType to set.
	 */
	public void setExpressionType(String exprType) {
		_expressionType = exprType;
	}
}
