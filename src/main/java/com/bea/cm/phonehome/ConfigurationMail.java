package com.bea.cm.phonehome;

import com.bea.cm.service.ApplicationInfo;
import com.bea.cm.service.ApplicationInfoComparator;
import com.bea.cm.service.ConfigSetting;
import com.bea.cm.util.IMailer;
import com.bea.cm.util.Mailer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

/**
 * Class constructs the configuration mail body and attachment.
 */
public class ConfigurationMail implements IConfigurationMail {

    private String cmVersion;

    private String customerId;

    private String supportId;

    private Map<String, ApplicationInfo> applicationsInfo;

    private IConfigurationZip configurationZip;

    private static final String EMAIL_NEWLINE = "\r\n";

    static final String MAIL_HEADER_VERSION = "CM-Version";

    static final String MAIL_HEADER_CUSTOMER = "CM-Customer-Id";

    static final String MAIL_HEADER_SUPPORT = "CM-Support-Number";

    // number of milliseconds given to the mail API to send the
    // configuration mail
    static final int SEND_TIMEOUT = 20 * 1000; //20 seconds

    public ConfigurationMail(final String cmVersion, final String customerId, final String supportId) {
        this.customerId = customerId;
        this.supportId = supportId;
        this.cmVersion = cmVersion;
    }

    /**
     * Sets the map of configuration applications
     */
    public void setApplicationsInfo(final Map<String, ApplicationInfo> map) {
        this.applicationsInfo = map;
    }

    /**
     * Sets the object holding bytes stream of current configuration
     */
    public void setConfigurationZip(IConfigurationZip zip) {
        this.configurationZip = zip;
    }

    /**
     * Sends the current configuration along with all application info to the configured recipient.
     */
    public void send() throws IOException, MessagingException {
        //
        // Sends the zip file as attachment along with some text info
        //
        String smtpHost = getConfigSetting(ConfigSetting.PHONE_HOME_SMTP_HOST);
        String fromAddress = getConfigSetting(ConfigSetting.PHONE_HOME_FROM_ADDRESS);
        String toAddress = getMailDestinationAddress();

        IMailer mailer = getMailer(smtpHost, fromAddress, toAddress);
        mailer.addHeader(MAIL_HEADER_VERSION, getHeaderCMVersion());
        mailer.addHeader(MAIL_HEADER_CUSTOMER, getHeaderCustomerId());
        mailer.addHeader(MAIL_HEADER_SUPPORT, getHeaderSupportNumber());
        mailer.setSubject(createMailSubject());
        mailer.setText(createMailBody());
        // The zip is optional; without one the mail carries only the text body.
        if (configurationZip != null) {
          mailer.addBinaryAttachment(ConfigurationZip.DEFAULT_FILENAME, configurationZip.getBytes());
        }
        mailer.setTimeout(SEND_TIMEOUT);
        mailer.send();
    }

    /**
     * Sets the subject of the mail to send.
     * 
     * @return the mail subject.
     */
    private String createMailSubject() {
        StringBuilder sb = new StringBuilder();
        sb.append(IConstants.CONFIGURATION_MANAGER_LABEL).append(getSubjectCMVersion()).append(" - ");
        sb.append(IConstants.CUSTOMERINFO_LABEL_CUSTOMERID).append(getSubjectCustomerId()).append(" - ");
        sb.append(IConstants.CUSTOMERINFO_LABEL_SUPPORTID).append(getSubjectSupportNumber());
        return sb.toString();
    }

