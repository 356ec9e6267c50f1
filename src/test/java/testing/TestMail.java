package testing;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;

import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/** The mail server of tests and the start: GreenMail's IMAP and SMTP on 127.0.0.1, and the messages put there. */
public class TestMail {
    public final GreenMail greenMail = new GreenMail(new ServerSetup[]{
            new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort(),
            new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort()});
    private final Session session = Session.getInstance(new Properties());

    public TestMail start() {
        greenMail.start();
        return this;
    }

    public void stop() {
        greenMail.stop();
    }

    /** A mail user for the account, and the account's mail settings pointed at this server. */
    public GreenMailUser user(Account2 account) {
        GreenMailUser user = greenMail.setUser(account.getEmail(), account.getEmail(), account.getPassword());
        account.setMailHost("127.0.0.1");
        account.setMailPort(greenMail.getImap().getPort());
        account.setSmtpPort(greenMail.getSmtp().getPort());
        account.save(Preferences.getPreferences(RuntimeEnvironment.getApplication()));
        return user;
    }

    public MimeMessage text(String from, String to, String subject, String body) throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, to);
        message.setSubject(subject);
        message.setText(body);
        message.setSentDate(new java.util.Date());
        message.saveChanges();
        return message;
    }

    /** A text message with one attachment of the given type. */
    public MimeMessage withAttachment(String from, String to, String subject, String body, String fileName,
                                      String type, String content) throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, to);
        message.setSubject(subject);
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body);
        multipart.addBodyPart(text);
        MimeBodyPart attachment = new MimeBodyPart();
        attachment.setContent(content, type);
        attachment.setFileName(fileName);
        attachment.setDisposition(MimeBodyPart.ATTACHMENT);
        multipart.addBodyPart(attachment);
        message.setContent(multipart);
        message.setSentDate(new java.util.Date());
        message.saveChanges();
        return message;
    }

    /** What the server's folder holds for the user: its messages' subjects and flags, as IMAP shows them. */
    public Message[] serverMessages(Account2 account, String folder) throws Exception {
        Store store = session.getStore("imap");
        store.connect("127.0.0.1", greenMail.getImap().getPort(), account.getEmail(), account.getPassword());
        Folder remote = store.getFolder(folder);
        if (!remote.exists()) {
            store.close();
            return new Message[0];
        }
        remote.open(Folder.READ_ONLY);
        Message[] messages = remote.getMessages();
        for (Message message : messages) {
            message.getFlags();
            message.getSubject();
        }
        return messages;
    }

    /** The start's three messages: a plain one, one with an attachment, one with a calendar invite. */
    public void deliverSamples(Account2 account) throws Exception {
        GreenMailUser user = user(account);
        user.deliver(text("ravi@example.com", account.getEmail(), "Quarterly plan",
                "Call me at +1 650 555 0100 or see https://example.com/plan"));
        user.deliver(withAttachment("mina@example.com", account.getEmail(), "Report", "See the report.",
                "report.txt", "text/plain", "figures 42"));
        user.deliver(withAttachment("cal@example.com", account.getEmail(), "Invitation: review", "You are invited.",
                "invite.ics", "text/calendar", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//start//EN\r\nBEGIN:VEVENT\r\n"
                        + "UID:review-1\r\nDTSTART:20270105T100000Z\r\nDTEND:20270105T110000Z\r\nSUMMARY:Review\r\n"
                        + "ORGANIZER:mailto:cal@example.com\r\nATTENDEE:mailto:" + account.getEmail() + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
        greenMail.getManagers().getImapHostManager().createMailbox(user, "Archive");
        greenMail.getManagers().getImapHostManager().createMailbox(user, account.getSpamFolder());
    }
}
