package com.melletix.k9.mailstore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import mail.Body;
import mail.Flag;
import mail.Message;
import mail.Multipart;
import messages.MessageReference;

/** A message fetched into the local store: its summary, flags and the whole MIME text. */
public class LocalMessage extends Message {
    private final String accountUuid;
    private final LocalFolder folder;
    private final String uid;
    private final String subject;
    private final String from;
    private final long date;
    private final String preview;
    private final String mimeType;
    private final byte[] content;
    private MimeMessage mimeMessage;

    public LocalMessage(String accountUuid, String folder, String uid, String subject, String from, long date,
                        int flags, String preview, String mimeType, byte[] content) {
        this.accountUuid = accountUuid;
        this.folder = new LocalFolder(folder);
        this.uid = uid;
        this.subject = subject;
        this.from = from;
        this.date = date;
        this.preview = preview;
        this.mimeType = mimeType;
        this.content = content;
        for (Flag flag : Flag.values()) {
            if ((flags & (1 << flag.ordinal())) != 0) {
                this.flags.add(flag);
            }
        }
    }

    /** The flags as the store's bit set. */
    public int getFlagBits() {
        int bits = 0;
        for (Flag flag : flags) {
            bits |= 1 << flag.ordinal();
        }
        return bits;
    }

    public MessageReference makeMessageReference() {
        return new MessageReference(accountUuid, folder.getName(), uid);
    }

    public LocalFolder getFolder() {
        return folder;
    }

    public String getUid() {
        return uid;
    }

    public String getSubject() {
        return subject;
    }

    public InternetAddress[] getFrom() {
        try {
            return InternetAddress.parse(from == null ? "" : from);
        } catch (AddressException e) {
            return new InternetAddress[0];
        }
    }

    /** The first sender as it reads, or "" when the message names none. */
    public String getSender() {
        InternetAddress[] from = getFrom();
        return from.length > 0 ? from[0].toUnicodeString() : "";
    }

    public long getDate() {
        return date;
    }

    public String getPreview() {
        return preview;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getContent() {
        return content;
    }

    /** The message parsed from its MIME text. */
    public synchronized MimeMessage getMimeMessage() throws MessagingException {
        if (mimeMessage == null) {
            mimeMessage = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(content));
        }
        return mimeMessage;
    }

    /** The header's values, or null when the message has none. */
    public String[] getHeader(String name) {
        try {
            return getMimeMessage().getHeader(name);
        } catch (MessagingException e) {
            return null;
        }
    }

    /** The message's body, parsed from its MIME text; null when it can't be read. */
    @Override
    public Body getBody() {
        try {
            return Multipart.bodyOf(getMimeMessage());
        } catch (MessagingException | IOException e) {
            return null;
        }
    }

    @Override
    public String getDisposition() {
        return null;
    }
    /** The recipients of the type, none when the message can't be read. */
    public InternetAddress[] getRecipients(jakarta.mail.Message.RecipientType type) {
        try {
            jakarta.mail.Address[] addresses = getMimeMessage().getRecipients(type);
            InternetAddress[] result = new InternetAddress[addresses == null ? 0 : addresses.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = (InternetAddress) addresses[i];
            }
            return result;
        } catch (MessagingException e) {
            return new InternetAddress[0];
        }
    }
}
