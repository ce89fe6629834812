package com.bea.cm.util;

import javax.mail.BodyPart;
import javax.mail.MessagingException;

/**
 * Interface for mailer implementation.
 *
 */
public interface IMailer
{
    /** Adds an header to the email message that will be send.
     * 
     * @param key
     * @param value
     */
    public void addHeader(String key, String value);

    /** Sets the mail subject text.
    *
    * @param subject
    */
    public void setSubject(String subject);

    /** Sets the mail body text.
     *
     * @param text
     */
     public void setText(String text);

     /** Adds a file attachment.
      * 
      * @param attachmentName
      * @param content
      */
     public void addBinaryAttachment(String attachmentName, byte[] content);

     /**
      * Gets the mail body part holding the text with its charset.
      * 
      * @return  mail body text
      * @throws MessagingException
      */
     public BodyPart getTextPart() throws MessagingException;

     /**
      * Sends the formatted email message with prepared parameters.
      * 
      * @throws MessagingException
      */
     public void send() throws MessagingException;

     /**
      * Mailer applies this as both the SMTP connection timeout and the read timeout, in
      * milliseconds; zero, the default when never set, means no limit in JavaMail.
      */
     public void setTimeout(long timeout);
}
