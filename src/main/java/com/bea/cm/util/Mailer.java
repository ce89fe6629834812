/*
 * Collects the parts of one plain-text email with attachments and sends it over SMTP. The
 * constructor fixes the server, the sender and a single recipient. Setters fill in the subject,
 * body, headers and timeout, and attachments are added one by one. send then builds a MIME
 * multipart message: the text part first, then one base64 part per attachment in the order added.
 * Nothing is cleared after sending, so a second send repeats the message together with anything
 * added since.
 */
package com.bea.cm.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.codec.binary.Base64;

/**
 * Implementation of the email messages.
 * 
 *
 */
public class Mailer implements IMailer
{
    private String from;
    private String to;
    private String subject;
    private String server;
    private String text;
	/**
	 * Header names are map keys, so adding the same name twice keeps only the last value, and send
	 * walks them in no fixed order.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	private List<BinaryAttachment> attachments = new ArrayList<BinaryAttachment>();
	/**
	 * Stays 0 unless setTimeout is called; send writes it as text into both SMTP timeout
	 * properties.
	 */
	private long timeout;

    public Mailer(String server, String from, String to)
    {
        this.server = server;
        this.from = from;
        this.to = to;
    }

    public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
    
    @Override
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void addBinaryAttachment(String attachmentName, byte[] content) {
        attachments.add(new BinaryAttachment(attachmentName, content));
    }

    @Override
    public void send() throws MessagingException {
		// These are the JVM-wide system properties, so the host and timeouts written here remain
		// set in the process after send returns.
		Properties props = System.getProperties();
		props.put("mail.smtp.host", server);
		props.put("mail.smtp.connectiontimeout", String.valueOf(timeout));
		props.put("mail.smtp.timeout", String.valueOf(timeout));

		Session session = Session.getInstance(props);
		MimeMessage message = new MimeMessage(session);

		for (String header : headers.keySet()) {
            message.addHeader(header, headers.get(header));
        }

		message.setFrom(new InternetAddress(from));
		// The one address from the constructor is added as the only To recipient.
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));

        if (subject != null) {
            message.setSubject(subject);
        }

        Multipart multipart = new MimeMultipart();
        // The text part is always added, even with no text set, in which case it is empty.
        multipart.addBodyPart(getTextPart());

        for (BinaryAttachment attachment : attachments) {
            multipart.addBodyPart(attachment.getBodyPart());
        }

        message.setContent(multipart);
        Transport.send(message); 
    }

    protected String getFrom() {
        return from;
    }

    protected String getTo() {
        return to;
    }

    protected String getServer() {
        return server;
    }

    protected String getSubject() {
        return subject;
    }

    protected String getText() {
        return text;
    }

    protected Map<String, String> getHeadersMap() {
        return headers;
    }

    protected List<BinaryAttachment> getAttachments() {
        return attachments;
    }

    @Override
    public BodyPart getTextPart() throws MessagingException {
        MimeBodyPart part = new MimeBodyPart();
        part.setDisposition("inline");
        // A null body becomes an empty string, and the text is encoded as ISO-8859-1.
        part.setText(text == null ? "" : text, "ISO-8859-1");

        return part;
    }

    protected class BinaryAttachment {
        private String filename;
        private byte[] bytes;

        private BinaryAttachment(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }

        public String getFilename() {
            return filename;
        }

        public byte[] getBytes() {
            return bytes;
        }

        MimeBodyPart getBodyPart() throws MessagingException {
            String contentType = "application/octet-stream; filename=\"" + filename + "\"";
            String contentDisposition = "attachment; filename=\"" + filename + "\"";

            InternetHeaders headers = new InternetHeaders();
            headers.addHeader("Content-disposition", "attachment");
            headers.addHeader("Content-type", contentType);
            headers.addHeader("Content-transfer-encoding", "base64");
            headers.addHeader("Content-disposition", contentDisposition);

            // The raw bytes are base64-encoded here to match the transfer encoding declared above.
            return new MimeBodyPart(headers, Base64.encodeBase64(bytes));
        }
    }
}