    /**
     * Creates the body text, which is a list of instance names with their details and variations.
     * 
     * @return The string to be used as mail body.
     */
    private String createMailBody() {
        StringBuilder mailBody = new StringBuilder();
        // Body lines end with CRLF, the line ending that mail text uses.
        mailBody.append("Configuration Manager version: ").append(getHeaderCMVersion()).append(EMAIL_NEWLINE);
        mailBody.append(IConstants.CUSTOMERINFO_LABEL_CUSTOMERID).append(getSubjectCustomerId()).append(EMAIL_NEWLINE);
        mailBody.append(IConstants.CUSTOMERINFO_LABEL_SUPPORTID).append(getSubjectSupportNumber()).append(EMAIL_NEWLINE);
        mailBody.append(EMAIL_NEWLINE);
        mailBody.append(EMAIL_NEWLINE);
        mailBody.append("Installed Applications").append(EMAIL_NEWLINE);
        mailBody.append(EMAIL_NEWLINE);
        int notConfiguredAppCounter = 0;
        // applicationsInfo must be set before send. Null values mark applications that are not
        // configured. The sort runs before the null check, so the comparator has to accept null
        // entries.
        List<ApplicationInfo> appInfoList = new ArrayList<ApplicationInfo>(applicationsInfo.values());
        Collections.sort(appInfoList, new ApplicationInfoComparator());
        for (ApplicationInfo info : appInfoList) {
            if (info == null) {
                // application not configured
                notConfiguredAppCounter++;
            }
            else {
                mailBody.append(info.getDetailString(EMAIL_NEWLINE));
                mailBody.append(EMAIL_NEWLINE);
            }
        }
        if (notConfiguredAppCounter > 0) {
            mailBody.append(createNotConfiguredAppsMessage(notConfiguredAppCounter, appInfoList.size()));
        }
        return mailBody.toString();
    }

    /**
     * Creates message about not retrieved instances to display in mail body
     */
    static String createNotConfiguredAppsMessage(int notConf, int total) {
        StringBuilder msg = new StringBuilder("* ");
        // Worked example: notConf 1 of total 3 gives "* There is also 1 installed application
        // whose details are not available." and notConf 2 of total 2 gives "* There are 2
        // installed applications whose details are not available."
        boolean one = notConf == 1;
        boolean all = notConf == total;
        msg.append("There ").append(one ? "is" : "are").append(all ? " " : " also ").append(notConf).append(
            " installed application").append(one ? "" : "s").append(" whose details are not available.");
        return msg.toString();
    }

    private String getSubjectSupportNumber() {
        return getHeaderSupportNumber();
    }

    private String getSubjectCustomerId() {
        return getHeaderCustomerId();
    }

    private String getHeaderSupportNumber() {
        // A null, empty or whitespace-only id falls back to N/A. A non-blank id is sent as given,
        // without trimming.
        return supportId != null && supportId.trim().length() > 0 ? supportId : IConstants.NOT_AVAILABLE;
    }

    private String getHeaderCustomerId() {
        return customerId != null && customerId.trim().length() > 0 ? customerId : IConstants.NOT_AVAILABLE;
    }

    /**
     * Returns the string value of the specified config field from the Configuration Manager setings repository.
     */
    private static String getConfigSetting(final ConfigSetting setting) {
        return setting.value();
    }

    public static String getMailDestinationAddress() {
        return getConfigSetting(ConfigSetting.PHONE_HOME_TO_ADDRESS); // retrieve the latest email address
    }

    /**
     * Protected so a subclass can supply a different IMailer.
     */
    protected IMailer getMailer(final String smtpHost, final String fromAddress, final String toAddress) {
        return new Mailer(smtpHost, fromAddress, toAddress);
    }

    public String getHeaderCMVersion() {
        // A blank or null version becomes "unknown". The body header shows that word, while
        // getSubjectCMVersion turns it into "(unknown version)" so it never reads "vunknown".
        return cmVersion != null && cmVersion.trim().length() != 0 ? cmVersion : IConstants.UNKNOWN;
    }

    public String getSubjectCMVersion() {
        // For example, version 10.3 gives "v10.3" in the subject.
        return getHeaderCMVersion().equals(IConstants.UNKNOWN) ? IConstants.UNKNOWN_VERSION : "v" + getHeaderCMVersion();
    }
}
