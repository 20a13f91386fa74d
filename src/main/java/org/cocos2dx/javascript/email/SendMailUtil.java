/*
 * Mails a feedback text, with a contact line added, to a given address over authenticated SMTP
 * with STARTTLS. It runs on a new thread, so the caller never waits on the network. The sender
 * address, password, host and port are read from ShareUtils' preferences when the thread runs, so
 * they must be stored before send is called. The caller gets no result: success and any
 * MessagingException reach only the log under the tag SendMailUtil.
 */
package org.cocos2dx.javascript.email;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMailUtil {
    private static final String TAG = "SendMailUtil";

    // Sends the feedback off the calling thread with the SMTP settings stored through ShareUtils;
    // the JVM properties mail.smtp.host / mail.smtp.port, when set, take the place of HOST / PORT.
    public static void send(final String toAdd, final String content, final String contact) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = q3.a_2.a();
                final String from = ShareUtils.getString(context, "FROM_ADD");
                final String password = ShareUtils.getString(context, "FROM_PSW");
                Properties props = new Properties();
                props.put("mail.smtp.host", System.getProperty("mail.smtp.host", ShareUtils.getString(context, "HOST")));
                props.put("mail.smtp.port", System.getProperty("mail.smtp.port", ShareUtils.getString(context, "PORT")));
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.starttls.enable", "true");
                // The Authenticator hands over the stored sender and password when the server asks
                // for them, which mail.smtp.auth=true makes it do.
                Session session = Session.getInstance(props, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(from, password);
                    }
                });
                try {
                    MimeMessage message = new MimeMessage(session);
                    // A malformed sender or recipient makes InternetAddress throw
                    // AddressException, which is a MessagingException, so it is logged below
                    // rather than escaping the thread.
                    message.setFrom(new InternetAddress(from));
                    message.setRecipient(Message.RecipientType.TO, new InternetAddress(toAdd));
                    message.setSubject("意见反馈", "UTF-8");
                    message.setText(content + "\n联系方式：" + contact, "UTF-8");
                    Transport.send(message);
                    Log.i(TAG, "feedback sent to " + toAdd);
                } catch (MessagingException e) {
                    Log.e(TAG, "feedback not sent", e);
                }
            }
        }).start();
    }
}
