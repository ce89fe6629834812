/*
 * Builds a configuration package from the meta-configuration and application info of an injected
 * MetaConfigBean, then either streams it to the browser as a zip download or mails it with the
 * customer ID and support number. Each action returns a JSF outcome string and leaves a message
 * for the page to show. After a transfer, the customer ID is saved through ConfigSetting, and
 * after a mail the send time is saved too; failures to save are only logged. The customer ID is
 * read lazily from that saved setting the first time it is asked for.
 */
package com.bea.cm.bean;

import com.bea.cm.phonehome.ConfigurationMail;
import com.bea.cm.phonehome.ConfigurationZip;
import com.bea.cm.phonehome.IConfigurationMail;
import com.bea.cm.phonehome.IConfigurationZip;
import com.bea.cm.service.ApplicationInfo;
import com.bea.cm.service.ConfigSetting;
import com.bea.cm.tag.CMFunctions;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.form.ActiveButton;
import com.plumtree.openkernel.metaconfig.IOKMetaConfig;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JavaBean that downloads or mails the configuration package
 * and keeps the customer information used for it.
 */
public class PhoneHomeBean
{

    private static final Log log = LogFactory.getLog(PhoneHomeBean.class);

    private String customerID;
    private String supportNumber;

    private boolean error;

    /**
     * Supplies the meta-configuration and per-application info for the package. It must be
     * injected through setMetaConfigBean before getMetaConfig or getApplicationsInfo run, or those
     * calls fail with a NullPointerException.
     */
    private MetaConfigBean metaConfigBean;

    /**
     * The page should redirect to this outcome if there is an error
     */
    final static String FACES_ERROR_ACTION = "error";

    /**
     * The page should redirect to this outcome if there is no error
     */
    final static String FACES_SUCCESS_ACTION = "success";

    /**
     * Outcome returned by close to leave this page.
     */
    final static String FACES_CLOSE_ACTION = "return_to_cm";

    /**
     * Message reporting the result of the last operation to the user
     */
    private String userMessage;

    public boolean isError()
    {
        return error;
    }

    public String getCustomerInfoLabelCustomerId()
    {
        return "Customer ID: ";
    }

    public String getConfigurationManagerLabel()
    {
        return "Configuration Manager ";
    }

    public String getCustomerInfoLabelSupportId()
    {
        return "Support number: ";
    }

    public String getNotAvailableValueLabel()
    {
        return "N/A";
    }

    public String getUserMessage()
    {
        return userMessage;
    }

    /**
     * Reads the saved ID only while the field is null. Once a non-null value is held, later saved
     * changes are not reread, and setCustomerID replaces it directly.
     */
    public String getCustomerID()
    {
        if (customerID == null)
        {
            customerID = readSavedCustomerId();
        }
        return customerID;
    }

    public void setCustomerID(String customerID)
    {
        this.customerID = customerID;
    }

    public String getSupportNumber()
    {
        return supportNumber;
    }

    public void setSupportNumber(String supportNumber)
    {
        this.supportNumber = supportNumber;
    }

    public String downloadConfig()
    {
        FacesContext ctx = getFacesContextInstance();

        HttpServletResponse response = (HttpServletResponse) ctx.getExternalContext().getResponse();
        response.setHeader("Cache-Control", null);
        response.setHeader("Pragma", null);
        response.setContentType("application/zip");
        response.setHeader("Content-Disposition", "attachment;filename=\"configuration.zip\"");
        try
        {
            // The whole package is built before writing starts and is written in a single call
            // from getBytes.
            IConfigurationZip configurationZip = createConfigurationZip();
            response.getOutputStream().write(configurationZip.getBytes());
            // Passes the field as it is held rather than calling getCustomerID, so it stores
            // whatever the form or an earlier read put there.
            saveCustomerId(customerID);
            // Tells JSF the response has already been written, so no page is rendered after the
            // zip bytes.
            ctx.responseComplete();
            userMessage = "";
            return FACES_SUCCESS_ACTION;
        }
        catch (IOException e)
        {
            setErrorMessage(getLabel("phoneconfigErrorPackage"));
            log.error("Error generating support package", e);
            return FACES_ERROR_ACTION;
        }
    }

    /**
     * Protected factories like this one, and the context and settings hooks below, can be
     * overridden to supply other zip, mail or context objects.
     */
    protected IConfigurationZip createConfigurationZip()
    {
        return new ConfigurationZip(getMetaConfig(), getApplicationsInfo());
    }

