/*
 * Counts the parts of a message. It returns 0 whenever EncryptionChecker reports the message as
 * encrypted or signed. Otherwise MessageUtils.collectParts fills a fresh list and the list size is
 * the result. The create factory builds the chain: a new AuthInterceptor, then the checker, then
 * the counter.
 */
package app.preview;

import mail.Message;
import mail.Part;

import java.util.ArrayList;
import java.util.List;

import mime.MessageUtils;

public class AttachmentCounter {

    private final EncryptionChecker encryptionChecker;

    AttachmentCounter(EncryptionChecker encryptionChecker) {
        this.encryptionChecker = encryptionChecker;
    }

    /**
     * Counts attachments in a message.
     */
    public int countAttachments(Message message) {

        if(encryptionChecker.isProtected(message)){
            return 0;
        }
        List<Part> mList=new ArrayList<>();
        MessageUtils.collectParts(message,null,mList);
        return mList.size();

    }

    public static AttachmentCounter create() {
        AuthInterceptor messageSource = new AuthInterceptor();

        EncryptionChecker encryptionChecker = new EncryptionChecker(messageSource);

        return new AttachmentCounter(encryptionChecker);
    }
}
