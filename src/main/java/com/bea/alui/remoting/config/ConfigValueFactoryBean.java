/*
 * Produces one OpenConfig setting value as a Spring bean: the setting named by settingName is
 * looked up in the component of type typeName through the OpenConfigBean context, then converted
 * by ConfigHelper to a Boolean, Integer, Float, String or null.
 */
package com.bea.alui.remoting.config;

import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKSetting;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.FactoryBean;

public class ConfigValueFactoryBean implements FactoryBean
{
	private OpenConfigBean _openConfigBean;
	
	private String _settingName;
	
	private String _typeName;

	public String getTypeName() {
		return _typeName;
	}

	public void setTypeName(String typeName) {
		_typeName = typeName;
	}
	
	public String getSettingName() {
		return _settingName;
	}

	public void setSettingName(String settingName) {
		_settingName = settingName;
	}
	
	public OpenConfigBean getConfigBean() {
		return _openConfigBean;
	}

	public void setConfigBean(OpenConfigBean configBean) {
		_openConfigBean = configBean;
	}
	
	public Object getObject() throws BeansException 
	{
		//force a load
		_openConfigBean.getConfig();
		
		// A null typeName fails bean creation with a BeanCreationException.
		if (_typeName != null){
			IOKComponent component = 
				_openConfigBean.getContext().getComponentByType(_typeName);
			IOKSetting setting = component.getSetting(_settingName);
			return ConfigHelper.GetValueFromSetting(setting);
		}		
		else {
			throw new BeanCreationException("Must provide either component or type.");
		}
	}

	/**
	 * Returns false, so the container calls getObject on each request and the setting is looked up
	 * again every time.
	 */
	public boolean isSingleton() {
		return false;
	}

	public Class getObjectType() {	
		return null;
	}

}
