/*
 * Checks that a feedback call ends up as one SMTP mail that carries the content and the contact,
 * using a local GreenMail server. System properties point SendMailUtil at that server. The finally
 * block clears them and stops the server, so later tests are not affected.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class FeedbackMailTest {
    @Test
    public void feedbackIsMailedWithTheContentAndTheContact() throws Exception {
        int port;
        // Opening and closing a socket on port 0 picks a free port for the server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.setUser("feedback-sender@mail.example", "feedback-sender@mail.example", "YOUR_SMTP_PASSWORD");
        smtp.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(port));
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            AppActivity.localfeedback("画笔太细了", "qq 12345");
            // The mail is sent from a background thread, so the test waits up to 10 s for one
            // message to arrive.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("feedback@mail.example", mail.getAllRecipients()[0].toString());
            assertEquals("feedback-sender@mail.example", mail.getFrom()[0].toString());
            String body = mail.getContent().toString();
            assertTrue(body, body.contains("画笔太细了") && body.contains("qq 12345"));
        } finally {
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            smtp.stop();
        }
    }
}