    /**
     * Clears both the message and the error flag, so a later return to this page starts without
     * the old result.
     */
    public String close()
    {
        setSuccessMessage("");
        return FACES_CLOSE_ACTION;
    }

    /**
     * isError exposes this flag to the page so it can style the message as a failure.
     */
    private void setErrorMessage(String message)
    {
        userMessage = message;
        error = true;
    }

    private void setSuccessMessage(String message)
    {
        userMessage = message;
        error = false;
    }

    public String sendConfig(ActiveButton button)
    {
        try
        {
            // The mail gets the application info directly as well as inside the zip, which fetches
            // its own copy in createConfigurationZip.
            Map<String, ApplicationInfo> applicationsInfo = getApplicationsInfo();
            IConfigurationZip configZip = createConfigurationZip();

            IConfigurationMail configMail =
                    createConfigurationMail();

            configMail.setConfigurationZip(configZip);
            configMail.setApplicationsInfo(applicationsInfo);
            configMail.send();

            // Saving runs only after send returns normally. The helpers catch their own
            // exceptions, so a save failure still ends in the success outcome.
            saveCustomerId(customerID);
            saveLastSentDate(new Date());
            setSuccessMessage(getLabel("phoneconfigSuccess"));

            return FACES_SUCCESS_ACTION;
        }
        catch (Exception e)
        {
            setErrorMessage(getLabel("phoneconfigError"));
            log.error("Error sending configuration", e);
            return FACES_ERROR_ACTION;
        }
        finally
        {
            // Runs on both outcomes, so the sendButtons panel is refreshed in the Ajax response
            // and shows the new message.
            addAjaxRefresh(button, "sendButtons");
        }
    }

    protected IConfigurationMail createConfigurationMail()
    {
        return new ConfigurationMail(getCMVersion(), customerID, supportNumber);
    }

    public String getMailDestinationAddress()
    {
        return ConfigurationMail.getMailDestinationAddress();
    }

    public String getSubjectCMVersion()
    {
        // Builds a mail with no customer data only to read its subject version text.
        return new ConfigurationMail(getCMVersion(), null, null).getSubjectCMVersion();
    }

    protected String getCMVersion()
    {
        return MetaConfigBean.getConfigMgrVersion();
    }

    private String getConfigSetting(ConfigSetting setting)
    {
        return setting.value();
    }

    private String getLabel(String key)
    {
        return CMFunctions.getLocaleString(key);
    }

    protected void addAjaxRefresh(XPControl control, String refreshPanelId)
    {
        control.getPageContext().GetAjaxResponse().AddRefresh(refreshPanelId);
    }

    protected FacesContext getFacesContextInstance()
    {
        return FacesContext.getCurrentInstance();
    }

    public void setMetaConfigBean(MetaConfigBean metaConfigBean)
    {
        this.metaConfigBean = metaConfigBean;
    }

    private void saveCustomerId(String id)
    {
        try
        {
            savePhoneHomeSetting(ConfigSetting.PHONE_HOME_CUSTOMER_ID, id);
        }
        catch (Exception e)
        {
            log.warn("Error saving Phone Home Customer ID");
        }
    }

    private void saveLastSentDate(Date sent)
    {
        try
        {
            savePhoneHomeSetting(ConfigSetting.PHONE_HOME_LAST_SENT, sent.toString());
        }
        catch (Exception e)
        {
            log.warn("Error saving Phone Home last sent date");
        }
    }

    protected void savePhoneHomeSetting(ConfigSetting setting, String value)
    {
        // Every phone-home value is saved under the same "CM:PhoneHome" name, which is passed
        // first to ConfigSetting.saveSettingValue.
        ConfigSetting.saveSettingValue("CM:PhoneHome", setting, value);
    }

    protected String readSavedCustomerId()
    {
        return getConfigSetting(ConfigSetting.PHONE_HOME_CUSTOMER_ID);
    }

    /**
     * The time the configuration was last mailed, as saved by sendConfig; null when it never was.
     */
    public String getConfigLastSentDate()
    {
        return getConfigSetting(ConfigSetting.PHONE_HOME_LAST_SENT);
    }

    protected IOKMetaConfig getMetaConfig()
    {
        return metaConfigBean.getMetaConfig();
    }

    protected Map<String, ApplicationInfo> getApplicationsInfo()
    {
        return metaConfigBean.getApplicationsInfo();
    }
}
